/*
 * Drives adBlockChannel against local fake servers. It covers the blocking state of a document
 * opened by a scheme jump, the reward ad with and without an ad to serve, and the splash ad data
 * fetched at start for a logged-in user. Server addresses reach the app through system properties
 * set before launch. Results that arrive later are awaited by polling the channel.
 */
package app.rewardad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import com.google.gson.JsonParser;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.tencent.docs.server.AdServer;
import com.tencent.docs.server.BackendServer;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import login.LoginPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.App;

/** "adBlockChannel": the blocking state, the reward ad and the Tianshu ad data (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class AdBlockPluginTest {
    /**
     * Calls the method up to 50 times, 100 ms apart, until the reply's text contains wanted. It
     * returns the last reply even if it never matched, so the assertion shows what came back. The
     * first call happens only after a sleep.
     */
    private static Object dartUntil(String method, Object wanted) throws InterruptedException {
        Object got = null;
        for (int i = 0; i < 50 && !String.valueOf(got).contains(String.valueOf(wanted)); i++) {
            Thread.sleep(100);
            got = App.dart("adBlockChannel", method, null)[1];
        }
        return got;
    }

    /**
     * The document URL is percent-encoded as a single query value, next to editDoc_globalId=p1.
     */
    private static Intent schemeJump(String doc) {
        return new Intent("com.tencent.docs.scheme.jump")
                .putExtra("EXTRAS_SCHEME_DATA", "tencentdocs://open?editDoc_url=" + Uri.encode(doc) + "&editDoc_globalId=p1");
    }

    @Test
    public void isBlockingAnswersTheStateFetchedFromTheServerForTheSchemeDoc() throws Exception {
        AdServer server = AdServer.start(BackendServer.start());
        System.setProperty("docs.api.url", server.baseUrl);
        server.blocking.add("https://docs.example/doc/1");
        App.launch();
        // Before any scheme jump the state is "0".
        assertArrayEquals(new Object[] {"success", "0"}, App.dart("adBlockChannel", "getIsBlocking", null));
        App.deliver(schemeJump("https://docs.example/doc/1"));
        assertEquals("1", dartUntil("getIsBlocking", "1"));
        // A second document that is not in the blocking set turns the state back to "0", so the
        // state follows the latest document jumped to.
        App.deliver(schemeJump("https://docs.example/doc/2"));
        assertEquals("0", dartUntil("getIsBlocking", "0"));
    }

    @Test
    public void rewardAdAnswersNoAdOrReportsAWatchedAd() {
        App.launch();
        Map<String, Object> args = Map.of("entrance", "e1", "expId", "x1", "account", Map.of("type", "qq", "uin", "1"));
        Object[] reply = App.dart("adBlockChannel", "showRewardAd", args);
        // With no ad queued, the reply is a success carrying a map with errorCode 5004, not an
        // error result.
        assertEquals(5004, ((Map<?, ?>) reply[1]).get("errorCode"));

        // serveNextAd queues one ad for the next request. The reply is then empty, and the
        // effective result reaches Dart as a separate call once the idle has run.
        TangramRewardAD.serveNextAd(new TangramRewardADData("ad1"));
        reply = App.dart("adBlockChannel", "showRewardAd", args);
        assertArrayEquals(new Object[] {"success", null}, reply);
        App.idle(0);
        assertTrue(App.sentToDart().toString(), App.sentToDart().stream().anyMatch(s ->
                s.startsWith("adBlockChannel#notifyRewardAdEffectiveResult") && s.contains("effectiveResult=true")));
    }

    @Test
    public void theStartPrefetchesTheTianshuAdsForALoggedInUser() throws Exception {
        AdServer server = AdServer.start(BackendServer.start());
        System.setProperty("docs.ad.url", server.baseUrl);
        server.ads.put("515", List.of(JsonParser.parseString("{\"id\":\"tianshu-1\"}").getAsJsonObject()));
        // The login file is written before launch, so the start already finds a logged-in user and
        // prefetches the splash ad data.
        File ticket = new File(new LoginPersistence().getLoginFilePath(RuntimeEnvironment.getApplication())); // written by Dart on login
        ticket.getParentFile().mkdirs();
        Files.write(ticket.toPath(), "{\"type\":\"wechat\",\"tinyID\":\"t1\"}".getBytes());
        try {
            App.launch();
            // The ads served under key 515 come back in the string reply nested as
            // "515":{"lst":[...]}.
            assertTrue(String.valueOf(dartUntil("getTianshuSplashData", "tianshu-1")).contains("\"515\":{\"lst\":[{\"id\":\"tianshu-1\"}]}"));
            App.dart("adBlockChannel", "clearTianshuSplashData", null);
            // After clearing, the same call answers null.
            assertArrayEquals(new Object[] {"success", null}, App.dart("adBlockChannel", "getTianshuSplashData", null));
        } finally {
            ticket.delete(); // logged out again for the other tests of this process
        }
    }
}
