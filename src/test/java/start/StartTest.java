/*
 * Launches the app's main activity through start.App under Robolectric and checks that it runs
 * under the DocsApplication singleton, has reached RESUMED and has inflated the tunnel container.
 * It then takes the FlutterEngine from App.engine and checks two things: that each listed channel
 * name has a message handler, and that four plugin classes are in its plugin registry.
 */
package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import com.tencent.docs.DocsApplication;
import com.tencent.docs.DocsFlutterActivity;
import com.tencent.docs.R;
import io.flutter.embedding.engine.FlutterEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program starts as Android starts it, and its plugins are on the engine. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void programStartsWithItsPluginsAttached() {
        // App.launch returns the started DocsFlutterActivity, and the checks below read its state
        // directly.
        DocsFlutterActivity activity = App.launch();
        assertSame(DocsApplication.getInstance(), activity.getApplication());
        // RESUMED is reached only after onCreate, onStart and onResume have all returned, so setup
        // done in those callbacks has already run.
        assertSame(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.findViewById(R.id.tunnelContainer));

        FlutterEngine engine = App.engine();
        // hasHandler is true only while some handler is set for that exact name on the engine's
        // DartExecutor, so a plugin that never registered its channel leaves its name false.
        String[] channels = {
            "td_theme_plugin", "lbs", "com.tencent.docs/td_sdk", "docx_preview_plugin", "scheme", "push",
            "com.tencent.com/garlaria_flutter", "plugins.flutter.io/sogou_voice_notes", "adBlockChannel",
            "config", "apm", "tencent.com/save_image", "offline", "sheet_sdk_manager",
            "login", "TD/PlatformChannel", "TD/Service/Bridge", "TD/Service/Navigation/Jump", "UploadService",
            "PrintService", "com.tencent.docs/NativeRouteService", "widgetChannel", "VipThemeChannel", "TunnelWidget",
        };
        for (String channel : channels) {
            // The channel name is the assertion message, so a failure names the channel that lacks
            // a handler.
            assertTrue(channel, engine.getDartExecutor().hasHandler(channel));
        }
        // These plugins are checked by class in the engine's plugin registry, not by a channel
        // name.
        assertTrue(engine.getPlugins().has(lifecycle.ActivityLifecyclePlugin.class));
        assertTrue(engine.getPlugins().has(candela.CandelaFlutterPlugin.class));
        assertTrue(engine.getPlugins().has(detector.DetectorPlugin.class));
        assertTrue(engine.getPlugins().has(app.webview.WebViewPlugin.class));
    }
}
