/*
 * Robolectric tests of the offline config pull. A BackendServer started once for the class serves
 * the config and weblog endpoints, and system properties point the app at them. Each test puts
 * config items into server.configs under a group name, logs in through the Dart offline channel,
 * and reads the result through ConfigManager's provider or further Dart calls. The server and its
 * recorded requests are shared by every test, so login waits for new requests rather than a fixed
 * count.
 */
package app.config3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.docs.server.BackendServer;
import com.tencent.tdocsdk.OfflineSDK;
import com.tencent.tdocsdk.config.ConfigManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** Offline remote config as a login starts it: both groups pulled from the config server, stored, and a refusal reported. */
@RunWith(RobolectricTestRunner.class)
public class OfflineConfigTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Set in BeforeClass, so both addresses are in place before any test's App.launch().
        server = BackendServer.start();
        System.setProperty("docs.config.url", server.getBaseUrl() + "config");
        System.setProperty("docs.weblog.url", server.getBaseUrl() + "weblog");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A config item whose single row carries config_data (a JSON text) holding the table. */
    private static JsonObject item(String version, JsonObject table) {
        // Serialized twice: the table becomes the config_data text and the row becomes a text
        // element of rows. A version of "7" gives version_name "v7" and version_id "7".
        JsonObject row = new JsonObject();
        row.addProperty("config_data", table.toString());
        JsonObject item = new JsonObject();
        JsonArray rows = new JsonArray();
        rows.add(row.toString());
        item.add("rows", rows);
        item.addProperty("version", version);
        item.addProperty("version_name", "v" + version);
        item.addProperty("version_id", version);
        return item;
    }

    /**
     * Matched against request bodies to tell the pulls made for u1 from other requests.
     */
    private static final String UIN = "{\"client_identified_name\":\"uin\",\"client_identified_value\":\"u1\"}";

    /** Logs in as u1 and waits for both groups' pulls (the requests that carry the user). */
    private static void login() throws InterruptedException {
        // Counted before logging in, so the wait below looks for two new pulls, one per group.
        long before = server.requests("/config").stream().filter(r -> r.body.contains(UIN)).count();
        App.dart("offline", "onAccountLogout", null); // managers of an earlier test's app go, as in a new process
        Map<String, Object> args = new HashMap<>();
        args.put("account", "u1");
        args.put("cookies", Collections.singletonList(Collections.singletonMap("uid", "u1")));
        args.put("userAgent", "UA");
        args.put("mainDomain", login.DocUrls.docHosts.get(0)); // the app's own main domain
        App.dart("offline", "onAccountLogin", args);
        // Polls for up to 5 s (100 × 50 ms) and does not fail on timeout; the 300 ms after it lets
        // the answers be stored.
        for (int i = 0; i < 100 && server.requests("/config").stream().filter(r -> r.body.contains(UIN)).count() < before + 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    private static Map<String, String> offlineConfig() {
        // Reads the stored Offline group as a key-value map.
        return OfflineSDK.INSTANCE.getManager(ConfigManager.class).getConfigProvider().getConfig("Offline", new HashMap<>());
    }

    @Test
    public void loginPullsStoresAndReportsRefusals() throws Exception {
        App.launch();
        JsonObject table = new JsonObject();
        table.addProperty("t_docs", "[{\"bid\":\"b1\"}]");
        // The Offline group at version 7, holding one table, t_docs.
        server.configs.put("Prod.Offline.Mobile", item("7", table));
        JsonObject rules = new JsonObject();
        rules.add("tdoc_sdk_config_get_offline", new JsonObject()); // report every failed config pull
        JsonObject vip = new JsonObject();
        vip.add("rules", rules);
        server.configs.put("Prod.OfflineVipReport.Mobile", item("1", vip));
        login();
        assertEquals("[{\"bid\":\"b1\"}]", offlineConfig().get("t_docs"));
        // the server now refuses the offline group: the stored config stays, the failure goes to the weblog
        server.configs.remove("Prod.Offline.Mobile");
        login();
        // Waits up to 5 s for the refusal's report to reach the weblog endpoint.
        for (int i = 0; i < 100 && server.requests("/weblog").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("[{\"bid\":\"b1\"}]", offlineConfig().get("t_docs"));
        String weblog = server.requests("/weblog").get(0).body;
        // The report names the rule and the 404 status the server gave for the missing group.
        assertTrue(weblog, weblog.contains("tdoc_sdk_config_get_offline") && weblog.contains("serverError, 404"));
    }

    @Test
    public void aConfigRefusedAtLoginIsPulledWhenNextAskedFor() throws Exception {
        App.launch();
        // The group is missing at login, so nothing is stored before it is added at version 9.
        server.configs.remove("Prod.Offline.Mobile");
        login();
        JsonObject table = new JsonObject();
        table.addProperty("t_docs", "[{\"bid\":\"b2\"}]");
        server.configs.put("Prod.Offline.Mobile", item("9", table));
        String docs = null; // nothing is stored: asking for the config starts a pull
        for (int i = 0; i < 100 && docs == null; i++) {
            docs = offlineConfig().get("t_docs");
            Thread.sleep(50);
        }
        assertEquals("[{\"bid\":\"b2\"}]", docs);
    }

    @Test
    public void localAndFeatureConfigsAnswerFromThePulledConfigAndThePackage() throws Exception {
        App.launch();
        JsonObject table = new JsonObject();
        table.addProperty("t_docs", "[{\"bid\":\"fb\",\"createDefault\":\"1\"}]");
        server.configs.put("Prod.Offline.Mobile", item("8", table));
        login();
        // web_config.json is written into the package folder of bid fb, the one the pulled table
        // names.
        java.io.File dir = new java.io.File(tdoc.offline.OfflinePackageManager.INSTANCE.getPackageDir("fb"));
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "web_config.json").toPath(), "{\"configs\":{\"comment\":{\"max\":5}}}".getBytes());
        Object[] local = null;
        // App.dart answers with an array of status, then value. This loop polls up to 10 s (200 ×
        // 50 ms) for "success".
        for (int i = 0; i < 200 && (local == null || !"success".equals(local[0])); i++) { // stored once the pull's answer is in
            Thread.sleep(50);
            local = App.dart("offline", "getOfflineLocalConfig", Collections.singletonMap("key", "t_docs"));
        }
        assertEquals("[{\"bid\":\"fb\",\"createDefault\":\"1\"}]", String.valueOf(local[1]));
        Map<String, Object> feature = new HashMap<>();
        feature.put("featureName", "comment");
        feature.put("docType", "doc");
        assertEquals("{\"max\":5}", String.valueOf(App.dart("offline", "getFeatureConfig", feature)[1]));
        feature.put("docType", "sheet");
        // The sheet type finds no feature value and answers null.
        assertEquals("no package for sheets", null, App.dart("offline", "getFeatureConfig", feature)[1]);
    }
}
