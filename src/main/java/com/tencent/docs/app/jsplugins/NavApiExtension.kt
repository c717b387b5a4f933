/*
 * Answers H5 bridge calls in the "nav" namespace: image sharing, link sharing and app-install
 * queries. For a share request, the JSON in args[0] is parsed and the target is looked up in
 * delegateMap. The data-URL image is decoded to bytes and packed with the other fields into a
 * share map. That map goes to the chosen ShareHandler on the main thread. Image shares first write
 * the bytes to a fixed cache file on the IO dispatcher and add its path to the map. The page
 * learns the outcome through its named JS callback as {"code":0} or {"code":1}, and methods not
 * handled here fall through to MqqApiExtension.
 */
package com.tencent.docs.app.jsplugins

import android.os.Environment
import android.util.Base64
import app.common.SystemInfo
import bridge.callback.JsBridgeCall
import com.tencent.mars.xlog.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import qqshare.QqShareDelegate
import qqshare.ShareHandler
import qqshare.WeChatDelegate
import handler.WeWorkShare
import share.MessageType
import share.ShareTarget

/**
 * H5 调用分享及检查应用安装的回调
 */
open class NavApiExtension internal constructor() : MqqApiExtension() {
    private val qqDelegate: QqShareDelegate = QqShareDelegate.instance
    private val wxDelegate: WeChatDelegate = WeChatDelegate.getInstance()
    private val workDelegate: WeWorkShare = WeWorkShare.getInstance()
    /**
     * Several targets share one handler: QQ, PC, QZONE and TIM go to qqDelegate, and WX and
     * WX_CIRCLE go to wxDelegate. A target missing from this map makes the share answer code 1.
     */
    private val delegateMap: Map<ShareTarget, ShareHandler> = mapOf(
        ShareTarget.QQ to qqDelegate,
        ShareTarget.PC to qqDelegate,
        ShareTarget.QZONE to qqDelegate,
        ShareTarget.TIM to qqDelegate,
        ShareTarget.WX to wxDelegate,
        ShareTarget.WX_CIRCLE to wxDelegate,
        ShareTarget.WX_WORK to workDelegate,
    )

    override val namespace: String
        get() = "nav"

