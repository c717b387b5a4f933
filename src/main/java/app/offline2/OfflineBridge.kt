/*
 * Sends offline-package, container-lifecycle, event and config notifications over one
 * OfflineFeatureMethodChannel, and stores some of the replies in OfflineSDK fields. Every method
 * goes through invokeChannel, so nothing is sent and no callback runs until channel is assigned.
 * The reply-based methods downloadPackage, initialize, reset and release cast the untyped result
 * to the expected shape. They log through OfflineSDK.logger when the result is null or the call
 * errors, and only downloadPackage reports back to its own caller.
 */
package app.offline2

import app.config3.BaseConfigManager.ConfigListener
import app.webview2.EventSink
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.api.OfflineFeatureMethodChannel
import offline.BidResolver
import offline.JsonConverter
import offline.getClassTag
import offline.truncate
import tdoc.offline.OfflinePackageManager.DownloadPackageResult
import tdoc.offline.OfflinePackageManager.OfflinePackageStatusListener
import tdoc.offline.OfflinePackageManager.OfflineUpdater

/**
 * As an object, it holds one channel that serves all four interface roles and every caller at
 * once.
 */
object OfflineBridge : OfflineUpdater, EventSink, ConfigListener, OfflinePackageStatusListener {
    /**
     * Must be assigned from outside before use. While it is null, every call is dropped, so a
     * downloadPackage callback is never invoked.
     */
    var channel: OfflineFeatureMethodChannel? = null
    override fun downloadPackage(
        bid: String,
        version: Int,
        callback: ((DownloadPackageResult) -> Unit)?
    ) {
        this.invokeChannel(
            "updatePackage",
            mutableMapOf(
                "bid" to bid, "version" to version
            ),
            onSuccess =
                { result ->
                    if (result != null) {
                        // The reply must be a map. Each field is cast to a nullable type, so a
                        // missing key gives null, while a key holding another type throws
                        // ClassCastException.
                        val r = result as Map<*, *>
                        callback?.invoke(
                            DownloadPackageResult(
                                r["bid"] as String?,
                                r["error"] as String?,
                                r["update"] as Boolean?,
                                r["version"] as Int?,
                                r["packagePath"] as String?,
                            )
                        )
                    } else {
                        // A null reply is only logged and the callback is not called. On error,
                        // the callback instead gets a result with the error message, update false,
                        // and null bid, version and path.
                        OfflineSDK.logger.e(
                            "tdocOfflineSdk_${getClassTag(this)}",
                            "something's wrong, update offline package got null result".truncate()
                        )
                    }
                },
            onError =
                { errorCode, errorMessage, errorDetails ->
                    OfflineSDK.logger.e(
                        "tdocOfflineSdk_${getClassTag(this)}",
                        "offline package update failed errorCode:$errorCode errorMessage:$errorMessage errorDetails:$errorDetails".truncate(),
                    )
                    callback?.invoke(
                        DownloadPackageResult(
                            null, errorMessage, false, null, null
                        )
                    )
                }
        )
    }

    /**
     * No callbacks are passed, so any reply or error from the channel is ignored.
     */
    override fun recordEvent(
        eventName: String,
        params: Map<String, *>,
        success: Boolean,
        cost: Long
    ) {
        this.invokeChannel(
            "reportEvent",
            mutableMapOf(
                "event" to eventName,
                "params" to params,
                "cost" to cost,
                "success" to success
            )
        )
    }

    /**
     * Sends the same method and payload shape as onOfflinePackageStatusChanged, so the receiver
     * can tell them apart only by status.
     */
    override fun removePackage(bid: String, status: Int) {
        this.invokeChannel("onOfflinePackageChanged", mutableMapOf("bid" to bid, "status" to status))
    }

    fun notifyClientCall(params: Map<String, Any?>?) {
        // params goes through unchanged, even when it is null.
        this.invokeChannel("onClientCall", params)
    }

    fun notifyNative(method: String?) {
        // The payload here is the bare method string, not a map.
        this.invokeChannel("onNotifyNative", method)
    }


    fun onContainerActive(url: String, params: Map<String, Any?>?) {
        // The url pair is added last, so it replaces any url already in params. For example,
        // params {url: a, x: 1} with url b sends {url: b, x: 1}. plus returns a new map and leaves
        // params untouched.
        this.invokeChannel("onContainerActive", (params ?: emptyMap()).plus("url" to url))
    }

    fun onContainerCreate(url: String) {
        this.invokeChannel("onContainerCreate", mapOf("url" to url))
    }

