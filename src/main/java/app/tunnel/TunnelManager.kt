/*
 * Hosts native Android views inside a Flutter screen, driven by calls that arrive on the
 * "TunnelWidget" method channel. A "create" call builds a view for a widget key through the
 * creator registered for its native class, or through a fallback warning view. The view is wrapped
 * in its own FrameLayout and added to one shared container. Later "update" calls move and resize
 * those wrappers to frames that Dart sends in logical pixels. Created views can be kept per key in
 * a cache that outlives destroy, and attachToContainer places the shared container into an outer
 * parent and hands it to the TunnelFlutterView.
 */
package app.tunnel

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.docs.core.tunnel.TunnelFlutterView
import com.tencent.mars.xlog.Log
import com.tencent.td_theme_plugin.TdThemePlugin
import com.tencent.webutter.embedded.EmbeddedWebView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import java.util.Vector

/**
 * 管理一套Flutter引擎的Tunnel Widget
 */
class TunnelManager(flutterEngine: FlutterEngine, private val context: Context) {
    companion object

    /**
     * One entry per widget from the latest update call, with both rectangles already scaled to
     * device pixels; entries with isTunnel false are recorded but their views are never moved.
     */
    data class TunnelInfo(val key: String, val frame: RectF, val isTunnel: Boolean, val hitTestFrame: RectF)
    /**
     * 联查Widget在原生层的载体: 显示、点击、创建
     */
    class WidgetEntity(var clz: String, var key: String) {
        /**
         * Wrapper created in createWidget, whose child at index 0 is the created view; it is
         * assigned before the entity is put into entities, so every entity reached through that
         * map has it.
         */
        lateinit var view: FrameLayout
        /**
         * Copied from the registered creator for clz, or set to the fallback creator when none is
         * registered.
         */
        lateinit var create: (clz: String, key: String) -> View
        var onRemoveCache: ((clz: String, key: String, view: View) -> Unit)? = null
        var onActivityBound: ((clz: String, key: String, view: View, weakHost: WeakReference<Activity>) -> Unit)? = null
        var onDestroy: ((clz: String, key: String, view: View) -> Unit)? = null
        var onUpdate: ((clz: String, key: String, view: View) -> Unit)? = null
        var params: Map<String, Any>? = null
        var page: String? = null
        /**
         * Starts as an all-zero rectangle, so the first update with any non-empty frame differs
         * from it, takes the size-change branch and replaces the MATCH_PARENT layout params.
         */
        var frame: RectF = RectF()
        /**
         * Written by the setDisallowInterceptTouch call; this class stores it without reading it.
         */
        var disallowIntercept: Boolean = false
    }

    /**
     * Bundle of the callbacks registered for one native class; the type parameters are fixed by
     * the declaration of creators.
     */
    private data class CommonDialog<Create, RemoveCache, ActivityBound, Destroy, Update>(
        val create: Create,
        val onRemoveCache: RemoveCache? = null,
        val onActivityBound: ActivityBound? = null,
        val onDestroy: Destroy? = null,
        val onUpdate: Update? = null
    )

    /**
     * The hex identity hash tells apart the logs of separate managers, one per Flutter engine.
     */
    private val logTag = "Tunnel-" + Integer.toHexString(hashCode())

    private val channel: MethodChannel
    /**
     * Shared layer holding every widget wrapper; it is shown only once attachToContainer adds it
     * to an outer parent.
     */
    private val container: FrameLayout = FrameLayout(context)
    /**
     * Keyed by native class name; registering the same class again replaces the entry, and only
     * widgets created afterwards see the change, because createWidget copies the callbacks into
     * each entity.
     */
    private val creators: MutableMap<String, CommonDialog<
            (clz: String, key: String) -> View,
            (clz: String, key: String, view: View) -> Unit,
            (clz: String, key: String, view: View, weakHost: WeakReference<Activity>) -> Unit,
            (clz: String, key: String, view: View) -> Unit,
            (clz: String, key: String, view: View) -> Unit
    >> = LinkedHashMap()
    /**
     * Live widgets by widget key; createWidget adds an entry and destroyWidget removes it.
     */
    val entities: MutableMap<String, WidgetEntity> = LinkedHashMap()
    /**
     * Created views by widget key, filled only when enableCache is true; destroyWidget leaves them
     * here, and only deleteCacheEntity removes them.
     */
    private val cachedViews: MutableMap<String, View> = LinkedHashMap()
    val tunnelInfos = Vector<TunnelInfo>()

