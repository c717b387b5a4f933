/*
 * Routes each OfflineFeatureAPI call to the SDK part that does the work, adding only small
 * conversions in between. Shared managers are looked up through OfflineSDK.getManager on every
 * call, and the class keeps no state of its own. Document urls are reduced to a document id, and
 * for the version mapping a type index, before routing records are saved or removed. Preload work
 * goes to the background web view service on the main domain. Container commands go to the first
 * ready container of the requested type.
 */
package app.offline

import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.api.OfflineFeatureAPI
import com.tencent.tdocsdk.container.ContainerWebViewManager
import com.tencent.tdocsdk.core.UserInfoManager
import com.tencent.tdocsdk.offline.OfflineManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import com.tencent.tdocsdk.web.DomainManager
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import com.tencent.tdocsdk.web.DomainManager.Companion.parseDocUrl
import app.container.OfflineWebContainer
import app.offline.bridge.OfflineJsApiHandler
import app.offline2.OfflineBridge
import offline.BidResolver
import tdoc.offline.OfflinePackageManager
import offline.webdb.JsLockManager
import org.json.JSONArray
import org.json.JSONObject

internal class OfflineFeatureApiImpl :
    OfflineFeatureAPI {
    override fun handleClientLock(
        jsonObject: JSONObject,
        webViewHashCode: String,
        webViewCallBack: (Any?, String?, String?) -> Unit
    ): Boolean {
        // The Boolean from JsLockManager is returned unchanged, and no checks are made here.
        return JsLockManager
            .handleCommand(jsonObject, webViewHashCode, webViewCallBack)
    }

    override fun setUserAgent(userAgent: String) {
        // getUserAgent reads this same field, so a value set here is what it later returns.
        OfflineSDK.getManager(UserInfoManager::class.java)
            .defaultUA = userAgent
    }

    override fun getUserAgent(): String? {
        return OfflineSDK.getManager(UserInfoManager::class.java)
            .defaultUA
    }

    override fun mapDocumentVersion(dver: String, url: String) {
        // 记录文档url与文档版本的映射关系到OfflineRoutingManager
        val domainInfo = url.parseDocUrl()
        // A url DomainManager cannot parse leaves both the document id and its type null, and the
        // nulls are passed on to checkAndSaveUrl2BidByVersion unchanged.
        val tgdomain = domainInfo?.docId
        // The document type is turned into OfflineRoutingManager's type index, so the saved entry
        // depends on the document id, that index and dver together.
        val stdTgDomain = OfflineRoutingManager.getTypeIndex(domainInfo?.docType)
        OfflineSDK.getManager(OfflineRoutingManager::class.java).checkAndSaveUrl2BidByVersion(tgdomain, stdTgDomain, dver)
    }

    override fun removeDocumentVersion(url: String) {
        // Removal is keyed by the document id taken from the url, not by the url text itself.
        val urlAsKey = url.getDocId()
        OfflineSDK.getManager(OfflineRoutingManager::class.java).removeUrlVersionMapping(urlAsKey)
    }

    override fun sendPreloadCommand(command: String) {
        // The command is sent through setCookie on the main domain, with no reply; callPreload
        // uses callJsWithResult when a response is needed.
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler
            .setCookie(OfflineSDK.getManager(DomainManager::class.java).mainDomain, command)
    }

    override fun callPreload(func: String, args: List<Any?>?, hasCallback: Boolean, callback: ((String) -> Unit)?) {
        // The arguments are packed into a JSON array so BidResolver can build a single JS call
        // string from the function name and its parameters.
        val param = JSONArray(args)
        val cmd = BidResolver.buildJsCall(func, param)
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.callJsWithResult(
            OfflineSDK.getManager(DomainManager::class.java).mainDomain,
            cmd
        ) { resp ->
            if (hasCallback) {
                // The response is dropped when hasCallback is false, even if a callback was
                // passed, and also when callback is null.
                callback?.invoke(resp)
            }
        }
    }

    override fun isOfflineBidAvailable(bid: String): Boolean {
        return OfflinePackageManager.hasOfflinePackage(bid)
    }

    override fun removeManualCache(docUrl: String) {
        OfflineSDK.getManager(OfflineManager::class.java)
            .removeManualCache(docUrl)
    }


    override fun callContainer(schema: String, target: String, params: Map<Any?, Any?>?, callback: ((String) -> Unit)?) {
        // When no container has the target type and is ready, nothing runs and the callback is
        // never invoked. If several match, the map's iteration order decides which one is used.
        OfflineSDK.getManager(ContainerWebViewManager::class.java).containers.values
            .firstOrNull { (it.type == target && it.isReady()) }?.let {
                // The as cast throws ClassCastException if the matched container is not an
                // OfflineWebContainer.
                val container = it as OfflineWebContainer
                container.currentActionProtocol.executeContainerCommand(container, schema, params, callback)
            }
    }


    override fun getOfflineFeatureConfig(
        featureName: String,
        docType: String,
        condition: JSONObject?
    ): Any? {
        return OfflineSDK.getManager(OfflineRoutingManager::class.java).getFeatureConfig(featureName, docType, condition)
    }

    override fun getOfflineLocalConfig(key: String?, callback: ((Any?, String?, String?) -> Unit)?) {
        // With a null callback, the id, code and message from getLocalConfig are discarded.
        OfflineJsApiHandler.getLocalConfig(key) { id, code, message ->
            callback?.invoke(id, code, message)
        }
    }

    override fun callClient(callClient: Map<String, Any?>?) {
        OfflineBridge.notifyClientCall(callClient)
    }

    override fun notifyNative(notifyNative: String?) {
        OfflineBridge.notifyNative(notifyNative)
    }

    override fun getOfflineServiceStatus(callback: (Map<String, Any?>) -> Unit) {
        OfflineSDK.getOfflineRuntimeStatus(callback)
    }

    override fun getExtraContainerStatus(): Map<String, Any> {
        // Always returns an empty map.
        return mapOf()
    }
}
