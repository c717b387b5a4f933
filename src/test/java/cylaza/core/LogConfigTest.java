/*
 * Checks the log diagnosis flow against two local servers. One hands out a config for each guid
 * and records status posts. The other records report requests. A Dart login starts the config
 * fetch, and the test polls the backend for the matching report. It then checks the colour level
 * in the Android log and the acknowledgement on the diagnosis server, and repeats with a refusing
 * config. Both servers live for the whole class, so reports from both logins build up in one
 * request list.
 */
package cylaza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.AppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.docs.server.BackendServer;
import cylaza.server.DiagServer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import start.App;

/** The log diagnosis config as a login starts it (setUserId): the colour command applied and acknowledged, a refusal reported. */
@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {
    private static DiagServer diag;
    private static BackendServer reports;

    @BeforeClass
    public static void startServers() {
        // Port 0 lets the diagnosis server take any free port. Both base urls are published as
        // system properties before any test launches the app.
        diag = DiagServer.start(0);
        reports = BackendServer.start();
        System.setProperty("diag.server.url", diag.getBaseUrl());
        System.setProperty("docs.report.url", reports.getBaseUrl() + "kv");
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty("docs.report.url");
        diag.stop();
        reports.stop();
    }

    /**
     * Logs in as the guid and waits for the config result's report (event 512) of that guid with that status (a login
     * also flushes, so an earlier guid's second fetch may be reported under the new one).
     */
    private static Map<String, String> login(String guid, String status) throws InterruptedException {
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("type", "visitor");
        ticket.put("tinyID", guid);
        App.dart("login", "updateTicket", ticket);
        // Matching on status as well as guid stops a report for the same guid with a different
        // status from being taken.
        Predicate<BackendServer.Request> result = r -> "512".equals(r.query.get("code")) && guid.equals(r.query.get("tdid"))
                && status.equals(r.query.get("status"));
        // Polls up to 100 times at 50 ms, about five seconds. If nothing matches by then,
        // findFirst().get() below throws NoSuchElementException and the test fails.
        for (int i = 0; i < 100 && reports.requests("/kv").stream().noneMatch(result); i++) {
            Thread.sleep(50);
        }
        return reports.requests("/kv").stream().filter(result).findFirst().get().query;
    }

    @Test
    public void colourCommandIsAppliedAcknowledgedAndReported() throws Exception {
        App.launch();
        // Consent is reset to false before Dart's notifyNativeUserAgreePrivacy call, so the app
        // sees it go from not agreed to agreed.
        AppConfig.INSTANCE.setAgreePrivacyPolicy(false);
        App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null);
        // The command ends an hour from now in epoch seconds (millis / 1000 + 3600), so it is
        // still live when the client reads it.
        JsonObject colorCmd = JsonParser.parseString("{\"taskId\":\"7\",\"level\":3,\"endTimestamp\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}").getAsJsonObject();
        JsonObject colorInfo = new JsonObject();
        colorInfo.add("colorCmd", colorCmd);
        JsonObject config = new JsonObject();
        config.add("colorInfo", colorInfo);
        diag.getConfigs().put("guid-a", config);
        Map<String, String> report = login("guid-a", "1");
        assertEquals("1", report.get("extra2")); // a colour command was handled
        // The command's level 3 shows up in the TDSLogImpl log as real level 2.
        assertTrue(ShadowLog.getLogsForTag("TDSLogImpl").stream().anyMatch(l -> l.msg.equals("setColorLevel real level=2")));
        assertTrue(diag.getStatusRequests().stream().anyMatch(r -> r.has("colorLogCmdInfo")
                && "7".equals(r.getAsJsonObject("colorLogCmdInfo").get("taskId").getAsString())
                && "guid-a".equals(r.getAsJsonObject("clientInfo").get("guid").getAsString())));
        // refused by the server: the failure is reported with its code
        diag.getConfigs().put("guid-b", JsonParser.parseString("{\"code\":3,\"msg\":\"refused\"}").getAsJsonObject());
        report = login("guid-b", "0");
        assertEquals("2", report.get("extra1"));
        // extra4 joins the refusal's code and msg with a space: 3 and refused give "3 refused".
        assertEquals("3 refused", report.get("extra4"));
    }
}
