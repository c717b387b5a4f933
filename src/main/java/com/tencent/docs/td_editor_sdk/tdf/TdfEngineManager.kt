/*
 * Keeps engine handles in a map keyed by a caller-given string or a random UUID, and gives each
 * handle its own lifecycle owner. That owner is set to STARTED on creation and DESTROYED on
 * removal. createEngine lets the caller prepare the handle, for example with setCallback, through
 * onBeforeRun before run() starts the native application. deleteEngine and dispose take handles
 * out of the map before disposing them.
 */
package com.tencent.docs.td_editor_sdk.tdf

import android.content.Context
import android.content.MutableContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.tencent.tdf.TDFEngineConfig
import java.util.UUID

class TdfEngineManager(private val context: Context) {
    /**
     * Lifecycle owner driven by this manager rather than by an activity or fragment.
     */
    class EngineLifecycle : LifecycleOwner {
        val mRegistry = LifecycleRegistry(this)

        override fun getLifecycle(): Lifecycle {
            return mRegistry;
        }
    }

    @Volatile
    private var _disposed = false
    private val engines: MutableMap<String, TdfEngineHandle> = mutableMapOf()

    private fun disposeEngine(handle: TdfEngineHandle) {
        (handle.lifecycle as EngineLifecycle).mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        handle.dispose();
    }

    fun createEngine(
        key: String?,
        onBeforeRun: (String, TdfEngineHandle) -> Unit,
    ): String {
        val newKey = key ?: UUID.randomUUID().toString();
        // For a duplicate key, the existing key is returned without calling onBeforeRun or
        // building a second engine.
        if (engines[newKey] != null) {
            return newKey;
        }

        val engineLifecycle = EngineLifecycle();
        engineLifecycle.mRegistry.setCurrentState(Lifecycle.State.STARTED)

        val config = TDFEngineConfig()
        config.viewMode = TDFEngineConfig.TDFViewMode.TextureView

        val handle = TdfEngineHandle(
            context = MutableContextWrapper(context),
            lifecycle = engineLifecycle,
            configuration = config,
            embeddedViewManger = EmbeddedViewManager()
        );

        onBeforeRun(newKey, handle)
        handle.run();
        // The handle is registered only after run() returns, so an exception in onBeforeRun or run
        // leaves it out of the map.
        engines[newKey] = handle;

        return newKey;
    }

    fun deleteEngine(key: String): Boolean {
        val engine = engines.remove(key) ?: return false;
        disposeEngine(engine);
        return true
    }

    fun dispose() {
        if (_disposed) {
            return;
        }
        _disposed = true;

        // The map is copied and cleared first, so getEngine returns null while the copied handles
        // are being disposed.
        val engines = engines.toMap();
        this.engines.clear();

        engines.forEach {
            disposeEngine(it.value)
        }
    }

    fun getEngine(key: String): TdfEngineHandle? {
        return engines[key];
    }

    val disposed get() = _disposed;
}
