// Stand-in for the Flutter engine: no Dart VM and no renderer. It keeps the plugins that are added
// to it and attaches them (onAttachedToEngine, and onAttachedToActivity for ActivityAware plugins
// once an activity is attached), and it owns the messenger (DartExecutor) that routes method
// channels both ways.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.view.TextureRegistry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final MethodChannel navigationChannel;
    private final TextureRegistry renderer = new TextureRegistry.Simple();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Registry registry = new Registry();
    private final ControlSurface controlSurface = new ControlSurface();

    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
        // dartVmArgs and automaticallyRegisterPlugins are ignored, so no plugin is added until the
        // registry gets one. Flutter's engine passes the args on to the Dart VM, and when the flag
        // is true it registers the app's generated plugin list.
        this.context = context.getApplicationContext();
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(this.context, this);
        this.navigationChannel = new MethodChannel(dartExecutor, "flutter/navigation");
        new MethodChannel(dartExecutor, "flutter/platform_views").setMethodCallHandler((call, result) ->
                result.success(platformViewsController.onDartCall(call.method, (Map<?, ?>) call.arguments, controlSurface.activity)));
    }

    public FlutterEngine(Context context) {
        this(context, null, true);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    /** The plugin registry, under the name the app's code calls. */
    public PluginRegistry r() {
        return registry;
    }

    /** The navigation channel ("flutter/navigation"), under the name the app's code calls. */
    public MethodChannel o() {
        return navigationChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return controlSurface;
    }

    public TextureRegistry getRenderer() {
        return renderer;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public void destroy() {
        // Only the activity and the plugins are let go here. Flutter's destroy also shuts down the
        // Dart executor, platform views and the native engine, and the engine can't be used after
        // it.
        controlSurface.detachFromActivity();
        for (Class<? extends FlutterPlugin> type : new ArrayList<>(plugins.keySet())) {
            registry.remove(type);
        }
    }

    private final class Registry implements PluginRegistry {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware && controlSurface.activity != null) {
                ((ActivityAware) plugin).onAttachedToActivity(controlSurface.binding);
            }
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin == null) {
                return;
            }
            if (plugin instanceof ActivityAware && controlSurface.activity != null) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(pluginBinding);
        }
    }

    private final class ControlSurface implements ActivityControlSurface {
        Activity activity;
        Object lifecycle;
        final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
        final ActivityPluginBinding binding = new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Object getLifecycle() {
                return lifecycle;
            }

            @Override
            public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
                resultListeners.add(listener);
            }

            @Override
            public void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
                resultListeners.remove(listener);
            }

            @Override
            public void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
                permissionListeners.add(listener);
            }

            @Override
            public void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
                permissionListeners.remove(listener);
            }
        };

        @Override
        public void attachToActivity(Activity activity, Object lifecycle) {
            if (this.activity == activity) {
                return;
            }
            detachFromActivity();
            this.activity = activity;
            this.lifecycle = lifecycle;
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(binding);
                }
            }
        }

        @Override
        public void detachFromActivity() {
            if (activity == null) {
                return;
            }
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activity = null;
            lifecycle = null;
            resultListeners.clear();
            permissionListeners.clear();
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener l : new ArrayList<>(resultListeners)) {
                handled = l.onActivityResult(requestCode, resultCode, data) || handled;
            }
            return handled;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean handled = false;
            for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener l : new ArrayList<>(permissionListeners)) {
                handled = l.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
            }
            return handled;
        }
    }
}
