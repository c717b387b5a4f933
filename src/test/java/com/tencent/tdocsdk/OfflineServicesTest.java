/*
 * Runs the offline SDK's background services end to end under Robolectric. Each test logs in
 * through the SDK test's login, which leaves SDK singletons that the tests then drive through Dart
 * channel calls, pushed config and the page's JavaScript bridge. Shared helpers load a preload
 * page per host, call its bridge by reflection, read the last script it evaluated, and wait for
 * replies that arrive later. The tests cover the preload page's task queue and child pages, its
 * teardown, and the separate web process reached through a binder. They also cover the media and
 * manual caches, the package updater and document versions, and the debug panel. Tests that change
 * shared SDK state put it back in finally blocks.
 */
package com.tencent.tdocsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Switch;
import app.common.JsApiAuthorizer;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tdocsdk.debug.FloatingDebugWindow;
import com.tencent.tdocsdk.debug.WebDebugActivity;
import com.tencent.tdocsdk.offline.OfflineRoutingManager;
import com.tencent.tdocsdk.preload.BackgroundServiceWebview;
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager;
import com.tencent.tdocsdk.web.process.WebProcessDebugActivity;
import com.tencent.tdocsdk.web.process.WebService;
import com.tencent.tdocsdk.web.process.WebServiceBinder;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import offline.debug.DebugPrefs;
import offline.intercept.ManualCacheInterceptor;
import offline.intercept.OfflinePackageInterceptor;
import offline.web.bridge.WebProcessNativeApi;
import offline.webdb.JsLockManager;
import offline.webdb.PreloadService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import start.App;
import start.Page;
import tdoc.offline.OfflinePackageManager;

/** The offline SDK's services as the app runs them: the preload page, the web process, caches, updater, debug screens. */
@RunWith(RobolectricTestRunner.class)
public class OfflineServicesTest {
    /**
     * The URL-form bridge call a preload page makes once its script is ready. The p parameter is
     * URL-encoded JSON that names callback "r".
     */
    private static final String READY = "jsbridge://docx/preloadJsReady?p=" + Uri.encode("{\"callback\":\"r\"}");

    /** A Dart call whose reply may come later, from a worker thread. */
    private static Object[] dartAwait(String channel, String method, Object args) throws Exception {
        // Stores the reply in the same array shape that App.dart returns. It is polled with
        // Page.await because the result may be set on a worker thread.
        AtomicReference<Object[]> reply = new AtomicReference<>();
        App.engine().getDartExecutor().callFromDart(channel, method, args, new MethodChannel.Result() {
            public void success(Object r) { reply.set(new Object[] {"success", r}); }
            public void error(String c, String m, Object d) { reply.set(new Object[] {"error", c, m}); }
            public void notImplemented() { reply.set(new Object[] {"notImplemented"}); }
        });
        Page.await(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Returns element 1 of the reply, the status map. Its keys are used as they stand.
     */
    private static Map<?, ?> status() throws Exception {
        return (Map<?, ?>) dartAwait("offline", "getOfflineServiceStatus", null)[1];
    }

    /** The page calls its bridge (one argument: the URL form; three: namespace, method, arg); returns what it evaluated at once. */
    private static String js(WebView view, String... args) throws Exception {
        // Picks the interface by argument count and calls every public invoke method whose
        // parameter count matches. It then returns the page's last evaluated script.
        Object bridge = Page.shadow(view).getJavascriptInterface(args.length == 1 ? "_mqqWebViewJSInterface" : "__tdocsWebViewJSInterface");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals("invoke") && m.getParameterCount() == args.length) {
                m.invoke(bridge, (Object[]) args);
            }
        }
        return last(view);
    }

    /**
     * Returns "" in place of null, so callers can use startsWith and contains directly.
     */
    private static String last(WebView view) {
        String script = Page.shadow(view).getLastEvaluatedJavascript();
        return script == null ? "" : script;
    }

