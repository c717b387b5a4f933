/*
 * Follows one tunnel widget through its life as Dart drives it on the "TunnelWidget" channel.
 * Create makes a web view widget under the key "w1", which also names the widget's own channel.
 * Update then places it, updateVisibility hides it, and destroy removes it. Between calls the test
 * reads TunnelManager's entity map and tunnel list to see each step land.
 */
package app.tunnel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activity.FlutterEngineManager;
import android.view.View;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** "TunnelWidget": Dart places a native web view widget, moves, hides and destroys it; the widget has its own channel. */
@RunWith(RobolectricTestRunner.class)
public class TunnelManagerTest {
    @Test
    public void tunnelHostsAWebViewWidgetWhereDartPutsIt() {
        App.launch();
        TunnelManager tunnel = FlutterEngineManager.INSTANCE.getPreviewPlugin();
        assertArrayEquals(new Object[] {"success", true}, App.dart("TunnelWidget", "create",
                Map.of("widgetKey", "w1", "nativeClass", "WebViewWidget", "page", "home", "cached", false, "enableCache", false)));
        App.dart("w1", "#start", Map.of("configs", Map.of("homeUrl", "https://docs.example/w")));
        assertEquals("https://docs.example/w", App.dart("w1", "navigator.url", null)[1]);

        // Positions arrive in logical pixels and are scaled by the display density. For example,
        // at density 2.0, y 20 becomes translationY 40, and width 100 becomes a layout width of
        // (int)(100 × 2.0) = 200.
        App.dart("TunnelWidget", "update", List.of(Map.of("widgetKey", "w1", "isTunnel", true, "x", 10.0, "y", 20.0,
                "width", 100.0, "height", 50.0, "hitTestX", 0.0, "hitTestY", 0.0, "hitTestWidth", 1.0, "hitTestHeight", 1.0)));
        View view = tunnel.getEntities().get("w1").view;
        float density = view.getResources().getDisplayMetrics().density;
        assertEquals(20 * density, view.getTranslationY(), 0.01);
        assertEquals((int) (100 * density), view.getLayoutParams().width);
        // Marking the widget with isTunnel true adds it to the tunnel list.
        assertEquals(1, tunnel.getTunnelInfos().size());
        App.dart("TunnelWidget", "updateVisibility", Map.of("widgetKey", "w1", "isVisible", false));
        assertEquals(View.GONE, view.getVisibility());
        // Destroying with enableCache false drops the entity, which leaves the map empty.
        assertArrayEquals(new Object[] {"success", true}, App.dart("TunnelWidget", "destroy", Map.of("widgetKey", "w1", "enableCache", false)));
        assertTrue(tunnel.getEntities().isEmpty());
    }
}
