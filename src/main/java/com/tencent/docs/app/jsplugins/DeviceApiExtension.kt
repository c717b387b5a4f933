/*
 * Answers the device.getDeviceInfo bridge call by sending the system device info as JSON to the
 * caller's callback. The namespace override makes BaseApiExtension route only "device" calls here,
 * where the annotation registers the handler under "device_getDeviceInfo".
 */
package com.tencent.docs.app.jsplugins

import bridge.callback.JsBridgeCall
import app.common.SystemInfo
import app.common.LogHelper
import org.json.JSONObject

/**
 *
 * 设备接口
 */
open class DeviceApiExtension : MqqApiExtension() {

    private val TAG = "DeviceApiExtension"

    override val namespace: String get() = "device"

    /**
     * 设备信息
     */
    @SubscriberMethod.JsBridgeCallSubscribe(args = "args|jsBridgeCall", method = "getDeviceInfo", namespace = "device")
    private fun getDeviceInfo(args: Array<String?>?, jsBridgeCall: JsBridgeCall) {
        // Expects exactly one argument, a JSON string with a callback id. For example,
        // {"callback":"cb1"} makes sendCallbackArgs receive "cb1" and {"deviceInfo":{...}}; an
        // empty id sends nothing.
        if (args != null && 1 == args.size) {
            try {
                val argObj = JSONObject(args[0])
                val callbackId = argObj.optString("callback")
                if (callbackId.isNotEmpty()) {
                    val deviceInfo = JSONObject(SystemInfo.getDeviceInfo() as Map<*, *>)
                    val callbackObj = JSONObject()
                    callbackObj.put("deviceInfo", deviceInfo)
                    jsBridgeCall.sendCallbackArgs(callbackId, callbackObj.toString())
                }
            } catch (e: Exception) {
                // Failures are only logged, so the page receives no callback.
                LogHelper.logDebug(TAG, 1, "getDeviceInfo error:$e")
            }
        }
    }

    companion object
}
