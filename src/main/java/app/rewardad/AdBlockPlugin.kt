/*
 * Bridges the "adBlockChannel" Flutter channel to native reward ads and to per-document server
 * lookups. An incoming intent goes through handleScheme, which starts three independent worker
 * threads. The blocking lookup writes back through updateBlockingState, and Flutter later reads
 * that value with getIsBlocking. The other two lookups only fill an MMKV cache. Each showRewardAd
 * call creates a new TangramRewardHelper, hands it the channel result, and reports the close
 * outcome back to Flutter through notifyRewardAdResult. The splash-data calls only read or clear
 * the response held by TdAdHelper.
 */
package app.rewardad

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.common.HttpUtil2
import com.tencent.docs.DocsApplication
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.concurrent.thread

/**
 * @Des  ad blocking and reward ad plugin
 */
class AdBlockPlugin: FlutterPlugin, MethodCallHandler {

    /**
     * Includes the instance hash, so log lines from different plugin instances can be told apart.
     */
    private val tag = "AdBlockPlugin-${Integer.toHexString(hashCode())}"

    private lateinit var channel: MethodChannel

    private var activityRef: WeakReference<Activity>? = null

    /**
     * Replaced on every showRewardAd call, so only the newest helper is referenced here.
     */
    private var rewardAd: TangramRewardHelper? = null

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "adBlockChannel")
        channel.setMethodCallHandler(this)
    }

    /**
     * Starts as "" and becomes "1" or "0" only after a blocking response arrives on a worker
     * thread; getIsBlocking answers from it.
     */
    var blockingState: String = ""
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(tag, "onMethodCall ${call.method}")
        when (call.method) {
            "getIsBlocking" -> {
                Log.d(tag, "onMethodCall fromScheme: $fromScheme, isBlocking: $blockingState")
                // The answer is the blocking state fetched from the server: "1" when the doc is
                // blocking, otherwise "0".
                result.success(if (blockingState == "1") "1" else "0")
            }
            "clearTianshuSplashData" -> {
                TdAdHelper.adResponse = null
                result.success(true)
            }
            "getTianshuSplashData" -> {
                result.success(TdAdHelper.adResponse)
            }
            "showRewardAd" -> {

                // The cast throws when the arguments are null or not a map. A missing or null
                // entrance or expId becomes an empty string.
                val arguments = call.arguments as Map<String, Any?>
                val entrance = arguments["entrance"] as String? ?: ""
                val expId  = arguments["expId"] as String? ?: ""

                // The close listener captures this call's entrance and expId and sends them to
                // Flutter together with the outcome.
                rewardAd = TangramRewardHelper(
                    entrance,
                    expId,
                    object : TangramRewardHelper.CloseListener {
                        override fun onClosed(effectiveResult: Boolean) {
                            notifyRewardAdResult(effectiveResult, entrance, expId)
                        }
                    }
                )
                // The result is not answered in this method; the helper receives it instead.
                rewardAd?.setResultCallback(result)

                val map = (call.arguments as? Map<String, Any>)
                // loadAd is called only when an "account" entry is present. It gets the
                // application context from DocsApplication, not the activity held in activityRef.
                map?.let { arg ->
                    arg["account"]?.let { account ->
                        val accountMap = account as? Map<String, String>
                        accountMap?.let {
                            rewardAd?.loadAd(DocsApplication.getInstance().applicationContext, it)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Keeps only a weak reference, so storing it here does not stop the activity from being
     * collected.
     */
    fun bindActivity(activityRef: WeakReference<Activity>) {
        this.activityRef = activityRef
    }

    /**
     * Calls notifyRewardAdEffectiveResult on the Flutter side. channel must already be set by
     * onAttachedToEngine, or the lateinit access throws.
     */
    fun notifyRewardAdResult(effectiveResult: Boolean, entrance: String, expId: String) {
        val arg = mapOf(
            "effectiveResult" to effectiveResult,
            "entrance" to entrance,
            "expId" to expId
        )
        channel.invokeMethod("notifyRewardAdEffectiveResult", arg)
    }

    /**
     * 处理scheme
     */
    fun handleScheme(intent: Intent) {
        Log.d(tag, "onHandleScheme start")
        val scheme = intent.getStringExtra("EXTRAS_SCHEME_DATA")
        // Without the EXTRAS_SCHEME_DATA extra nothing is fetched, and fromScheme keeps its
        // previous value.
        if (scheme != null) {
            fromScheme = true
            // Each fetch parses the scheme on its own and starts its own thread. The three
            // requests therefore run in parallel and finish in no set order.
            fetchBlockingStatus(scheme)
            fetchDocInfo(scheme)
            fetchDocDataVersion(scheme)
        }
    }

    /**
     * 获取文档拦截状态
     */
    fun fetchBlockingStatus(scheme: String) {
        val uri = Uri.parse(scheme)
        val docUrl = uri.getQueryParameter("editDoc_url")
        // A scheme without editDoc_url, or with it empty, starts no request, and blockingState
        // keeps its current value.
        if (docUrl.isNullOrEmpty()) return
        // The companion function receives this plugin so it can write the result back from the
        // worker thread.
        thread(block = { requestBlockingStatus(docUrl, this) })
    }

    /**
     * 获取文档信息
     */
    fun fetchDocInfo(scheme: String) {
        val uri = Uri.parse(scheme)
        val docUrl = uri.getQueryParameter("editDoc_url")
        if (docUrl.isNullOrEmpty()) return
        thread(block = { requestDocInfo(docUrl, this) })
    }

    /**
     * 获取文档dataVersion
     */
    fun fetchDocDataVersion(scheme: String) {
        val uri = Uri.parse(scheme)
        // This lookup reads editDoc_globalId instead of editDoc_url, so it can still run when the
        // other two return early.
        val padId = uri.getQueryParameter("editDoc_globalId")
        if (padId.isNullOrEmpty()) return
        thread(block = { requestDocDataVersion(padId, this) })
    }

    fun updateBlockingState(isBlocking: Boolean) {
        // Called from requestBlockingStatus on a worker thread, not on the thread that serves
        // channel calls.
        blockingState = if(isBlocking) "1" else "0"
    }

    companion object {

        /**
         * Lives in the companion object, so every plugin instance shares it; handleScheme sets it
         * to true.
         */
        var fromScheme: Boolean = false

        private fun requestBlockingStatus(docUrl: String, plugin: AdBlockPlugin) {
            // Builds the request body {"ad_type":3,"doc_url":"<docUrl>"}.
            val json = JSONObject().apply {
                put(
                    "ad_type",
                    3
                )
                put(
                    "doc_url",
                    docUrl
                )
            }
            val body = json.toString()
            // The base address comes from the docs.api.url system property, with a built-in
            // fallback when that property is unset.
            val urlString = System.getProperty("docs.api.url", "https://api.example") + "/api/advertise/doc/blocking?xsrf=example"
            // A null response ends the request silently and leaves blockingState unchanged.
            val resp = HttpUtil2.sendPost(
                body,
                urlString,
                extraCookie = null,
                null,
                true
            ) ?: return

            val string = String(resp, Charsets.UTF_8)
            if(string.isNotEmpty()) {
                // Text that is not valid JSON also ends the request without touching
                // blockingState.
                val rootObj = try { JSONObject(string) } catch (e: JSONException) { return }
                val resultOb = rootObj.optJSONObject("result")
                // optBoolean gives false when is_blocking is absent, and a missing result object
                // also gives false. Either reply sets the state to "0".
                val isBlocking = resultOb?.optBoolean("is_blocking") ?: false
                Log.d(plugin.tag, "requestIsBlocking isBlocking: $isBlocking")

                plugin.updateBlockingState(isBlocking)
            }
        }

        /**
         * Caches the raw reply text, not a parsed object, in the MMKV instance url2DocInfoMMKVKey,
         * keyed by the document URL.
         */
        private fun requestDocInfo(docUrl: String, plugin: AdBlockPlugin) {
            val reqObj = JSONObject().apply {
                put(
                    "docUrl",
                    docUrl
                )
            }
            val body = reqObj.toString()
            val urlString = System.getProperty("docs.api.url", "https://api.example") + "/cgi-bin/online_docs/doc_info?xsrf=example"
            val resp = HttpUtil2.sendPost(
                body,
                urlString,
                extraCookie = null,
                null,
                true
            ) ?: return

            val string = String(resp, Charsets.UTF_8)
            if(string.isNotEmpty()) {
                Log.d(plugin.tag, "requestDocInfo response: $string")

                val rootObj = try { JSONObject(string) } catch (e: JSONException) { return }
                // optInt gives 0 for a missing code, and either code being 0 is enough for the
                // reply to be cached.
                val retCode = rootObj.optInt("retcode")
                val cgiRetCode = rootObj.optInt("cgicode")
                if(retCode == 0 || cgiRetCode == 0) {
                    // 保存数据到缓存
                    MMKV.mmkvWithID("url2DocInfoMMKVKey").putString(docUrl, string)
                }
            }
        }

        /**
         * Receives the editDoc_globalId value, so the parameter named docUrl holds that id. That
         * id becomes the key in the same MMKV instance that requestDocInfo fills with URL keys.
         */
        private fun requestDocDataVersion(docUrl: String, plugin: AdBlockPlugin) {
            val reqObj = JSONObject().apply {
                put(
                    "padId",
                    docUrl
                )
            }
            val body = reqObj.toString()
            val urlString = System.getProperty("docs.api.url", "https://api.example") + "/dop-api/get/dver?xsrf=example"
            val resp = HttpUtil2.sendPost(
                body,
                urlString,
                extraCookie = null,
                null,
                true
            ) ?: return

            val string = String(resp, Charsets.UTF_8)
            if(string.isNotEmpty()) {
                Log.d(plugin.tag, "requestDocDataVersion response: $string")

                val rootObj = try { JSONObject(string) } catch (e: JSONException) { return }
                val retCode = rootObj.optInt("retcode")
                if(retCode == 0) {
                    // optString returns an empty string when dver is missing, and that empty
                    // string is then stored.
                    val data = rootObj.optString("dver")
                    // 保存数据到缓存
                    MMKV.mmkvWithID("url2DocInfoMMKVKey").putString(docUrl, data)
                }
            }
        }
    }
}
