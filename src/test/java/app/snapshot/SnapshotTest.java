/*
 * Runs the snapshot store under Robolectric through the app's Dart channels, the JS bridge and
 * SnapshotManager. Each test launches the app, logs an account in on the "offline" channel and
 * pushes a doc URL rule whose first group yields the snapshot type and whose second group yields
 * the id. The first test seeds a PNG file and has a started web view page delete it through the
 * bridge. The others delete a type with nothing saved, check which thread draws an HTML snapshot's
 * WebView, and feed an inline data image to a snapshot task's client.
 */
package app.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.View;
import app.common.JsApiAuthorizer;
import com.tencent.smtt.sdk.WebView;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import offline.AppRuntime;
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
        // Login and rule come before any snapshot call, because the assertions rely on the rule to
        // map a URL ending in doc/ABC to type "doc" and id "ABC".
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "mainDomain", "docs.example"));
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("doc_url_rule", "{\"pattern\":\"^https://docs\\\\.example/(doc|sheet)/(\\\\w+)$\"}")));
        // Grants pages on docs.example the docx.deleteNativeSnapshot API, which the bridge call
        // below invokes.
        JsApiAuthorizer.INSTANCE.loadConfig("[{\"match\":[\"docs.example\"],\"api\":[\"docx.deleteNativeSnapshot\"]}]");
        // The name carries the id, then the width and height (720 by 1280), but the deletion below
        // passes only the URL and a width of 720.
        File shot = new File(SnapshotManager.INSTANCE.getSnapshotDir() + "doc", "ABC_720_1280.png");
        shot.getParentFile().mkdirs();
        shot.createNewFile();
        assertTrue(SnapshotManager.INSTANCE.hasSnapshot("doc", "ABC"));

        // Creating platform view 5 opens the channel webview_5, and #start gives it the offline
        // controller type and the doc URL as its home page.
        App.dart("flutter/platform_views", "create", Map.of("id", 5, "viewType", "com.tencent.webutter/webview"));
        App.dart("com.tencent.webutter/webview_5", "#start", Map.of("configs", Map.of(
                "android.controller.typeName", "com.tencent.docs.offline.OfflineWebViewController", "homeUrl", "https://docs.example/doc/ABC")));
        // The arguments are the module, the API name and a JSON string. Both the file and
        // hasSnapshot are checked afterwards, so the store's view must follow the disk.
        Page.call("__tdocsWebViewJSInterface", "invoke", "docx", "deleteNativeSnapshot", "{\"url\":\"https://docs.example/doc/ABC\",\"width\":720}");
        assertFalse(shot.exists());
        assertFalse(SnapshotManager.INSTANCE.hasSnapshot("doc", "ABC"));
    }

    @Test
    public void deletingSnapshotsOfATypeWithNoneSavedDeletesNothing() {
        App.launch();
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "mainDomain", "docs.example"));
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("doc_url_rule", "{\"pattern\":\"^https://docs\\\\.example/(doc|sheet)/(\\\\w+)$\"}")));
        // Width and height are null and no "sheet" directory was ever made, so the call must
        // return without throwing and still report no snapshot.
        SnapshotManager.INSTANCE.deleteSnapshots("https://docs.example/sheet/XYZ", null, null);
        assertFalse(SnapshotManager.INSTANCE.hasSnapshot("sheet", "XYZ"));
    }

    @Test
    public void htmlSnapshotIsDrawnOnTheThreadThatMadeItsWebView() throws Exception {
        App.launch();
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "mainDomain", "docs.example"));
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("doc_url_rule", "{\"pattern\":\"^https://docs\\\\.example/(doc|sheet)/(\\\\w+)$\"}")));
        // Counting first lets the wait below see that the task added a WebView.
        int before = WebView.made.size();
        // Asks for a 36 by 64 capture of inline HTML content, with the format given as "html".
        SnapshotManager.INSTANCE.handleGenerateSnapshot("https://docs.example/doc/DEF", 36, 64, "<p>hi</p>", "html");
        assertTrue(Page.await(() -> WebView.made.size() > before));
        WebView view = WebView.made.get(WebView.made.size() - 1).get();
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Thread> drawn = new AtomicReference<>();
        // The child view is added from a worker-thread block so that its onDraw records the thread
        // that draws it. The block returns Unit because postWorker takes a Kotlin function.
        AppRuntime.INSTANCE.postWorker(() -> {
            worker.set(Thread.currentThread());
            view.addView(new View(view.getContext()) {
                @Override
                protected void onDraw(Canvas canvas) {
                    drawn.set(Thread.currentThread());
                }
            });
            return Unit.INSTANCE;
        });
        assertTrue(Page.await(() -> worker.get() != null));
        App.idle(1000); // the page has loaded: its capture comes a second later
        assertTrue(Page.await(() -> drawn.get() != null));
        // The drawing thread must equal the worker that touched the view, not the test's or main
        // thread.
        assertEquals(worker.get(), drawn.get());
    }

    @Test
    public void anInlineImageOfTheSnapshotPageDoesNotFailTheSnapshot() {
        App.launch();
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "mainDomain", "docs.example"));
        // Constructing the task directly makes its WebView, so the last entry of WebView.made is
        // this task's view.
        SnapshotManager.HtmlSnapshotTask task = new SnapshotManager.HtmlSnapshotTask("https://docs.example/doc/GHI", 36, 64, "<img src='data:image/png;base64,AA=='>");
        WebView view = WebView.made.get(WebView.made.size() - 1).get();
        // The data URL goes through the view's own client, and the task's status must still read 0
        // afterwards.
        view.getWebViewClient().shouldInterceptRequest(view, "data:image/png;base64,AA==");
        assertEquals(0, task.getStatus());
    }
}
