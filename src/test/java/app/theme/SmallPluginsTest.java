package app.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import app.common.AppConfig;
import com.tencent.docs.DocsFlutterActivity;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** The smaller Flutter plugins the start registers (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class SmallPluginsTest {
    @Test
    public void vipThemeSwitchesTheLauncherAlias() {
        DocsFlutterActivity activity = App.launch();
        App.dart("VipThemeChannel", "setVipIconAndSplashStatus", Collections.singletonMap("isVipIconAndSplash", true));
        PackageManager pm = activity.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, "com.tencent.docs.SvipThemeActivity")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, "com.tencent.docs.DocsFlutterActivity")));
    }

    @Test
    public void themeConfigAndMmkvChannelsAnswer() {
        App.launch();
        assertTrue(String.valueOf(App.dart("td_theme_plugin", "getPlatformVersion", null)[1]).startsWith("Android"));
        Map<String, Object> config = new HashMap<>();
        config.put("Offline", Collections.singletonMap("k", "v"));
        assertArrayEquals(new Object[] {"success", true}, App.dart("config", "configDidChanged", config));
        Map<String, Object> mmkv = new HashMap<>();
        mmkv.put("rootDir", "/tmp/mmkv");
        mmkv.put("logLevel", 1);
        assertArrayEquals(new Object[] {"success", "/tmp/mmkv"}, App.dart("mmkv", "initializeMMKV", mmkv));
        assertArrayEquals(new Object[] {"success", 0.0}, App.dart("apm", "getCpuUsage", null));
    }

    @Test
    public void configFansOutToTheOfflineConfigListeners() {
        App.launch();
        final java.util.List<Map<String, String>> got = new java.util.ArrayList<>();
        app.config3.BaseConfigManager provider = com.tencent.tdocsdk.OfflineSDK.INSTANCE
                .getManager(com.tencent.tdocsdk.config.ConfigManager.class).getConfigProvider();
        app.config3.BaseConfigManager.ConfigListener listener = got::add;
        provider.addListener("TestGroup", listener);
        Map<String, Object> group = new HashMap<>();
        group.put("a", "1");
        group.put("b", Collections.singletonMap("c", 2));
        assertArrayEquals(new Object[] {"success", true},
                App.dart("config", "configDidChanged", Collections.singletonMap("TestGroup", group)));
        assertEquals(1, got.size());
        assertEquals("1", got.get(0).get("a"));
        assertEquals("{\"c\":2}", got.get(0).get("b"));
        // refused: an argument that is not a map, and a group that is not a map, reach no listener
        assertArrayEquals(new Object[] {"success", true}, App.dart("config", "configDidChanged", "x"));
        App.dart("config", "configDidChanged", Collections.singletonMap("TestGroup", "y"));
        assertEquals(1, got.size());
        provider.removeListener("TestGroup", listener);
    }

    @Test
    public void remoteConfigAnswersFromTheSdkOnceInitialised() {
        App.launch();
        AppConfig.INSTANCE.setAgreePrivacyPolicy(false);
        App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null);
        App.idle(0);
        assertArrayEquals(new Object[] {"success", true}, App.dart("com.tencent.com/garlaria_flutter", "hasDataInitialized", null));
        // no remote-config server is set for this run, so a full request fails with the SDK's reason
        Object[] full = App.dart("com.tencent.com/garlaria_flutter", "requestFullRemoteData", null);
        assertEquals("{result=false, errMsg=no server}", String.valueOf(full[1]));
    }
}
