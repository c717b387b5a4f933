/*
 * Drives the launched app through a login with privacy consent set and the splash ad helper reset,
 * then counts the splash-closed notices sent to Dart. In one case no ad order is queued, so the
 * splash must close on its own and the activity reports no ad ready. In the other, an order is
 * queued before launch; the test finds the skip text in the view tree and clicks it. Both cases
 * expect exactly one close notice, so a missing close and a doubled close both fail.
 */
package app.rewardad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import app.common.AppConfig;
import com.qq.e.tg.splash.SplashOrder;
import com.qq.e.tg.splash.TGSplashAD;
import com.tencent.docs.DocsFlutterActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** The launch splash ad after login, with and without an ad served (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    @Before
    public void agreed() {
        // Consent is set before launch, and the activity-created flag is cleared so each test
        // starts the helper as if no activity had been made yet.
        AppConfig.INSTANCE.setAgreePrivacyPolicy(true);
        GDTSplashAdHelper.Companion.setActivityCreated(false);
    }

    private long splashClosed() {
        // Counts the messages sent to Dart whose text starts with the bridge's close method, so a
        // close sent twice counts as 2.
        return App.sentToDart().stream().filter(s -> s.startsWith("TD/Service/Bridge#notifySplashAdClosed")).count();
    }

    @Test
    public void withNoAdTheSplashGoesAndTheAppShowsItself() {
        DocsFlutterActivity activity = App.launch();
        App.dart("login", "updateTicket", Map.of("type", "qq", "uin", "10001", "isOpenLogin", false, "tinyID", "t1"));
        App.idle(100);
        assertEquals(1, splashClosed());
        assertFalse(activity.isGdtAdReady());
    }

    @Test
    public void aServedAdIsShownAndItsSkipClosesIt() {
        SplashOrder order = new SplashOrder(null, "app");
        order.title = "served ad";
        TGSplashAD.serveNextOrder(order);
        DocsFlutterActivity activity = App.launch();
        App.dart("login", "updateTicket", Map.of("type", "wechat", "tinyID", "t1"));
        App.idle(200);
        assertTrue(activity.isGdtAdReady());
        View skip = findText(activity.getWindow().getDecorView(), "跳过");
        skip.performClick();
        App.idle(100);
        assertEquals(1, splashClosed());
    }

    /**
     * Depth-first search in child order, returning the first TextView whose text equals the given
     * string. It returns null when nothing matches, and the click that follows would then throw.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
