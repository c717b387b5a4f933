/*
 * Installs the APK that earlier handlers placed at the merged file path, then continues the chain
 * without waiting for the install result. When the app is in the background the install is
 * deferred to a one-shot foreground listener; the result later reaches InstallStateTracker through
 * notifyInstallResult.
 */
package app.upgrade.handler;

import android.text.TextUtils;

import com.tencent.upgrade.bean.ApkBasicInfo;

import app.util3.AppLog;
import callback.ApkInstaller;
import lifecycle.AppForegroundMonitor;

import java.io.File;

public class InstallHandler extends AbsApkInfoHandler {

    @Override
    public void process(UpdateContext context) {
        String fullApkPath = context.getMergedFilePath();
        // A missing file means no earlier step produced an APK; the chain continues without
        // recording INSTALL_APK.
        if (TextUtils.isEmpty(fullApkPath) || !new File(fullApkPath).exists()) {
            AppLog.debug("InstallHandler", "process fullApkPath not exist, fullApkPath = " + fullApkPath);
            processNext(context);
            return;
        }
        ApkBasicInfo apkBasicInfo = context.getApkInfo();
        // Recorded before installing, so the report flags an install even when it is deferred or
        // no installer is set.
        updateStatus(context, UpdateStatus.INSTALL_APK, null);
        tryInstall(apkBasicInfo, fullApkPath);
        processNext(context);
    }

    public final void installApk(String path, final String md5) {
        ApkInstaller apkInstaller = UpgradeManager.getInstance().getInstaller();
        AppLog.debug("InstallHandler", "installApk apkPath = " + path + ", md5 = " + md5 + ", installer = " + apkInstaller);
        // With no installer configured the call does nothing and no result is reported.
        if (apkInstaller != null) {
            apkInstaller.install(path, md5, result -> notifyInstallResult(result));
        }
    }

    public void tryInstall(final ApkBasicInfo apkBasicInfo, final String apkPath) {

        if (apkBasicInfo == null) {
            AppLog.debug("InstallHandler", "tryInstall ApkBasicInfo is null");
            return;
        }

        if (!AppForegroundMonitor.getInstance().isInBackground()) {
            InstallStateTracker.markInstallStarted();
            installApk(apkPath, apkBasicInfo.getApkMd5());
        } else {
            AppLog.debug("InstallHandler", "tryInstall process app in background");

            // Defer the install until the app comes back to the foreground
            final AppForegroundMonitor.ForegroundListener foregroundListener = new AppForegroundMonitor.ForegroundListener() {
                @Override
                public void onAppEnter() {
                    AppLog.debug("InstallHandler", "tryInstall process onAppEnter");
                    // Removed before installing so that later returns to the foreground do not
                    // start the install again.
                    AppForegroundMonitor.getInstance().removeListener(this);
                    InstallStateTracker.markInstallStarted();
                    installApkOnForeground(InstallHandler.this, apkPath, apkBasicInfo.getApkMd5());
                }

                @Override
                public void onAppExit() {
                }
            };
            AppForegroundMonitor.getInstance().addListener(foregroundListener);
        }
    }

    public static void installApkOnForeground(InstallHandler handler, String path, final String md5) {
        handler.installApk(path, md5);
    }

    public static void notifyInstallResult(boolean success) {
        InstallStateTracker.markInstallResult(success);
    }
}
