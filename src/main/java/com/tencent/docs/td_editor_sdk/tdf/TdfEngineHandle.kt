/*
 * Wraps a TDF engine so that one native application can be started on it, reported ready on the
 * view's thread, and torn down at most once. run() stores the application handle returned by the
 * native layer, and native code then calls onEngineReady, which is marked @Keep. onEngineReady
 * posts to the TDFView, reads the window pointer there, and then fires onReady. dispose() sets the
 * volatile flag that makes later ready, pause, resume and stop calls return early, then destroys
 * the native application and fires onDispose.
 */
package com.tencent.docs.td_editor_sdk.tdf

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.tencent.tdf.TDFEngine
import com.tencent.tdf.TDFEngineConfig
import com.tencent.tdf.view.TDFView

class TdfEngineHandle internal constructor(
    context: Context,
    internal val lifecycle: LifecycleOwner,
    configuration: TDFEngineConfig?,
    val embeddedViewManger: EmbeddedViewManager,
) : TDFEngine(context, lifecycle, configuration) {
    /**
     * Null until run() stores the native result, and dispose skips native teardown while it is
     * null.
     */
    private var appHandle: Long? = null;
    private var window: Long? = null
    private var onReady: () -> Unit = {};
    private var onDispose: () -> Unit = {};

    @Volatile
    private var _disposed = false

    val disposed get() = _disposed;
    val shellPtr get() = getNativeEnginePtr()
    val view: TDFView? get() {
        val view = appHandle?.let {
            TdfNativeBinding.getTDFView(it);
        }
        return view
    };
    val windowPtr get() = window;

    fun dispose() {
        if (_disposed) {
            return
        }
        _disposed = true;

        val shellPtr = this.shellPtr
        Log.d(TAG, "destroy engine for Shell(${shellPtr})");

        // A shell pointer of -1 means there is no native engine to destroy, so only onDispose
        // runs.
        if (shellPtr == -1L) {
            onDispose()
            return;
        }
        val appHandle = appHandle;
        // If run() never stored a handle, neither onDestroy nor onDispose is called.
        if (appHandle != null) {
            TdfNativeBinding.destroyApplication(shellPtr, appHandle)
            onDestroy()
            onDispose()
        }

    }

    @Keep
    fun onEngineReady() {
        if (_disposed) {
            return;
        }
        // The check is repeated inside the posted block because dispose can happen between posting
        // and running.
        this.view?.post {
            if (_disposed) {
                return@post
            }
            window = TdfNativeBinding.getWindow(appHandle!!);
            onReady();
        }
    }

    override fun onPause() {
        if (_disposed) {
            return
        }
        super.onPause()
    }

    override fun onResume() {
        if (_disposed) {
            return
        }
        super.onResume()
    }

    override fun onStop() {
        if (_disposed) {
            return
        }
        super.onStop()
    }

    fun run() {
        val shellPtr = this.shellPtr
        Log.d(TAG, "run Application from Shell(${shellPtr})");
        appHandle = TdfNativeBinding.runApplication(shellPtr, this);
    }

    fun setCallback(onReady: () -> Unit, onDispose: () -> Unit) {
        this.onReady = onReady
        this.onDispose = onDispose
    }

    companion object {
        const val TAG = "TdfEngineHandle";
    }
}
