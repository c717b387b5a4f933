/*
 * Routes WeChat SDK requests and responses to callbacks registered per event type, holding
 * callbacks and the current Activity only through weak references. onReq and onResp look up the
 * list for the event's type, invoke each live callback in registration order and prune collected
 * ones on the way.
 */
package wxapi

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import java.lang.ref.WeakReference
import scheme.DocsIntentHandler

object WxEventDispatcher : IWXAPIEventHandler {

    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Callbacks are held weakly; their owners keep them (the type-4 request callback below is kept
     * by this object).
     */
    private val respCallbacks = mutableMapOf<Int, MutableList<WeakReference<(BaseResp) -> Unit>>>()
    private val reqCallbacks = mutableMapOf<Int, MutableList<WeakReference<(BaseReq, Activity?) -> Unit>>>()

    // Request type 4: show-message request coming from WeChat
    private val showMessageCallback: (BaseReq, Activity?) -> Unit = { req, activity ->
        DocsIntentHandler.instance.handle(req, activity)
    }

    init {
        addReqCallback(4, showMessageCallback)
    }

    fun addReqCallback(type: Int, callback: (BaseReq, Activity?) -> Unit) {
        // Duplicates are not filtered, so registering the same lambda twice invokes it twice per
        // event.
        reqCallbacks.getOrPut(type) { mutableListOf() }.add(WeakReference(callback))
    }

    fun addRespCallback(type: Int, callback: (BaseResp) -> Unit) {
        respCallbacks.getOrPut(type) { mutableListOf() }.add(WeakReference(callback))
    }

    override fun onReq(req: BaseReq) {
        // Resolved once per request, so every callback sees the same Activity, possibly null.
        val activity = currentActivity?.get()
        reqCallbacks[req.type]?.iterator()?.let { iterator ->
            while (iterator.hasNext()) {
                val fn = iterator.next().get()
                if (fn == null) {
                    // Removing through the iterator drops a collected callback without a
                    // ConcurrentModificationException.
                    iterator.remove()
                } else {
                    fn.invoke(req, activity)
                }
            }
        }
    }

    override fun onResp(resp: BaseResp) {
        respCallbacks[resp.type]?.iterator()?.let { iterator ->
            while (iterator.hasNext()) {
                val fn = iterator.next().get()
                if (fn == null) {
                    iterator.remove()
                } else {
                    fn.invoke(resp)
                }
            }
        }
    }

    /**
     * Passing null clears the Activity, so later request callbacks receive null.
     */
    fun setCurrentActivity(activity: WeakReference<Activity>?) {
        this.currentActivity = activity
    }
}
