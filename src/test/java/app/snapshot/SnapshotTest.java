package app.snapshot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common.JsApiAuthorizer;
import java.io.File;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import start.Page;

/** A document's native snapshot: found by its type and id, told to the container it opens in, deleted by its page. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {
    @Test
    public void docPageFindsAndDeletesItsSnapshot() throws Exception {
        App.launch();
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "mainDomain", "docs.example"));
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("doc_url_rule", "{\"pattern\":\"^https://docs\\\\.example/(doc|sheet)/(\\\\w+)$\"}")));
        JsApiAuthorizer.INSTANCE.loadConfig("[{\"match\":[\"docs.example\"],\"api\":[\"docx.deleteNativeSnapshot\"]}]");
        File shot = new File(SnapshotManager.INSTANCE.getSnapshotDir() + "doc", "ABC_720_1280.png");
        shot.getParentFile().mkdirs();
        shot.createNewFile();
        assertTrue(SnapshotManager.INSTANCE.hasSnapshot("doc", "ABC"));

        App.dart("flutter/platform_views", "create", Map.of("id", 5, "viewType", "com.tencent.webutter/webview"));
        App.dart("com.tencent.webutter/webview_5", "#start", Map.of("configs", Map.of(
                "android.controller.typeName", "com.tencent.docs.offline.OfflineWebViewController", "homeUrl", "https://docs.example/doc/ABC")));
        Page.call("__tdocsWebViewJSInterface", "invoke", "docx", "deleteNativeSnapshot", "{\"url\":\"https://docs.example/doc/ABC\",\"width\":720}");
        assertFalse(shot.exists());
        assertFalse(SnapshotManager.INSTANCE.hasSnapshot("doc", "ABC"));
    }

    @Test
    public void deletingSnapshotsOfATypeWithNoneSavedDeletesNothing() {
        App.launch();
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "mainDomain", "docs.example"));
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("doc_url_rule", "{\"pattern\":\"^https://docs\\\\.example/(doc|sheet)/(\\\\w+)$\"}")));
        SnapshotManager.INSTANCE.deleteSnapshots("https://docs.example/sheet/XYZ", null, null);
        assertFalse(SnapshotManager.INSTANCE.hasSnapshot("sheet", "XYZ"));
    }
}