    /** Lets docs.example pages use the bridge and configures their preload page; returns it once loaded. */
    private static BackgroundServiceWebview preloadPage(Map<String, Object> moreConfig) throws Exception {
        // Authorizes pages on the test host to call every docx API through the bridge.
        JsApiAuthorizer.INSTANCE.loadConfig("[{\"match\":[\"docs.example\"],\"api\":[\"docx.*\"]}]");
        // Copies the caller's extra config into a mutable map so preload_config can be added. Both
        // are sent together as the "Offline" config.
        Map<String, Object> config = new ConcurrentHashMap<>(moreConfig);
        // priorityMap gives preloadFromWeb a priority of 4, and that value shows up later in the
        // evaluated preload script.
        config.put("preload_config", Map.of("domainWhiteList", List.of(Map.of("domainName", "docs.example", "enablePreload", true,
                "preloadUrlPath", "/preload.html", "priorityMap", "{\"preloadFromWeb\":4}"))));
        App.dart("config", "configDidChanged", Map.of("Offline", config));
        BackgroundWebViewServiceManager manager = OfflineSDK.INSTANCE.getManager(BackgroundWebViewServiceManager.class);
        // Waits until the host has a service and its self-destroy timer has been set.
        assertTrue(Page.await(() -> manager.getServiceByHost("docs.example") != null
                && manager.getServiceByHost("docs.example").getInitSelfDestroy() != null));
        // Runs pending main-looper work without advancing the clock.
        App.idle(0);
        return manager.getServiceByHost("docs.example");
    }

    @Test
    public void preloadPageRunsQueuedTasksOnceReadyAndHostsChildPages() throws Exception {
        OfflineSdkTest.login();
        // With no preload service, the status call answers at once with a equal to 0.
        assertEquals("no preload service: answered at once", 0, status().get("a"));
        BackgroundServiceWebview page = preloadPage(Map.of());
        App.dart("offline", "addPreloadTask", Map.of("domain", "docs.example", "query", Map.of("doc_urls", List.of("https://docs.example/doc/A"))));
        // Before the page is script-ready, the task waits in the back-pressure queue.
        assertTrue(Page.await(() -> page.getJsRequestBackPressure().size() == 1));
        // The ready call flushes the queued task. The script carries priority 4 from priorityMap,
        // and slashes are escaped the way JSONObject writes them.
        assertEquals("window.preloadManager.preload({\"url\":\"https:\\/\\/docs.example\\/doc\\/A\",\"priority\":4})", js(page.getWebView(), READY));
        assertEquals(BackgroundServiceWebview.State.JS_READY, page.getState());
        ConnectivityManager cm = OfflineSDK.INSTANCE.getApplicationContext().getSystemService(ConnectivityManager.class);
        // First reports no active network and then a connected Wi-Fi, firing onLost on every
        // registered callback each time. After the second pass, the page is told it is back
        // online.
        for (NetworkInfo info : new NetworkInfo[] {null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)}) {
            shadowOf(cm).setActiveNetworkInfo(info);
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(ShadowNetwork.newInstance(1));
        }
        assertTrue("back online, the page hears it", Page.await(() -> last(page.getWebView()).contains("trigger(\"onNetConnect\")")));
        // A clear task accepts url and priority maps, and the given priority of 9 appears in the
        // clear script.
        App.dart("offline", "addClearTask", Map.of("domain", "docs.example", "query",
                Map.of("doc_urls", List.of(Map.of("url", "https://docs.example/doc/B", "priority", 9)))));
        assertTrue(Page.await(() -> last(page.getWebView()).startsWith("window.preloadManager.clear(") && last(page.getWebView()).contains("\"priority\":9")));
        // A preload task without a query answers an error.
        assertEquals("error", App.dart("offline", "addPreloadTask", Map.of("domain", "docs.example"))[0]);
        Map<?, ?> status = status();
        // With a page loaded, status reports a equal to 1.
        assertEquals(1, status.get("a"));
        assertEquals("the stand-in page answers null", -1, status.get("c"));

