/*
 * Recognises document URLs and splits them into a type and an id, using a regex that remote
 * configuration can replace. As a config listener, the manager compiles the "pattern" field of the
 * "doc_url_rule" entry into docURLRegexMap. The companion extensions read that regex through
 * OfflineSDK.getManager. parseDocUrl feeds getDocId, getDocType and isFirstLoadDocUrl, and its
 * failures are logged and turned into null or false.
 */
package com.tencent.tdocsdk.web

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.Manager
import app.config3.BaseConfigManager
import model.DomainInfo
import offline.getClassTag
import offline.truncate
import org.json.JSONObject

@Keep
class DomainManager(context: Context) : Manager(context), BaseConfigManager.ConfigListener {
    override fun destroy() {}
    override fun onConfigUpdated(configuration: Map<String, String>) {
        // A missing "doc_url_rule" key passes null to handleConfig, which keeps the current rule.
        BaseConfigManager.ConfigListener.ConfigListenerHelper.reportUpdateResult(this, "doc_url_rule") { handleConfig(configuration[it]) }
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "config updated ".truncate())
    }

    private fun handleConfig(s: String?) {
        s?.let {
            val json = JSONObject(it)
            val pattern = json.getString("pattern")
            // A new pattern must keep the type as group 1 and the id as group 2, because
            // parseDocUrl reads them by position.
            docURLRegexMap = Regex(pattern)
        }
    }

    var mainDomain = "docs.qq.com"

    private var supportFirstLoadTypes = listOf("doc", "sheet", "slide")

    private var docURLRegexMap: Regex? = DEFAULT_DOCS_REGEX

    companion object {
        /**
         * Default document URL rule: group 1 is the document type, group 2 the document id.
         */
        private val DEFAULT_DOCS_REGEX = Regex("^(?:(?:https|http)://)docs.qq.com/(desktop|doc|sheet|slide|form/edit|form/fill|form/page|pdf|flowchart|mind|aio|mall|document)/((?!.*\\.html|.*\\.js|.*\\.css|.*/)\\w+)(?:\\?.*)*")

        fun String?.parseDocUrl(): DomainInfo? {
            return this?.let url@{ url ->
                if (url.isEmpty()) return null
                return@url runCatching {
                    val cl = OfflineSDK.getManager(DomainManager::class.java)
                    val regex = cl.docURLRegexMap
                    val group = regex?.find(url)?.groupValues
                    // groupValues starts with the whole match, so size > 2 means both groups
                    // exist; for .../sheet/abc123?from=a the default rule gives docType "sheet"
                    // and docId "abc123".
                    if (group != null && group.size > 2) DomainInfo(group[0], group[1], group[2]) else null
                }.onFailure { e ->
                    // Logging failures fall back to the plain stack trace
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(url)}", e, "无法解析文档url ${url}".truncate())
                    }.onFailure { e.printStackTrace() }
                }.getOrNull()
            }
        }

        fun String?.isDocUrl(): Boolean {
            return this?.let { url ->
                runCatching {
                    val cl = OfflineSDK.getManager(DomainManager::class.java)
                    val regex = cl.docURLRegexMap
                    // matches needs the whole URL to fit, unlike find in parseDocUrl; a null URL,
                    // a null regex or an exception all end as false.
                    regex?.matches(url)
                }.onFailure { e ->
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(url)}", e, "无法解析文档url ${url}".truncate())
                    }.onFailure { e.printStackTrace() }
                }.getOrNull()
            } ?: false
        }

        fun String?.isFirstLoadDocUrl(): Boolean {
            // Only doc, sheet and slide qualify, so a form/edit URL is a document but not a
            // first-load one.
            return getDocType()?.let { type -> OfflineSDK.getManager(DomainManager::class.java).supportFirstLoadTypes.contains(type) } == true
        }

        fun String?.getDocId(): String? {
            return parseDocUrl()?.docId
        }

        fun String?.getDocType(): String? {
            return parseDocUrl()?.docType
        }

        /**
         * True for a URL on the main domain or one of its subdomains.
         */
        fun String?.isInternalUrl(): Boolean {
            val host = this?.let { Uri.parse(it).host } ?: return false
            val mainDomain = OfflineSDK.getManager(DomainManager::class.java).mainDomain
            // The dot in the suffix stops a host that merely ends with the same letters from
            // passing; a URL with no host returns false.
            return host == mainDomain || host.endsWith(".$mainDomain")
        }
    }
}
