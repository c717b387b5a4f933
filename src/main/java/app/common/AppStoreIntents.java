/*
 * Sends the user to an app store page for this app's own package name. openAppStore is the entry
 * point: it tries the store comments page first, then a vendor store component when the
 * manufacturer string contains the checked substring, and otherwise a generic market details page.
 * Each opener catches launch failures, logs the exception message and returns false, so the
 * boolean tells whether an activity was started.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import device.util.DeviceBuildInfo;

/**
 * Intent for calling third app store
 *
 */

public class AppStoreIntents {

    /**
     * URIs are built as prefix + path + "?id=" + package name, for example "comments?id=" or
     * "details?id=".
     */
    private static final String MARKET_PREFIX = "market://";

    public static boolean isXiaomiBrand() {
        // Needs a non-empty manufacturer whose lowercased form equals the brand literal exactly,
        // so a value like "brandX" does not match.
        return !TextUtils.isEmpty(DeviceBuildInfo.getManufacturer()) && TextUtils.equals(DeviceBuildInfo.getManufacturer().toLowerCase(), "xiaomi");
    }


    public static boolean isXiaomiDevice() {
        return !TextUtils.isEmpty(DeviceBuildInfo.getManufacturer()) && TextUtils.equals(DeviceBuildInfo.getManufacturer().toLowerCase(), "xiaomi");
    }


    /**
     * 进入应用市场评论页面（仅小米设备），可以直接进行评论
     *
     * @return 是否调用成功
     */
    public static boolean openMarketComments(Context context) {
        // On any other manufacturer nothing is launched and false is returned, which lets
        // openAppStore move on to the next option.
        if (isXiaomiDevice()) {
            String packageName = context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppStoreIntents.MARKET_PREFIX + "comments?id=" + packageName));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Uses the same test as the enclosing check, so the intent is pinned to the named
            // store app; if that app is absent, startActivity throws and false is returned.
            if (isXiaomiBrand()) {
                intent.setPackage("com.xiaomi.market");
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e("AppStoreIntentProvider", "goToMarkComments error: ", e.getMessage());
                return false;
            }
        }
        return false;
    }


    /**
     * 进入应用市场详情页面
     *
     * @return 是否调用成功
     */
    public static boolean openMarketDetails(Context context) {
        String packageName = context.getPackageName();
        // No package is set, so the system resolves any installed handler of the market scheme;
        // with no handler, startActivity throws and the catch returns false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppStoreIntents.MARKET_PREFIX + "details?id=" + packageName));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppStoreIntentProvider", "goToMarkDetails error: ", e.getMessage());
        }
        return false;
    }


    public static boolean openSamsungStore(Context context) {
        // Targets an explicit activity in the vendor store app with an https detail URL; if that
        // component is not installed, the launch throws and false is returned.
        Uri uri = Uri.parse("https://www.samsungapps.com/appquery/appDetail.as?appId=" + context.getPackageName());
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppStoreIntentProvider", "goToSamsungMarket error: ", e.getMessage());
        }
        return false;
    }

    public static boolean openAppStore(Context context) {
        try {
            if (openMarketComments(context)) {
                return true;
            }
            String manufacturer = DeviceBuildInfo.getManufacturer();
            // Matching uses contains rather than equality, and this branch returns the vendor
            // store result directly, without falling back to the details page when it fails.
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("samsung")) {
                return openSamsungStore(context);
            }
            return openMarketDetails(context);
        } catch (Exception e) {
            Log.e("AppStoreIntentProvider", "openAppStore error: ", e.getMessage());
        }
        return false;
    }

}
