/*
 * Runs the differential-update step of the upgrade handler chain. It first reuses a merged APK
 * that already exists and whose MD5 matches. Otherwise it checks that the local base package
 * digest from the context's PatchInfo equals the server's base MD5, downloads the diff package,
 * and merges it into the merged APK path on a TaskExecutor thread. Progress and results are
 * reported through updateStatus with stage codes, and each branch ends in processNext, either
 * directly or from the download listener. The context holds the shared state: the PatchInfo, which
 * defaults to OriginBasePkgFile, and the merged file path.
 */
package app.patch.diff;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.rdelivery.reshub.util.PatchUtil;
import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.bean.DiffPkgInfo;

import java.io.IOException;

import app.upgrade.handler.AbsApkInfoHandler;
import app.upgrade.handler.AbsApkInfoHandler.StatusInfo;
import app.upgrade.handler.AbsApkInfoHandler.UpdateContext;
import app.upgrade.handler.AbsApkInfoHandler.UpdateStatus;
import app.upgrade.handler.InstallStateTracker;
import app.upgrade.handler.PatchInfo;
import app.upgrade.handler.UpgradeManager;

import app.util3.AppLog;
import app.util3.Md5Verifier;
import app.util3.ApkPathResolver;
import app.util3.FileUtils2;

import callback.DownloadListener2;
import download.AltDownloader;
import download.Downloader;
import task.TaskExecutor;

/**
 * 准备基础包、下载差分包，合成新包
 */
public class DiffPkgHandler extends AbsApkInfoHandler {

    private static final String TAG = "DiffPkgHandler";

    @Override
    public void process(UpdateContext context) {

        // A verified merged APK from an earlier run ends this step early, because
        // checkMergedApkExists has already called processNext in that case.
        if(checkMergedApkExists(context)){
            return;
        }

        final DiffPkgInfo diffPkgInfo = context.getApkInfo().getDiffPkg();
        // Without a diff URL there is nothing to merge, so the chain moves on and no status is
        // reported.
        if (diffPkgInfo == null || TextUtils.isEmpty(diffPkgInfo.getDownloadUrl())) {
            AppLog.info(TAG,"downloadDiffPkg empty diffPkgInfo");
            processNext(context);
            return;
        }

        updateStatus(context, UpdateStatus.PREPARE_BASE_FILE_START, null);
        PatchInfo patchInfo = context.getPatchInfo();
        // Falls back to the origin base package when the context has no PatchInfo, and stores it
        // so patchPkg later reads the same instance.
        if (patchInfo == null) {
            patchInfo = new OriginBasePkgFile();
            context.setPatchInfo(patchInfo);
        }
        // getCheckResult may build the base file, as ZipDataBasePkgFile does, so it runs before
        // the digest is read. The digest is only requested when the check succeeded.
        Pair<Boolean, Integer> checkResult = patchInfo.getCheckResult();
        String localFileMd5 = null;
        if (checkResult.first) {
            localFileMd5 = patchInfo.getTempFilePath();
        }

        if (TextUtils.isEmpty(localFileMd5) || !localFileMd5.equals(diffPkgInfo.getBaseMd5())) {
            // Picks the reported error code: a successful check with an empty or different digest
            // gives 8, and a failed check passes on its own code. For example, (false, 5) reports
            // 5, while (true, 0) with a different digest reports 8.
            int result = checkResult.first ? 8 : checkResult.second;
            updateStatus(context, UpdateStatus.PREPARE_BASE_FILE_END, new StatusInfo(false, result));
            AppLog.warn(TAG,"process error for baseMd5 not equal,local = " + localFileMd5 + ", server = " + diffPkgInfo.getBaseMd5());
            processNext(context);
            return;
        } else {
            updateStatus(context, UpdateStatus.PREPARE_BASE_FILE_END, new StatusInfo(true, 0));
            downloadDiffPkg(context);
        }
    }

    /**
     * Returns true, having already moved the context on, only when the merged path is non-empty
     * and the file there matches the target APK MD5. A file that fails this check is deleted so a
     * later merge writes a fresh one.
     */
    public final boolean checkMergedApkExists(UpdateContext context){

        String mergedApkPath = ApkPathResolver.getMergedApkPath(context.getApkInfo());
        boolean mergedFileExist = !TextUtils.isEmpty(mergedApkPath) && Md5Verifier.verify(mergedApkPath, context.getApkInfo().getApkMd5());
        if (mergedFileExist ) {
            AppLog.info(TAG,"process mergedApkPath file already exist");

            context.release();
            context.setMergedFilePath(mergedApkPath);
            processNext(context);
            return true;
        } else {
            AppLog.info(TAG,"process mergedApkPath file not exist");
            if (!TextUtils.isEmpty(mergedApkPath)) {
                FileUtils2.deleteByPath(mergedApkPath);
            }
        }
        return false;
    }

