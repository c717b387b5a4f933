// Stand-in for the upgrade SDK's install-state record: the last outcome of each step of an upgrade.
package app.upgrade.handler;

import app.util3.AppLog;

public class InstallStateTracker {
    public static volatile Boolean downloadResult, patchResult, fullPkgDownloaded, installResult;
    public static volatile boolean installStarted;

    public static void reportDownloadResult(boolean success) {
        downloadResult = success;
        AppLog.info("InstallStateTracker", "diff download " + success);
    }

    public static void reportPatchResult(boolean success) {
        patchResult = success;
        AppLog.info("InstallStateTracker", "patch " + success);
    }

    public static void markFullPkgDownloaded(boolean success) {
        fullPkgDownloaded = success;
        AppLog.info("InstallStateTracker", "full download " + success);
    }

    public static void markInstallStarted() {
        installStarted = true;
        AppLog.info("InstallStateTracker", "install started");
    }

    public static void markInstallResult(boolean success) {
        installResult = success;
        AppLog.info("InstallStateTracker", "install " + success);
    }
}
