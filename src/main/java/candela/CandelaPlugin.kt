/*
 * Keeps native views (delegates) and rectangles (shadows) in maps driven by Flutter method-channel
 * calls, and shows attached delegates inside one FrameLayout container. createDelegate and
 * createShadow register entries. attach links a delegate to a shadow and places its wrapper at a
 * frame, the update calls move or resize, and detach and dispose take wrappers out of the
 * container. hitTest reads the ordered active shadow list to tell whether a point lies on a shadow
 * backed by an attached delegate. Each handler replies success(null) from a finally block, so a
 * missing argument or unknown id ends it early but still reports success.
 */
package candela

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import logging.Logger

class CandelaPlugin(
    binaryMessenger: BinaryMessenger,
    private val context: Context,
    channelName: String = "Candela",
    private val config: CandelaConfig = CandelaConfig(),
) : MethodChannel.MethodCallHandler {

    /**
     * Registered as the handler in init, so calls arrive as soon as the plugin is constructed.
     */
    private val channel = MethodChannel(binaryMessenger, channelName)
    /**
     * Keyed by the id from createDelegate; a later create with the same id replaces the entry.
     */
    private val delegates = mutableMapOf<Int, Delegate>()
    private val shadows = mutableMapOf<Int, Shadow>()
    /**
     * Two maps let hitTest go from a shadow to its delegate, and let attach and detach go from a
     * delegate to its shadow; attach and detach update both maps.
     */
    private val delegateShadows = mutableMapOf<Delegate, Shadow>()
    private val shadowDelegates = mutableMapOf<Shadow, Delegate>()
    /**
     * Order matters: hitTest picks the last shadow in this list that contains the point, so later
     * ids in updateActiveShadows win.
     */
    private val activeShadows = mutableListOf<Shadow>()
    /**
     * Keyed by the name given to registerHollowListener and looked up by createDelegate's "name"
     * argument.
     */
    private val hollowListeners = mutableMapOf<String, HollowDelegateListener>()
    /**
     * Parent of every attached wrapper; addToViewGroup moves it into the host view.
     */
    private val container = FrameLayout(context)

    /**
     * Set by setActivity; notifyBindActivity only checks that a reference was set, not that it
     * still holds an activity.
     */
    private var activity: WeakReference<Activity>? = null

    companion object {
        private const val TAG = "Choreographer"
    }

    init {
        channel.setMethodCallHandler(this)
    }

    /**
     * Size goes into layout params, truncated to whole pixels, and position into translation, so
     * the wrapper is laid out at the container's origin and then shifted. Example: frame (10.5,
     * 20, 110.9, 70) gives a 100×50 wrapper with translationX 10.5 and translationY 20.
     */
    private fun placeDelegate(delegate: Delegate, frame: RectF) {
        container.addView(
            delegate.state.wrapper,
            FrameLayout.LayoutParams(frame.width().toInt(), frame.height().toInt()),
        )
        delegate.state.wrapper.translationY = frame.top
        delegate.state.wrapper.translationX = frame.left
    }

    /**
     * Passes a touch to the container in the container's own coordinates, so attached wrappers can
     * receive it.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return container.dispatchTouchEvent(event)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "createShadow" -> createShadow(call, result)
            "attach" -> attachShadow(call, result)
            "detach" -> detachShadow(call, result)
            "updateShadow" -> updateShadow(call, result)
            "updateDelegate" -> updateDelegate(call, result)
            "clearFocus" -> clearFocus(call, result)
            "createDelegate" -> createDelegate(call, result)
            "dispose" -> dispose(result)
            "updateActiveShadows" -> updateActiveShadows(call, result)
            "destroyDelegate" -> destroyDelegate(call, result)
            "destroyShadow" -> destroyShadow(call, result)
        }
    }

    private fun attachShadow(call: MethodCall, result: MethodChannel.Result) {
        try {
            // Ids are read as Number because the channel may deliver integers as Integer or Long.
            val id = call.argument<Number>("delegateId")?.toInt() ?: return
            val shadowId = call.argument<Number>("shadowId")?.toInt() ?: return
            val delegate = delegates[id] ?: return
            val shadow = shadows[shadowId] ?: return
            val left = call.argument<Double>("left") ?: return
            val top = call.argument<Double>("top") ?: return
            val right = call.argument<Double>("right") ?: return
            val bottom = call.argument<Double>("bottom") ?: return
            val frame = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            // The wrapper is added before state is marked attached; a wrapper that is already
            // parented is taken out first, and its previous shadow link is dropped.
            (delegate.state.wrapper.parent as? ViewGroup)?.removeView(delegate.state.wrapper)
            // Any earlier link of this delegate is removed from both maps, so a delegate is linked
            // to at most one shadow.
            delegateShadows.remove(delegate)?.let { shadowDelegates.remove(it) }
            placeDelegate(delegate, frame)
            delegate.state = delegate.state.copy(
                attached = true,
                frame = frame
            )
            delegateShadows[delegate] = shadow
            shadowDelegates[shadow] = delegate
            // The listener gets the inner view, not the wrapper, after the link and the attached
            // state are in place.
            delegate.info.listener.delegateOnAttach?.invoke(delegate.id, delegate.state.view, delegate.info.params)
        } finally {
            result.success(null)
        }
    }

    /**
     * Replays the bind callback for every delegate created so far; delegates created later are
     * bound from createDelegate.
     */
    fun setActivity(activityRef: WeakReference<Activity>) {
        this.activity = activityRef
        for (delegate in delegates.values) {
            notifyBindActivity(
                delegate.info.listener,
                delegate.id,
                delegate.state.view,
                delegate.info.params
            )
        }
    }

    private fun clearFocus(call: MethodCall, result: MethodChannel.Result) {
        try {
            val id = call.argument<Number>("id")?.toInt() ?: return
            delegates[id]?.state?.wrapper?.clearFocus()
        } finally {
            result.success(null)
        }
    }

    private fun createDelegate(call: MethodCall, result: MethodChannel.Result) {
        try {
            val id = call.argument<Number>("id")?.toInt() ?: return
            // The "name" argument, held in label, picks the registered listener, while the "label"
            // argument, held in hollowName, is what delegateOnCreate receives, with index 0.
            val label = call.argument<String>("name") ?: return
            val params = call.argument<Map<Any, Any>>("params") ?: return
            // Keys become strings for the listener callbacks; for example, a key 1 becomes "1".
            val hollowParams = params.map { (k, v) -> k.toString() to v }.toMap()
            val hollowName = call.argument<String>("label") ?: return
            val hollowListener = hollowListeners[label] ?: return
            val left = call.argument<Double>("left") ?: return
            val top = call.argument<Double>("top") ?: return
            val right = call.argument<Double>("right") ?: return
            val bottom = call.argument<Double>("bottom") ?: return
            val rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

            // The listener's view goes into its own wrapper, which attach places in the container.
            val view = hollowListener.delegateOnCreate.invoke(hollowName, rect, 0) ?: return
            // Reaching here means the listener returned a view; a null return leaves no delegate
            // registered.
            val wrapper = FrameLayout(context)
            wrapper.addView(view)
            // A new delegate starts detached: its rect is stored, but nothing shows until attach
            // places the wrapper.
            delegates[id] = Delegate(id, DelegateInfo(hollowListener, hollowParams), DelegateState(false, rect, wrapper))
            notifyBindActivity(hollowListener, id, view, hollowParams)
        } finally {
            result.success(null)
        }
    }

    /**
     * Stored by id, replacing any earlier shadow; it takes part in hitTest only after
     * updateActiveShadows lists its id.
     */
    private fun createShadow(call: MethodCall, result: MethodChannel.Result) {
        try {
            val id = call.argument<Number>("id")?.toInt() ?: return
            val label = call.argument<String>("label") ?: return
            val left = call.argument<Double>("left") ?: return
            val top = call.argument<Double>("top") ?: return
            val right = call.argument<Double>("right") ?: return
            val bottom = call.argument<Double>("bottom") ?: return
            val shadow = Shadow(
                id,
                ShadowInfo(label = label),
                ShadowState(
                    frame = RectF(
                        left.toFloat(),
                        top.toFloat(),
                        right.toFloat(),
                        bottom.toFloat()
                    )
                )
            )
            shadows[id] = shadow
        } finally {
            result.success(null)
        }
    }

    private fun destroyDelegate(call: MethodCall, result: MethodChannel.Result) {
        try {
            val id = call.argument<Number>("id")?.toInt() ?: return
            val delegate = delegates.remove(id) ?: return
            delegate.info.listener.delegateOnDestroy?.invoke(delegate.id, delegate.state.view, delegate.info.params)
        } finally {
            result.success(null)
        }
    }

    private fun destroyShadow(call: MethodCall, result: MethodChannel.Result) {
        try {
            val id = call.argument<Number>("id")?.toInt() ?: return
            val deleted = shadows.remove(id)
            Logger.info(TAG, "remove shadow $deleted for id $id")
        } finally {
            result.success(null)
        }
    }

    fun dispose(result: MethodChannel.Result) {
        try {
            // Delegates are copied before the maps are cleared so their wrappers can still be
            // removed afterwards; no destroy callbacks run.
            val copied = delegates.toList()
            activeShadows.clear()
            shadows.clear()
            delegates.clear()
            shadowDelegates.clear()
            delegateShadows.clear()
            // Listeners are dropped too, so createDelegate finds none until they are registered
            // again.
            hollowListeners.clear()

            copied.forEach { container.removeView(it.second.state.wrapper) }
        } finally {
            result.success(null)
        }
    }

    private fun detachShadow(call: MethodCall, result: MethodChannel.Result) {
        try {
            // Here "id" names a delegate, not a shadow; the delegate keeps its frame and stays in
            // the map for a later attach.
            val id = call.argument<Number>("id")?.toInt() ?: return
            val delegate = delegates[id] ?: return
            container.removeView(delegate.state.wrapper)
            delegate.state = delegate.state.copy(
                attached = false, frame = delegate.state.frame
            )
            delegateShadows.remove(delegate)?.let { shadowDelegates.remove(it) }
            delegate.info.listener.delegateOnDetach?.invoke(delegate.id, delegate.state.view, delegate.info.params)
        } finally {
            result.success(null)
        }
    }

    fun hitTest(x: Float, y: Float): HitResult {
        // 命中测试，判断是否命中图层
        val copied = activeShadows.toList()
        // RectF.contains leaves out the right and bottom edges. Example: the active list holds A
        // (0,0,100,100) and then B (50,50,150,150). The point (60,60) lies in both, so B, the
        // later one, is chosen. The result is HOLLOW only if B links to an attached delegate;
        // otherwise it is SOLID.
        val hit = copied.lastOrNull { it.state?.frame?.contains(x, y) == true } ?: return HitResult.NONE
        val delegate = shadowDelegates[hit] ?: return HitResult.SOLID
        return if (delegate.state.attached) HitResult.HOLLOW else HitResult.SOLID
    }

    /** Native views are made for createDelegate calls whose "name" is the listener's name. */
    fun registerHollowListener(name: String, listener: HollowDelegateListener) {
        // Registering the same name again replaces the listener; delegates already made keep the
        // one stored in their DelegateInfo.
        hollowListeners[name] = listener
    }

    /**
     * Takes the container out of any earlier parent first, since a view can have only one parent,
     * then adds it as the last child of the new group.
     */
    fun addToViewGroup(viewGroup: ViewGroup) {
        (container.parent as? ViewGroup)?.removeView(container)
        viewGroup.addView(container)
    }

    private fun notifyBindActivity(listener: HollowDelegateListener, id: Int, view: View, params: Map<String, Any?>) {
        activity ?: return
        listener.delegateOnBindActivity?.invoke(id, view, params)
    }

    private fun updateActiveShadows(call: MethodCall, result: MethodChannel.Result) {
        try {
            val ids = call.argument<List<Any>>("ids") ?: return
            activeShadows.clear()
            // Inside the lambda, shadows is still the field map, because the local of the same
            // name is not in scope in its own initializer. Non-numeric and unknown ids are
            // dropped; for example, [3, "x", 7] with no shadow 7 leaves only shadow 3.
            val shadows = ids.filterIsInstance<Number>().mapNotNull {
                shadows[it.toInt()]
            }
            activeShadows.addAll(shadows)
        } finally {
            result.success(null)
        }
    }

    /**
     * The new frame is stored even while the delegate is detached, but the wrapper only moves when
     * it is attached.
     */
    private fun updateDelegate(call: MethodCall, result: MethodChannel.Result) {
        try {
            val id = call.argument<Number>("id")?.toInt() ?: return
            val left = call.argument<Double>("left") ?: return
            val top = call.argument<Double>("top") ?: return
            val right = call.argument<Double>("right") ?: return
            val bottom = call.argument<Double>("bottom") ?: return
            val delegate = delegates[id] ?: return
            val newState = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            val oldState = delegate.state
            // RectF compares by value, so an identical frame skips both the store and the view
            // update.
            if (oldState.frame == newState) {
                Logger.debug(TAG, "old state same with newState, skip update delegate")
                return
            }

            delegates[id]?.state = oldState.copy(frame = newState)
            // The old frame is passed so updateDelegateFrame can tell a move from a resize.
            updateDelegateFrame(delegate, oldState.frame, newState)
        } finally {
            result.success(null)
        }
    }

    private fun updateDelegateFrame(delegate: Delegate, oldFrame: RectF, newFrame: RectF) {
        if (!delegate.state.attached) {
            Logger.debug(TAG, "delegate $delegate not attached, skip update")
            return
        }
        val view = delegate.state.wrapper
        // A pure move only changes translation and does not trigger a new layout pass. Example:
        // going from (0,0,100,50) to (10,0,110,50) keeps 100×50 and only shifts, while going to
        // (0,0,120,50) sets the width to 120.
        if (oldFrame.width() == newFrame.width() && oldFrame.height() == newFrame.height()) {
            view.translationX = newFrame.left
            view.translationY = newFrame.top
            view.invalidate()
        } else {
            // The cast holds because placeDelegate added the wrapper with
            // FrameLayout.LayoutParams, and an attached delegate has been placed.
            val lp = view.layoutParams as FrameLayout.LayoutParams
            lp.width = newFrame.width().toInt()
            lp.height = newFrame.height().toInt()
            view.translationY = newFrame.top
            view.translationX = newFrame.left
            view.layoutParams = lp
        }
    }

    private fun updateShadow(call: MethodCall, result: MethodChannel.Result) {
        try {
            val id = call.argument<Number>("id")?.toInt() ?: return
            val left = call.argument<Double>("left") ?: return
            val top = call.argument<Double>("top") ?: return
            val right = call.argument<Double>("right") ?: return
            val bottom = call.argument<Double>("bottom") ?: return
            val shadow = shadows[id] ?: return
            val newState = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            if (shadow.state?.frame == newState) {
                Logger.debug(TAG, "old state same with newState, skip update shadow")
                return
            }

            // hitTest reads state from the same Shadow objects held in activeShadows, so a new
            // frame counts at once without resending ids.
            shadows[id]?.state = ShadowState(
                frame = newState
            )
        } finally {
            result.success(null)
        }
    }


}
