/*
 * Gathers device facts: OS and SDK versions, total RAM from /proc/meminfo, CPU count and the
 * highest per-core max frequency from sysfs, model, screen metrics, system properties, and install
 * state for a fixed set of package indexes. getDeviceInfo fills a static map on its first call and
 * returns that same map afterwards. getDeviceLevel gives the CPU, RAM and SDK tiers a score of 0
 * to 2 each, adds them, maps the sum to a label and caches the label.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import offline.DeviceMetrics;

import com.tencent.docs.DocsApplication;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import device.util.DeviceBuildInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {

    /**
     * An empty map marks "not collected yet"; after the first getDeviceInfo call it holds seven
     * entries.
     */
    public static Map<String, String> deviceInfoCache = new HashMap<>();

    /**
     * An empty string means "not computed". computeDeviceLevel returns one of four non-empty
     * labels, so the computation runs once.
     */
    public static String deviceLevelCache = "";

    /**
     * Boxed so that null can mean "not yet read"; it is set inside the synchronized
     * is64BitProcess.
     */
    public static volatile Boolean is64BitCache = null;

    /**
     * 当前进程是否是64位
     * @return 当前进程是否是64位
     */
    public static synchronized boolean is64BitProcess() {
        if (is64BitCache == null) {
            is64BitCache = android.os.Process.is64Bit();
            com.tencent.mars.xlog.Log.d("SystemUtil", "init currentProcessIs64Bit value="+is64BitCache);
        }
        return is64BitCache;
    }

    /**
     * Index keys 0 to 3 are used by getAppInfoByIndex; any other index yields a null package name
     * and a not-installed result.
     */
    public static Map<Integer, String> packageNamesByIndex = new HashMap<Integer, String>() {{
        put(0, "com.tencent.mobileqq");//QQ
        put(1, "com.tencent.mm");//微信
        put(2, "com.tencent.tim");//TIM
        put(3, "com.tencent.wework");//企业微信
    }};

    public static int getMaxCpuFreq() {
        int result = 0;
        int cpuCount = DeviceMetrics.INSTANCE.getCpuCount();
        // Every core index is tried; a missing or unreadable file only skips that core, and the
        // result is the maximum over the readable cores, or 0 if none can be read.
        for (int i = 0; i < cpuCount; i++) {
            BufferedReader reader = null;
            try {
                FileReader fr = new FileReader("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                reader = new BufferedReader(fr, 1024);
                String text = reader.readLine();
                if (text != null) {
                    // cpuinfo_max_freq is in kHz, and integer division by 1024 gives the unit the
                    // tier thresholds use; for example 2,841,600 / 1024 = 2775, which getCpuTier
                    // ranks as 2.
                    int freq = Integer.parseInt(text) / 1024;
                    result = freq > result ? freq : result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static Map<String, String> getDeviceInfo() {
        // The map is filled only while empty, so later calls return the same mutable instance
        // without re-reading files.
        if (deviceInfoCache.isEmpty()) {
            deviceInfoCache.put("os_ver", getOsVersion());
            deviceInfoCache.put("sdk_ver", String.valueOf(getSdkVersion()));
            deviceInfoCache.put("memory", String.valueOf(getTotalRam()));
            deviceInfoCache.put("cpu_core", String.valueOf(getCpuCoreCount()));
            deviceInfoCache.put("cpu_freq_max", String.valueOf(getMaxCpuFreq()));
            deviceInfoCache.put("device_model", getDeviceModel());
            deviceInfoCache.put("device_level", getDeviceLevel());
        }
        return deviceInfoCache;
    }

    public static String getDeviceLevel() {
        if (deviceLevelCache.isEmpty()) {
            deviceLevelCache = computeDeviceLevel();
        }
        return deviceLevelCache;
    }

    public static String computeDeviceLevel() {
        long totalRam = getTotalRam();
        int maxCpuFreq = getMaxCpuFreq();
        int sdkVersion = getSdkVersion();
        com.tencent.mars.xlog.Log.d("SystemUtil", "totalRam = " + totalRam + "  maxCpuFreq = " + maxCpuFreq + "  sdkVersion = " + sdkVersion);
        // Both being 0 means the meminfo and cpufreq reads produced nothing usable, so no score is
        // computed.
        if (totalRam == 0 && maxCpuFreq == 0) {
            return "unknown_android";

        } else {
            int cpu = getCpuTier(maxCpuFreq);
            int ram = getRamTier(totalRam);
            int sdk = getSdkTier(sdkVersion);
            com.tencent.mars.xlog.Log.d("SystemUtil", "cpu = " + cpu + "  ram = " + ram + "  sdk = " + sdk);
            // The sum ranges from 0 to 6, and "high" requires all three tiers at 2. For example,
            // cpu 1 + ram 1 + sdk 2 = 4 gives "mid", while a sum of 0 or 1 gives "low".
            int totalScore = cpu + ram + sdk;
            if (totalScore >= 6) {
                return "high_android";
            } else if (totalScore <= 1) {
                return "low_android";
            } else {
                return "mid_android";
            }
        }
    }

    public static int getSdkTier(int sdk) {
        // SDK levels up to 27 score 0, level 28 scores 1, and 29 or higher scores 2.
        if (sdk <= 27) {
            return 0;
        } else if (sdk >= 29) {
            return 2;
        } else {
            return 1;
        }
    }

    public static int getCpuTier(int cpuFreq) {
        // Frequencies up to 2300 score 0, 2301 to 2600 score 1, and above 2600 score 2, in the
        // units produced by getMaxCpuFreq.
        if (cpuFreq <= 2300) {
            return 0;
        } else if (cpuFreq > 2600) {
            return 2;
        } else {
            return 1;
        }
    }

    public static int getRamTier(long totalRam) {
        // totalRam is the MemTotal value in kB, so 4,194,304 is 4 GiB. The comparison with 7.5E06
        // promotes totalRam to double; for example 5,800,000 scores 1 and 7,800,000 scores 2.
        long gb4 = 4194304;//4 *1024*1024
        if (totalRam <= gb4) {
            return 0;
        } else if (totalRam > 7.5E06) {
            return 2;
        } else {
            return 1;
        }
    }

    public static int getCpuCoreCount() {
        return DeviceMetrics.INSTANCE.getCpuCount();
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "com.tencent.mobileqq";//QQ
     * "com.tencent.mm";//微信
     * "com.tencent.tim";//TIM
     * "com.tencent.wework";//企业微信
     */
    public static JSONObject getAppInfoByIndex(int index) {
        Context context = DocsApplication.requireInstance();
        String packageName = packageNamesByIndex.get(index);
        return getAppInfo(context, packageName);
    }

    public static JSONObject getAppInfo(Context context, String packageName) {
        JSONObject temp = new JSONObject();
        try {
            // A null or empty package name, a null context, a null PackageInfo or any exception
            // all fall through to the not-installed result below.
            if (!TextUtils.isEmpty(packageName) && context != null) {
                PackageManager pm = context.getPackageManager();
                // The name is trimmed before lookup, and flags 0 ask only for basic package data,
                // which includes versionName.
                PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(pm, packageName.trim(), 0);
                if (packageInfo != null) {
                    temp.put("installed", true);
                    temp.put("versions", packageInfo.versionName);
                    return temp;
                }
            }
        } catch (Exception e) {
            LogHelper.logError("SystemUtil", 1, "isAppInstalled Exception = " + e);
        }
        try {
            // The not-installed shape keeps the same two keys, with "versions" set to an empty
            // string.
            temp.put("installed", false);
            temp.put("versions", "");
        } catch (JSONException e) {
            LogHelper.logError("SystemUtil", 1, "isAppInstalled JSONException = " + e);
        }
        return temp;
    }

    public static long getTotalRam() {
        String path = "/proc/meminfo";
        long totalRam = 0;
        try (FileReader fileReader = new FileReader(path);
             BufferedReader localBufferedReader = new BufferedReader(fileReader, 1024)) {
            String firstLine = localBufferedReader.readLine();
            if (firstLine != null) {
                // The first meminfo line looks like "MemTotal:   7823456 kB"; splitting on
                // whitespace puts the number at index 1, giving 7823456. A parse failure leaves 0.
                totalRam = Long.parseLong(firstLine.split("\\s+")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalRam;
    }

    public static String getDeviceModel() {
        String manufacturer = DeviceBuildInfo.getManufacturer();
        if (manufacturer != null) {
            // Spaces in the manufacturer become underscores, and an underscore joins it to the
            // model.
            return manufacturer.replace(" ", "_") + "_" + DeviceInfoMonitor.getModel();
        } else {
            return DeviceInfoMonitor.getModel();
        }
    }

    public static Map<String, Double> getScreenMetrics(Context context) {
        Map<String, Double> result = new HashMap<>();
        WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        Method mGetRawH;
        try {
            mGetRawH = Class
                    .forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics is called reflectively; if lookup or invoke fails, the returned map
            // is empty, so callers must handle missing keys.
            mGetRawH.invoke(display, metrics);
            result.put("height", (double) metrics.heightPixels);
            result.put("width", (double) metrics.widthPixels);
            result.put("xdpi", (double) metrics.xdpi);
            result.put("ydpi", (double) metrics.ydpi);
            result.put("density", (double) metrics.density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value;
        try {
            // Reflection is tried first, and any Throwable from it switches to running getprop in
            // a shell.
            value = getPropertyFromReflection(key, defaultValue);
        } catch (Throwable t) {
            value = getPropertyFromShell(key, defaultValue);
        }
        return value;
    }

    public static String getPropertyFromReflection(String key, String defaultValue) throws Throwable {
        String value = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, String.class};
            Method get = c.getMethod("get", paramTypes);
            //Parameters
            Object[] params = {key, defaultValue};
            // get is a static method, so the receiver passed to invoke is ignored.
            // SystemProperties.get returns defaultValue when the key is unset.
            value = (String) (get.invoke(c, params));
        } catch (Throwable e) {
            throw e;
        }
        return value;
    }

    public static String getPropertyFromShell(String key, String defaultValue) {
        BufferedReader input = null;
        java.lang.Process process = null;
        String line = null;
        try {
            // Only the first output line is read; an empty line or an IOException yields
            // defaultValue.
            process = RuntimeMonitor.exec(Runtime.getRuntime(), "getprop " + key);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            line = input.readLine();
            if (TextUtils.isEmpty(line)) {
                line = defaultValue;
            }
        } catch (IOException e) {
            line = defaultValue;
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (Throwable t) {

            }
            // The reader is closed and the child process destroyed on every path, whether or not
            // reading succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }
}
