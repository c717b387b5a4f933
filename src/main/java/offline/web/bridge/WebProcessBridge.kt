/*
 * Connects the host process to a separate web process in two ways: one-way operations go out as
 * broadcasts to an in-package receiver, and calls that return a result go through a bound service.
 * When the service connects, a client callback object is registered with it, and the web process
 * uses that object to call back into the host for documents, lock commands, native notifications
 * and version mappings. Result calls made while no service is held wait in pendingTasks and are
 * sent once the service connects. A RemoteException drops the service reference and starts a
 * rebind, and assigning the reference starts or stops a cache-clear loop and the release of locks
 * owned by web views.
 */
package offline.web.bridge

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.offline.ipc.PreloadCallback
import app.offline.ipc.WebProcessClientApi
import app.offline.ipc.WebProcessService
import app.offline2.OfflineBridge
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.web.DomainManager
import com.tencent.tdocsdk.web.process.WebOperationReceiver
import com.tencent.tdocsdk.web.process.WebService
import offline.AppRuntime
import offline.JsonConverter
import offline.getClassTag
import offline.truncate
import org.json.JSONObject
import offline.webdb.JsLockManager
import offline.webdb.PreloadService
import java.lang.ref.WeakReference
import java.util.LinkedList

internal object WebProcessBridge : PreloadService {

    /**
     * Prepended to every log tag in this object, so all bridge logs share one searchable prefix.
     */
    private const val TAG_PREFIX = "tdocOfflineSdk_"

    /**
     * One shared Runnable instance, so removeCallbacks in the webService setter cancels exactly
     * what scheduleRelease posted.
     */
    private val releaseTask = Runnable { runReleaseTask() }

    /**
     * Holds result calls made while no service is available. push adds at the head and the flush
     * polls from the head, so the most recently queued call is sent first. A call that fails with
     * a RemoteException is put back at the head.
     */
    private val pendingTasks: LinkedList<WebProcessCallPreloadTask> = LinkedList()

    // Losing the service releases the locks held for web views; a new service starts the periodic task.
    @Volatile
    private var webService: WebProcessService? = null
        set(value) {
            if (value == null) {
                OfflineSDK.logger.i(TAG_PREFIX + getClassTag(this), "webProcessService died, clear locks".truncate())

                // Stops the clear-cache loop; runReleaseTask reschedules itself unconditionally,
                // so without this it would keep posting every 30 s with no service.
                AppRuntime.workerHandler.removeCallbacks(releaseTask)

                // Lock owners are keyed "web_<hashCode>" by handleClientLock, so those owner keys
                // are released as they are.
                JsLockManager.getLockOwners()
                    .filterKeys { it.startsWith("web") }
                    .keys
                    .forEach { JsLockManager.releaseLocks(it) }
            } else {
                // Each non-null assignment posts a fresh delayed clear; runReleaseTask keeps the
                // loop going from there.
                scheduleRelease()
            }
            // The backing field is written after the side effects, so isReady still sees the
            // previous value while locks are being released.
            field = value
        }

    /**
     * Receives bindService callbacks: on connect it wraps the binder, registers the client API and
     * then flushes queued result calls.
     */
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            OfflineSDK.logger.i(TAG_PREFIX + getClassTag(this), "service connected: $name".truncate())

