// Stand-in for the upgrade SDK's file layout: where downloads and merged APKs of a strategy go
// (<files>/upgrade of the app).
package app.util3;

import app.upgrade.handler.UpgradeManager;
import com.tencent.upgrade.bean.ApkBasicInfo;
import java.io.File;

public class ApkPathResolver {
    public static File getUpgradeDir() {
        File dir = new File(UpgradeManager.getInstance().getContext().getFilesDir(), "upgrade");
        dir.mkdirs();
        return dir;
    }

    public static String getFullApkPath(ApkBasicInfo info) {
        return new File(getUpgradeDir(), "full_" + info.versionCode + ".apk").getPath();
    }

    public static String getMergedApkPath(ApkBasicInfo info) {
        return new File(getUpgradeDir(), "merged_" + info.versionCode + ".apk").getPath();
    }

    /** The folder the diff package is downloaded into (under its name in the URL). */
    public static String getDownloadDir(ApkBasicInfo info) {
        File dir = new File(getUpgradeDir(), "diff_" + info.versionCode);
        dir.mkdirs();
        return dir.getPath();
    }
}
