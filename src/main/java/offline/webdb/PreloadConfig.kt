/*
 * Holds preload settings for one domain, plus an optional JSON string that maps caller sources to
 * priorities. That string is parsed once at construction, and getPriority reads it.
 */
package offline.webdb

import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate
import org.json.JSONObject

class PreloadConfig @JvmOverloads constructor (val domainName : String, val enablePreload : Boolean, val preloadUrlPath : String, priorityMap: String? =  null) {

    var priorityMapJson : JSONObject? = null

    init {
        // A malformed priorityMap leaves priorityMapJson null and is only logged. If the SDK
        // logger itself throws, the stack trace is printed instead.
        runCatching {
            priorityMapJson = priorityMap?.let {
                JSONObject(it)
            };
        }.onFailure {
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", it, "priorityMap has error".truncate());
            }.onFailure { _ ->
                it.printStackTrace()
            }
        }
    }

    /**
     * This returns null when no map was parsed, and 0 when the map has no entry for the source,
     * because optInt falls back to 0.
     */
    fun getPriority(from : String?) : Int? {
        return priorityMapJson?.optInt(from)
    }

    override fun toString(): String {
        return StringBuilder()
            .append("domainName=")
            .append(domainName)
            .append(",enablePreload=")
            .append(enablePreload)
            .append(",preloadUrlPath=")
            .append(preloadUrlPath)
            .append(",priorityMapJson=")
            .append(priorityMapJson?.toString())
            .toString()
    }
}
