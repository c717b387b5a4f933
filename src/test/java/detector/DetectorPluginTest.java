/*
 * Calls the detector channel with its own Result callback, so the reply can arrive later, and
 * polls for it while letting the main looper run. Detection on a missing image still answers
 * success with an empty map. Unknown methods, sent through App.dart, answer notImplemented.
 */
package detector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** The detector channel answers detection on the main thread; unknown methods are not implemented. */
@RunWith(RobolectricTestRunner.class)
public class DetectorPluginTest {
    private static final String CHANNEL = "plugins.flutter.io/tencent.docs.detector";

    @Test
    public void answersDetectionAndRefusesUnknownMethods() throws Exception {
        App.launch();
        Map<String, Object> args = new HashMap<>();
        args.put("path", "/no/such.jpg");
        args.put("savePath", "/no/out.jpg");
        // A one-element array lets the anonymous Result store the reply that the test thread reads
        // afterwards.
        final Object[][] reply = new Object[1][];
        App.engine().getDartExecutor().callFromDart(CHANNEL, "detectDocsImage", args, new io.flutter.plugin.common.MethodChannel.Result() {
            public void success(Object r) { reply[0] = new Object[] {"success", r}; }
            public void error(String c, String m, Object d) { reply[0] = new Object[] {"error", c}; }
            public void notImplemented() { reply[0] = new Object[] {"notImplemented"}; }
        });
        // Up to 50 rounds of a 20 ms sleep plus App.idle(0), which runs queued main-thread work so
        // the reply can be delivered.
        for (int i = 0; i < 50 && reply[0] == null; i++) {
            Thread.sleep(20);
            App.idle(0);
        }
        assertEquals("success", reply[0][0]);
        assertEquals(new HashMap<>(), reply[0][1]);
        assertArrayEquals(new Object[] {"notImplemented"}, App.dart(CHANNEL, "nope", null));
    }
}