    override fun handleJsRequest(
        jsBridgeCall: JsBridgeCall,
        schema: String?,
        nameSpace: String?,
        method: String?,
        args: Array<String>?,
    ): Boolean {
        // Returning false leaves the request for other extensions. Only the jsbridge schema
        // together with the literal "nav" namespace is handled here.
        if (!"jsbridge".equals(schema) || !"nav".equals(nameSpace)) {
            return false
        }
        // Every method reads its parameters from args[0], so a null or empty array is rejected
        // before dispatch, even for methods the parent would have handled.
        if (args.isNullOrEmpty()) {
            Log.e("NavApiExtension", "fail to handleJsRequest, args is empty")
            return false
        }
        // H5调用分享有效方法
        when (method) {
            "shareImage" -> {
                Log.d(TAG, "shareImage called")
                try {
                    // A parse failure lands in the JSONException branch below, which logs but
                    // sends no callback; the method still returns true.
                    val params = JSONObject(args[0])
                    val imageStr = params.optString("image")
                    val shareType = ShareTarget.fromLabel(params.optString("shareType"))
                    val callback = params.optString("callback")
                    if (shareType != null && imageStr.isNotEmpty()) {
                        val delegate = delegateMap[shareType]
                        if (delegate == null) {
                            Log.w(TAG, "delegate unavailable, skip. $delegateMap")
                            sendResult(jsBridgeCall, callback, 1)
                            return true
                        }
                        // A millisecond timestamp serves as the transaction id, and it is only
                        // added to the logged result map, never sent to the page.
                        val transaction = System.currentTimeMillis().toString()
                        val shareMap: MutableMap<String, Any> = LinkedHashMap()
                        // A string that is not a data:image URL decodes to an empty array rather
                        // than null, so the share still goes ahead.
                        val image = decodeBase64Image(imageStr)
                        shareMap["img_bytes"] = image as Any
                        shareMap["img_url"] = ""
                        // 将图片写入应用缓存目录，并把本地路径放入 local_img_uri
                        MainScope().launch {
                            val localImgUri = try {
                                withContext(Dispatchers.IO) {
                                    saveTempImage(image)
                                }
                            } catch (t: IOException) {
                                Log.e(TAG, "saveTempImage failed, exception: $t")
                                sendResult(jsBridgeCall, callback, 1)
                                return@launch
                            }
                            // This holds the absolute path of the cache file, or an empty string
                            // when there were no bytes.
                            shareMap["local_img_uri"] = localImgUri
                            shareToDelegate(
                                delegate,
                                shareType,
                                MessageType.IMAGE,
                                transaction,
                                shareMap,
                                callback,
                                jsBridgeCall,
                            )
                        }
                        return true
                    }
                    Log.w(
                        TAG,
                        "no shareType: $shareType or no imageStr: $imageStr, skip."
                    )
                    // Reached when shareType is null or the image string is empty.
                    sendResult(jsBridgeCall, callback, 1)
                } catch (t: JSONException) {
                    Log.e(TAG, "shareImage pars argv failed, exception: $t")
                } catch (t: Throwable) {
                    Log.e(TAG, "shareImage failed, exception: $t")
                }
                return true
            }
            "shareLink" -> {
                Log.d(TAG, "shareLink called")
                try {
                    val params = JSONObject(args[0])
                    val shareType = ShareTarget.fromLabel(params.optString("shareType"))
                    // Unlike the optString fields, desc and title are required. A missing key
                    // throws JSONException and a non-string value throws ClassCastException; both
                    // are caught below without a callback.
                    var desc = params.get("desc") as String
                    var title = params.get("title") as String
                    val imageStr = params.optString("image")
                    val imageURL = params.optString("image_url")
                    val url = params.optString("url")
                    val miniProgramPath = params.optString("mini_program_path")
                    val callback = params.optString("callback")
                    // Link shares are refused without an image string, even when image_url is
                    // present.
                    if (shareType != null && imageStr.isNotEmpty()) {
                        val delegate = delegateMap[shareType]
                        if (delegate == null) {
                            Log.w(TAG, "delegate unavailable, skip. $delegateMap")
                            sendResult(jsBridgeCall, callback, 1)
                            return true
                        }
                        val transaction = System.currentTimeMillis().toString()
                        val shareMap: MutableMap<String, Any> =
                            mutableMapOf("title" to title, "description" to desc, "share_url" to url)
                        shareMap["img_bytes"] = decodeBase64Image(imageStr) as Any
                        shareMap["img_url"] = imageURL
                        var msgType = MessageType.STRUCT_MSG
                        // Mini-program mode applies only to WX and QQ, and other targets ignore
                        // the path and send STRUCT_MSG. For example, WX with a non-empty path
                        // sends MINI_PROGRAM with mini_program_path in the map.
                        if (!miniProgramPath.isNullOrEmpty() && (shareType == ShareTarget.WX || shareType == ShareTarget.QQ)) {
                            shareMap["mini_program_path"] = miniProgramPath
                            msgType = MessageType.MINI_PROGRAM
                        }
                        shareToDelegate(
                            delegate,
                            shareType,
                            msgType,
                            transaction,
                            shareMap,
                            callback,
                            jsBridgeCall,
                        )
                        return true
                    }
                    Log.w(
                        TAG,
                        "no shareType: $shareType or no imageStr: $imageStr, skip."
                    )
                    sendResult(jsBridgeCall, callback, 1)
                } catch (t: JSONException) {
                    Log.e(TAG, "shareLink pars argv failed, exception: $t")
                } catch (t: Throwable) {
                    Log.e(TAG, "shareLink failed, exception: $t")
                }
                return true
            }
            "checkAppInstall" -> {
                Log.d(TAG, "checkAppInstall called")
                // This parse is outside any try block, so a JSONException here propagates to the
                // caller. optInt gives 0 when appType is absent.
                val para = JSONObject(args[0])
                val appType = para.optInt("appType")
                val callback = para.optString("callback")
                if (!callback.isNullOrEmpty()) {
                    // The app info is sent as its string form, not wrapped in a code object.
                    jsBridgeCall.sendCallbackArgs(callback, SystemInfo.getAppInfoByIndex(appType).toString())
                }
                return true
            }
        }
        return super.handleJsRequest(jsBridgeCall, schema, nameSpace, method, args)
    }