        // createWebView answers callback "c" with JSON whose data field is the new child's id.
        js(page.getWebView(), "docx", "createWebView", "{\"callback\":\"c\",\"url\":\"https://docs.example/child.html\"}");
        assertTrue(Page.await(() -> last(page.getWebView()).startsWith("window[\"c\"]")));
        String answer = last(page.getWebView());
        // Cuts the JSON object out of window["c"]({...}), from the opening parenthesis up to the
        // last character.
        String id = new JSONObject(answer.substring(answer.indexOf("({") + 1, answer.length() - 1)).getString("data");
        // WebView.made keeps references to the views that were created. Its last entry is the
        // child just made.
        WebView child = WebView.made.get(WebView.made.size() - 1).get();
        js(page.getWebView(), "docx", "sendToChild", "{\"callback\":\"s\",\"id\":\"" + id + "\",\"func\":\"hello\",\"args\":[\"hi\"]}");
        // sendToChild makes the child evaluate func with the JSON-encoded arguments.
        assertEquals("hello(\"hi\")", last(child));
        // The first destroy answers true. The second answers false, because the id is already
        // gone.
        for (String expected : new String[] {"true", "false"}) {
            js(page.getWebView(), "docx", "destroyWebView", "{\"callback\":\"d\",\"id\":\"" + id + "\"}");
            assertTrue(Page.await(() -> last(page.getWebView()).endsWith("\"data\":" + expected + "})")));
        }
    }

    @Test
    public void preloadPagesAreDestroyedWhenClearedOrNotReadyInTime() throws Exception {
        OfflineSdkTest.login();
        BackgroundWebViewServiceManager manager = OfflineSDK.INSTANCE.getManager(BackgroundWebViewServiceManager.class);
        BackgroundServiceWebview page = preloadPage(Map.of());
        // needRestart true destroys the page and builds a new one for the same host.
        App.dart("offline", "clearAllPreloadService", Map.of("needRestart", true));
        assertTrue("a new page takes its place", Page.await(() -> manager.getServiceByHost("docs.example") != null && manager.getServiceByHost("docs.example") != page));
        assertTrue(Page.shadow(page.getWebView()).wasDestroyCalled());
        BackgroundServiceWebview again = manager.getServiceByHost("docs.example");
        // Advances the clock 10 seconds. The new page never got the ready call, so its
        // self-destroy timer fires and nothing replaces it.
        App.idle(10_000); // never JS-ready: it destroys itself
        assertNull(manager.getServiceByHost("docs.example"));
        assertTrue(Page.shadow(again.getWebView()).wasDestroyCalled());
        BackgroundServiceWebview last = preloadPage(Map.of());
        // needRestart false destroys the page without creating a replacement.
        App.dart("offline", "clearAllPreloadService", Map.of("needRestart", false));
        assertTrue(Page.await(() -> manager.getServiceByHost("docs.example") == null && Page.shadow(last.getWebView()).wasDestroyCalled()));
    }

    @Test
    public void webProcessTakesPreloadCallsThroughBroadcastsAndItsBinder() throws Exception {
        OfflineSdkTest.login();
        Application app = App.controller.get().getApplication();
        // Makes bindService to WebService return a WebServiceBinder in this process, so calls that
        // cross the binder can be observed.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebService.class), new WebServiceBinder());
        OfflineSDK.INSTANCE.setProcessName(app.getPackageName() + ":tdocsweb"); // the preload page below lives in the web process
        BackgroundServiceWebview page = preloadPage(Map.of());
        js(page.getWebView(), READY);
        // Saved because binding replaces the process-wide operation handler. The finally block
        // restores it for later tests.
        PreloadService local = BackgroundWebViewServiceManager.Companion.getBackgroundServiceOperationHandler();
        try {
            // This login, given the arguments as positional values, is what binds the web service.
            // After idling, the client API handler is registered.
            OfflineSDK.INSTANCE.getCoreAPI().onAccountLogin("docs.example", "u1", List.of(Map.of("uid", "u1")), "UA", false, true, 0);
            App.idle(0);
            assertNotNull("bound, the client API registered", WebProcessNativeApi.INSTANCE.getClientHandler());
            assertEquals(1, status().get("a"));
            App.dart("offline", "addPreloadTask", Map.of("domain", "docs.example", "query", Map.of("doc_urls", List.of("https://docs.example/doc/C"))));
            assertTrue(Page.await(() -> last(page.getWebView()).contains("doc\\/C")));

            // the web page's lock is held in the main process for "web_" + its hash, and answered back through the binder
            js(page.getWebView(), "docx", "clientMutexLock", "{\"callback\":\"k\",\"command\":\"lock\",\"key\":\"wp\",\"item\":{\"by\":1}}");
            assertTrue(Page.await(() -> last(page.getWebView()).startsWith("window[\"k\"]")));
            // The main process keeps the lock under the page's owner id.
            assertTrue(JsLockManager.INSTANCE.getLockOwners().containsKey("web_" + page.getWebView().hashCode()));

            // With production off, the next evaluateJavascript call opens the web process debug
            // screen. That screen attaches the preload page's WebView, so the view gains a parent.
            OfflineSDK.INSTANCE.setProduction(false);
            BackgroundWebViewServiceManager.Companion.getBackgroundServiceOperationHandler().evaluateJavascript("docs.example", w -> Unit.INSTANCE);
            App.idle(0);
            assertTrue(App.launchStarted() instanceof WebProcessDebugActivity);
            assertNotNull("the debug screen shows the preload page", page.getWebView().getParent());

            // reset unbinds the web process, and its owner's lock on "wp" is released with it.
            BackgroundWebViewServiceManager.Companion.getBackgroundServiceOperationHandler().reset();
            assertFalse("unbinding releases the web process's locks", JsLockManager.INSTANCE.getLockedItems().containsKey("wp"));
        } finally {
            BackgroundWebViewServiceManager.Companion.setBackgroundServiceOperationHandler(local);
        }
    }

    @Test
    public void mediaAndManualCachesServePagesWhatTheyStored() throws Exception {
        // The bytes the server returns for every path ending in .png.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2};
        // Counts requests per path, so a cached answer shows up as an unchanged count.
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            boolean found = ex.getRequestURI().getPath().endsWith(".png");
            // Every response is labelled image/png, including 404s.
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            OfflineSdkTest.login();
            // The doc rule extracts document ids. Media caching covers /m/ paths on the local
            // server as type image, up to 100000 bytes, and manual saves keep at most 2 image_png
            // files per document.
            BackgroundServiceWebview page = preloadPage(Map.of("doc_url_rule", Map.of("pattern", "^https://docs\\.example/(doc)/(\\w+)$"),
                    "media_cache_config", Map.of("pattern", List.of(Map.of("pattern", "http://127\\.0\\.0\\.1:\\d+/m/.*", "type", "image")),
                            "config", Map.of("image", Map.of("maxCacheSize", 100000)), "manual_config", Map.of("image_png", Map.of("maxFilePerDoc", 2)))));
            app.container.ResourceInterceptor media = new app.container.ResourceInterceptor();
            // Asks twice for the same image: the second answer must not reach the server.
            for (int i = 0; i < 2; i++) {
                WebResourceResponse r = media.interceptRequest(base + "/m/a.png", null);
                assertEquals("image/png", r.getMimeType());
                assertEquals(new String(png), new String(r.getData().readAllBytes()));
            }
            assertEquals("the second answer came from the cache", 1, (int) hits.get("/m/a.png"));
            // A 404 is not cached and yields null, and a URL outside the media pattern is not
            // intercepted at all.
            assertNull(media.interceptRequest(base + "/m/gone", null));
            assertNull(media.interceptRequest(base + "/other.png", null));

            File manual = new File(OfflinePackageManager.INSTANCE.getManualDir());
            // Each row is a document id followed by the file names to save. ABC is saved twice,
            // the second time adding b.png.
            String[][] saves = {{"ABC", "a.png"}, {"ABC", "a.png", "b.png"}, {"XYZ", "c.png"}};
            for (String[] save : saves) {
                JSONArray files = new JSONArray();
                for (int i = 1; i < save.length; i++) files.put(new JSONObject().put("url", base + "/" + save[i]).put("method", "get"));
                js(page.getWebView(), "docx", "manualSaveDocData", new JSONObject().put("docUrl", "https://docs.example/doc/" + save[0])
                        .put("request", new JSONObject().put("image/png", files)).toString());
                // Waits until the document's image_png folder holds one file per requested URL. In
                // the folder name, the slash of the content type becomes an underscore.
                assertTrue(Page.await(() -> new File(manual, save[0] + "/image_png").list() != null
                        && new File(manual, save[0] + "/image_png").list().length == save.length - 1));
            }
            assertEquals("a re-save keeps what is cached", 2, new File(manual, "ABC/image_png").list().length);
            // Across both saves of ABC, a.png was fetched only once.
            assertEquals(1, (int) hits.get("/a.png"));
            // The manual cache serves the stored file with its MIME type.
            WebResourceResponse r = new ManualCacheInterceptor().interceptRequest(base + "/a.png", null);
            assertEquals("image/png", r.getMimeType());
            // Removing the document's manual cache deletes its folder, after which the interceptor
            // returns null.
            App.dart("offline", "removeManualCache", "https://docs.example/doc/ABC");
            assertTrue(Page.await(() -> !new File(manual, "ABC").exists()));
            assertNull(new ManualCacheInterceptor().interceptRequest(base + "/a.png", null));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Lays out an unexpired package with one script and a config.json that expires a minute ahead,
     * without a verify.json.
     */
    private static void pkg(String bid) throws Exception {
        File dir = new File(OfflinePackageManager.INSTANCE.getPackageDir(bid));
        new File(dir, "docs.example").mkdirs();
        Files.write(new File(dir, "docs.example/a.js").toPath(), "x".getBytes());
        Files.write(new File(dir, "config.json").toPath(), ("{\"version\":1,\"expired\":" + (System.currentTimeMillis() + 60000) + "}").getBytes());
    }

    @Test
    public void updaterAsksDartWhichPackagesToVerifyOrDisable() throws Exception {
        OfflineSdkTest.login();
        // Answers needVerifyCompleteBidFile with ["vb"], getDisableUseOfflinePackageMap with {db:
        // true}, and every other method with null.
        App.engine().getDartExecutor().setDartHandler("offline", (call, result) -> result.success(
                call.method.equals("needVerifyCompleteBidFile") ? List.of("vb")
                        : call.method.equals("getDisableUseOfflinePackageMap") ? Map.of("db", true) : null));
        pkg("vb");
        pkg("db");
        try {
            OfflinePackageInterceptor interceptor = new OfflinePackageInterceptor();
            // Selecting a bid prompts the updater to ask Dart. The test then waits until both
            // answers are stored on the SDK.
            interceptor.setBid("vb");
            assertTrue(Page.await(() -> OfflineSDK.INSTANCE.getDisableUseOfflinePackage4BidMap().containsKey("db")
                    && OfflineSDK.INSTANCE.getNeedVerifyCompleteBidFileList().contains("vb")));
            // A request for a disabled bid is not served, and the package is deleted.
            assertNull(interceptor.interceptRequest("https://docs.example/a.js?_bid=db", null));
            assertFalse("a disabled package is deleted", OfflinePackageManager.INSTANCE.hasOfflinePackage("db"));
            assertTrue(OfflinePackageManager.INSTANCE.hasOfflinePackage("vb"));
            // Requesting a file that a package under verification lacks returns null and deletes
            // that package.
            assertNull(interceptor.interceptRequest("https://docs.example/missing.js?_bid=vb", null));
            assertFalse("a file missing from a package to verify, without verify.json, deletes it", OfflinePackageManager.INSTANCE.hasOfflinePackage("vb"));
        } finally {
            // Clears the lists on the shared SDK so later tests start without them.
            OfflineSDK.INSTANCE.setNeedVerifyCompleteBidFileList(List.of());
            OfflineSDK.INSTANCE.setDisableUseOfflinePackage4BidMap(Map.of());
        }
    }

    @Test
    public void dartDownloadsPackagesAndDocumentVersionsPickThem() throws Exception {
        OfflineSdkTest.login();
        // A directory laid out like an unpacked package, version 2, which Dart reports as the
        // downloaded path.
        File download = new File(App.controller.get().getCacheDir(), "dl");
        new File(download, "docs.example").mkdirs();
        Files.write(new File(download, "config.json").toPath(), ("{\"version\":2,\"expired\":" + (System.currentTimeMillis() + 60000) + "}").getBytes());
        // Answers updatePackage with bid upb, version 2 and the path above. Every other method
        // gets null.
        App.engine().getDartExecutor().setDartHandler("offline", (call, result) -> result.success(!call.method.equals("updatePackage") ? null
                : Map.of("bid", "upb", "update", true, "version", 2, "packagePath", download.getPath())));
        // Config listing upb with createDefault "1" is what starts the update.
        App.dart("config", "configDidChanged", Map.of("Offline", Map.of("doc_url_rule", Map.of("pattern", "^https://docs\\.example/(doc)/(\\w+)$"),
                "t_docs", List.of(Map.of("bid", "upb", "version", "3.1", "createDefault", "1")))));
        // status=1 is what is announced to Dart once the package is installed.
        assertTrue(Page.await(() -> App.sentToDart().contains("offline#onOfflinePackageChanged {bid=upb, status=1}")));
        assertEquals(true, App.dart("offline", "isOfflineBidAvailable", "upb")[1]);
        AtomicReference<String> again = new AtomicReference<>();
        // An immediate second update is refused, and its error text names the 1800 s interval.
        OfflinePackageManager.INSTANCE.updateOfflinePackage("upb", (r, updated) -> { again.set(r.getError()); return Unit.INSTANCE; });
        assertTrue("a check within the interval is refused: " + again.get(), again.get().contains("(1800s)"));

        // Maps dver 3.1.7 for the document whose id is ABC. The test expects ABC to resolve to
        // upb, whose configured version is 3.1.
        App.dart("offline", "mapDocumentVersion", Map.of("dver", "3.1.7", "url", "https://docs.example/doc/ABC"));
        OfflineRoutingManager routing = OfflineSDK.INSTANCE.getManager(OfflineRoutingManager.class);
        assertEquals("upb", routing.getBidBySecretId("ABC"));
        App.dart("offline", "removeDocumentVersion", "https://docs.example/doc/ABC");
        assertNull(routing.getBidBySecretId("ABC"));
    }

    @Test
    public void debugPanelOpensInDebugBuildsAndTogglesTheMemoryWindow() throws Exception {
        OfflineSdkTest.login();
        Map<String, Object> open = Map.of("type", "offline.debug.open_native_page");
        App.dart("offline", "onDebugAction", open);
        // In a production build, the opened screen has no debug_options view.
        assertNull("a production build opens it empty", App.launchStarted().findViewById(R.id.debug_options));
        OfflineSDK.INSTANCE.setProduction(false);
        App.dart("offline", "onDebugAction", open);
        Activity panel = App.launchStarted();
        assertTrue(panel instanceof WebDebugActivity);
        ((Switch) panel.findViewById(R.id.preload_switch)).setChecked(false);
        assertFalse(DebugPrefs.INSTANCE.getBoolean("enable_preload"));
        // Allowing overlays lets the memory button start the floating window service.
        ShadowSettings.setCanDrawOverlays(true);
        panel.findViewById(R.id.show_memory).performClick();
        Intent started = shadowOf(panel.getApplication()).getNextStartedService();
        assertEquals(FloatingDebugWindow.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is created by hand to make it report
        // itself running.
        ServiceController<FloatingDebugWindow> window = Robolectric.buildService(FloatingDebugWindow.class, started).create();
        assertTrue(FloatingDebugWindow.Companion.isRunning());
        // A second click stops the service.
        panel.findViewById(R.id.show_memory).performClick();
        assertEquals(FloatingDebugWindow.class.getName(), shadowOf(panel.getApplication()).getNextStoppedService().getComponent().getClassName());
        window.destroy();
        assertFalse(FloatingDebugWindow.Companion.isRunning());
    }

    @Test
    public void aBinderCallbackForADomainWithoutAServiceIsDropped() throws Exception {
        OfflineSdkTest.login();
        // A binder callback for a domain that has no service is dropped. The test passes as long
        // as no exception is thrown.
        new WebServiceBinder().launchWebView("docx", new String[] {"{\"callback\":\"k\"}"}, "clientMutexLock", "123", "gone.example", "v", null, null);
    }
}