            if (binder != null) {
                OfflineSDK.logger.i(TAG_PREFIX + getClassTag(this), "service binding created".truncate())

                // Assigning through the setter also starts the periodic cache clear.
                webService = WebProcessService.WebProcessServiceStub.asInterface(binder)

                webService?.let {
                    OfflineSDK.logger.i(TAG_PREFIX + getClassTag(it), "registerWebAPI".truncate())

                    // Queued calls are flushed only after the client API is registered; if
                    // registration fails they stay queued for the next connection.
                    if (invokeRemote({ it.registerClientApi(createWebCallback()) })) {
                        OfflineSDK.logger.i(
                            TAG_PREFIX + getClassTag(it),
                            "try flush all cached function calls: ${pendingTasks.size} tasks pending".truncate()
                        )

                        while (pendingTasks.isNotEmpty()) {
                            // The task is removed before the call. If the call throws a
                            // RemoteException, the failure lambda puts it back at the head. If it
                            // throws any other exception, it is not put back and is dropped.
                            val pending = pendingTasks.poll()

                            if (!invokeRemote({
                                    it.startPreload(
                                        pending.domain,
                                        pending.functionCall,
                                        createResultCallback(pending.callback)
                                    )
                                }, {
                                    pendingTasks.addFirst(pending)
                                })) {
                                // Stops flushing on the first failure; after a RemoteException,
                                // invokeRemote has already requested a rebind, and the next
                                // onServiceConnected resumes the flush.
                                return
                            }
                        }
                    }
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            OfflineSDK.logger.i(TAG_PREFIX + getClassTag(this), "service disconnected: $name".truncate())

            // The setter releases every "web"-prefixed lock and cancels the clear loop.
            webService = null
        }

        override fun onBindingDied(name: ComponentName?) {
            OfflineSDK.logger.i(TAG_PREFIX + getClassTag(this), "onBindingDied: $name".truncate())

            // With a held service, unbindWebService unbinds and clears it; otherwise the dead
            // connection is unbound directly so the system drops it.
            if (webService != null) {
                unbindWebService()
            } else {
                kotlin.runCatching {
                    OfflineSDK.applicationContext.unbindService(this)
                }.failure {
                    OfflineSDK.logger.printErrStackTrace(
                        TAG_PREFIX + getClassTag(this),
                        it,
                        "unbind dead binding failed".truncate()
                    )
                }
            }
        }
    }

    /**
     * Asks the web process to clear its cache, then schedules the next run whether or not the call
     * succeeded.
     */
    private fun runReleaseTask() {
        invokeRemote({
            webService?.clearCache()
        })

        scheduleRelease()
    }

    /**
     * Reports only whether a service binder is currently held, not whether the web process is
     * otherwise alive.
     */
    override fun isReady(): Boolean {
        return webService != null
    }

    override fun start() {
        // The explicit component plus setPackage keeps this broadcast inside the host app's own
        // package.
        val intent = Intent(OfflineSDK.applicationContext, WebOperationReceiver::class.java).apply {
            setPackage(OfflineSDK.applicationContext.packageName)
            action = "init_action"

            OfflineIntentHelper.writeToIntent(this)
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }

        // The init broadcast is sent before binding, and a broadcast failure is only logged, so
        // binding is still attempted.
        bindWebService()
    }

    override fun reset() {
        // Unlike the other operation intents, this destroy intent carries no OfflineIntentHelper
        // extras.
        val intent = Intent(OfflineSDK.applicationContext, WebOperationReceiver::class.java).apply {
            setPackage(OfflineSDK.applicationContext.packageName)
            action = "destroy_action"
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }

        // Unbinding clears webService, which releases web-owned locks through the setter.
        unbindWebService()
    }

    override fun sendEvent(domain: String, tasks: JSONObject) {
        val intent = buildOperationIntent().apply {
            putExtra("command", "ADD_PRELOAD_TASK")
            putExtra("domain", domain)
            // The JSONObject is sent as its string form, because intent extras cannot hold a
            // JSONObject directly.
            putExtra("arg_tasks", tasks.toString())
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }
    }

    /**
     * Despite the name, this forwards an arbitrary command string as a SEND_COMMAND operation for
     * the domain; onResult uses it to run a JavaScript expression.
     */
    override fun setCookie(domain: String, command: String) {
        val intent = buildOperationIntent().apply {
            putExtra("command", "SEND_COMMAND")
            putExtra("domain", domain)
            putExtra("arg_command", command)
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }
    }

    /**
     * Only a reconnect triggers an action; false is ignored. The format call yields
     * window&&window.preloadManager&&window.preloadManager.trigger("onNetConnect"), which is sent
     * to the main domain.
     */
    override fun onResult(connected: Boolean) {
        if (connected) {
            OfflineSDK.logger.d(
                TAG_PREFIX + getClassTag(this),
                "网络链接恢复，上传文档离线数据".truncate()
            )

            val mainDomain = OfflineSDK.getManager(DomainManager::class.java).mainDomain

            val command =
                "window&&window.preloadManager&&window.preloadManager.trigger(\"%s\")".format("onNetConnect")
            setCookie(mainDomain, command)
        }
    }

    override fun setCookies(cookies: List<Map<String, String>>) {
        val intent = buildOperationIntent().apply {
            // Replaces the background_service_action set by buildOperationIntent, while keeping
            // the OfflineIntentHelper extras it wrote.
            action = "sync_cookies_action"
            // Each cookie map becomes one JSON string, e.g. [{"name":"a"}] becomes the array
            // ["{\"name\":\"a\"}"].
            putExtra("arg_cookies", cookies.map { JSONObject(it).toString() }
                .toTypedArray())
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }
    }