    public final void downloadDiffPkg(UpdateContext context) {
        updateStatus(context, UpdateStatus.DOWNLOAD_DIFF_FILE_START, null);
        Downloader defaultDownloader = UpgradeManager.getInstance().getDownloader();
        Downloader downloader;
        // Full-package mode uses a new AltDownloader instead of the shared downloader from
        // UpgradeManager.
        if (context.isUseFullPackage()) {
            downloader = new AltDownloader();
        } else {
            downloader = defaultDownloader;
        }
        DownloadListener2 downloadListener = new DownloadListener2() {

            @Override
            public void onProgress(float process) {
                reportDownloadProgress(DiffPkgHandler.this,context, UpdateStatus.DOWNLOAD_DIFF_FILE_IN_PROGRESS, new StatusInfo(process));
                Log.d(TAG, "onProcessUpdate process" +process);
            }

            @Override
            public void onDownloadFinish(String downloadPath) {
                AppLog.warn(TAG,"onDownloadFinish " + downloadPath + ",threadID = " + Thread.currentThread().getId());
                InstallStateTracker.reportDownloadResult(true);
                reportDownloadSuccess(DiffPkgHandler.this,context, UpdateStatus.DOWNLOAD_DIFF_FILE_END,new StatusInfo(true, 0));
                // Merging runs on the TaskExecutor rather than on the download callback's thread,
                // and only after success has already been reported.
                TaskExecutor.getInstance().execute(() -> patchDownloaded(context,downloadPath));
            }

            @Override
            public void onFail(Exception e) {
                AppLog.warn(TAG,"downloadDiffPkg onFail " + Log.getStackTraceString(e));
                InstallStateTracker.reportDownloadResult(false);
                // A failed download reports code 7 with the exception message and moves the chain
                // on without merging.
                StatusInfo statusInfo = new StatusInfo(false, 7);
                statusInfo.errString = e.getMessage();
                reportDownloadFailure(DiffPkgHandler.this,context,UpdateStatus.DOWNLOAD_DIFF_FILE_END,statusInfo);
                finishTask(DiffPkgHandler.this,context);
            }

            private void patchDownloaded(UpdateContext context, String patchFilePath) {

                patchDownloadedPkg(DiffPkgHandler.this, context, patchFilePath);
            }
        };

        ApkBasicInfo apkInfo = context.getApkInfo();

        // The downloader receives the diff package's expected size and MD5 along with the URL and
        // target directory, and the listener above decides what happens next.
        downloader.download(apkInfo.getDiffPkg().getDownloadUrl(), apkInfo.getDiffPkg().getSize(), ApkPathResolver.getDownloadDir(apkInfo), apkInfo.getDiffPkg().getMd5(), downloadListener);
    }

    public final void patchPkg(UpdateContext context, String patchFilePath) {
        updateStatus(context,UpdateStatus.PATCH_START,null);
        // The downloaded patch is checked again here; a mismatch reports code 9, deletes the file
        // and skips merging.
        boolean checkResult = Md5Verifier.verify(patchFilePath, context.getApkInfo().getDiffPkg().getMd5());
        if (!checkResult) {
            AppLog.warn(TAG,"patchPkg patchFile md5 error");
            updateStatus(context,UpdateStatus.PATCH_END,new StatusInfo(false, 9));
            FileUtils2.deleteByPath(patchFilePath);
            processNext(context);
            return;
        }

        PatchInfo patchInfo = context.getPatchInfo();
        String oldFilePath = patchInfo.getFilePath();

        final String targetFilePath = ApkPathResolver.getMergedApkPath(context.getApkInfo());
        try {
            // A failure to create the target file is only logged; the call below still runs, and
            // its result decides the outcome.
            FileUtils2.getOrCreateFile(targetFilePath);
        } catch (IOException e) {
            AppLog.warn(TAG,"patchPkg create targetFile error, " + Log.getStackTraceString(e));
        }

        boolean patchResult = PatchUtil.a(oldFilePath, targetFilePath, patchFilePath);
        AppLog.debug(TAG,"patchPkg ,localFilePath = " + oldFilePath + ",patchFilePath = " + patchFilePath + ",targetFilePath = " + targetFilePath + ",patchResult = " + patchResult + ",threadID = " + Thread.currentThread().getId());

        // This boolean alone decides whether the merged path is set and whether PATCH_END carries
        // 0 or 10.
        if (patchResult) {
            context.setMergedFilePath(targetFilePath);
        }
        updateStatus(context,UpdateStatus.PATCH_END, new StatusInfo(patchResult, patchResult?0:10));

        InstallStateTracker.reportPatchResult(patchResult);
        // The patch file is deleted whatever the result. The old base file is kept for
        // DIFF_FROM_ORIGIN, since that path is the origin base package that ZipDataBasePkgFile
        // also copies from; base files of other types are removed after use.
        FileUtils2.deleteByPath(patchFilePath);
        if (patchInfo.getDiffType() != PatchInfo.DiffType.DIFF_FROM_ORIGIN) {
            FileUtils2.deleteByPath(oldFilePath);
        }
        processNext(context);
    }

    /**
     * These static helpers let the anonymous download listener reach the handler's status and
     * chain methods through DiffPkgHandler.this, and each one only forwards its arguments.
     */
    public static void reportDownloadProgress(DiffPkgHandler handler,UpdateContext context, UpdateStatus updateStatus, StatusInfo statusInfo) {
        handler.updateStatus(context, updateStatus, statusInfo);
    }

    public static void reportDownloadSuccess(DiffPkgHandler handler,UpdateContext context,UpdateStatus updateStatus,StatusInfo statusInfo) {
        handler.updateStatus(context, updateStatus, statusInfo);
    }

    public static void reportDownloadFailure(DiffPkgHandler handler,UpdateContext context,UpdateStatus updateStatus,StatusInfo statusInfo) {
        handler.updateStatus(context, updateStatus, statusInfo);
    }

    public static void finishTask(DiffPkgHandler handler,UpdateContext context) {
        handler.processNext(context);
    }

    public static void patchDownloadedPkg(DiffPkgHandler handler, UpdateContext context, String patchFilePath) {
        handler.patchPkg(context, patchFilePath);
    }
}
