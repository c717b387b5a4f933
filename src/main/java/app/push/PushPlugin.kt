/*
 * Connects a Flutter method channel named "push" to account binding and notification delivery.
 * Dart calls to bindAccount, unbindAccount and currentXgTokenString arrive in onMethodCall and are
 * passed on to PushUtils. bindAccount also remembers the account, so registerSavedAccount can bind
 * it again later. Notification data comes in through publish, postNotificationReceived or
 * postNotificationClicked, is posted to the main looper, and is sent to Dart as
 * onNotificationReceived or onNotificationClicked. context and channel are assigned only in
 * onAttachedToEngine, so every other entry point relies on that call having run first.
 */
package app.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.mars.xlog.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PushPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, engine.Publisher {
    /**
     * The hex hash code is appended so log lines from separate plugin instances can be told apart.
     */
    private val tag = "PushPlugin" + "-" + Integer.toHexString(this.hashCode())
    /**
     * Holds the last account accepted by handleBind; it stays null until then, and handleUnbind
     * does not clear it.
     */
    private var account: String? = null
    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    /**
     * Channel calls made from posted blocks run on the main thread, which Flutter requires for
     * platform channel traffic.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Passed to every PushUtils.bindAccount call, including the rebind in registerSavedAccount.
     */
    var isDebug = false

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        // The Dart side must use the same channel name, "push", or its calls will not reach this
        // handler.
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "push")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "bindAccount" -> handleBind(call, result)
            "unbindAccount" -> handleUnbind(call, result)
            "currentXgTokenString" -> {
                result.success(PushUtils.getXgTokenString(context))
            }
            else -> {
                // Any method name not matched above is answered with notImplemented.
                result.notImplemented()
            }
        }
    }

    /**
     * Does nothing until handleBind has stored an account, and it reads context, so it needs
     * onAttachedToEngine to have run.
     */
    fun registerSavedAccount() {
        account?.let {
            PushUtils.bindAccount(context, it, isDebug)
        }
    }

    private fun handleBind(call: MethodCall, result: MethodChannel.Result) {
        // The arguments must be a map; any other argument type makes this cast throw before a
        // reply is sent.
        val uin = (call.arguments as Map<*, *>)["account"]
        // A missing or non-string account ends the call with a null success, without binding and
        // without changing the saved account.
        if (uin !is String) {
            result.success(null)
            return
        }
        Log.d(tag, "handleBind: uin=$uin")
        // The account is saved before binding, so registerSavedAccount can repeat the bind later.
        account = uin
        val xgToken = PushUtils.bindAccount(context, uin, isDebug)
        // 把 token 回调给 flutter
        if (!xgToken.isNullOrEmpty()) {
            channel.invokeMethod(
                "didRegisterDeviceToken", mapOf(
                    "deviceToken" to "",
                    "xgToken" to xgToken
                )
            )
        }
        // Dart receives its reply only after the didRegisterDeviceToken call has been queued.
        result.success(null)
    }

    private fun handleUnbind(call: MethodCall, result: MethodChannel.Result) {
        // The property is copied to a local so that the null check smart-casts for the unbind
        // call.
        val account = this.account
        if (account != null) {
            PushUtils.unbindAccount(context, account)
        }
        result.success(null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the channel handler is removed; the saved account and context are left in place.
        channel.setMethodCallHandler(null)
    }

    fun postNotificationClicked(notification: Map<String, Any>) {
        mainHandler.post {
            notifyNotificationClicked(this, notification)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publish(data: Map<String, Any?>) = postNotificationReceived(data as Map<String, Any>)

    fun postNotificationReceived(notification: Map<String, Any>) {
        mainHandler.post {
            notifyNotificationReceived(this, notification)
        }
    }


    companion object {

        private fun notifyNotificationClicked(
            self: PushPlugin, notification: Map<String, Any>
        ) {
            self.channel.invokeMethod("onNotificationClicked", notification)
        }

        private fun notifyNotificationReceived(
            self: PushPlugin, notification: Map<String, Any>
        ) {
            self.channel.invokeMethod("onNotificationReceived", notification)
        }

    }

}
