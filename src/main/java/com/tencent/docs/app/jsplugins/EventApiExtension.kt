/*
 * Relays named events from a page's JavaScript to other attached pages whose host matches, using
 * an app-wide broadcast. A page calls dispatchEvent through dispatchJsCall, which packs the event
 * into an intent sent under a permission and, by default, also echoes it back to the same page.
 * One receiver, held in the companion object, is registered by the first instance to attach and
 * passes each broadcast to every instance in a shared list of weak references. Each instance drops
 * broadcasts carrying its own unique key and delivers an event only if its current host matches
 * one of the listed domain patterns.
 */
package com.tencent.docs.app.jsplugins

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import bridge.callback.JsBridgeCall
import org.json.JSONException
import org.json.JSONObject
import app.common.DeviceInfoHelper
import web.controller.WebViewController

class EventApiExtension : MqqApiExtension() {
    override val namespace get() = "event"

    /**
     * Empty until ensureUniqueKey first runs; after that it stays fixed for this instance.
     */
    private var uniqueKey = ""
    /**
     * The exact reference added to the shared list, kept so that unregisterDispatchReceiver
     * removes this instance and no other.
     */
    private var dispatchRef: WeakReference<EventApiExtension>? = null

    // Identifies this instance so that it ignores the broadcasts it sent itself.
    private fun ensureUniqueKey(): String {
        // Computed lazily and cached, so the key stamped on outgoing intents is the same one
        // shouldHandleEvent compares incoming intents against.
        if (uniqueKey.isNotEmpty()) return uniqueKey
        val act = currentActivity
        // Timestamp digits followed by the activity hash, or by a random number below one million
        // when no activity is current.
        uniqueKey = if (act != null) {
            "" + System.currentTimeMillis() + act.hashCode()
        } else {
            "" + System.currentTimeMillis() + (Math.random() * 1e6).toInt()
        }
        return uniqueKey
    }

    override fun onDetached(controller: WebViewController, params: Any?): Boolean {
        // Leaves the shared list before the base class detaches, so broadcasts stop reaching this
        // instance.
        unregisterDispatchReceiver()
        return super.onDetached(controller, params)
    }

    override fun onAttached(controller: WebViewController, params: Any?): Boolean {
        // The receiver below registers with the host context, which comes from the controller.
        this.controller = controller
        // Only the first attaching instance wins this flag and registers the shared receiver;
        // later instances just join the list. If registration throws, the error is only logged.
        if (receiverRegistered.compareAndSet(false, true)) {
            try {
                initDispatchEventReceiver()
            } catch (e: Exception) {
                Log.d(TAG, "error:$e")
            }
        }
        // Joining needs both the receiver and the list to exist, which holds once
        // initDispatchEventReceiver has run in any instance.
        if (dispatchEventReceiver != null && dispatchPlugins != null) {
            dispatchRef = WeakReference(this)
            dispatchPlugins!!.add(dispatchRef!!)
            Log.d(TAG, "put current EventApiExtension into sDispatchEventPlugins: $dispatchRef")
        }
        return super.onAttached(controller, params)
    }

