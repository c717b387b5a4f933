/*
 * Connects the share plugin to the WeChat SDK by turning its asynchronous callback into a
 * suspending call. share() suspends the caller and stores its continuation in pendingCallbacks
 * under a fresh id, then picks a WeChatShare sender by target and message type, passing it that
 * id. onResponse() later removes the continuation keyed by the response's transaction and resumes
 * it with a ShareResult. A send that throws, or a target or type that is not supported, resumes
 * the caller at once instead. init reports which targets the installed WeChat allows and the
 * message types listed for each.
 */
package qqshare

import app.share.WeChatShare
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import share.MessageType
import share.SharePlugin
import share.ShareTarget
import util.ParamUtil

/**
 * 微信分享功能实现类，接收和向微信发起分享，并答复微信分享结果
 */
class WeChatDelegate : ShareHandler {
    companion object {
        /**
         * The single shared object: pendingCallbacks belongs to this one instance, so share and
         * onResponse must be called on the same object returned by getInstance for a response to
         * reach its waiting caller.
         */
        private val instance = WeChatDelegate()
        fun getInstance(): WeChatDelegate {
            return instance
        }
        /**
         * Lists the methods offered per target in init. FILE is handled by share()
         * for WX but is not listed here.
         */
        private val scenesByType: Map<ShareTarget, List<MessageType>> = mapOf(
                ShareTarget.WX to listOf(MessageType.INVALID,
                        MessageType.STRUCT_MSG,
                        MessageType.IMAGE,
                        MessageType.MINI_PROGRAM,
                        MessageType.TEXT),
                ShareTarget.WX_CIRCLE to listOf(MessageType.INVALID,
                        MessageType.STRUCT_MSG,
                        MessageType.IMAGE,
                        MessageType.TEXT)
        )
    }

    /**
     * Must be assigned before share, init or isInstalled is called, or a lateinit
     * access exception is thrown.
     */
    lateinit var wxAPI :IWXAPI
    /**
     * Holds each suspended share() caller keyed by its callback id. An entry is removed either
     * when onResponse resumes it or when a send throws; the map itself is a plain mutable map with
     * no locking.
     */
    private val pendingCallbacks = mutableMapOf<String, Continuation<ShareResult>>()

