/*
 * Answers at once through the listener without storing it: true only with a registry and
 * isGdtAdReady() equal to true.
 */
package registry

import com.tencent.docs.DocsFlutterActivity
import io.flutter.embedding.engine.plugins.PluginRegistry

/**
 * Answers whether the launcher's splash ad was presented, for callers that wait on it.
 */
class PluginRegistryHelper(private val registry: PluginRegistry?) {
    fun setResultListener(activity: DocsFlutterActivity, listener: (Boolean) -> Unit) {
        listener(registry != null && activity.isGdtAdReady() == true)
    }
}
