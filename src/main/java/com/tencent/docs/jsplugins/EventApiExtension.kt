/*
 * Relays page events between all attached web views through one app-wide broadcast. A page calls
 * jsbridge.event.dispatchEvent, and dispatchApiCall packs the event, data, target domains and a
 * sender id into an intent, broadcasts it, and can echo it into its own page through sendEvent.
 * The first attach registers one shared receiver, and each attach adds a weak reference to itself
 * to a shared list. The receiver hands every broadcast to each live instance's handleBroadcast,
 * which drops its own echo and delivers only when the current host matches a domain. Detach
 * removes the instance, and the receiver is unregistered once the list is empty.
 */
package com.tencent.docs.jsplugins

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import com.tencent.mars.xlog.Log
import e.l.l.b.WebController
import e.l.l.g.ApiCall
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

class EventApiExtension : MqqApiExtension() {
    /**
     * Weak so that the static list does not keep a detached extension alive. The same reference
     * object is removed on detach, because WeakReference compares by identity.
     */
    private lateinit var selfRef: WeakReference<EventApiExtension>
    /**
     * Empty means no id has been generated yet; getUniqueId fills it lazily.
     */
    private var uniqueId: String = ""
    override fun onAttach(controller: WebController, arg: Any?): Boolean {
        // Only the first instance to attach since the flag was last cleared registers the
        // receiver, and later instances share it. A registration failure is logged and the attach
        // continues.
        if (receiverRegistered.compareAndSet(false, true)) {
            try {
                registerReceiver()
            } catch (e: Exception) {
                Log.d("EventApiExtension", "error:$e")
            }
        }
        // An instance joins the dispatch list only when a receiver exists, so an instance attached
        // after a failed registration never receives broadcasts.
        if (dispatchReceiver != null && dispatchPlugins != null) {
            selfRef = WeakReference(this)
            dispatchPlugins!!.add(selfRef)
            Log.d("EventApiExtension", "put current EventApiExtension into sDispatchEventPlugins: $selfRef")
        }
        return super.onAttach(controller, arg)
    }

    override fun onDetach() {
        unRegisterReceiver()
        super.onDetach()
    }