    fun onContainerDestroy() {
        // Sent with null data, as is onContainerDispose.
        this.invokeChannel("onContainerDestroy")
    }

    fun onContainerDispose() {
        this.invokeChannel("onContainerDispose")
    }

    fun onContainerReady(url: String, params: Map<String, Any?>?) {
        this.invokeChannel("onContainerReady", (params ?: emptyMap()).plus("url" to url))
    }

    override fun onConfigUpdated(configuration: Map<String, String>) {
        // The configuration is sent as a JSON string built by JsonConverter.wrapJson, not as a
        // map.
        this.invokeChannel(
            "onOfflineConfigUpdated",
            JsonConverter.wrapJson(configuration).toString()
        )
    }

    override fun onOfflinePackageStatusChanged(bid: String, status: Int) {
        this.invokeChannel("onOfflinePackageChanged", mutableMapOf("bid" to bid, "status" to status))
    }

    fun showTips(status: Int, msg: String) {
        this.invokeChannel("showTips", mutableMapOf("status" to status, "msg" to msg))
    }


    /**
     * Each of initialize, reset and release only fetches one value from the channel and stores it
     * on OfflineSDK. The store happens only inside onSuccess, so on error or a null reply the
     * field keeps its previous value.
     */
    override fun initialize() {
        this.invokeChannel(
            name = "getOfflineFileDownloadFreeSpaceLimit",
            data = null,
            onSuccess = { result ->
                if (result != null) {
                    // A non-null reply that is not an Int makes this cast throw.
                    OfflineSDK.offlineFileDownloadFreeSpaceLimit = result as Int
                } else {
                    OfflineSDK.logger.e(
                        "tdocOfflineSdk_${getClassTag(this)}",
                        "getOfflineFileDownloadFreeSpaceLimit failed".truncate()
                    )
                }
            },
            onError = { errorCode, errorMessage, errorDetails ->
                OfflineSDK.logger.e(
                    "tdocOfflineSdk_${getClassTag(this)}",
                    "getOfflineFileDownloadFreeSpaceLimit failed errorCode:$errorCode errorMessage:$errorMessage errorDetails:$errorDetails".truncate()
                )
            }
        )
    }

    override fun reset() {
        this.invokeChannel(
            name = "needVerifyCompleteBidFile",
            data = null,
            onSuccess = { bidList ->
                if (bidList != null) {
                    // The cast is unchecked: only the outer List type is verified, so non-String
                    // elements fail later, where they are read.
                    @Suppress("UNCHECKED_CAST")
                    OfflineSDK.needVerifyCompleteBidFileList = bidList as List<String>
                } else {
                    OfflineSDK.logger.e(
                        "tdocOfflineSdk_${getClassTag(this)}",
                        "getNeedVerifyCompleteBidFile failed".truncate()
                    )
                }
            },
            onError = { errorCode, errorMessage, errorDetails ->
                OfflineSDK.logger.e(
                    "tdocOfflineSdk_${getClassTag(this)}",
                    "getNeedVerifyCompleteBidFile failed errorCode:$errorCode errorMessage:$errorMessage errorDetails:$errorDetails".truncate()
                )
            }
        )
    }

    override fun release() {
        this.invokeChannel(
            name = "getDisableUseOfflinePackageMap",
            data = null,
            onSuccess = { disableBidMap ->
                if (disableBidMap != null) {
                    // Also unchecked. The new map replaces the previous OfflineSDK value as a
                    // whole, rather than being merged into it.
                    @Suppress("UNCHECKED_CAST")
                    OfflineSDK.disableUseOfflinePackage4BidMap = disableBidMap as Map<String, Boolean>
                } else {
                    OfflineSDK.logger.e(
                        "tdocOfflineSdk_${getClassTag(this)}",
                        "getDisableUseOfflinePackage4BidMap failed".truncate()
                    )
                }
            },
            onError = { errorCode, errorMessage, errorDetails ->
                OfflineSDK.logger.e(
                    "tdocOfflineSdk_${getClassTag(this)}",
                    "getDisableUseOfflinePackage4BidMap failed errorCode:$errorCode errorMessage:$errorMessage errorDetails:$errorDetails".truncate()
                )
            }
        )
    }


    // Does nothing while no channel has been set.
    fun invokeChannel(
        name: String,
        data: Any? = null,
        onSuccess: ((Any?) -> Unit)? = null,
        onError: ((String?, String?, Any?) -> Unit)? = null,
    ) {
        // The callbacks are passed as given, possibly null, so whether and when they run depends
        // on the channel.
        this.channel?.invoke(
            name,
            data,
            onSuccess,
            onError,
        )
    }
}
