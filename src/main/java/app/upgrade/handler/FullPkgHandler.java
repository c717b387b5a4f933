/*
 * Makes sure an installable full APK is available, then passes the context on. It first accepts an
 * already merged file whose MD5 matches the APK info, then an earlier full download at the
 * resolved full-package path, and only otherwise starts a download. The download reports through a
 * listener, so the chain resumes from its callback; on both success and failure it continues,
 * leaving later handlers to judge whether a usable file exists.
 */
package app.upgrade.handler;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.upgrade.bean.ApkBasicInfo;

import app.util3.ApkPathResolver;
import app.util3.AppLog;
import app.util3.FileUtils2;
import app.util3.Md5Verifier;
import callback.DownloadListener2;
import download.AltDownloader;
import download.Downloader;

public class FullPkgHandler extends AbsApkInfoHandler {

    @Override
    public void process(final UpdateContext context) {
        // The merged file is checked first, so a valid patch result takes precedence over a full
        // download already on disk.
        if (checkMergedFile(context)) {
            return;
        }
        if (checkFullApkExists(context)) {
            return;
        }

        downloadFullApk(context);
    }

    public final boolean checkFullApkExists(UpdateContext apkInfo) {
        String fullApkDownloadPath = ApkPathResolver.getFullApkPath(apkInfo.getApkInfo());
        if (Md5Verifier.verify(fullApkDownloadPath, apkInfo.getApkInfo().getApkMd5())) {
            AppLog.info("FullPkgHandler", "process fullApkDownloadPath file already exist");
            apkInfo.release();
            // Points later handlers at the downloaded file as if it were the merged result.
            apkInfo.setMergedFilePath(fullApkDownloadPath);
            processNext(apkInfo);
            return true;
        }
        AppLog.debug("FullPkgHandler", "process fullApkDownloadPath file not exist");
        return false;
    }

    public final boolean checkMergedFile(UpdateContext context) {
        final String path = context.getMergedFilePath();
        // 检查已合并的文件合法性
        if (!TextUtils.isEmpty(path) && Md5Verifier.verify(path, context.getApkInfo().getApkMd5())) {
            AppLog.debug("FullPkgHandler", "process merged file already exist");
            context.release();
            processNext(context);
            return true;
        }
        AppLog.debug("FullPkgHandler", "process merged file not exist");
        // 清理已合并的文件
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.deleteFile(path);
        }
        return false;
    }

    public final void downloadFullApk(final UpdateContext context) {
        updateStatus(context, UpdateStatus.DOWNLOAD_FULL_FILE_START, null);
        Downloader defaultDownloader = UpgradeManager.getInstance().getDownloader();
        // useFullPackage selects AltDownloader; otherwise the manager's shared downloader is used.
        Downloader downloader = context.isUseFullPackage() ? new AltDownloader() : defaultDownloader;
        AppLog.debug("FullPkgHandler", "downloadFullApk");
        DownloadListener2 listener = new DownloadListener2() {
            @Override
            public void onProgress(float progress) {
                // Each progress call overwrites the in-progress timestamp; the StatusInfo carries
                // no error, so no result is stored for it.
                updateStatus(context, UpdateStatus.DOWNLOAD_FULL_FILE_IN_PROGRESS, new StatusInfo(progress));
                Log.e("FullPkgHandler", "process" + progress);
            }

            @Override
            public void onDownloadFinish(String savePath) {
                AppLog.debug("FullPkgHandler", "onDownloadFinish " + savePath);
                InstallStateTracker.markFullPkgDownloaded(true);
                context.setMergedFilePath(savePath);
                updateStatus(context, UpdateStatus.DOWNLOAD_FULL_FILE_END, new StatusInfo(true, 0));
                context.release();
                processNext(context);
            }

            @Override
            public void onFail(Exception e) {
                AppLog.error("FullPkgHandler", "downloadFullApk onFail " + Log.getStackTraceString(e));
                context.release();
                InstallStateTracker.markFullPkgDownloaded(false);
                // The end status records errCode 11, which reportCosts emits as d_full_f_result;
                // mergedFilePath is not updated on this path.
                StatusInfo info = new StatusInfo(false, 11);
                info.errString = e.getMessage();
                updateStatus(context, UpdateStatus.DOWNLOAD_FULL_FILE_END, info);
                processNext(context);
            }
        };
        ApkBasicInfo apkBasicInfo = context.getApkInfo();
        // The target is the same path checkFullApkExists verifies, so a completed download is
        // reused on a later pass instead of being fetched again.
        downloader.download(apkBasicInfo.getDownloadUrl(), apkBasicInfo.getApkSize(),
            ApkPathResolver.getFullApkPath(apkBasicInfo), apkBasicInfo.getApkMd5(), listener);
    }
}