    override fun callJs(domain: String, tasks: JSONObject) {
        val intent = buildOperationIntent().apply {
            // Same payload shape as sendEvent but with the ADD_CLEAR_TASK command.
            putExtra("command", "ADD_CLEAR_TASK")
            putExtra("domain", domain)
            putExtra("arg_tasks", tasks.toString())
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }
    }

    override fun callJsWithResult(
        domain: String,
        functionCall: String,
        callback: (result: String) -> Unit
    ) {
        val pending = WebProcessCallPreloadTask(domain, functionCall, callback)

        // Queued first so the call survives if no service is bound; it is removed again right away
        // when a service is present.
        pendingTasks.push(pending)

        webService?.let {
            pendingTasks.remove(pending)

            invokeRemote(
                { it.startPreload(pending.domain, pending.functionCall, createResultCallback(pending.callback)) },
                { pendingTasks.addFirst(pending) }
            )
        } ?: bindWebService()
    }

    override fun evaluateJavascript(domain: String, callback: (WebView?) -> Unit) {
        val intent = buildOperationIntent().apply {
            // Sends only a SUMMON_TO_FRONT broadcast for the domain.
            putExtra("command", "SUMMON_TO_FRONT")
            putExtra("domain", domain)
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }
    }

    override fun clearAllPreloadService(force: Boolean) {

    }

