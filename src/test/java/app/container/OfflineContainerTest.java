/*
 * Drives the offline web container end to end through a Robolectric app. A login plus a config
 * push makes the container manager build one container. That container's page then reports
 * readiness, takes a document from a started webview and answers bridge calls. The helpers share
 * the process-wide app and SDK state, so each test first calls loginWithContainerConfig and then
 * reads the single container. Page calls go through the bridge object named by BRIDGE, and traffic
 * to Dart is checked by substring over everything sent so far.
 */
package app.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.tdocsdk.OfflineSDK;
import com.tencent.tdocsdk.container.ContainerWebViewManager;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import start.Page;

/** The offline container: made from the config, ready from its page, takes a document, answers the page's "docx" calls. */
@RunWith(RobolectricTestRunner.class)
public class OfflineContainerTest {
    private static final String BRIDGE = "__tdocsWebViewJSInterface";

    /**
     * The apis text is spliced unquoted into the jsApi JSON, so it must be a JSON array literal
     * such as ["docx.checkSwitch"]. The rule matches docs.example, which login also set as the
     * main domain. The closing 100 ms idle gives the config time to take effect before container()
     * looks.
     */
    private static void loginWithContainerConfig(String apis) {
        App.launch();
        assertArrayEquals(new Object[] {"success", null}, App.dart("offline", "onAccountLogin",
                Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "userAgent", "UA", "mainDomain", "docs.example")));
        App.dart("config", "configDidChanged", Map.of("AuthorizeConfig", Map.of("jsApi", "[{\"match\":[\"docs.example\"],\"api\":" + apis + "}]"),
                "Offline", Map.of("container_webview_config", Map.of("iframe",
                Map.of("entry", "https://docs.example/c.html", "offline_resource_id", "cbid", "init_timeout", 600000)))));
        App.idle(100);
    }

    /**
     * Fails unless exactly one container exists, so it also proves no second one was made; the
     * cast assumes that one is an OfflineWebContainer.
     */
    private static OfflineWebContainer container() {
        Map<Object, ViewContainer<?>> all = OfflineSDK.INSTANCE.getManager(ContainerWebViewManager.class).getContainers();
        assertEquals(1, all.size());
        return (OfflineWebContainer) all.values().iterator().next();
    }

    /** The container page's call; its own APIs are namespace and method in one: onContainerReady, removeContainer. */
    private static void page(OfflineWebContainer container, String namespace, String method, String arg) throws Exception {
        Page.send(container.getView(), BRIDGE, "invoke", namespace, method, arg);
    }

    /**
     * True when any single message sent to Dart contains both texts, in any order and anywhere in
     * it; messages from earlier in the same test count too.
     */
    private static boolean sentToDart(String call, String part) {
        return App.sentToDart().stream().anyMatch(s -> s.contains(call) && s.contains(part));
    }

    @Test
    public void containerGetsReadyTakesTheDocumentAndAnswersItsPage() throws Exception {
        loginWithContainerConfig("[\"onContainerReady.*\",\"docx.getNativeScreenSize\",\"docx.nope\"]");
        OfflineWebContainer container = container();
        page(container, "onContainerReady", "onContainerReady", "{\"supportTypes\":[{\"type\":\"doc\",\"urlRegex\":\"https://docs\\\\.example/doc/.*\"}]}");
        assertEquals("READY", container.getState());

        // Starting a webview whose homeUrl matches the ready container's support type hands it the
        // document: the state becomes BUSY and its page is sent an open action.
        App.dart("flutter/platform_views", "create", Map.of("id", 1, "viewType", "com.tencent.webutter/webview"));
        App.dart("com.tencent.webutter/webview_1", "#start", Map.of("configs", Map.of(
                "android.controller.typeName", "com.tencent.docs.offline.OfflineWebViewController", "homeUrl", "https://docs.example/doc/ABC")));
        assertEquals("BUSY", container.getState());
        assertTrue(Page.shadow(container.getView()).getLastEvaluatedJavascript().contains("\"action\":\"open\""));
        // The page reporting ready again, now with the document's url, moves the container to
        // ACTIVE and makes Dart hear docs.ready for webview_1.
        page(container, "onContainerReady", "onContainerReady", "{\"url\":\"https://docs.example/doc/ABC\"}");
        assertEquals("ACTIVE", container.getState());
        assertTrue(Page.await(() -> sentToDart("webview_1#docs.ready", "https://docs.example/doc/ABC")));
        // An allowed method is answered at once with a script that calls the page's named
        // callback, if it exists, with code "0".
        assertTrue(Page.call(BRIDGE, "invoke", "docx", "getNativeScreenSize", "{\"callback\":\"cb\"}")
                .contains("window[\"cb\"]&&window[\"cb\"]({\"code\":\"0\""));

        // an unknown method, and one the rule denies, go on to the page's controller and from there to Dart
        page(container, "docx", "nope", "{}");
        // removeContainer is not in this test's rule, so it does not dispose the container; like
        // nope it ends up at Dart as onJsBridgeCall.
        page(container, "removeContainer", "removeContainer", "{}");
        assertEquals("ACTIVE", container.getState());
        assertTrue(sentToDart("webview_1#javascript.onJsBridgeCall", "method=nope"));
        assertTrue(sentToDart("webview_1#javascript.onJsBridgeCall", "method=removeContainer"));
    }

    @Test
    public void containerClosedByItsPageIsMadeAgainEveryTime() throws Exception {
        // Each pass disposes the one container, and the 100 ms idle lets a new one be made, which
        // the next container() call requires. The last container() checks that a sixth exists
        // after the fifth disposal.
        loginWithContainerConfig("[\"onContainerReady.*\",\"removeContainer.*\"]");
        for (int i = 0; i < 5; i++) {
            OfflineWebContainer container = container();
            page(container, "onContainerReady", "onContainerReady", "{}");
            assertEquals("READY", container.getState());
            page(container, "removeContainer", "removeContainer", "{\"reboot\":true}");
            assertEquals("DISPOSED", container.getState());
            App.idle(100);
        }
        container();
    }

    @Test
    public void debugBuildsGiveTheContainerPageTheDebugApisTheRuleAllows() throws Exception {
        // Production mode is switched off before login, since the checks below apply to a
        // container made with it off.
        OfflineSDK.INSTANCE.setProduction(false);
        loginWithContainerConfig("[\"docx.checkSwitch\"]");
        container();
        assertTrue(Page.call(BRIDGE, "invoke", "docx", "checkSwitch", "{\"callback\":\"k\"}")
                .endsWith("script window[\"k\"]&&window[\"k\"]({\"code\":\"0\",\"msg\":\"\",\"data\":1})"));
        // getOfflineVersion is not in the rule, so no callback script for "v" comes back, even
        // though the bid matches the container's resource id.
        assertFalse(Page.call(BRIDGE, "invoke", "docx", "getOfflineVersion", "{\"callback\":\"v\",\"bid\":\"cbid\"}").contains("window[\"v\"]"));
    }

    @Test
    public void removeContainerWithANonBooleanRebootDisposesIt() throws Exception {
        loginWithContainerConfig("[\"onContainerReady.*\",\"removeContainer.*\"]");
        OfflineWebContainer container = container();
        page(container, "onContainerReady", "onContainerReady", "{}");
        assertEquals("READY", container.getState());
        // The string "false" is not taken as boolean false: the container is still disposed.
        page(container, "removeContainer", "removeContainer", "{\"reboot\":\"false\"}");
        assertEquals("DISPOSED", container.getState());
    }
}
