/*
 * Decides whether a url belongs to this container by testing it against each supportTypes entry's
 * urlRegex in order. The first full match that does not contain local_edit returns true and logs
 * the entry's type.
 */
package localedit

import app.container.IframeActionProtocol
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate

class TdocUrlRuleContainer : IframeActionProtocol() {


    /**
     * 按 supportTypes 中各项的 urlRegex 匹配 url，匹配且不含 local_edit 时使用此容器
     *
     * @return 是否使用此容器
     */
    override fun shouldUseContainerForUrl(url: String, containerConfig: Map<String, Any>?): Boolean {
        // A missing supportTypes gives false, but a non-null value that is not a List makes this
        // cast throw.
        val config = containerConfig?.get("supportTypes") as List<*>?
        if (null == config) {
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "container config for supportTypes not found $containerConfig".truncate())
            return false
        }
        for (item in config) {
            // A non-map entry or a non-string urlRegex ends the search with false, even if a later
            // entry would match; entries without urlRegex are skipped.
            if (item !is Map<*, *>) {
                return false
            }
            val urlRegex = item["urlRegex"]
            if (urlRegex != null) {
                if (urlRegex !is String) {
                    return false
                }
                // matches needs the whole url to fit, so a rule doc/.* fails for a/doc/1; the
                // pattern is compiled anew on each call.
                if (Regex(urlRegex).matches(url) && !url.contains("local_edit")) {
                    OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), ("$url matches rule for " + item["type"]).truncate())
                    return true
                }
            }
        }
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "no matching rules found for $url".truncate())
        return false
    }

}
