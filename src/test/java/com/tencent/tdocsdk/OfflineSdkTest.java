/*
 * Drives the offline SDK the way the app does: through App.dart calls on the "offline" and other
 * channels, and through the singletons OfflineSDK, OfflinePackageManager, JsLockManager and
 * OfflineDatabaseFactory. login launches the app, drops any earlier session, and logs in user u1
 * on docs.example. Every test except locksBelongToTheirOwner calls login first. Package tests
 * write files under getPackageDir and check what the interceptor and the downloader make of them.
 * The zip helper and a local HttpServer provide a package for download.
 */
package com.tencent.tdocsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.container.NativeTransactionCounter;
import com.tencent.tdocsdk.core.UserInfoManager;
import com.tencent.tdocsdk.offline.OfflineRoutingManager;
import com.tencent.tdocsdk.web.DomainManager;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import offline.db.OfflineDatabaseFactory;
import offline.intercept.OfflinePackageInterceptor;
import offline.webdb.JsLockManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import tdoc.offline.OfflinePackageManager;

/** The offline SDK's jobs as the app joins them: login over the "offline" channel, routing, packages, locks. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSdkTest {
    static void login() {
        App.launch();
        App.dart("offline", "onAccountLogout", null); // managers of an earlier test's app go, as in a new process
        Map<String, Object> args = new HashMap<>();
        args.put("account", "u1");
        // cookies is a list of name-to-value maps, the same shape that onCookieUpdate receives
        // later.
        args.put("cookies", Collections.singletonList(Collections.singletonMap("uid", "u1")));
        args.put("userAgent", "UA");
        args.put("isPad", true);
        args.put("mainDomain", "docs.example");
        App.dart("offline", "onAccountLogin", args);
    }

    @Test
    public void loginSetsUpTheSdkAndLogoutResetsIt() throws Exception {
        login();
        OfflineSDK sdk = OfflineSDK.INSTANCE;
        assertEquals("u1", sdk.getUid());
        assertTrue("isPad reaches setup", sdk.isPad());
        assertTrue(sdk.getManager(UserInfoManager.class).getDefaultUA().startsWith("UA"));
        App.dart("offline", "onCookieUpdate", Collections.singletonList(Collections.singletonMap("uid", "u1")));
        String cookie = null;
        // The cookie may reach CookieManager only after onCookieUpdate returns. The loop therefore
        // polls up to 50 times at 100 ms, about 5 s, until uid=u1 shows up for the main domain.
        for (int i = 0; i < 50 && (cookie == null || !cookie.contains("uid=u1")); i++) {
            Thread.sleep(100);
            cookie = android.webkit.CookieManager.getInstance().getCookie("https://docs.example");
        }
        assertTrue("cookies reach the web views: " + cookie, cookie != null && cookie.contains("uid=u1"));
        App.dart("offline", "onAccountLogout", null);
        // After logout the uid is the empty string, not null.
        assertEquals("", sdk.getUid());
    }

    @Test
    public void configRoutesDocUrlsAndUrlBids() {
        login();
        OfflineRoutingManager routing = OfflineSDK.INSTANCE.getManager(OfflineRoutingManager.class);
        OfflineSDK.INSTANCE.getManager(DomainManager.class).onConfigUpdated(Collections.singletonMap("doc_url_rule",
                "{\"pattern\":\"^https://docs\\\\.example/(doc|sheet)/(\\\\w+)$\"}"));
        // The t_docs entry with createDefault "1" becomes the first default-create entry. A URL
        // matching the doc rule then routes to index.html, and a _bid query parameter names the
        // package.
        routing.onConfigUpdated(Collections.singletonMap("t_docs", "[{\"bid\":\"docbid\",\"version\":\"1\",\"createDefault\":\"1\"}]"));
        assertEquals("docbid", routing.getDefaultCreateMap().get(0).bid);
        assertEquals("index.html", routing.routeDocumentUrl("https://docs.example/doc/ABC123"));
        assertEquals("zz", routing.getBidFromUrl("https://docs.example/page.html?_bid=zz"));
    }

    @Test
    public void aCustomUrlPatternThatIsNoRegexLeavesRoutingToTheDocRule() {
        login();
        OfflineRoutingManager routing = OfflineSDK.INSTANCE.getManager(OfflineRoutingManager.class);
        OfflineSDK.INSTANCE.getManager(DomainManager.class).onConfigUpdated(Collections.singletonMap("doc_url_rule",
                "{\"pattern\":\"^https://docs\\\\.example/(doc|sheet)/(\\\\w+)$\"}"));
        // The key "(" is an unclosed group and can't compile as a regex. The expected route shows
        // that the bad entry is passed over and the doc rule still applies.
        routing.onConfigUpdated(Collections.singletonMap("t_custom_url_2_html", "[{\"bid\":\"cb\",\"url_pattern_2_html_path\":{\"(\":\"/c.html\"}}]"));
        assertEquals("index.html", routing.routeDocumentUrl("https://docs.example/doc/ABC123"));
    }

    @Test
    public void unsignedPackageIsNotServedAndExpiredPackageIsDeleted() throws Exception {
        login();
        // Package b1 gets a domain folder holding a.js and a config.json, but no signed
        // verify.json.
        File dir = new File(OfflinePackageManager.INSTANCE.getPackageDir("b1"), "docs.example");
        dir.mkdirs();
        Files.write(new File(dir, "a.js").toPath(), "x".getBytes());
        File config = new File(OfflinePackageManager.INSTANCE.getPackageDir("b1"), "config.json");
        // expired is a millisecond timestamp: now plus 60000 is one minute ahead. So the package
        // is still current, and the null below comes from the missing signature.
        Files.write(config.toPath(), ("{\"version\":1,\"expired\":" + (System.currentTimeMillis() + 60000) + "}").getBytes());
        OfflinePackageInterceptor interceptor = new OfflinePackageInterceptor();
        assertNull("no signed verify.json", interceptor.interceptRequest("https://docs.example/a.js?_bid=b1", null));
        // An expiry of 1 is long past. After this rewrite, setBid for b1 must lead to the package
        // being removed, which hasOfflinePackage turning false confirms.
        Files.write(config.toPath(), "{\"version\":1,\"expired\":1}".getBytes());
        interceptor.setBid("b1");
        assertTrue(!OfflinePackageManager.INSTANCE.hasOfflinePackage("b1"));
    }

    @Test
    public void locksBelongToTheirOwner() throws Exception {
        List<Object[]> answers = new ArrayList<>();
        // web_1 takes lock k and web_2 then tries to release it. The second answer's code "-1"
        // shows that another owner can't release the lock. releaseLocks for web_1 must then leave
        // no locked items at all.
        JSONObject lock = new JSONObject("{\"command\":\"lock\",\"key\":\"k\",\"item\":{\"by\":1}}");
        JsLockManager.INSTANCE.handleCommand(lock, "web_1", (v, c, m) -> { answers.add(new Object[]{v, c}); return null; });
        JsLockManager.INSTANCE.handleCommand(new JSONObject("{\"command\":\"release\",\"key\":\"k\"}"), "web_2",
                (v, c, m) -> { answers.add(new Object[]{v, c}); return null; });
        assertEquals("-1", answers.get(1)[1]);
        JsLockManager.INSTANCE.releaseLocks("web_1");
        assertTrue(JsLockManager.INSTANCE.getLockedItems().isEmpty());
    }

    @Test
    public void databaseRequestsKeepRecords() throws Exception {
        login();
        List<Object> replies = new ArrayList<>();
        // Five requests run in order on database d: init declares table T keyed by "key", set
        // stores record a with n 1, update changes n to 2, getAll returns the single record, and
        // an unknown command fails. Indices 3 and 4 match the fourth and fifth requests only if
        // each call answers exactly once before the next request.
        String[] requests = {
            "{\"command\":\"init\",\"dbName\":\"d\",\"table\":[{\"keyName\":\"key\",\"tableName\":\"T\"}]}",
            "{\"command\":\"set\",\"dbName\":\"d\",\"tableName\":\"T\",\"data\":{\"key\":\"a\",\"n\":1}}",
            "{\"command\":\"update\",\"dbName\":\"d\",\"tableName\":\"T\",\"data\":{\"key\":\"a\",\"n\":2}}",
            "{\"command\":\"getAll\",\"dbName\":\"d\",\"tableName\":\"T\"}",
            "{\"command\":\"nope\",\"dbName\":\"d\"}"};
        for (String r : requests) {
            OfflineSDK.INSTANCE.getCoreAPI().handleDatabaseRequest(new JSONObject(r), "docs.example",
                    (data, code, msg) -> { replies.add(code == null ? data : "error " + code); return null; });
        }
        assertEquals("[{\"key\":\"a\",\"n\":2}]", replies.get(3));
        assertEquals("error -1", replies.get(4));
    }

    @Test
    public void databaseRequestsAreCountedWhileUnderWay() throws Exception {
        login();
        List<Integer> underWay = new ArrayList<>();
        // The database callback runs while the request is under way and records the transaction
        // counter at that moment. It should see 1 during the getAlltable request and 0 afterwards
        // through the channel.
        OfflineDatabaseFactory.INSTANCE.getDatabase("u1", "docs.example", "n").setDatabaseCallbacks((json, request, params) -> {
            underWay.add(NativeTransactionCounter.INSTANCE.getTransactionCount().get());
            return kotlin.Unit.INSTANCE;
        }, null);
        // No reply callback is passed, so only the database callback observes this request.
        OfflineSDK.INSTANCE.getCoreAPI().handleDatabaseRequest(new JSONObject("{\"command\":\"getAlltable\",\"dbName\":\"n\"}"), "docs.example", null);
        assertEquals(List.of(1), underWay);
        // App.dart returns the channel result as an array, with the count in element 1.
        assertEquals(0, App.dart("offline", "getNumOfNativeDatabaseTransactions", null)[1]);
    }

    /**
     * Builds an in-memory zip with one entry. Closing the ZipOutputStream in try-with-resources
     * writes the central directory before the bytes are read.
     */
    private static byte[] zip(String name, byte[] content) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    @Test
    public void devPackageIsDownloadedFromTheLocalServerAndInstalled() throws Exception {
        login();
        // The downloaded file is a zip holding dev1.zip, which in turn holds index.html.
        byte[] pkg = zip("dev1.zip", zip("index.html", "<p>dev</p>".getBytes()));
        // Port 0 picks any free port. The server answers 200 with the package only for
        // /pkg/dev1/x/dev1_7.zip and 404 for any other path; a length of -1 means no body.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/pkg/dev1/x/dev1_7.zip");
            ex.sendResponseHeaders(found ? 200 : 404, found ? pkg.length : -1);
            if (found) ex.getResponseBody().write(pkg);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            List<String> results = Collections.synchronizedList(new ArrayList<>());
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(2);
            // The file name dev1_7 yields bid dev1 and version 7. The missing path reports false
            // with an empty bid and version, giving "false" followed by two spaces. The expected
            // string also fixes the order: the dev1 result must arrive first.
            for (String path : new String[]{"/pkg/dev1/x/dev1_7.zip", "/pkg/none/x/none_1.zip"}) {
                offline.debug.OfflinePackageDownloader.INSTANCE.downloadPackage(App.controller.get(), base + path,
                        (ok, bid, version) -> { results.add(ok + " " + bid + " " + version); done.countDown(); return null; });
            }
            // Each download counts the latch down once, and the wait is capped at 20 s.
            assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals("[true dev1 7, false  ]", results.toString());
            assertTrue(new File(OfflinePackageManager.INSTANCE.getPackageDir("dev1"), "index.html").exists());
        } finally {
            // stop(0) shuts the server down at once, even when an assertion above has failed.
            server.stop(0);
        }
    }
}
