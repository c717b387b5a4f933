/*
 * Drives the embedded web view platform view through Flutter's channels. A create on
 * "flutter/platform_views" with an id opens a per-view channel named with that id. Its "#start"
 * builds the controller, which then answers navigator and javascript methods, and every reply is
 * an array whose first element is the outcome. The tests also cover dispose before and after
 * start, and the focus bookkeeping PatchedFrameLayout keeps in PlatformViewsController's private
 * context map. They end with the request policy parser and handler.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import app.dorratix.Policy;
import app.dorratix.RequestPolicyHandler;
import com.tencent.webutter.embedded.patch.PatchedFrameLayout;
import io.flutter.plugin.platform.PlatformViewsController;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import web.controller.JsBridgeApi;

/** The platform view "com.tencent.webutter/webview": its channel starts the X5 controller, which takes Dart's calls. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedWebViewTest {
    @Test
    public void webViewTakesDartsControllerCalls() {
        App.launch();
        String ch = "com.tencent.webutter/webview_2";
        // Create answers success with the view id, and that id names the channel used for every
        // later call.
        assertArrayEquals(new Object[] {"success", 2}, App.dart("flutter/platform_views", "create", Map.of("id", 2, "viewType", "com.tencent.webutter/webview")));
        assertArrayEquals(new Object[] {"success", true}, App.dart(ch, "#start", Map.of("configs", Map.of("homeUrl", "https://docs.example/one"))));
        App.dart(ch, "navigator.loadUrl", Map.of("url", "https://docs.example/two"));
        // The reply's second element is the URL most recently loaded, not the home page.
        assertEquals("https://docs.example/two", App.dart(ch, "navigator.url", null)[1]);
        // The evaluation result comes back as the string "null" rather than the number 2.
        assertArrayEquals(new Object[] {"success", "null"}, App.dart(ch, "javascript.evaluate", Map.of("script", "1+1")));
        // Methods the controller doesn't know answer notImplemented instead of an error.
        assertArrayEquals(new Object[] {"notImplemented"}, App.dart(ch, "nope", Map.of()));
        App.dart(ch, "#stop", null);
        // Stopping makes the native side send "##onStop" with an empty map back on the same
        // channel. The sent list is the failure message.
        assertTrue(App.sentToDart().toString(), App.sentToDart().contains(ch + "##onStop {}"));
    }

    @Test
    public void aDisposedWebViewTakesNoMoreCalls() {
        App.launch();
        String ch = "com.tencent.webutter/webview_3";
        App.dart("flutter/platform_views", "create", Map.of("id", 3, "viewType", "com.tencent.webutter/webview"));
        App.dart(ch, "#start", Map.of("configs", Map.of("homeUrl", "https://docs.example/one")));
        App.dart("flutter/platform_views", "dispose", Map.of("id", 3));
        // After dispose the channel has no handler, so even a fresh #start answers notImplemented.
        assertArrayEquals(new Object[] {"notImplemented"}, App.dart(ch, "#start", Map.of("configs", Map.of("homeUrl", "https://docs.example/one"))));
    }

    @Test
    public void aWebViewDisposedBeforeItsStartIsReleased() {
        App.launch();
        App.dart("flutter/platform_views", "create", Map.of("id", 4, "viewType", "com.tencent.webutter/webview"));
        // Disposing a view that was never started still answers success with null.
        assertArrayEquals(new Object[] {"success", null}, App.dart("flutter/platform_views", "dispose", Map.of("id", 4)));
    }

    @Test
    public void focusMovingBetweenTwoViewsOfOnePageKeepsThePagesInputContext() throws Exception {
        Activity activity = App.launch();
        PatchedFrameLayout container = new PatchedFrameLayout(activity);
        // Both views share one wrapper context, so they count as views of a single page.
        Context page = new ContextWrapper(activity);
        View first = new View(page);
        View second = new View(page);
        container.addView(first);
        container.addView(second);
        // Focus moves from the first view to the second within the same container.
        container.requestChildFocus(first, first);
        container.requestChildFocus(second, second);
        // Reflection reads the private context map, which must still map the page context to the
        // container after the move.
        Field views = PlatformViewsController.class.getDeclaredField("contextToPlatformView");
        views.setAccessible(true);
        assertEquals(container, ((Map<?, ?>) views.get(App.engine().getPlatformViewsController())).get(page));
    }

    @Test
    public void aRegexPolicyWithAnInvalidPatternIsRejected() {
        // The pattern "(" is unbalanced, so parse returns null instead of throwing.
        assertNull(Policy.parse("{\"type\":\"regex\",\"pattern\":\"(\",\"behavior\":\"override-url-load\",\"action\":2}"));
    }

    @Test
    public void aPolicyDartRemovesNoLongerApplies() {
        RequestPolicyHandler requests = new RequestPolicyHandler();
        String deny = "{\"type\":\"partial\",\"pattern\":\"docs.example\",\"behavior\":\"override-url-load\",\"action\":2}";
        // updatePolicies takes a map from policy JSON to a flag: true adds the policy and false
        // removes it.
        requests.handleShellCall("requests.updatePolicies", Map.of(deny, true), new JsBridgeApi.DefaultResult());
        requests.handleShellCall("requests.updatePolicies", Map.of(deny, false), new JsBridgeApi.DefaultResult());
        // With the policy removed, nothing matches the URL and the action resolves to GRANT.
        assertEquals(Policy.PolicyAction.GRANT, requests.resolveAction("override-url-load", "https://docs.example/one"));
    }
}