    private fun bindWebService() {
        // Does nothing while a service is held. BIND_AUTO_CREATE makes the system create the
        // service if it is not running.
        if (webService == null) {
            OfflineSDK.logger.i(
                TAG_PREFIX + getClassTag(this),
                "web process service not bind, start binding to WebService".truncate()
            )

            val intent = Intent(OfflineSDK.applicationContext, WebService::class.java).apply {
                OfflineIntentHelper.writeToIntent(this)
            }

            RelationBootMonitor.bindService(OfflineSDK.applicationContext, intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Adapts a Kotlin lambda to the binder callback interface; a null result from the web process
     * reaches the lambda as an empty string.
     */
    private fun createResultCallback(callback: (result: String) -> Unit): PreloadCallback {
        return object : PreloadCallback.PreloadCallbackStub() {
            override fun onPreload(serialized: String?) {
                callback(serialized.orEmpty())
            }
        }
    }

    /**
     * Returns true only when call completes without throwing. Logging is wrapped so that a failing
     * logger falls back to printStackTrace and never masks the result.
     */
    private fun invokeRemote(
        call: () -> Unit,
        onRemoteFailure: (() -> Unit)? = null
    ): Boolean {
        return kotlin.runCatching {
            call()

            true
        }.onFailure {
            if (it is RemoteException) {
                // Clearing the reference first makes isReady false and releases web-owned locks
                // before any retry.
                webService = null

                kotlin.runCatching {
                    OfflineSDK.logger.printErrStackTrace(
                        TAG_PREFIX + getClassTag(this),
                        it,
                        "remote call failed with RemoteException, try rebind to service".truncate()
                    )
                }.onFailure { _ -> it.printStackTrace() }

                // Runs before bindWebService, so a re-queued task is already in pendingTasks when
                // the rebind is requested.
                onRemoteFailure?.invoke()

                bindWebService()
            } else {
                kotlin.runCatching {
                    OfflineSDK.logger.printErrStackTrace(
                        TAG_PREFIX + getClassTag(this),
                        it,
                        "remote call failed with Exception".truncate()
                    )
                }.onFailure { _ -> it.printStackTrace() }
            }
        }.getOrElse {
            false
        }
    }

    /**
     * Common intent for command-style operations. Callers add a "command" extra or override the
     * action, and the OfflineIntentHelper extras carry this process's setup to the receiver.
     */
    private fun buildOperationIntent(): Intent {
        return Intent(OfflineSDK.applicationContext, WebOperationReceiver::class.java).apply {
            setPackage(OfflineSDK.applicationContext.packageName)
            action = "background_service_action"

            OfflineIntentHelper.writeToIntent(this)
        }
    }

    private fun scheduleRelease() {
        // Delay between cache clears in the web process, in milliseconds (30 s).
        AppRuntime.workerHandler.postDelayed(releaseTask, 30_000L)
    }

    private fun unbindWebService() {
        OfflineSDK.logger.i(
            TAG_PREFIX + getClassTag(this),
            "unbind to web process service: ${webService != null}".truncate()
        )

        // Without a held service there is nothing to unbind here; onBindingDied handles that case
        // separately.
        if (webService != null) {
            OfflineSDK.run {
                kotlin.runCatching {
                    applicationContext.unbindService(connection)
                }.failure {
                    OfflineSDK.logger.printErrStackTrace(
                        TAG_PREFIX + getClassTag(this@WebProcessBridge),
                        it,
                        "unbind web process service failed".truncate()
                    )
                }
            }

            webService = null
        }
    }

    /**
     * The binder object the web process calls into. Its methods run on binder threads, and each
     * one forwards to a host-side manager.
     */
    private fun createWebCallback(): WebProcessClientApi {
        return object : WebProcessClientApi.WebProcessClientApiStub() {
            override fun openDocument(arg: String) {
                OfflineSDK.logger.d(
                    TAG_PREFIX + getClassTag(this),
                    "callClient from web process".truncate()
                )

                // The argument must be a JSON object string; JSONObject throws JSONException on
                // anything else, and the exception escapes this binder method.
                OfflineBridge.notifyClientCall(JsonConverter.toMap(JSONObject(arg)))
            }

            override fun loadDocument(
                protocol: String?,
                domain: String?,
                request: String?,
                webViewHashCode: String,
                args: Array<out String>
            ) {
                OfflineSDK.logger.d(
                    TAG_PREFIX + getClassTag(this),
                    "handleClientLock from web process".truncate()
                )

                // A weak reference taken now, so the lock callback, which JsLockManager may run
                // later, does not keep this service instance reachable. If the reference is empty
                // when the callback runs (or the call yields null), this web view's locks are
                // released instead.
                val serviceRef = WeakReference(webService)

                // Only args[0] is read; an empty args array throws ArrayIndexOutOfBoundsException.
                val command = JSONObject(args[0])

                // The owner key uses the same "web_" prefix that the service-loss cleanup in the
                // setter and the release below match.
                JsLockManager.handleCommand(command, "web_$webViewHashCode") { value, ns, key ->
                    serviceRef.get()?.launchWebView(
                        protocol,
                        args,
                        "clientMutexLock",
                        webViewHashCode,
                        domain,
                        value?.toString(),
                        ns,
                        key
                    ) ?: JsLockManager.releaseLocks("web_$webViewHashCode")
                }
            }

            override fun notifyNative(arg: String) {
                OfflineSDK.logger.d(
                    TAG_PREFIX + getClassTag(this),
                    "notifyNative from web process".truncate()
                )

                // Forwarded unchanged; interpreting the string is left to OfflineBridge.
                OfflineBridge.notifyNative(arg)
            }

            override fun reportDocumentEvent(url: String?, version: Int, bid: String?) {
                OfflineSDK.logger.d(
                    TAG_PREFIX + getClassTag(this),
                    "mapDocumentVersion from web process".truncate()
                )

                // Records the mapping from URL to bid for the given version in the routing
                // manager.
                OfflineSDK.getManager(OfflineRoutingManager::class.java)
                    .checkAndSaveUrl2BidByVersion(url, version, bid)
            }

            override fun removeDocumentVersion(url: String?) {
                OfflineSDK.logger.d(
                    TAG_PREFIX + getClassTag(this),
                    "removeDocumentVersion from web process".truncate()
                )

                // Removes the routing manager's version mapping for this URL.
                OfflineSDK.getManager(OfflineRoutingManager::class.java).removeUrlVersionMapping(url)
            }
        }
    }

    internal fun sendTestCrash() {
        val intent = buildOperationIntent().apply {
            // Overrides the background action with test_crash; the extras from
            // buildOperationIntent stay on the intent.
            action = "test_crash"
        }

        kotlin.runCatching {
            RelationBootMonitor.sendBroadcast(OfflineSDK.applicationContext, intent)
        }.failure {
            OfflineSDK.logger.printErrStackTrace(
                TAG_PREFIX + getClassTag(this),
                it,
                "sendBroadcast failed".truncate()
            )
        }
    }

}

// Logs a failure; if logging itself throws, the original error's stack trace is printed instead.
private inline fun <T> Result<T>.failure(log: (Throwable) -> Unit) {
    // A successful Result does nothing; log receives only the thrown error.
    exceptionOrNull()?.let { error ->
        kotlin.runCatching { log(error) }.onFailure { error.printStackTrace() }
    }
}
