/*
 * Flutter plugin that builds its target table when attached: initDelegates asks the QQ, WeChat and
 * WeCom delegates what they offer and records which delegate serves each target. Calls on the
 * share channel read that table, and a share runs in a fresh MainScope coroutine that always ends
 * in one ShareResult map. The setters and forwarders hand the WeChat API, the activity, WeChat
 * responses and activity results to the delegate singletons.
 */
package share

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.common.FeatureFlags
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import handler.WeWorkShare
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import qqshare.QqShareDelegate
import qqshare.ShareHandler
import qqshare.ShareResult
import qqshare.WeChatDelegate

/**
 * Channel "share": answers the share targets the installed apps offer ("getAvailableTargets") and
 * shares to one of them ("share" with target, method and params) through the QQ, WeChat and WeCom
 * delegates, replying with the ShareResult map.
 */
class SharePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    var appName: String = ""
        private set
    private var context: Context? = null
    private var channel: MethodChannel? = null
    /**
     * The delegate and message types of each target, refilled together by initDelegates in
     * insertion order.
     */
    private val handlers = LinkedHashMap<ShareTarget, ShareHandler>()
    private val targets = LinkedHashMap<ShareTarget, List<MessageType>>()

    fun setAppName(name: String) {
        appName = name
    }

    fun registerWxApi(api: IWXAPI) {
        WeChatDelegate.getInstance().wxAPI = api
    }

    fun setActivityRef(activityRef: WeakReference<Activity>) {
        QqShareDelegate.instance.activityRef = activityRef
    }

    fun onWxResponse(resp: BaseResp) {
        WeChatDelegate.getInstance().onResponse(resp)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        QqShareDelegate.instance.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets each delegate up once the user has agreed to the privacy policy, and keeps the
     * targets each one offers.
     */
    fun initDelegates() {
        // Before onAttachedToEngine there is no context and nothing happens; with the flag off,
        // the previous maps are kept unchanged.
        val ctx = context ?: return
        if (!FeatureFlags.isEnabled()) {
            return
        }
        QqShareDelegate.instance.context = ctx
        WeWorkShare.getInstance().context = ctx
        // Clearing first lets initDelegates run again without leaving stale targets.
        handlers.clear()
        targets.clear()
        for (handler in listOf(QqShareDelegate.instance, WeChatDelegate.getInstance(), WeWorkShare.getInstance())) {
            // A target offered by two delegates ends with the later one, WeCom over WeChat over
            // QQ, while keeping its first position.
            for ((target, methods) in handler.init(this)) {
                handlers[target] = handler
                targets[target] = methods
            }
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "share").also { it.setMethodCallHandler(this) }
        initDelegates()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the channel is released; context, delegates and targets stay.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getAvailableTargets" -> result.success(targets.entries.associate { (t, m) -> t.label to m.map { it.label } })
            "share" -> {
                // An unknown or missing label leaves target null and yields -500; an unknown
                // method becomes MessageType.INVALID and is left to the delegate.
                val target = ShareTarget.fromLabel(call.argument<String>("target"))
                val method = MessageType.fromLabel(call.argument<String>("method")) ?: MessageType.INVALID
                val params = call.argument<Map<String, Any?>>("params") ?: emptyMap()
                val handler = target?.let { handlers[it] }
                if (target == null || handler == null) {
                    result.success(ShareResult.create(-500, "unsupported target").toMap())
                    return
                }
                // A new MainScope runs the share on the main thread; an exception becomes -400 and
                // a null result -300, so result.success is called once on every path.
                MainScope().launch {
                    val shareResult = try {
                        handler.share(target, method, params)
                    } catch (e: Exception) {
                        ShareResult.create(-400, e.toString())
                    }
                    result.success((shareResult ?: ShareResult.create(-300, "no activity")).toMap())
                }
            }
            else -> result.notImplemented()
        }
    }
}
