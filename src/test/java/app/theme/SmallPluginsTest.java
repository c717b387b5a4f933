/*
 * Calls the smaller method channels of the launched activity as Dart would, through App.dart, and
 * reads the reply array. Its first entry is "success", "error" or "notImplemented", the second is
 * the result, and the third is an error's message. The tests cover the launcher alias switch,
 * theme mode, config fan-out, a remote-config SDK served by a local server, location, image saving
 * and a refused location request. Process-wide settings, a system property and the location SDK's
 * consent flag, are restored in finally blocks so later tests start clean.
 */
package app.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import app.common.AppConfig;
import com.tencent.docs.DocsFlutterActivity;
import com.tencent.docs.server.BackendServer;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.td_theme_plugin.TdThemePlugin;
import java.nio.charset.StandardCharsets;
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
        // Turning the flag on enables the theme alias component and disables the default launcher
        // activity, so exactly one of the two launcher entries is enabled.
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
        // Only the prefix is checked because the rest depends on the platform version.
        assertTrue(String.valueOf(App.dart("td_theme_plugin", "getPlatformVersion", null)[1]).startsWith("Android"));
        Map<String, Object> config = new HashMap<>();
        config.put("Offline", Collections.singletonMap("k", "v"));
        // configDidChanged answers true whatever the groups hold, as the non-map call further down
        // also shows.
        assertArrayEquals(new Object[] {"success", true}, App.dart("config", "configDidChanged", config));
        Map<String, Object> mmkv = new HashMap<>();
        mmkv.put("rootDir", "/tmp/mmkv");
        mmkv.put("logLevel", 1);
        // Initialisation answers with the root directory it was given, which shows the argument
        // map was read.
        assertArrayEquals(new Object[] {"success", "/tmp/mmkv"}, App.dart("mmkv", "initializeMMKV", mmkv));
        // The usage arrives as a double, 0.0 in this environment.
        assertArrayEquals(new Object[] {"success", 0.0}, App.dart("apm", "getCpuUsage", null));
    }

    @Test
    public void configFansOutToTheOfflineConfigListeners() {
        App.launch();
        // Results go into a list so the test can check how many calls arrived, not just the last
        // one.
        final java.util.List<Map<String, String>> got = new java.util.ArrayList<>();
        app.config3.BaseConfigManager provider = com.tencent.tdocsdk.OfflineSDK.INSTANCE
                .getManager(com.tencent.tdocsdk.config.ConfigManager.class).getConfigProvider();
        app.config3.BaseConfigManager.ConfigListener listener = got::add;
        provider.addListener("TestGroup", listener);
        Map<String, Object> group = new HashMap<>();
        group.put("a", "1");
        group.put("b", Collections.singletonMap("c", 2));
        // Each group reaches the listener as a string map: a plain value keeps its text, and a
        // nested map becomes its JSON, so {c=2} arrives as "{\"c\":2}".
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
    public void remoteConfigAnswersFromTheSdkOnceInitialised() throws Exception {
        App.launch();
        AppConfig.INSTANCE.setAgreePrivacyPolicy(false);
        App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null);
        App.idle(0);
        assertArrayEquals(new Object[] {"success", true}, App.dart("com.tencent.com/garlaria_flutter", "hasDataInitialized", null));
        // no remote-config server is set for this run, so a full request fails with the SDK's reason
        Object[] full = App.dart("com.tencent.com/garlaria_flutter", "requestFullRemoteData", null);
        assertEquals("{result=false, errMsg=no server}", String.valueOf(full[1]));
        // with a server, the configs come from it; a login hands the user to it and Dart hears of the new load
        BackendServer server = BackendServer.start();
        server.remoteConfigs.add("k", com.google.gson.JsonParser.parseString("{\"value\":\"v\"}"));
        System.setProperty("delivery.server", server.getBaseUrl().replaceAll("/$", ""));
        try {
            assertEquals("{result=true}", String.valueOf(App.dart("com.tencent.com/garlaria_flutter", "requestFullRemoteData", null)[1]));
            assertEquals("v", App.dart("com.tencent.com/garlaria_flutter", "stringValueWithKey", Collections.singletonMap("key", "k"))[1]);
            // Cleared so the wait below sees only the notice caused by this login.
            App.sentToDart().clear();
            App.dart("login", "updateTicket", Map.of("type", "wechat", "tinyID", "t1"));
            String inited = "com.tencent.com/garlaria_flutter#onConfigInfoInited null";
            // Polls up to 200 times at 10 ms, about two seconds, idling the main looper each round
            // so results posted back to it get delivered.
            for (int i = 0; i < 200 && !App.sentToDart().contains(inited); i++) {
                Thread.sleep(10); // the fetch runs on the SDK's thread
                App.idle(0);
            }
            assertTrue(App.sentToDart().contains(inited));
            // The latest request to the configs path carries the login's tinyID as userId.
            assertEquals("t1", server.requests("/configs").get(server.requests("/configs").size() - 1).query.get("userId"));
        } finally {
            // The property and the server are process-wide, so both are reset even when an
            // assertion fails.
            System.clearProperty("delivery.server");
            server.stop();
        }
    }

    @Test
    public void themeModeFromDartAndConfigurationChanges() {
        DocsFlutterActivity activity = App.launch();
        // The reply echoes the mode, and the integer 1 resolves to dark mode.
        assertArrayEquals(new Object[] {"success", 1}, App.dart("td_theme_plugin", "changeThemeMode", Collections.singletonMap("themeMode", 1)));
        assertTrue(TdThemePlugin.Companion.resolveDarkMode(activity));
        App.dart("td_theme_plugin", "changeThemeMode", Collections.singletonMap("themeMode", "1")); // not the integer 1: light
        assertFalse(TdThemePlugin.Companion.resolveDarkMode(activity));
        // A system configuration broadcast reaches Dart as configurationChanged with no arguments.
        activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        App.idle(0);
        assertTrue(App.sentToDart().contains("td_theme_plugin#configurationChanged null"));
    }

    @Test
    public void locationAnswersForTheLastKnownPlace() {
        AppConfig.INSTANCE.setAgreePrivacyPolicy(true);
        DocsFlutterActivity activity = App.launch();
        // With no position known, the address is null and the name empty; once a GPS fix exists,
        // the address becomes an empty string.
        assertEquals("{address=null, name=}", String.valueOf(App.dart("lbs", "getCurrentPOI", null)[1])); // no position known
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.0);
        here.setTime(1000);
        org.robolectric.shadows.ShadowLocationManager lm = shadowOf((LocationManager) activity.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.simulateLocation(here);
        assertEquals("{address=, name=}", String.valueOf(App.dart("lbs", "getCurrentPOI", null)[1]));
    }

    @Test
    public void saveImageKeepsImagesOnly() {
        DocsFlutterActivity activity = App.launch();
        // A PNG signature followed by two zero bytes, which the plugin accepts as an image, as the
        // stored image/png row shows.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0};
        assertArrayEquals(new Object[] {"success", true}, App.dart("tencent.com/save_image", "saveImageToGallery", Collections.singletonMap("imageBytes", png)));
        assertEquals("image/png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] html = "<html></html>".getBytes(StandardCharsets.UTF_8);
        // Bytes that are not an image get an error reply whose message, at index 2, is "is not
        // image".
        assertEquals("is not image", App.dart("tencent.com/save_image", "saveImageToGallery", Collections.singletonMap("imageBytes", html))[2]);
    }

    @Test
    public void aRefusedLocationRequestAnswersAnError() {
        App.launch();
        // The location SDK's consent flag is static, so it is turned back on in the finally block
        // for the tests that follow.
        TencentLocationManager.setUserAgreePrivacy(false);
        try {
            assertEquals("error", App.dart("lbs", "getCurrentPOI", null)[0]);
        } finally {
            TencentLocationManager.setUserAgreePrivacy(true);
        }
    }
}
