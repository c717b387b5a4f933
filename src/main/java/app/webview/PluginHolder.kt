/*
 * Keeps one process-wide Flutter plugin binding and exposes its application context, messenger,
 * assets and engine. Every accessor goes through requireBinding, so callers that may run while
 * nothing is stored should check hasBinding first.
 */
package app.webview

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

object PluginHolder {
    private var binding: FlutterPlugin.FlutterPluginBinding? = null

    fun setBinding(b: FlutterPlugin.FlutterPluginBinding?) {
        binding = b
    }

    fun clearBinding() {
        binding = null
    }

    val context: Context
        get() = requireBinding().applicationContext

    fun hasBinding() = binding != null

    val binaryMessenger: BinaryMessenger
        get() = requireBinding().binaryMessenger

    fun requireBinding(): FlutterPlugin.FlutterPluginBinding {
        // Throws NullPointerException while no binding is set.
        return binding!!
    }

    val flutterAssets: FlutterPlugin.FlutterAssets
        get() = requireBinding().flutterAssets

    val flutterEngine: FlutterEngine
        get() = requireBinding().flutterEngine
}
