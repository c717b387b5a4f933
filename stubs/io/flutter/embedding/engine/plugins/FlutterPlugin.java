// Stand-in for the Flutter engine's FlutterPlugin and its binding.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    interface FlutterAssets {
        String b(String assetFileName);
    }

    class FlutterPluginBinding {
        private final Context applicationContext;
        private final FlutterEngine flutterEngine;

        /**
         * Takes only the context and engine, and derives the messenger and the texture and
         * platform view registries from the engine, where Flutter's binding receives each as its
         * own constructor argument.
         */
        public FlutterPluginBinding(Context applicationContext, FlutterEngine flutterEngine) {
            this.applicationContext = applicationContext;
            this.flutterEngine = flutterEngine;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        /** @deprecated as in Flutter: plugins should use the binary messenger. */
        @Deprecated
        public FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        public BinaryMessenger getBinaryMessenger() {
            return flutterEngine.getDartExecutor();
        }

        public TextureRegistry getTextureRegistry() {
            return flutterEngine.getRenderer();
        }

        /** Asset paths of the Flutter bundle: b(name) gives "flutter_assets/" + name. */
        public FlutterAssets getFlutterAssets() {
            return name -> "flutter_assets/" + name;
        }

        public PlatformViewRegistry getPlatformViewRegistry() {
            return flutterEngine.getPlatformViewsController().getRegistry();
        }
    }
}
