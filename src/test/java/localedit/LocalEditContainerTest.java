/*
 * Covers two paths into the local-edit SDK's package resolution. The first serves an offline
 * config from a local backend and waits until the sheet type resolves to the package directory of
 * the bid marked as default. The second feeds the account and config through Dart channels, writes
 * a package page and opens a web view with the local-edit controller. Through Page it checks three
 * things: the page is served from the package, it receives the user info script, and other files
 * fall through to the network.
 */
package localedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import com.tencent.localedit.LocalEditSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import start.Page;
import tdoc.offline.OfflinePackageManager;

/** A local-edit page opens in the local-edit container, which serves it from the doc type's package and gives it the user info. */
@RunWith(RobolectricTestRunner.class)
public class LocalEditContainerTest {
    @Test
    public void defaultBidsComeFromTheOfflineConfigOnTheConfigServer() throws Exception {
        com.tencent.docs.server.BackendServer server = com.tencent.docs.server.BackendServer.start();
        // The config url is set before launch so the launch's config request reaches this server.
        // The finally block clears it and stops the server even when an assertion fails.
        System.setProperty("docs.config.url", server.getBaseUrl() + "config");
        try {
            com.google.gson.JsonObject item = new com.google.gson.JsonObject();
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            // The row holds config_data as JSON text inside JSON, mapping type t_sheet to bid
            // lesheet with localEditDefault 1.
            rows.add(new org.json.JSONObject().put("config_data", "{\"t_sheet\":[{\"bid\":\"lesheet\",\"localEditDefault\":\"1\"}]}").toString());
            item.add("rows", rows);
            item.addProperty("version", "1");
            server.configs.put("Prod.Offline.Mobile", item);
            App.launch(); // DocsFlutterActivity.onCreate sets the resource package, which asks the config server
            // The package directory is created after launch. The loop then waits up to 200 times
            // 50 ms, about ten seconds, for sheet to become available.
            new File(OfflinePackageManager.INSTANCE.getPackageDir("lesheet")).mkdirs();
            for (int i = 0; i < 200 && !LocalEditSDK.INSTANCE.getPackageManager().isAvailable("sheet"); i++) {
                Thread.sleep(50);
            }
            assertEquals(OfflinePackageManager.INSTANCE.getPackageDir("lesheet"), LocalEditSDK.INSTANCE.getPackageManager().resolveDocsDir("sheet"));
        } finally {
            System.clearProperty("docs.config.url");
            server.stop();
        }
    }

    @Test
    public void localEditPageOpensInItsContainerFromItsPackage() throws Exception {
        App.launch();
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "mainDomain", "docs.example"));
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("t_docs", "[{\"bid\":\"lebid\",\"version\":\"1\",\"localEditDefault\":\"1\"}]")));
        File dir = new File(OfflinePackageManager.INSTANCE.getPackageDir("lebid"));
        dir.mkdirs();
        Files.write(new File(dir, "index.html").toPath(), "<p>le</p>".getBytes());
        App.dart("TD/PlatformChannel", "updateUserInfoForLocalFile", Map.of("uid", "u1"));

        String url = "https://docs.example/doc/index.html?local_edit=1&path=/d.docx";
        // A platform view with id 3 gives the web view the channel com.tencent.webutter/webview_3,
        // where #start passes the controller class and the home url.
        App.dart("flutter/platform_views", "create", Map.of("id", 3, "viewType", "com.tencent.webutter/webview"));
        App.dart("com.tencent.webutter/webview_3", "#start", Map.of("configs", Map.of(
                "android.controller.typeName", "com.tencent.docs.biz.localedit.LocalEditWebViewController", "homeUrl", url)));
        assertTrue(Page.shown().getWebViewClient() instanceof LocalEditContainer.LocalEditWebViewClient);
        // index.html is answered from the lebid package written above, not from the network.
        assertEquals("intercepted 200 text/html <p>le</p>", Page.fetch("GET", url, null));
        assertTrue(Page.await(() -> "window.mobileInfo = {\"uid\":\"u1\"};".equals(Page.shadow(Page.shown()).getLastEvaluatedJavascript())));
        assertEquals("not intercepted (the page would load it from the network)", Page.fetch("GET", "https://docs.example/doc/none.js", null));
    }
}
