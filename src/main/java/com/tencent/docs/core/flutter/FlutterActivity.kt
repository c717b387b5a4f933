/*
 * Runs a Flutter engine inside a plain Activity and mirrors the activity's callbacks into a
 * LifecycleRegistry that plugins observe. Whoever supplied the engine decides how it is torn down:
 * an engine from provideFlutterEngine is only detached on destroy, while one the activity built
 * itself is also destroyed. Subclasses customise the activity through the mode properties and
 * hooks, all of which are read during onCreate.
 */
package com.tencent.docs.core.flutter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine

/**
 * Activity that hosts a Flutter engine. onCreate gets the engine from provideFlutterEngine (or makes
 * one), lets the subclass configure it, sets the content view from createContentView and hands the
 * activity to the engine's ActivityAware plugins; the lifecycle and activity results follow.
 */
open class FlutterActivity : Activity(), LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private var flutterEngine: FlutterEngine? = null
    /**
     * True only when this activity created the engine, so onDestroy destroys only engines it owns.
     */
    private var isEngineOwned = false
    private var contentView: View? = null

    open val renderMode: RenderMode
        get() = RenderMode.surface

    open val transparencyMode: TransparencyMode
        get() = TransparencyMode.opaque

    open val flutterBackgroundMode: FlutterBackgroundMode
        get() = FlutterBackgroundMode.opaque

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    fun getFlutterEngine(): FlutterEngine? = flutterEngine

    /**
     * Return a shared engine to keep it alive beyond this activity; null makes onCreate build a
     * new one.
     */
    open fun provideFlutterEngine(context: Context): FlutterEngine? = null

    /**
     * Runs after the engine is set and before the content view is built, so plugins registered
     * here are present when the activity is attached.
     */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    }

    /** Wraps the render surface in the view that is shown; null keeps the next choice. */
    open fun createTunnelView(flutterView: View?): FlutterView? = null

    /**
     * Second hook, used only when createTunnelView returns null.
     */
    open fun provideFlutterView(flutterView: View?): FlutterView? = null

    /**
     * Called right after the texture view is created, before it is wrapped or attached.
     */
    open fun onTextureViewCreated(flutterTextureView: FlutterTextureView) {
    }

    /**
     * Builds the render surface that renderMode names, wraps it (createTunnelView, else
     * provideFlutterView, else a plain FlutterView) and attaches it to the engine.
     */
    open fun createContentView(): View {
        // The texture mode picks a FlutterTextureView; any other mode gives a FlutterSurfaceView,
        // which is transparent only when transparencyMode is transparent.
        val surface: View = if (renderMode == RenderMode.texture) {
            FlutterTextureView(this).also { onTextureViewCreated(it) }
        } else {
            FlutterSurfaceView(this, transparencyMode == TransparencyMode.transparent)
        }
        val flutterView = createTunnelView(surface) ?: provideFlutterView(surface)
            ?: if (surface is FlutterTextureView) FlutterView(this, surface) else FlutterView(this, surface as FlutterSurfaceView)
        // flutterEngine must already be set, which onCreate does before calling this method; an
        // earlier call throws.
        flutterView.attachToFlutterEngine(flutterEngine!!)
        return flutterView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the window background lets whatever is behind the activity show through the
        // Flutter view.
        if (flutterBackgroundMode == FlutterBackgroundMode.transparent) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val providedEngine = provideFlutterEngine(this)
        val engine = providedEngine ?: FlutterEngine(this)
        isEngineOwned = providedEngine == null
        flutterEngine = engine
        configureFlutterEngine(engine)
        val view = createContentView()
        contentView = view
        setContentView(view)
        // Plugins are attached after the view is set, and ON_CREATE is dispatched only after that,
        // so observers that plugins add still receive it.
        engine.activityControlSurface.attachToActivity(this, lifecycleRegistry)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        // On the way down the event is dispatched before super, the reverse of onStart and
        // onResume, so observers see the pause while the activity is still resumed.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        (contentView as? FlutterView)?.detachFromFlutterEngine()
        // The view is detached first, then the activity, and an owned engine is destroyed last,
        // all before super.onDestroy.
        flutterEngine?.activityControlSurface?.detachFromActivity()
        if (isEngineOwned) {
            flutterEngine?.destroy()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results and permission answers go to the engine's plugins; nothing happens when there is
        // no engine.
        flutterEngine?.activityControlSurface?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        flutterEngine?.activityControlSurface?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
