package candela

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Engine attach and detach hooks do nothing; CandelaPlugin is built by its host.
 */
class CandelaFlutterPlugin : FlutterPlugin  {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }
}
