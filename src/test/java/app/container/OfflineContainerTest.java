package app.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.JsApiAuthorizer;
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

    static void login() {
        App.launch();
        assertArrayEquals(new Object[] {"success", null}, App.dart("offline", "onAccountLogin",
                Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "userAgent", "UA", "mainDomain", "docs.example")));
    }

    private static boolean sentToDart(String call, String part) {
        return App.sentToDart().stream().anyMatch(s -> s.contains(call) && s.contains(part));
    }

    @Test
    public void containerGetsReadyTakesTheDocumentAndAnswersItsPage() throws Exception {
        login();
        JsApiAuthorizer.INSTANCE.loadConfig("[{\"match\":[\"docs.example\"],\"api\":[\"docx.onContainerReady\",\"docx.getNativeScreenSize\",\"docx.nope\"]}]");
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("container_webview_config", Map.of("iframe",
                Map.of("entry", "https://docs.example/c.html", "offline_resource_id", "cbid", "init_timeout", 600000)))));
        App.idle(100);
        OfflineWebContainer container = (OfflineWebContainer) OfflineSDK.INSTANCE.getManager(ContainerWebViewManager.class)
                .getContainers().values().iterator().next();
        Page.call(BRIDGE, "invoke", "docx", "onContainerReady", "{\"supportTypes\":[{\"type\":\"doc\",\"urlRegex\":\"https://docs\\\\.example/doc/.*\"}]}");
        assertEquals("READY", container.getState());

        App.dart("flutter/platform_views", "create", Map.of("id", 1, "viewType", "com.tencent.webutter/webview"));
        App.dart("com.tencent.webutter/webview_1", "#start", Map.of("configs", Map.of(
                "android.controller.typeName", "com.tencent.docs.offline.OfflineWebViewController", "homeUrl", "https://docs.example/doc/ABC")));
        assertEquals("BUSY", container.getState());
        assertTrue(Page.shadow(container.getView()).getLastEvaluatedJavascript().contains("\"action\":\"open\""));
        Page.call(BRIDGE, "invoke", "docx", "onContainerReady", "{\"url\":\"https://docs.example/doc/ABC\"}");
        assertEquals("ACTIVE", container.getState());
        assertTrue(Page.call(BRIDGE, "invoke", "docx", "getNativeScreenSize", "{\"callback\":\"cb\"}")
                .contains("window[\"cb\"]&&window[\"cb\"]({\"code\":\"0\""));

        // an unknown method, and one the rule denies, go on to the page's controller and from there to Dart
        Page.call(BRIDGE, "invoke", "docx", "nope", "{}");
        Page.call(BRIDGE, "invoke", "docx", "removeContainer", "{}");
        assertEquals("ACTIVE", container.getState());
        assertTrue(sentToDart("webview_1#javascript.onJsBridgeCall", "method=nope"));
        assertTrue(sentToDart("webview_1#javascript.onJsBridgeCall", "method=removeContainer"));
    }
}
