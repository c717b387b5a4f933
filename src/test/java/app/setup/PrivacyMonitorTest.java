/*
 * Checks what the privacy monitor does once the user consents: the rules it installs, the
 * app-state tracking it starts, and how repeated privacy calls become reports. consent() launches
 * the app and then sends Dart's agree notice, so setup runs on the same path as a real first
 * consent. The rule-builder test uses a fresh RuleConfig without launching and checks the error
 * code each bad rule raises. The report test resets the monitor's static thread handler and
 * statistics before it counts log lines.
 */
package app.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import app.common.AppConfig;
import app.rule.ApiRuleBuilder;
import app.rule.PageRuleBuilder;
import cachepolicy.CacheTimeRule;
import config.ApiPolicy;
import config.HighFrequencyRule;
import config.PolicyLevel;
import config.RuleConfig;
import device.util.PermissionUtils;
import exception.RuleException;
import framework.AppContext;
import java.time.Duration;
import java.util.Collections;
import membership.FeatureGate;
import monitor.PMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import plan.Plan;
import start.App;

/** The privacy monitor as consent starts it (MonitorSetup, its rules, the app state) and the privacy-call reports. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyMonitorTest {
    private static void consent() {
        App.launch();
        // The flag is cleared first so the notice below is handled as a fresh consent, not as one
        // already given.
        AppConfig.INSTANCE.setAgreePrivacyPolicy(false);
        App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null);
    }

    @Test
    public void consentConfiguresTheMonitorAndItsAppState() {
        consent();
        RuleConfig rules = PMonitor.h();
        // Rules are looked up by the module and API names joined together. Each rule carries its
        // own mode and high-frequency level.
        assertEquals(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_NORMAL, rules.rules.get("recorderAR#STRT_REC").mode);
        assertEquals(HighFrequencyRule.HIGHER, rules.rules.get("clipboard").highFrequency);
        assertEquals(ApiPolicy.BACK_STORAGE_AND_FRONT_STORAGE, rules.rules.get("deviceBU#MODEL").mode);
        assertEquals(PolicyLevel.BAN_NORMAL_NORMAL, rules.defaultLevel);
        assertEquals(Plan.DEFAULT, FeatureGate.INSTANCE.getPlan());
        // AppStateManager was initialised through PMonitor, which counted the activity already shown: leaving the app
        // and coming back reach the app context
        App.background();
        assertFalse(AppContext.foreground);
        App.foreground();
        assertTrue(AppContext.foreground);
    }

    @Test
    public void ruleBuildersRefuseBadRulesAndMergeRepeatedOnes() {
        RuleConfig config = new RuleConfig();
        // Two builds under one key merge: k("clip", "get") stores under "clipget". The second
        // build replaces the mode but keeps the high-frequency level from the first, because it
        // sets none.
        config.k("clip", "get").setMode(ApiPolicy.BACK_BAN_AND_FRONT_NORMAL).setHighFrequency(HighFrequencyRule.HIGHER).build();
        config.k("clip", "get").setMode(ApiPolicy.BACK_CACHE_AND_FRONT_CACHE).setCacheTime(CacheTimeRule.ONE_HOUR).build();
        assertEquals(HighFrequencyRule.HIGHER, config.rules.get("clipget").highFrequency);
        assertEquals(ApiPolicy.BACK_CACHE_AND_FRONT_CACHE, config.rules.get("clipget").mode);
        // Three refusals: a rule with no setting, a cache time on a ban rule, and an empty name.
        assertEquals(RuleException.ErrorCode.EMPTY_API_RULE, refusal(() -> config.k("clip").build()));
        assertEquals(RuleException.ErrorCode.CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE,
                refusal(() -> config.k("clip").setMode(ApiPolicy.BACK_BAN_AND_FRONT_BAN).setCacheTime(CacheTimeRule.ONE_DAY).build()));
        assertEquals(RuleException.ErrorCode.EMPTY_INFO, refusal(() -> config.k("").setMode(ApiPolicy.BACK_BAN_AND_FRONT_BAN).build()));
        // A page builder with no pages refuses to build. A repeated page is refused when it is
        // added, not at build. The built rule lands under the prefix joined with the page name,
        // "lochome".
        PageRuleBuilder pages = new PageRuleBuilder(config, "loc", Collections.emptySet());
        assertEquals(RuleException.ErrorCode.EMPTY_PAGE, refusal(pages::build));
        pages.addPages(ApiPolicy.BACK_BAN_AND_FRONT_BAN, null, null, new String[] {"home"}, null);
        assertEquals(RuleException.ErrorCode.REPEAT_PAGE, refusal(() -> pages.addPages(null, null, null, new String[] {"home"}, null)));
        pages.build();
        assertEquals(ApiPolicy.BACK_BAN_AND_FRONT_BAN, config.rules.get("lochome").mode);
    }

    /**
     * Runs the build and returns the code of the RuleException it throws, or null if it does not
     * throw, so a missing refusal fails the comparison with the expected code. Any other exception
     * escapes and fails the test.
     */
    private static RuleException.ErrorCode refusal(Runnable build) {
        try {
            build.run();
        } catch (RuleException e) {
            return e.code;
        }
        return null;
    }

    @Test
    public void permissionRequestsAreAggregatedPerStackAndReported() {
        consent();
        // the monitor's thread and call statistics are per process; an earlier test's thread may have ended
        MonitorThread.handler = null;
        PrivacyReporter.statsByKey.clear();
        Activity activity = App.controller.get();
        int before = ShadowLog.getLogsForTag("PrivacyCallback").size();
        // i also gives the expected number of new PrivacyCallback lines: 0 after the first request
        // and 1 after the second.
        for (int i = 0; i < 2; i++) {
            // a permission request is a privacy call (the location request of the voice notes' record view)
            PermissionUtils.requestPermissionsIfNeeded(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 7);
            // Idling the monitor thread's looper for five minutes runs its timed flush without
            // waiting in real time.
            shadowOf(MonitorThread.getHandler().getLooper()).idleFor(Duration.ofMinutes(5));
            // a stack seen once is kept by the 5-minute flush; once it repeats, it is reported
            assertEquals(before + i, ShadowLog.getLogsForTag("PrivacyCallback").size());
        }
    }
}
