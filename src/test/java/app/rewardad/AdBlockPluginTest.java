package app.rewardad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** "adBlockChannel": the blocking state and the reward ad (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class AdBlockPluginTest {
    @Test
    public void isBlockingAnswersTheStateFetchedFromTheServer() {
        App.launch();
        AdBlockPlugin plugin = (AdBlockPlugin) App.engine().getPlugins().get(AdBlockPlugin.class);
        AdBlockPlugin.Companion.setFromScheme(true);
        assertArrayEquals(new Object[] {"success", "0"}, App.dart("adBlockChannel", "getIsBlocking", null));
        plugin.updateBlockingState(true);
        assertArrayEquals(new Object[] {"success", "1"}, App.dart("adBlockChannel", "getIsBlocking", null));
    }

    @Test
    public void rewardAdAnswersNoAdOrReportsAWatchedAd() {
        App.launch();
        Map<String, Object> args = Map.of("entrance", "e1", "expId", "x1", "account", Map.of("type", "qq", "uin", "1"));
        Object[] reply = App.dart("adBlockChannel", "showRewardAd", args);
        assertEquals(5004, ((Map<?, ?>) reply[1]).get("errorCode"));

        TangramRewardAD.serveNextAd(new TangramRewardADData("ad1"));
        reply = App.dart("adBlockChannel", "showRewardAd", args);
        assertArrayEquals(new Object[] {"success", null}, reply);
        App.idle(0);
        assertTrue(App.sentToDart().toString(), App.sentToDart().stream().anyMatch(s ->
                s.startsWith("adBlockChannel#notifyRewardAdEffectiveResult") && s.contains("effectiveResult=true")));
    }
}
