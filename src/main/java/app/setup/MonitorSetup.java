/*
 * Configures PMonitor: init calls configureMonitor with the debug flag, then applyPolicies, and
 * only after that builds a CustomUrlConfig and hands it to PMonitor.k. Each category method chains
 * k on PMonitor.h() with a category name and tag strings, then setMode with an ApiPolicy value and
 * build(). The remaining methods push single values through PMonitor.t under
 * CustomUrlConfig.ConfigKey keys: the debug app version, device model, brand, SDK level and user
 * id.
 */
package app.setup;

import android.app.Application;
import android.os.Build;

import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import appstate.AppStateManager;
import device.util.DeviceBuildInfo;
import monitor.PMonitor;
import monitorconfig.CustomUrlConfig;
import config.ApiPolicy;
import config.HighFrequencyRule;
import config.PolicyLevel;
import ui.MarkViewModel;

public class MonitorSetup {

    public static void init(Application application, boolean isDebug, String buildCount, MarkViewModel viewModel) {
        configureMonitor(isDebug);
        applyPolicies();
        // The builder gets the credentials and application, true for i, f and g, the debug flag
        // for e, and the view model. It also gets a lambda forwarding its three arguments to
        // onAutoStartEvent and AppStateManager.INSTANCE, and a() produces the config.
        PMonitor.k((new CustomUrlConfig.Builder("YOUR_APP_ID", "YOUR_APP_KEY", application)).i(true).f(true).g(true).e(isDebug).h(viewModel).d((bean, extra, extrasMap) -> {
            onAutoStartEvent(bean, extra, extrasMap);
        }).c(AppStateManager.INSTANCE).a());
        // Only debug builds set APP_VERSION here, with a suffix appended: build count "57" becomes
        // "57_DEBUG".
        if (isDebug) {
            PMonitor.t(CustomUrlConfig.ConfigKey.APP_VERSION, buildCount + "_DEBUG");
        }

    }

    /**
     * The flag always goes to PMonitor.r, but device info is pushed only for true; this method
     * sends nothing for false.
     */
    public static void setDebugMode(boolean isDebug) {
        PMonitor.r(isDebug);
        if (isDebug) {
            setDeviceInfo();
        }

    }

    public static void configureRecorderPolicy() {
        PMonitor.h().k("recorder", "AR#STRT_REC", "AR#STRT_REC#M", "MR#SET_AUD_SRC#I", "MR#STRT").setMode(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_NORMAL).build();
    }

    public static void configureCameraPolicy() {
        PMonitor.h().k("camera", "CAMM#OPN_CAM#SES", "CAMM#OPN_CAM#SCH", "CAM#OPN", "CAM#OPN#I", "MR#SET_VID_SRC#I").setMode(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_NORMAL).build();
    }

    public static void configureClipboardPolicy() {
        // Only the category name is given, with no tag strings, and this is the one category that
        // also calls setHighFrequency, with HIGHER.
        PMonitor.h().k("clipboard").setMode(ApiPolicy.BACK_BAN_AND_FRONT_NORMAL).setHighFrequency(HighFrequencyRule.HIGHER).build();
    }

    public static void applyPolicies() {
        // The PolicyLevel call on PMonitor.h() comes before any per-category setup, and the
        // category methods then run in this fixed order.
        PMonitor.h().a(PolicyLevel.BAN_NORMAL_NORMAL);
        configureRecorderPolicy();
        configureCameraPolicy();
        configureContactPolicy();
        configureClipboardPolicy();
        configureDevicePolicy();
        configureAppInfoPolicy();
        configureLocationPolicy();
        configureNetworkPolicy();
        configurePermissionPolicy();
        configureSensorPolicy();
    }

    public static void configureContactPolicy() {
        PMonitor.h().k("contact", "CR#QUERY_CON#U[SS[SS", "CR#QUERY_CON#U[SS[SSC", "CR#QUERY_CON#U[SBC").setMode(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_NORMAL).build();
    }

    public static void setDeviceInfo() {
        PMonitor.t(CustomUrlConfig.ConfigKey.SYS_MODEL, DeviceInfoMonitor.getModel());
        PMonitor.t(CustomUrlConfig.ConfigKey.SYS_BRAND, DeviceBuildInfo.getBrand());
        // SDK_INT is sent as a decimal string, so 34 becomes "34".
        PMonitor.t(CustomUrlConfig.ConfigKey.SYS_VERSION_INT, Integer.toString(Build.VERSION.SDK_INT));
    }

