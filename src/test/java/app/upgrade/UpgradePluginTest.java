/*
 * Starts a local upgrade server that holds one APK and a strategy for appId "docs", points the
 * plugin at it through a system property, and calls the upgrade channel as Dart would. call()
 * sends each method through the Dart executor and polls the main looper until it gets a reply, so
 * the replies can be asserted in order. The strategy gives the APK's real size and MD5. After
 * startDownload the test waits for an install intent, and it checks that the patch URL was never
 * requested.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.upgrade.handler.UpgradeManager;
import app.util3.Md5Verifier;
import com.tencent.upgrade.server.UpgradeServer;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/**
 * flutter_talbelor_upgrade: refuses a check before init and an init without appId; after init the check sends
 * both init's and check's "customHeaders" to the upgrade server and answers its strategy once (popTimes 1);
 * startDownload, with no base package for the diff, downloads the full APK and opens the installer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradePluginTest {
    private static final String CHANNEL = "flutter_talbelor_upgrade";

    @Test
    public void checksDownloadsAndInstalls() throws Exception {
        UpgradeServer server = UpgradeServer.start(0);
        System.setProperty("upgrade.server.url", server.getBaseUrl());
        byte[] apk = "new apk".getBytes("UTF-8");
        server.files.put("new.apk", apk);
        File tmp = File.createTempFile("apk", ".apk");
        Files.write(tmp.toPath(), apk);
        // The JSON is written with single quotes and turned into double quotes afterwards;
        // popTimes 1 lets the strategy be answered only once.
        server.strategies.put("docs", ("{'tacticsId':'t1', 'popTimes':1, 'apkBasicInfo':{'versionCode':99999, 'apkSize':" + apk.length
                + ", 'apkMd5':'" + Md5Verifier.md5Of(tmp) + "', 'downloadUrl':'" + server.getBaseUrl() + "/files/new.apk', 'diffPkg':{'downloadUrl':'" + server.getBaseUrl() + "/files/new.patch', 'baseMd5':'x'}}, 'clientInfo':{'type':1}}").replace('\'', '"'));
        App.launch();

        // Before init, checkUpgrade answers a result map with code -10003 rather than an error
        // reply.
        assertEquals(-10003, ((Map<?, ?>) call("checkUpgrade", new HashMap<>())).get("resultCode"));
        // An init without appId answers false.
        assertEquals(false, call("initUpgrade", map("userId", "u1")));
        assertEquals(true, call("initUpgrade", map("appId", "docs", "customHeaders", map("X-Init", "1"))));
        // Init finishes in the background, so the test waits up to about a second for the manager
        // to report it.
        for (int i = 0; i < 100 && !UpgradeManager.getInstance().isInit(); i++) Thread.sleep(10);

        Map<?, ?> strategy = (Map<?, ?>) call("checkUpgrade", map("forceRequestRemoteStrategy", true, "customHeaders", map("X-Check", "2")));
        assertEquals(0, strategy.get("resultCode"));
        assertEquals(99999, ((Map<?, ?>) strategy.get("apkBasicInfo")).get("versionCode"));
        String request = server.requests.get(server.requests.size() - 1);
        // Both the init header and the check header appear on the one request the server recorded
        // last.
        assertTrue(request, request.contains("X-init=[1]") && request.contains("X-check=[2]"));
        // A second forced check answers -10001 because the strategy's single showing has been
        // used.
        assertEquals(-10001, ((Map<?, ?>) call("checkUpgrade", map("forceRequestRemoteStrategy", true))).get("resultCode"));

        assertEquals(null, call("startDownload", null));
        String installed = null;
        // Up to 1000 rounds of 10 ms. Each round idles the main looper and takes the next started
        // activity, accepting only an intent typed as an Android package archive, whose data is
        // the downloaded file.
        for (int i = 0; i < 1000 && installed == null; i++) {
            Thread.sleep(10);
            App.idle(0);
            Intent started = shadowOf(App.controller.get().getApplication()).getNextStartedActivity();
            installed = started != null && "application/vnd.android.package-archive".equals(started.getType()) ? started.getDataString() : null;
        }
        // The full APK is saved under upgrade/ as full_ followed by the strategy's versionCode,
        // 99999.
        assertTrue(String.valueOf(installed), installed != null && installed.endsWith("upgrade/full_99999.apk"));
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("new.patch")));
        server.stop();
    }

    /**
     * Returns the success value, or "code: message" for an error, or "notImplemented". The reply
     * is wrapped in a one-element array so a null success, as startDownload gives, still counts as
     * answered. The wait is up to 500 rounds of 10 ms; if no reply comes, reading reply[0][0]
     * throws.
     */
    private static Object call(String method, Object args) throws InterruptedException {
        Object[][] reply = new Object[1][];
        App.engine().getDartExecutor().callFromDart(CHANNEL, method, args, new MethodChannel.Result() {
            public void success(Object r) { reply[0] = new Object[] {r}; }
            public void error(String c, String m, Object d) { reply[0] = new Object[] {c + ": " + m}; }
            public void notImplemented() { reply[0] = new Object[] {"notImplemented"}; }
        });
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(10);
            App.idle(0);
        }
        return reply[0][0];
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are read as key, value in turn; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
