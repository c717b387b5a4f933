// Stand-in for the upgrade SDK's base-package helpers: the installed APK is the original base package of a
// diff upgrade; generated bases go to the upgrade folder under a name made of the app, version, channel,
// platform and diff type.
package util;

import app.upgrade.handler.PatchInfo;
import app.upgrade.handler.UpgradeManager;
import app.util3.ApkPathResolver;
import app.util3.Md5Verifier;
import java.io.File;

public class PatchPathUtil {
    public static String getOriginBasePkgPath() {
        return UpgradeManager.getInstance().getContext().getApplicationInfo().sourceDir;
    }

    public static String getPlatformTag() {
        return "android";
    }

    public static String computeBasePkgMd5(String appId, int versionCode, String channel, String platform) {
        return computeFileMd5(appId, versionCode, channel, platform, getOriginBasePkgPath());
    }

    public static String computeFileMd5(String appId, int versionCode, String channel, String platform, String path) {
        return path == null ? null : Md5Verifier.md5Of(new File(path));
    }

    public static String buildFilePath(String appId, int versionCode, String channel, String platform, PatchInfo.DiffType type) {
        return new File(ApkPathResolver.getUpgradeDir(),
                "base_" + appId + "_" + versionCode + "_" + channel + "_" + platform + "_" + type.getCode() + ".apk").getPath();
    }
}
