// Stand-in for the Flutter engine's PlatformViewsController: keeps the registered view factories
// and creates a view of a type when Dart asks for one.
package io.flutter.plugin.platform;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    /** Views of other contexts that input connections are routed to (read by reflection). */
    private final HashMap<Context, android.view.View> contextToPlatformView = new HashMap<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** What the engine does on Dart's "create": the factory of that type makes the view. */
    public PlatformView createPlatformView(Context context, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        return factory == null ? null : factory.create(context, viewId, args);
    }
}