    /**
     * Set by attachToContainer; while it is null, setTunnelEnabled has no effect.
     */
    private var flutterView: TunnelFlutterView? = null
    var debugShowTouchPoint = false
    private var outerContainer: ViewGroup? = null

    init {
        // The argument casts are unchecked, so a call whose arguments have another shape throws
        // inside the handler.
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "TunnelWidget").also {
            it.setMethodCallHandler { call, result ->
                when (call.method) {
                    "create" -> {
                        result.success(createWidget(call.arguments as Map<String, Any?>))
                    }
                    "update" -> {
                        updateWidgets(call.arguments as List<Map<String, Any?>>)
                        result.success(true)
                    }
                    "focus" -> {
                        handleFocus(call.arguments as Map<String, Any?>)
                        result.success(true)
                    }
                    "destroy" -> {
                        result.success(destroyWidget(call.arguments as Map<String, Any?>))
                    }
                    "setDisallowInterceptTouch" -> {
                        setDisallowInterceptTouch(call.arguments as Map<String, Any?>)
                        result.success(true)
                    }
                    "deleteCacheEntity" -> {
                        result.success(deleteCacheEntity(call.arguments as Map<String, Any?>))
                    }
                    "updateVisibility" -> {
                        updateVisibility(call.arguments as Map<String, Any?>)
                        result.success(true)
                    }
                    "setTunnelEnabled" -> {
                        setTunnelEnabled(call.arguments as Map<String, Any?>)
                        result.success(true)
                    }
                    "onPageDidChange" -> {
                        onPageDidChange(call.arguments as Map<String, Any?>)
                        result.success(true)
                    }
                    "updateParentBackground" -> {
                        updateParentBackground()
                        result.success(true)
                    }
                    "debugShowTouchPoint" -> {
                        debugShowTouchPoint = call.arguments as Boolean
                        result.success(true)
                    }
                }
            }
        }
    }

    /**
     * Factor from logical to physical pixels that parseFrame and parseHitTestFrame apply.
     */
    private val density = context.resources.displayMetrics.density
    /**
     * Only onPageDidChange changes it; outside code can read it but not set it.
     */
    var currentPage = "unknownPage"
        private set

    // Used when no creator is registered for a widget's native class
    private val defaultCreator: (clz: String, key: String) -> View = FallbackViewCreator(context)

    /**
     * The third and fourth values are right and bottom edges, not sizes: with density 3 and x=10,
     * y=20, width=100, height=50 the result is RectF(30, 60, 330, 210); each value must arrive as
     * a Double.
     */
    private fun parseFrame(map: Map<String, Any?>): RectF {
        val x = ((map["x"] as Double).toFloat() * density)
        val y = ((map["y"] as Double).toFloat() * density)
        val width = ((map["width"] as Double).toFloat() * density + x)
        val height = ((map["height"] as Double).toFloat() * density + y)
        return RectF(x, y, width, height)
    }

    /**
     * Same conversion as parseFrame, applied to the hitTest-prefixed keys.
     */
    private fun parseHitTestFrame(map: Map<String, Any?>): RectF {
        val hitTestX = ((map["hitTestX"] as Double).toFloat() * density)
        val hitTestY = ((map["hitTestY"] as Double).toFloat() * density)
        val hitTestWidth = ((map["hitTestWidth"] as Double).toFloat() * density + hitTestX)
        val hitTestHeight = ((map["hitTestHeight"] as Double).toFloat() * density + hitTestY)
        return RectF(hitTestX, hitTestY, hitTestWidth, hitTestHeight)
    }

    /**
     * Returns false only for a duplicate key; a missing creator is just logged and the fallback
     * view is used.
     */
    private fun createWidget(args: Map<String, Any?>): Boolean {
        Log.d(logTag, "create: $args")
        val key = args["widgetKey"] as String
        val clz = args["nativeClass"] as String
        val page = args["page"] as String
        val cached = args["cached"] as Boolean
        val enableCache = args["enableCache"] as Boolean
        val isVisible = args["isVisible"] as Boolean?
        if (!creators.containsKey(clz)) {
            Log.e(logTag, "create: can't find clz func for $clz")
        }
        // Rejects the duplicate before any view is built, so the existing entity and its wrapper
        // stay untouched.
        if (entities.containsKey(key)) {
            Log.e(logTag, "create: key=$key already exist!!!")
            return false
        }
        val entity = WidgetEntity(clz, key).apply {
            this.page = page
        }
        if (creators.containsKey(clz)) {
            entity.apply {
                val info = creators.get(clz)!!
                create = info.create
                onRemoveCache = info.onRemoveCache
                onActivityBound = info.onActivityBound
                onDestroy = info.onDestroy
                onUpdate = info.onUpdate
            }
        } else {
            entity.create = defaultCreator
        }
        // Focusable in touch mode so handleFocus can give it focus; its listener reports each
        // focus gain back to Dart.
        val container = FrameLayout(context).apply {
            this.isFocusableInTouchMode = true
            this.onFocusChangeListener = View.OnFocusChangeListener { view, b -> onWidgetFocusChange(key, view, b) }
        }
        // Reuses a cached view only when enableCache and cached are both true and the key is in
        // the cache; with enableCache true and cached false, a new view is built and overwrites
        // the cached one.
        val createdView = if (enableCache && cached && cachedViews.containsKey(key)) {
            Log.d(logTag, "Tunnel-create use cached controller key=$key cached=$cached enableCache=$enableCache")
            cachedViews.get(key)
        } else {
            Log.d(logTag, "Tunnel-create new controller key=$key cached=$cached enableCache=$enableCache")
            entity.create(clz, key).apply {
                if (enableCache) {
                    cachedViews.put(key, this)
                }
            }
        }
        // A reused cached view can be added here because destroyWidget removed it from its old
        // wrapper with removeAllViews.
        container.addView(createdView)
        entity.view = container
        // A null isVisible leaves the wrapper at its default visibility.
        if (isVisible != null) {
            entity.view.visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Fills the container until the first update sets the real size.
        this.container.addView(entity.view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        Log.d(logTag, "create: create and add ${entity.view}, key=$key")
        entities[key] = entity
        return true
    }

    /**
     * Rebuilds tunnelInfos from scratch in list order; an entry without widgetKey ends the loop,
     * so later entries are neither recorded nor applied.
     */
    private fun updateWidgets(list: List<Map<String, Any?>>) {
        tunnelInfos.clear()
        for (map in list) {
            if (map["widgetKey"] == null) {
                Log.e(logTag, "update: args=$map contains null!!!")
                return
            }
            val key = map["widgetKey"] as String
            val newFrame = parseFrame(map)
            val newHitTestFrame = parseHitTestFrame(map)
            val isTunnel = map["isTunnel"] as Boolean
            tunnelInfos.add(TunnelInfo(key, newFrame, isTunnel, newHitTestFrame))
            if (!isTunnel) {
                continue
            }
            val entity = entities[key]
            // Unknown keys and unchanged frames are skipped entirely, so params are not refreshed
            // and onUpdate is not called for them.
            if (entity != null && entity.frame != newFrame) {
                // Only a size change needs new layout params and a relayout; a pure move, such as
                // (0,0,100,100) to (50,0,150,100), just changes the translation and redraws.
                if (entity.frame.width() != newFrame.width() ||
                    entity.frame.height() != newFrame.height()) {
                    val params = entity.view.layoutParams as FrameLayout.LayoutParams
                    params.width = newFrame.width().toInt()
                    params.height = newFrame.height().toInt()
                    // The wrapper stays laid out at the container's top-left, and translation
                    // places it at the frame's left and top.
                    entity.view.translationY = newFrame.top
                    entity.view.translationX = newFrame.left
                    entity.view.layoutParams = params
                } else {
                    entity.view.translationX = newFrame.left
                    entity.view.translationY = newFrame.top
                    entity.view.invalidate()
                }
                entity.frame = newFrame
                // Replaced on each applied update, and becomes null when the map has no params;
                // onUpdate then gets the created view, not the wrapper.
                entity.params = map["params"] as Map<String, Any>?
                entity.onUpdate?.invoke(entity.clz, key, entity.view.getChildAt(0))
            }
        }
    }

    /**
     * Returns false only when an argument is missing; an unknown key is logged but still returns
     * true.
     */
    private fun destroyWidget(args: Map<String, Any?>): Boolean {
        Log.d(logTag, "destroy, $args")
        if (args["widgetKey"] == null || args["enableCache"] == null) {
            Log.e(logTag, "destroy: args=$args contains null!!!")
            return false
        }
        val key = args["widgetKey"] as String
        val enableCache = args["enableCache"] as Boolean
        val entity = entities.remove(key)
        if (entity == null) {
            Log.e(logTag, "destroy: key=$key does not exist!!!")
            return true
        }
        container.removeView(entity.view)
        // Both callbacks get the created view before removeAllViews detaches it; onRemoveCache
        // runs only when enableCache is false.
        entity.onDestroy?.invoke(entity.clz, key, entity.view.getChildAt(0))
        if (!enableCache) {
            entity.onRemoveCache?.invoke(entity.clz, key, entity.view.getChildAt(0))
        }
        // Detaching the created view lets a cached copy be added to a new wrapper in a later
        // createWidget.
        entity.view.removeAllViews()
        Log.d(logTag, "destroy: ${entity.view}, key=${entity.key}")
        return true
    }

    /**
     * Hidden widgets use GONE, so they also take no layout space in the container.
     */
    private fun updateVisibility(map: Map<String, Any?>) {
        Log.d(logTag, "updateVisibility, $map")
        if (map["widgetKey"] == null || map["isVisible"] == null) {
            Log.e(logTag, "updateVisibility: args=$map contains null!!!")
            return
        }
        val key = map["widgetKey"] as String
        val isVisible = map["isVisible"] as Boolean
        if (!entities.containsKey(key)) {
            Log.e(logTag, "updateVisibility: key=$key not exist!!!")
            return
        }
        entities[key]?.view?.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setTunnelEnabled(map: Map<String, Any?>) {
        val enabled = map["enabled"] as Boolean
        Log.d(logTag, "setTunnelEnabled: $enabled")
        // Forwarded to the Flutter view attached by attachToContainer.
        flutterView?.tunnelEnabled = enabled
    }

    private fun setDisallowInterceptTouch(map: Map<String, Any?>) {
        Log.d(logTag, "setDisallowInterceptTouch, $map")
        if (map["widgetKey"] == null || map["isDisallow"] == null) {
            Log.e(logTag, "setDisallowInterceptTouch: args=$map contains null!!!")
            return
        }
        val key = map["widgetKey"] as String
        val isDisallow = map["isDisallow"] as Boolean
        if (!entities.containsKey(key)) {
            Log.e(logTag, "setDisallowInterceptTouch: key=$key not exist!!!")
            return
        }
        entities[key]?.disallowIntercept = isDisallow
    }

    /**
     * Removes the key from the cache only; an EmbeddedWebView also gets its controller stopped. A
     * live wrapper that still shows the view keeps it.
     */
    fun deleteCacheEntity(args: Map<String, Any?>): Boolean {
        if (args["widgetKey"] == null) {
            Log.e(logTag, "deleteCacheEntity: args=$args contains null!!!")
            return false
        }
        val key = args["widgetKey"] as String
        val view = cachedViews.remove(key)
        if (view == null) {
            Log.e(logTag, "deleteCacheEntity fail: key=$key does not exist!!!")
            return false
        }
        (view as? EmbeddedWebView)?.controller?.stop()
        return true
    }

    /**
     * Silently ignores a call that lacks either value; focusing the wrapper fires
     * onWidgetFocusChange, which sends "focus" back to Dart.
     */
    fun handleFocus(map: Map<String, Any?>) {
        Log.d(logTag, "handleFocus: $map")
        val key = map["widgetKey"] as String?
        val focus = map["focus"] as Boolean?
        if (key == null || focus == null) {
            return
        }
        if (focus) {
            entities[key]?.view?.requestFocus()
            // The child is asked after the wrapper, so a focusable child ends up holding the
            // focus.
            entities[key]?.view?.getChildAt(0)?.let { it.requestFocus() }
        } else {
            entities[key]?.view?.clearFocus()
            entities[key]?.view?.getChildAt(0)?.let { it.clearFocus() }
        }
    }

    /**
     * Only gains of focus are sent to Dart; losses are not reported.
     */
    private fun onWidgetFocusChange(key: String, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            channel.invokeMethod("focus", mapOf("widgetKey" to key))
        }
    }

    /**
     * Detaches the shared container from any previous parent first, because a view can have only
     * one parent, then reapplies the theme background.
     */
    fun attachToContainer(outerContainer: ViewGroup, tunnelFlutterView: TunnelFlutterView?) {
        this.outerContainer?.removeView(this.container)
        outerContainer.addView(this.container)
        this.outerContainer = outerContainer
        flutterView = tunnelFlutterView
        tunnelFlutterView?.setTunnelContainer(this.container)
        updateParentBackground()
    }

    /**
     * Colours the outer parent, not the widgets, and has no effect before attachToContainer has
     * run.
     */
    private fun updateParentBackground() {
        val isDark = TdThemePlugin.resolveDarkMode(context.applicationContext)
        Log.d(logTag, "updateOuterContainerBackground: isDark $isDark")
        if (isDark) {
            outerContainer?.setBackgroundColor(0xff131414.toInt())
        } else {
            outerContainer?.setBackgroundColor(Color.WHITE)
        }
    }

    fun onPageDidChange(map: Map<String, Any?>) {
        Log.d(logTag, "onPageDidChange, $map")
        // A call without a page is logged and leaves currentPage unchanged.
        if (map["page"] == null) {
            Log.e(logTag, "onPageDidChange: args=$map contains null!!!")
            return
        }
        val page = map["page"] as String
        currentPage = page
    }

    /**
     * Must run before the first create for clz, or that widget gets the fallback view.
     */
    fun registerCreator(
        clz: String,
        create: (clz: String, key: String) -> View,
        onRemoveCache: ((clz: String, key: String, view: View) -> Unit)? = null,
        onActivityBound: ((clz: String, key: String, view: View, weakHost: WeakReference<Activity>) -> Unit)? = null,
        onDestroy: ((clz: String, key: String, view: View) -> Unit)? = null,
        onUpdate: ((clz: String, key: String, view: View) -> Unit)? = null,
    ) {
        creators.put(clz, CommonDialog(
            create = create,
            onRemoveCache = onRemoveCache,
            onActivityBound = onActivityBound,
            onDestroy = onDestroy,
            onUpdate = onUpdate
        ))
    }

    /**
     * Usable directly as a creator function; it shows a yellow warning on black that names the
     * missing class.
     */
    class FallbackViewCreator(private val context: Context): (String, String) -> TextView {
        override fun invoke(clz: String, key: String): TextView {
            return TextView(context).apply {
                this.setBackgroundColor(Color.BLACK)
                this.text = "// Warning: creator for \"$clz\" not found"
                this.textAlignment = View.TEXT_ALIGNMENT_CENTER
                this.setTextColor(Color.YELLOW)
                this.textSize = 20f
            }
        }

    }
}