    private fun registerReceiver() {
        // The loop walks the copy-on-write list, so attaches and detaches during delivery don't
        // disturb it. References whose extension was collected are skipped but not removed.
        dispatchReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (plugins != null && plugins!!.size > 0) {
                    val iterator = plugins!!.iterator()
                    while (iterator.hasNext()) {
                        val weakReference = iterator.next()
                        val plugin = weakReference.get()
                        if (plugin != null) {
                            plugin.handleBroadcast(context, intent)
                        }
                    }
                }
            }
        }
        Log.d("EventApiExtension", "init dispatch Event Receiver!")
        val filter = IntentFilter()
        filter.addAction(ACTION_WEBVIEW_DISPATCH_EVENT)
        // Only senders holding this permission string can deliver to the receiver.
        context.registerReceiver(dispatchReceiver, filter, "com.tencent.docs.msg.permission.pushnotify", null)
        // The list is created once and reused across later registrations.
        if (dispatchPlugins == null) {
            dispatchPlugins = CopyOnWriteArrayList()
        }
    }

    private fun unRegisterReceiver() {
        Log.d("EventApiExtension", "unRegisterEventReceiver")
        // isInitialized covers instances that never joined the list, for which selfRef was never
        // assigned.
        if (dispatchPlugins != null && ::selfRef.isInitialized) {
            dispatchPlugins!!.remove(selfRef)
        }
        // Only the last instance to leave unregisters. compareAndSet clears the flag so that the
        // next attach registers again.
        if (dispatchReceiver != null && dispatchPlugins.isNullOrEmpty() && receiverRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(dispatchReceiver)
            dispatchReceiver = null
        }
    }

    /**
     * The id is generated once per instance and then cached, so the id sent with outgoing events
     * matches the one compared against incoming ones. For example, time 1000 and activity hash 42
     * give "100042".
     */
    fun getUniqueId(): String {
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId
        }
        val activity = this.activity
        uniqueId = if (activity != null) {
            System.currentTimeMillis().toString() + activity.hashCode().toString()
        } else {
            // Without an Activity, a random number below 1000000 takes the place of the hash.
            System.currentTimeMillis().toString() + (Math.random() * 1000000).toInt().toString()
        }
        return uniqueId
    }

    private fun handleBroadcast(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing flag counts as true. A value of false suppresses delivery in every receiving
        // instance.
        val broadcast = intent.getBooleanExtra(EXTRA_BROADCAST, true)
        if (!broadcast) {
            return
        }
        val sourceId = intent.getStringExtra(EXTRA_UNIQUE)
        // Skips the sender's own broadcast; the sender's page gets the event through the echo in
        // dispatchApiCall instead.
        if (sourceId != null && sourceId == getUniqueId()) {
            return
        }
        val event = intent.getStringExtra(EXTRA_EVENT)
        if (TextUtils.isEmpty(event)) {
            return
        }
        val dataJson = intent.getStringExtra(EXTRA_DATA)
        var data: JSONObject? = null
        // Absent data is allowed and becomes an empty object at delivery, but malformed data drops
        // the event.
        if (dataJson != null) {
            try {
                data = JSONObject(dataJson)
            } catch (e: JSONException) {
                return
            }

        }
        val domains = intent.getStringArrayListExtra(EXTRA_DOMAINS)
        // An intent without a domain list is never delivered.
        if (domains != null) {
            val sourceJson = intent.getStringExtra(EXTRA_SOURCE)
            var source: JSONObject? = null
            if (sourceJson != null) {
                try {
                    source = JSONObject(sourceJson)
                } catch (e: JSONException) {
                    return
                }

            }
            val controller = this.controller
            if (controller != null) {
                // Nothing is delivered when the page has no current URL.
                val currUrl = controller.navigator.currentUrl ?: return
                val currUri = Uri.parse(currUrl)
                val currHost = currUri.host
                for (i in domains.indices) {
                    val domain = domains[i]
                    // The first matching rule delivers the event once and stops the loop. For
                    // example, rule "*.example.com" matches host "a.example.com".
                    if (MqqApiExtension.matchesDomain(domain, currHost)) {
                        sendEvent(event, data ?: JSONObject(), source)
                        return
                    }
                }
            }
        }
    }

    /**
     * Claims every jsbridge.event call and returns true even when the method is unknown, the
     * arguments don't fit or the JSON fails. Other namespaces and modules return false.
     */
    override fun dispatchApiCall(call: ApiCall, namespace: String?, module: String?, method: String?, args: Array<String>?): Boolean {
        if ("jsbridge" == namespace && "event" == module) {
            Log.d("EventApiExtension", "method=$method")
            if ("dispatchEvent" == method) {
                // Only a single JSON-string argument is processed; calls with any other count are
                // claimed and ignored.
                if (args!!.size == 1) {
                    try {
                        val controller = this.controller ?: return true
                        val data = JSONObject(args[0])
                        val event = data.optString("event")
                        if (TextUtils.isEmpty(event)) {
                            Log.w("EventApiExtension", "param event is requested")
                            return true
                        }
                        val eventData = data.optJSONObject("data")
                        val options = data.optJSONObject("options")
                        var infoEcho = true
                        var infoBroadcast = true
                        val infoDomains = ArrayList<String>()
                        val currUrl = controller.navigator.currentUrl
                        // Echo and broadcast default to true, and empty domain entries are
                        // dropped.
                        if (options != null) {
                            infoEcho = options.optBoolean("echo", true)
                            infoBroadcast = options.optBoolean("broadcast", true)
                            val allowedDomains = options.optJSONArray("domains")
                            if (allowedDomains != null) {
                                var i = 0
                                val len = allowedDomains.length()
                                while (i < len) {
                                    val domain = allowedDomains.optString(i)
                                    if (!TextUtils.isEmpty(domain)) {
                                        infoDomains.add(domain)
                                    }
                                    i++
                                }
                            }
                        }
                        val source = JSONObject()
                        source.put("url", currUrl)
                        // When no domains are given, the event targets the sender's own host. An
                        // opaque URL such as "about:blank" leaves the list empty.
                        if (infoDomains.size == 0 && currUrl != null) {
                            val currUri = Uri.parse(currUrl)
                            if (currUri.isHierarchical) {
                                infoDomains.add(currUri.host)
                            }
                        }

                        val intent = Intent(ACTION_WEBVIEW_DISPATCH_EVENT)
                        intent.putExtra(EXTRA_BROADCAST, infoBroadcast)
                        intent.putExtra(EXTRA_UNIQUE, getUniqueId())
                        intent.putExtra(EXTRA_EVENT, event)
                        if (eventData != null) {
                            intent.putExtra(EXTRA_DATA, eventData.toString())
                        }
                        // The list is always attached, even when empty; an empty list matches no
                        // receiving page.
                        intent.putStringArrayListExtra(EXTRA_DOMAINS, infoDomains)
                        intent.putExtra(EXTRA_SOURCE, source.toString())

                        val s = String.format("send event broadcast, event: %s, data: %s, domains: %s, source: %s",
                                event, eventData?.toString(), TextUtils.join(",", infoDomains), source)
                        Log.d("EventApiExtension", s)
                        // Only receivers holding the same permission get the intent.
                        context.sendBroadcast(intent, "com.tencent.docs.msg.permission.pushnotify")
                        // The echo delivers locally without going through the broadcast, because
                        // handleBroadcast filters out the sender's own id.
                        if (infoEcho) {
                            sendEvent(event, eventData ?: JSONObject(), source)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            return true
        } else {
            return false
        }
    }

    companion object {
        private const val ACTION_WEBVIEW_DISPATCH_EVENT = "com.tencent.docs.action.ACTION_WEBVIEW_DISPATCH_EVENT"
        private const val EXTRA_UNIQUE = "unique"
        private const val EXTRA_EVENT = "event"
        private const val EXTRA_DATA = "data"
        private const val EXTRA_DOMAINS = "domains"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_BROADCAST = "broadcast"
        /**
         * Shared by every instance in the process, while receiverRegistered tracks whether
         * registration has happened.
         */
        @Volatile
        private var dispatchReceiver: BroadcastReceiver? = null
        private var dispatchPlugins: CopyOnWriteArrayList<WeakReference<EventApiExtension>>? = null
        private var receiverRegistered = AtomicBoolean(false)

        val plugins: CopyOnWriteArrayList<WeakReference<EventApiExtension>>?
            get() = dispatchPlugins
    }
}