    override fun dispatchJsCall(
        call: JsBridgeCall,
        scheme: String?,
        pkgName: String?,
        method: String?,
        args: Array<String>?
    ): Boolean {
        // Returning false lets other extensions handle calls outside the jsbridge scheme or the
        // event namespace.
        if ("jsbridge" != scheme || namespace != pkgName) {
            return false
        }
        Log.d(TAG, "method=$method")
        if (method == "dispatchEvent") {
            // A dispatchEvent call is claimed with true even when it is dropped for a wrong
            // argument count, a missing controller, an empty event or malformed JSON.
            if (args!!.size != 1) {
                return true
            }

            try {
                val controller = currentController() ?: return true
                val json = JSONObject(args[0])
                val event = json.optString("event")
                if (TextUtils.isEmpty(event)) {
                    Log.w(TAG, "param event is requested")
                    return true
                }
                val data = json.optJSONObject("data")
                val options = json.optJSONObject("options")

                // Options default to echo and broadcast on with no domains, so a bare
                // {"event":"x"} is both sent to other pages and echoed here.
                var echo = true
                var broadcast = true
                val domains = ArrayList<String>()
                val currentUrl = controller.navigator.getUrl()
                if (options != null) {
                    echo = options.optBoolean("echo", true)
                    broadcast = options.optBoolean("broadcast", true)
                    val jsonArray = options.optJSONArray("domains")
                    if (jsonArray != null) {
                        for (i in 0 until jsonArray.length()) {
                            val pattern = jsonArray.optString(i)
                            if (!TextUtils.isEmpty(pattern)) {
                                domains.add(pattern)
                            }
                        }
                    }
                }
                val source = JSONObject()
                source.put("url", currentUrl)
                // With no domains given, the sender's own host becomes the only target, so by
                // default only pages on the same host receive the event; a non-hierarchical URL
                // such as data: leaves the list empty, and an empty list matches nothing on the
                // receiving side.
                if (currentUrl != null && domains.isEmpty()) {
                    val url = Uri.parse(currentUrl)
                    if (url.isHierarchical) {
                        url.host?.let { domains.add(it) }
                    }
                }
                val intent = Intent("com.tencent.docs.action.ACTION_WEBVIEW_DISPATCH_EVENT")
                // The intent is sent even when broadcast is false; receivers then drop it in
                // shouldHandleEvent.
                intent.putExtra("broadcast", broadcast)
                intent.putExtra("unique", ensureUniqueKey())
                intent.putExtra("event", event)
                if (data != null) {
                    intent.putExtra("data", data.toString())
                }
                intent.putStringArrayListExtra("domains", domains)
                intent.putExtra("source", source.toString())
                Log.d(TAG, String.format(
                    "send event broadcast, event: %s, data: %s, domains: %s, source: %s",
                    event, data.toString(), TextUtils.join(",", domains), source
                ))
                // Only receivers holding this permission get the intent.
                RelationBootMonitor.sendBroadcast(
                    hostContext, intent, "com.tencent.docs.msg.permission.pushnotify"
                )
                // The echo goes straight to this page because this instance ignores its own
                // broadcast through the unique key.
                if (echo) {
                    sendEventToWeb(event, data, source)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    fun initDispatchEventReceiver() {
        // One receiver serves all instances: each broadcast goes to every plugin whose weak
        // reference is still live, and cleared references are skipped.
        dispatchEventReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val plugins = dispatchPlugins
                if (plugins == null || plugins.size <= 0) return
                for (pluginRef in plugins) {
                    val plugin = pluginRef.get()
                    if (plugin != null) {
                        plugin.handleDispatchBroadcast(context, intent)
                    }
                }
            }
        }
        Log.d(TAG, "init dispatch Event Receiver!")
        val filter = IntentFilter()
        filter.addAction("com.tencent.docs.action.ACTION_WEBVIEW_DISPATCH_EVENT")
        // Registered as not exported with the same permission the sender uses, so other apps
        // cannot deliver this action to it.
        hostContext.registerReceiver(
            dispatchEventReceiver, filter, "com.tencent.docs.msg.permission.pushnotify", null, Context.RECEIVER_NOT_EXPORTED
        )
        // The list is created once, shared by all instances, and kept even after the receiver is
        // unregistered.
        if (dispatchPlugins == null) {
            dispatchPlugins = CopyOnWriteArrayList()
        }
    }

    private fun handleDispatchBroadcast(context: Context, intent: Intent?) {
        val event = intent?.getStringExtra("event")
        if (!shouldHandleEvent(intent, event)) {
            return
        }
        var data: JSONObject? = null
        val dataStr = intent?.getStringExtra("data")
        // A data or source extra that fails to parse drops the whole event; an absent one is
        // passed on as null.
        if (dataStr != null) {
            try {
                data = JSONObject(dataStr)
            } catch (e: JSONException) {
                return
            }
        }
        // Without a domain list nothing is delivered.
        val domains = intent?.getStringArrayListExtra("domains") ?: return
        val sourceStr = intent.getStringExtra("source")
        var source: JSONObject? = null
        if (sourceStr != null) {
            try {
                source = JSONObject(sourceStr)
            } catch (e: JSONException) {
                return
            }
        }
        val controller = currentController() ?: return
        val currentUrl = controller.navigator.getUrl() ?: return
        val uri = Uri.parse(currentUrl)
        val host = uri.host
        // Delivers at most once, on the first pattern that matches the current host.
        for (d in domains) {
            if (DeviceInfoHelper.matchesDomainPattern(d, host)) {
                sendEventToWeb(event, data, source)
                return
            }
        }
    }

    // Skips broadcasts that are disabled, sent by this instance, or carry no event.
    fun shouldHandleEvent(intent: Intent?, event: String?): Boolean {
        if (intent == null) {
            return false
        }
        if (!intent.getBooleanExtra("broadcast", true)) {
            return false
        }
        val unique = intent.getStringExtra("unique")
        // An intent without a unique extra is treated as coming from another instance.
        if (unique != null && unique == ensureUniqueKey()) {
            return false
        }
        if (TextUtils.isEmpty(event)) {
            return false
        }
        return true
    }

    fun unregisterDispatchReceiver() {
        Log.d(TAG, "unRegisterEventReceiver")
        // Only this instance leaves the shared list; the others keep receiving events.
        dispatchRef?.let { dispatchPlugins?.remove(it) }
        dispatchRef = null
        // Once no instance remains, resetting the flag lets a later enable register a fresh receiver.
        if (dispatchPlugins.isNullOrEmpty() && dispatchEventReceiver != null &&
            receiverRegistered.compareAndSet(true, false)
        ) {
            // Unregisters only when the list is empty and this call flips the flag back to false,
            // so two detaching instances cannot both unregister.
            hostContext.unregisterReceiver(dispatchEventReceiver)
            dispatchEventReceiver = null
        }
    }

    companion object {
        private const val TAG = "EventApiExtension"

        /**
         * Volatile so every thread sees the receiver as it is set and cleared.
         */
        @Volatile
        private var dispatchEventReceiver: BroadcastReceiver? = null
        /**
         * Copy-on-write so onReceive can iterate while instances attach or detach; weak references
         * keep the list from holding detached instances alive.
         */
        private var dispatchPlugins: CopyOnWriteArrayList<WeakReference<EventApiExtension>>? = null
        private val receiverRegistered = AtomicBoolean(false)
    }
}
