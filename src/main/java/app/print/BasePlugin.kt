/*
 * Base for Flutter plugins that hand their work to a delegate. Attaching to the engine stores the
 * application context and builds the delegate, and an activity can be attached separately as a
 * weak reference.
 */
package app.print

import android.app.Activity
import android.content.Context
import androidx.annotation.CallSuper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

abstract class BasePlugin<T: PluginDelegate<out BasePlugin<T>>>: FlutterPlugin, MethodChannel.MethodCallHandler {
    var context: Context? = null
    var activityRef: WeakReference<Activity>? = null
        private set

    lateinit var delegate: T
        private set

    /**
     * Overrides must call super. Otherwise delegate stays uninitialized and reading the lateinit
     * property throws.
     */
    @CallSuper
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        delegate = createDelegate()
    }

    fun attachActivity(activityRef: WeakReference<Activity>) {
        this.activityRef = activityRef
    }

    abstract fun createDelegate(): T
}
