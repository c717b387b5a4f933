/*
 * Reads the channel name and number once from the app's manifest meta-data into static fields.
 * Before load runs, or when the meta-data or a key is absent, the getters return "official" and 0.
 */
package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel the app was built for, read from the manifest's meta-data
 * "channel_name" and "channel_num".
 */
public class ChannelInfo {
    private static String name = "official";
    private static int number = 0;
    private static boolean loaded;

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                name = meta.getString("channel_name", name);
                number = meta.getInt("channel_num", number);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // This is set even when the package lookup fails, so later calls never retry the read.
        loaded = true;
    }

    public static String getName() {
        return name;
    }

    public static int getNumber() {
        return number;
    }
}
