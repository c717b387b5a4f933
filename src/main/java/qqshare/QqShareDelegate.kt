/*
 * Shares content to the targets listed in supportedMethods, either through the Tencent open SDK
 * or, for PC, through a direct Intent, and turns the outcome into a ShareResult the caller awaits.
 * Callers must set context before calling init. init creates the Tencent instance, registers
 * LogPrinter and reports only the targets whose apps are installed. share first checks the weakly
 * held activity, then branches on target and message type. Each branch either resumes at once or
 * hands a ShareListener to the SDK, and that listener resumes the suspended caller later on the
 * main dispatcher.
 */
package qqshare

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.share.QqShare
import com.tencent.mars.xlog.Log
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import sdklog.LogManager
import sdklog.LogTracer
import share.MessageType
import share.SharePlugin
import share.ShareTarget

class QqShareDelegate : ShareHandler {
    private lateinit var sharePlugin: SharePlugin

    /**
     * Assigned only in init, so calling share or isQqInstalled before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var qqApi: Tencent

    /**
     * Held weakly so the companion's singleton does not keep an activity alive; once the activity
     * is cleared, share returns null.
     */
    var activityRef: WeakReference<Activity>? = null

    lateinit var context: Context

    override suspend fun share(type: ShareTarget, method: MessageType, params: Map<String, Any?>): ShareResult? {
        val activity = activityRef?.get()
        // Null means nothing was attempted, which callers can tell apart from the coded results
        // below (-500 unsupported, -400 failure, -200 cancel, 0 success).
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return null
        }