    /**
     * 实现微信分享的方法
     */
    override suspend fun share(type: ShareTarget,
                               method: MessageType,
                               params: Map<String, Any?>) = suspendCoroutine<ShareResult> {
        // The id is the current time in milliseconds as a decimal string. It is both the map key
        // and the value handed to each WeChatShare sender.
        val callbackId = System.currentTimeMillis().toString()
        // Only WX and WX_CIRCLE register a continuation. Any other target is resumed immediately
        // with -500 and never enters the map.
        when(type) {
            // 分享到好友列表
            ShareTarget.WX -> {
                // Registered before the send so that onResponse can find the caller. Each catch
                // below removes the entry again before resuming.
                pendingCallbacks[callbackId] = it
                when(method) {
                    MessageType.INVALID, MessageType.STRUCT_MSG -> try {
                        // The `as String?` cast tolerates a missing path: null or "" takes the
                        // webpage branch, and any non-empty path sends a mini program. The later
                        // `as String` casts throw on a missing key, and getValue throws
                        // NoSuchElementException, which the catch turns into -400.
                        if (!(params["mini_program_path"] as String?).isNullOrEmpty()) {
                            // 分享到微信小程序
                            WeChatShare.sendMiniProgram(
                                wxAPI,
                                callbackId,
                                false,
                                params["share_url"] as String,
                                params["mini_program_path"] as String,
                                params["title"] as String,
                                params["description"] as String,
                                params.getValue("img_bytes") as ByteArray
                            )
                        } else {
                            // 分享到微信好友
                            WeChatShare.sendWebpage(
                                wxAPI,
                                callbackId,
                                params["share_url"] as String,
                                params["title"] as String,
                                params["description"] as String,
                                params.getValue("img_bytes") as ByteArray,
                                WeChatShare.WeChatScene.SESSION
                            )
                        }
                    } catch (e: Throwable) {
                        // Any Throwable from the casts or from the sender is logged with the whole
                        // params map. The entry is then dropped and the caller resumed with -400,
                        // so it does not stay suspended.
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    // The path here is cast with `as String`, so an absent mini_program_path
                    // throws and yields -400 rather than falling back to a webpage.
                    // withShareTicket defaults to false when absent.
                    MessageType.MINI_PROGRAM -> try {
                        WeChatShare.sendMiniProgram(
                            wxAPI,
                            callbackId,
                            false,
                            params["share_url"] as String,
                            params["mini_program_path"] as String,
                            params["title"] as String,
                            params["description"] as String,
                            params.getValue("img_bytes") as ByteArray,
                            ParamUtil.getBooleanParam(params, "withShareTicket", false)
                        )
                    } catch (e: Throwable) {
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    // local_img_uri is cast with `as String`, so an image share without it fails
                    // with -400 even when img_bytes is present.
                    MessageType.IMAGE -> try {
                        WeChatShare.sendImage(
                            wxAPI,
                            callbackId,
                            params.getValue("img_bytes") as ByteArray,
                            WeChatShare.WeChatScene.SESSION,
                            params["local_img_uri"] as String
                        )
                    } catch (e: Throwable) {
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    // The text body comes from the description param; share_url and title are not
                    // read for TEXT.
                    MessageType.TEXT -> try {
                        WeChatShare.sendText(
                            wxAPI,
                            callbackId,
                            params["description"] as String,
                            WeChatShare.WeChatScene.SESSION)
                    } catch (e: Throwable) {
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    // send_file_path is read with getValue, so a missing key throws
                    // NoSuchElementException and the caller gets -400.
                    MessageType.FILE -> try {
                        WeChatShare.sendFile(
                            wxAPI,
                            callbackId,
                            WeChatShare.WeChatScene.SESSION,
                            params.getValue("send_file_path") as String
                        )
                    } catch (e: Throwable) {
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    else -> {}
                }
            }

            // 分享到微信朋友圈
            ShareTarget.WX_CIRCLE -> {
                // Same registration as the WX branch, here for sends to the TIMELINE scene.
                pendingCallbacks[callbackId] = it
                when(method) {
                    // There is no mini-program check for the timeline: INVALID and STRUCT_MSG
                    // always send a webpage, whatever mini_program_path holds.
                    MessageType.INVALID, MessageType.STRUCT_MSG -> try {
                        WeChatShare.sendWebpage(
                            wxAPI,
                            callbackId,
                            params["share_url"] as String,
                            params["title"] as String,
                            params["description"] as String,
                            params.getValue("img_bytes") as ByteArray,
                            WeChatShare.WeChatScene.TIMELINE
                        )
                    } catch (e: Throwable) {
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    MessageType.IMAGE -> try {
                        WeChatShare.sendImage(
                            wxAPI,
                            callbackId,
                            params.getValue("img_bytes") as ByteArray,
                            WeChatShare.WeChatScene.TIMELINE,
                            params["local_img_uri"] as String
                        )
                    } catch (e: Throwable) {
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    MessageType.TEXT -> try {
                        WeChatShare.sendText(
                            wxAPI,
                            callbackId,
                            params["description"] as String,
                            WeChatShare.WeChatScene.TIMELINE)

                    } catch (e: Throwable) {
                        Log.d("WXDelegate", "share failed, params $params ${e.localizedMessage}")
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-400))
                    }
                    else ->  {
                        // Types with no timeline sender, such as MINI_PROGRAM or FILE, drop the
                        // entry they just registered and resume with -500.
                        pendingCallbacks.remove(callbackId)
                        it.resume(ShareResult.create(-500))
                    }
                }
            }
            else -> it.resume(ShareResult.create(-500))
        }
    }

    /**
     * 当从微信返回时用来展示结果时被调用的
     */
    fun onResponse(resp: BaseResp) {
        // remove both fetches and deletes the entry, so a second response with the same
        // transaction, or one with an unknown id, finds null and is ignored.
        val continuation = pendingCallbacks.remove(resp.transaction)
        if (continuation == null) return
        // ERR_USER_CANCEL maps to -200 and ERR_OK to success. Every other code maps to -400 with
        // the message "<errCode> <errStr>"; for example, errCode -4 with a null errStr gives "-4 "
        // with a trailing space.
        when(resp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                continuation.resume(ShareResult.create(-200))
            }
            BaseResp.ErrCode.ERR_OK -> {
                continuation.resume(ShareResult.success())
            }
            else -> {
                val errStr = resp.errStr ?: ""
                continuation.resume(ShareResult.create(-400, "${resp.errCode} ${errStr}"))
            }
        }
    }

    /**
     * 实现 ShareHandler 接口的方法
     */
    override fun init(plugin: SharePlugin): Map<ShareTarget, List<MessageType>> {
        val list = mutableListOf<ShareTarget>()
        // WX_CIRCLE is only offered when WX is, and additionally needs wxAppSupportAPI to be at
        // least 0x21020001.
        if (wxAPI.isWXAppInstalled) {
            list.add(ShareTarget.WX)
            // 检查微信版本是否支持分享到朋友圈
            if (wxAPI.wxAppSupportAPI >= 0x21020001) {
                list.add(ShareTarget.WX_CIRCLE)
            }
        }
        Log.d("WXDelegate", "available $list")
        // Each available target is paired with its scenesByType list, or with an empty list if it
        // has no entry. When WeChat is not installed, the result is an empty map.
        return list.map {
            it to (scenesByType[it] ?: emptyList())
        }.toMap()
    }

    /**
     * Queries the SDK on each call rather than reusing the result computed in init.
     */
    fun isInstalled(): Boolean {
        return wxAPI.isWXAppInstalled
    }
}