    /**
     * Returns null only for null input. Returns an empty array when the string lacks the
     * data:image prefix or has nothing after the first comma. Otherwise it returns the decoded
     * payload; for example, "data:image/png;base64,QUJD" yields the three bytes 0x41 0x42 0x43.
     * Invalid base64 throws IllegalArgumentException, which the callers' Throwable handlers catch.
     */
    private fun decodeBase64Image(base64String: String?): ByteArray? {
        if (base64String == null) {
            return null
        }
        if (!base64String.startsWith("data:image")) {
            return ByteArray(0)
        }
        val dataStartIndex = base64String.indexOf(",")
        if (dataStartIndex != -1 && dataStartIndex + 1 < base64String.length) {
            val base64Data = base64String.substring(dataStartIndex + 1)
            return Base64.decode(base64Data, Base64.DEFAULT)
        }
        return ByteArray(0)
    }

    /**
     * When the data directory is /data, this yields /data/data/<package>/cache/; saveTempImage
     * relies on the trailing slash.
     */
    private val cacheDir: String
        get() = Environment.getDataDirectory().path + "/data/" + hostContext.packageName + "/cache/"

    /**
     * Every call reuses one fixed file name, and FileOutputStream truncates any earlier contents.
     * deleteOnExit only schedules removal when the VM exits. Returns an empty string for null
     * bytes.
     */
    private fun saveTempImage(bytes: ByteArray?): String {
        if (bytes != null) {
            val file = File("${cacheDir}temp_image_for_ai_assistant.jpg")
            file.deleteOnExit()
            file.createNewFile()
            val out = FileOutputStream(file)
            // use closes the stream even if write throws, and the IOException then reaches the
            // catch in shareImage.
            return out.use {
                it.write(bytes)
                it.flush()
                file.absolutePath
            }
        }
        return ""
    }

    /**
     * Sends {"code": errCode} to the page, where 0 means success and 1 failure in this class.
     * Without a callback name the result is dropped.
     */
    private fun sendResult(
        jsBridgeCall: JsBridgeCall,
        callback: String?,
        errCode: Int,
    ) {
        val resultJson = JSONObject()
        resultJson.put("code", errCode)
        if (!callback.isNullOrEmpty()) {
            jsBridgeCall.sendCallbackArgs(callback, resultJson.toString())
        }
    }

    private fun shareToDelegate(
        delegate: ShareHandler,
        shareType: ShareTarget,
        msgType: MessageType,
        transaction: String,
        shareMap: Map<String, Any>,
        callback: String?,
        jsBridgeCall: JsBridgeCall,
    ) {
        // Launches its own coroutine, so for image shares this nests inside the coroutine already
        // started in handleJsRequest.
        MainScope().launch {
            val result = withContext(Dispatchers.Main) {
                delegate.share(shareType, msgType, shareMap)
            }
            // A null share result sends no callback at all.
            val resp = result?.toMap()?.toMutableMap()
            if (resp != null) {
                resp["transaction"] = transaction
                Log.d("SharePlugin", "share result $resp")
                // err_code is compared with the string "0", so only that exact string value counts
                // as success.
                if (resp["err_code"] == "0") {
                    sendResult(jsBridgeCall, callback, 0)
                } else {
                    sendResult(jsBridgeCall, callback, 1)
                }
            }
        }
    }

    companion object {
        private const val TAG = "NavApiExtension"
    }
}