    /**
     * Three separate chains share the "device" category, each with its own tag list and ApiPolicy.
     * The first list gets BACK_BAN_AND_FRONT_BAN, the second BACK_CACHE_ONLY_AND_FRONT_STORAGE,
     * and "BU#MODEL" alone gets BACK_STORAGE_AND_FRONT_STORAGE.
     */
    public static void configureDevicePolicy() {
        PMonitor.h().k("device", "TM#G_IM", "TM#G_IM#I", "TM#G_DID", "TM#G_DID#I", "TM#G_MID",
                "TM#G_MID#I", "TM#G_SID", "TM#G_SID_I", "BU#SER").setMode(ApiPolicy.BACK_BAN_AND_FRONT_BAN).build();
        PMonitor.h().k("device", "SE#G_AID", "OAID#XIAOMI", "OAID#OPPO").setMode(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_STORAGE).build();
        PMonitor.h().k("device", "BU#MODEL").setMode(ApiPolicy.BACK_STORAGE_AND_FRONT_STORAGE).build();
    }

    public static void configureAppInfoPolicy() {
        PMonitor.h().k("appinfo", "PM#G_IN_APPS", "PM#G_IN_PKGS").setMode(ApiPolicy.BACK_CACHE_AND_FRONT_CACHE).build();
    }

    public static void configureLocationPolicy() {
        PMonitor.h().k("location", "LM#G_LAST_KL", "LM#REQ_LOC_UP#SLFL", "LM#REQ_LOC_UP#SLFLL",
                "LM#REQ_LOC_UP#LFCLL", "LM#REQ_LOC_UP#SLFP", "LM#REQ_LOC_UP#LFCP", "LM#REQ_SIN_UP#SLL",
                "LM#REQ_SIN_UP#CLL", "LM#REQ_SIN_UP#SP", "LM#REQ_SIN_UP#CP", "TM#G_CELL_LOC",
                "TM#G_ALL_CI", "TM#REQ_CELL_UP#EC", "TM#G_SER_STATE", "WM#G_CON_INFO")
                .setMode(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_NORMAL).build();
    }

    /**
     * As with device, the "network" category is split over three chains, each with its own
     * ApiPolicy.
     */
    public static void configureNetworkPolicy() {
        PMonitor.h().k("network", "WI#G_MA_ADDR", "NI#G_HW_ADDR").setMode(ApiPolicy.BACK_BAN_AND_FRONT_BAN).build();
        PMonitor.h().k("network", "WI#G_SSID", "WI#G_BSSID", "WM#G_SC_RES", "NI#GET_EXT_INFO").setMode(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_STORAGE).build();
        PMonitor.h().k("network", "WM#G_CON_NET").setMode(ApiPolicy.BACK_BAN_AND_FRONT_NORMAL).build();
    }

    public static void configurePermissionPolicy() {
        PMonitor.h().k("permission", "ACT#REQ_PER#SI").setMode(ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_NORMAL).build();
    }

    // Debug builds report everything; release builds sample
    public static void configureMonitor(boolean debug) {
        if (debug) {
            PMonitor.h().j(1.0D, 2000).l("before", 1.0D, 100).l("illegal_scene", 1.0D, 100).l("back", 1.0D, 100).l("high_freq", 1.0D, 100).l("func_auto_monitor", 1.0D, 100).l("func_http_plain_user", 1.0D, 10000).l("func_http_plain_event", 1.0D, 10000).l("func_traffic_user", 1.0D, 10000).l("func_traffic_event", 1.0D, 10000).l("func_net_stack_event", 1.0D, 10000);
        } else {
            // Release passes 0.05 and 100 to j, and 0.1 and 20 for before, illegal_scene, back and
            // high_freq. It keeps func_auto_monitor at 1.0 and 100 as in debug and sets none of
            // the five func_http, func_traffic or func_net_stack names.
            PMonitor.h().j(0.05D, 100).l("before", 0.1D, 20).l("illegal_scene", 0.1D, 20).l("back", 0.1D, 20).l("high_freq", 0.1D, 20).l("func_auto_monitor", 1.0D, 100);
        }

    }

    public static void configureSensorPolicy() {
        PMonitor.h().k("sensor").setMode(ApiPolicy.BACK_BAN_AND_FRONT_NORMAL).build();
    }

    public static void setUserId(String userId) {
        PMonitor.t(CustomUrlConfig.ConfigKey.APP_USER_ID, userId);
    }

    /**
     * Receives the bean and the two extra arguments forwarded by the callback built in init.
     */
    public static void onAutoStartEvent(AutoStartMonitor.AutoStartBean bean, Object backTrace, Object[] extrasMap) {
    }
}
