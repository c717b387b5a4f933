/*
 * Serves an APK body from a local upgrade server and calls the upgrade channel twice. An ftp url
 * is answered with error. The server's url answers success with 1 straight away while the download
 * goes on. The test then polls the messages sent to Dart for an update call reporting successful,
 * and checks the file saved under files/r_upgrade.
 */
package plugin.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.upgrade.server.UpgradeServer;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** com.rhyme/r_upgrade_method: refuses a non-http url; "upgrade" downloads the file and tells Dart each step. */
@RunWith(RobolectricTestRunner.class)
public class RUpgradePluginTest {
    private static final String CHANNEL = "com.rhyme/r_upgrade_method";

    @Test
    public void downloadsAndReportsToDart() throws Exception {
        UpgradeServer server = UpgradeServer.start(0);
        server.files.put("app.apk", "apk bytes".getBytes("UTF-8"));
        App.launch();
        assertEquals("error", App.dart(CHANNEL, "upgrade", map("url", "ftp://host/app.apk"))[0]);

        Map<String, Object> args = map("url", server.getBaseUrl() + "/files/app.apk");
        assertArrayEquals(new Object[] {"success", 1}, App.dart(CHANNEL, "upgrade", args));
        String done = null;
        // Up to 500 rounds of 10 ms plus a looper run, about five seconds, so the download's
        // update messages can be delivered to Dart.
        for (int i = 0; i < 500 && done == null; i++) {
            Thread.sleep(10);
            App.idle(0);
            done = App.sentToDart().stream().filter(s -> s.startsWith(CHANNEL + "#update") && s.contains("successful")).findFirst().orElse(null);
        }
        assertTrue(String.valueOf(App.sentToDart()), done != null);
        File file = new File(App.controller.get().getFilesDir(), "r_upgrade/app.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        server.stop();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