        // Every branch resumes the continuation exactly once, either here or from ShareListener.
        // If the SDK never calls back, the caller stays suspended.
        return suspendCoroutine { cont: Continuation<ShareResult?> ->
            Log.d("QQDelegate", "share $params")
            val listener = createListener(cont)
            when (type) {
                ShareTarget.QZONE -> when (method) {
                    MessageType.STRUCT_MSG, MessageType.INVALID -> {
                        // Each key read in these branches must hold a non-null String; otherwise
                        // the cast throws inside this block and share ends with that exception
                        // instead of a ShareResult.
                        val title = params["title"] as String
                        val description = params["description"] as String
                        val url = params["share_url"] as String
                        val logoTitle = sharePlugin.appName
                        val logo = arrayListOf(params["img_url"] as String)
                        val localImagePath = params["local_img_uri"] as String
                        QqShare.shareToQzone(
                            qqApi, activity, title, description, url, logo, localImagePath, logoTitle, listener
                        )
                    }
                    else -> {
                        // unsupported message type
                        cont.resume(ShareResult.create(-500))
                    }
                }

                ShareTarget.PC -> when (method) {
                    MessageType.TEXT, MessageType.INVALID -> {
                        val description = params["description"] as String
                        // This branch bypasses the SDK with an explicit component, so success only
                        // means the activity started. A missing app makes startActivity throw,
                        // which the catch reports as -400 with the exception text.
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.qfileJumpActivity")
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, description)
                        try {
                            activity.startActivity(intent)
                            cont.resume(ShareResult.success())
                        } catch (e: Exception) {
                            cont.resume(ShareResult(-400, e.toString()))
                        }
                    }
                    else -> {
                        // unsupported message type
                        cont.resume(ShareResult.create(-500))
                    }
                }

                // TIM and QQ go through identical SDK calls.
                ShareTarget.TIM, ShareTarget.QQ -> when (method) {
                    MessageType.STRUCT_MSG, MessageType.INVALID -> {
                        val title = params["title"] as String
                        val description = params["description"] as String
                        val image = params["img_url"] as String
                        val appName = sharePlugin.appName
                        val url = params["share_url"] as String
                        QqShare.shareToQQ(qqApi, activity, url, title, description, image, appName, listener)
                    }
                    MessageType.IMAGE -> {
                        val localImagePath = params["local_img_uri"] as String
                        val appName = sharePlugin.appName
                        QqShare.shareImageToQQ(qqApi, activity, localImagePath, appName, listener)
                    }
                    MessageType.MINI_PROGRAM -> {
                        val webPageUrl = params["share_url"] as String
                        val userName = params["mini_program_path"] as String
                        val title = params["title"] as String
                        val imageUrl = params["img_url"] as String
                        val description = params["description"] as String
                        QqShare.shareMiniProgram(qqApi, activity, title, description, webPageUrl, userName, imageUrl, false, listener)
                    }
                    else -> {
                        // unsupported message type
                        cont.resume(ShareResult.create(-500))
                    }
                }

                else -> {
                    // unsupported share target
                    cont.resume(ShareResult.create(-500))
                }
            }
        }
    }

    override fun init(plugin: SharePlugin): Map<ShareTarget, List<MessageType>> {
        this.sharePlugin = plugin

        Tencent.setIsPermissionGranted(true)
        // context must be assigned before init is called, since it is lateinit and read
        // here.
        qqApi = Tencent.createInstance("YOUR_QQ_APP_ID",
            context,
            "com.tencent.docs.share.fileprovider")
        LogManager.getInstance().addTracer(LogPrinter)
        val group = mutableListOf<ShareTarget>()

        // Availability decides the keys of the result: with QQ installed but TIM absent, the map
        // holds PC, QQ and QZONE.
        if (qqApi.isQQInstalled(context)) {
            group.add(ShareTarget.PC)
            group.add(ShareTarget.QQ)
            group.add(ShareTarget.QZONE)
        }

        if (QqShare.isTimInstalled(context)) {
            group.add(ShareTarget.TIM)
        }

        // Each target maps to its supportedMethods entry, for example PC to [INVALID, TEXT]. The
        // emptyList fallback only applies to a target without an entry.
        return group.map { Pair(it, supportedMethods[it] ?: emptyList()) }.toMap()
    }

    fun isQqInstalled(): Boolean {
        return qqApi.isQQInstalled(context)
    }

    /**
     * The host activity must forward its results here. A null listener is passed, so the only
     * listener this class creates is the one given in share.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null)
    }

    private fun createListener(continuation: Continuation<ShareResult?>): IUiListener = ShareListener(continuation)

    /**
     * Each instance wraps one continuation. onWarning only logs, while cancel, complete and error
     * resume it with -200, 0 and -400.
     */
    class ShareListener(private val continuation: Continuation<ShareResult?>) : IUiListener {
        override fun onWarning(code: Int) {
            Log.d("QQDelegate", "onWarning $code")
        }

        override fun onCancel() {
            Log.d("QQDelegate", "onCancel")
            // Resumption is launched on a new MainScope, so the caller continues on the main
            // dispatcher rather than inside the SDK callback.
            MainScope().launch {
                continuation.resume(ShareResult.create(-200))
            }
        }

        override fun onComplete(response: Any?) {
            Log.d("QQDelegate", "onComplete $response")
            MainScope().launch {
                continuation.resume(ShareResult.success())
            }
        }

        override fun onError(error: UiError?) {
            Log.d("QQDelegate", "onError $error")
            MainScope().launch {
                // With a null error the message becomes "null null".
                continuation.resume(ShareResult.create(-400, "${error?.errorCode} ${error?.errorMessage}"))
            }
        }
    }

    companion object {
        /**
         * The default lazy is synchronized, so every caller gets the same delegate.
         */
        val instance: QqShareDelegate by lazy { QqShareDelegate() }

        /**
         * INVALID appears for every target because share treats it like that target's default
         * type, for example TEXT for PC.
         */
        val supportedMethods = mapOf(
            ShareTarget.PC to listOf(MessageType.INVALID, MessageType.TEXT),
            ShareTarget.QQ to listOf(MessageType.INVALID, MessageType.STRUCT_MSG, MessageType.IMAGE, MessageType.MINI_PROGRAM),
            ShareTarget.TIM to listOf(MessageType.INVALID, MessageType.STRUCT_MSG, MessageType.IMAGE, MessageType.MINI_PROGRAM),
            ShareTarget.QZONE to listOf(MessageType.INVALID, MessageType.STRUCT_MSG),
        )

        /**
         * Forwards SDK trace entries to xlog. The prefix has no separator after it: level 3,
         * thread "main", time 1000, tag "T", message "m" and no throwable give
         * "qq_open_sdk3|main|1000|T|m|".
         */
        object LogPrinter : LogTracer() {
            override fun trace(level: Int, thread: Thread?, time: Long, tag: String?, message: String?, throwable: Throwable?) {
                val logContent = listOf(
                    level.toString(),
                    thread?.name ?: "",
                    time.toString(),
                    tag ?: "",
                    message ?: "",
                    throwable?.localizedMessage ?: ""
                )
                Log.d("QQDelegate", logContent.joinToString("|", "qq_open_sdk"))
            }
        }
    }
}
