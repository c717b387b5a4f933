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

    private final Map<Integer, PlatformView> views = new HashMap<>();

    /**
     * Dart's calls on "flutter/platform_views": "create" {id, viewType, params} makes the view and puts it
     * into the activity's content (as the engine shows it over the Flutter view), "dispose" {id} disposes it.
     */
    public Object onDartCall(String method, Map<?, ?> args, android.app.Activity activity) {
        int id = ((Number) args.get("id")).intValue();
        if ("create".equals(method)) {
            PlatformView view = createPlatformView(activity, (String) args.get("viewType"), id, args.get("params"));
            if (view == null) {
                return false;
            }
            views.put(id, view);
            activity.addContentView(view.getView(), new android.view.ViewGroup.LayoutParams(-1, -1));
            return id;
        }
        PlatformView view = views.remove(id);
        if (view != null) {
            if (view.getView().getParent() != null) {
                ((android.view.ViewGroup) view.getView().getParent()).removeView(view.getView());
            }
            view.dispose();
        }
        return null;
    }

    /** What the engine does on Dart's "create": the factory of that type makes the view. */
    public PlatformView createPlatformView(Context context, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        // An unregistered type gives null here, where Flutter's controller throws
        // IllegalStateException.
        return factory == null ? null : factory.create(context, viewId, args);
    }
}
