/*
 * Checks that the A/B experiment manager fetches the cases for a guid from a local BackendServer
 * and pushes them to Dart as onCasesChange. It also checks that a refused fetch reaches Dart as an
 * error. One server serves the whole class. Its address reaches the app through the abtest.server
 * system property, which is cleared afterwards so later test classes see no server.
 */
package app.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.AppConfig;
import com.google.gson.JsonObject;
import com.tencent.docs.server.BackendServer;
import java.util.Collections;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** A/B experiments over "TD/ABTestChannel": the cases of the registered experiment come from the experiment server. */
@RunWith(RobolectricTestRunner.class)
public class ExperimentTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        // Only a single trailing slash is cut from the base URL, so the app can append its own
        // paths.
        System.setProperty("abtest.server", server.getBaseUrl().replaceAll("/$", ""));
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("abtest.server");
        server.stop();
    }

    /**
     * Polls for about 5 s, in 100 rounds of a main-looper idle and a 50 ms sleep, until at least
     * count onCasesChange messages exist. It then returns the newest one, or null if they never
     * come. Passing the expected total lets a second call wait for a new message instead of
     * returning the first one again.
     */
    private static String casesSent(int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            App.idle(0);
            long sent = App.sentToDart().stream().filter(s -> s.startsWith("TD/ABTestChannel#onCasesChange")).count();
            if (sent >= count) {
                return App.sentToDart().stream().filter(s -> s.startsWith("TD/ABTestChannel#onCasesChange")).reduce((a, b) -> b).get();
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void casesOfTheRegisteredExperimentReachDart() throws Exception {
        App.launch();
        AppConfig.INSTANCE.setAgreePrivacyPolicy(false);
        App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null); // ExperimentManager.initialize
        JsonObject params = new JsonObject();
        params.addProperty("color", "red");
        JsonObject cases = new JsonObject();
        cases.add("exp_a", params);
        // The server keys experiments by guid; under g1 the case for exp_a carries color=red,
        // which is exactly the data Dart receives.
        server.experiments.put("g1", cases);
        App.dart("TD/ABTestChannel", "registerExperiment", Collections.singletonMap("experimentName", "exp_a"));
        App.dart("TD/ABTestChannel", "switchGuid", Collections.singletonMap("guid", "g1"));
        assertEquals("TD/ABTestChannel#onCasesChange {code=0, msg=ok, data={color=red}}", casesSent(1));
        assertEquals("g1", server.requests("/experiments").get(0).query.get("guid"));
        // refused: "refresh" asks again and the error reaches Dart
        server.refuse = 1;
        App.dart("TD/ABTestChannel", "refresh", Collections.singletonMap("guid", "g1"));
        String refused = casesSent(2);
        assertTrue(refused, refused.startsWith("TD/ABTestChannel#onCasesChange {code=-2"));
    }
}
