/*
 * PatchInfo whose base file is built by copying the part of the origin base package before its zip
 * signature to a path derived from app id, version code, channel, platform tag and diff type.
 * getCheckResult generates that file once and sets fileGenerated, and getTempFilePath then
 * computes a digest of it, returning null while the flag is false. Both methods are synchronized
 * on the instance, so a digest is never taken while generation is running.
 */
package app.patch.diff;

import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.upgrade.handler.PatchInfo;
import app.upgrade.handler.UpgradeManager;

import signature.SignatureNotFoundException;
import signature.ZipSignatureLocator;
import app.util3.AppLog;
import app.util3.FileUtils2;
import util.PatchPathUtil;

/**
 * 基于Zip数据部分生成基础包
 */
public class ZipDataBasePkgFile implements PatchInfo {

    private static final String TAG = "ZipDataBasePkgFile";
    /**
     * Set by getCheckResult on success, or when a non-empty file already exists, and read by
     * getTempFilePath. It is never set back to false.
     */
    public volatile boolean fileGenerated = false;

    @Override
    public synchronized Pair<Boolean, Integer> getCheckResult() {
        final String filePath = getFilePath();

        File file = new File(filePath);
        // An existing non-empty file is treated as already generated, with no check of its
        // content.
        if (file.exists() && file.length() > 0) {
            fileGenerated = true;
            AppLog.info(TAG,"generateBasePkgFile return for already exist");
            return new Pair<>(fileGenerated, 0);
        }

        int errorCode = 0;
        try {
            FileUtils2.getOrCreateFile(filePath);
            String originBasePkgPath = PatchPathUtil.getOriginBasePkgPath();
            File originBasePkgFile = new File(originBasePkgPath);
            RandomAccessFile originFile = new RandomAccessFile(originBasePkgFile, "r");
            // Finds where the signature data starts in the origin package; a
            // SignatureNotFoundException gives code 5.
            long offset = ZipSignatureLocator.findSignatureOffset(originFile.getChannel());

            File destFile = new File(filePath);
            long copiedDataLength = FileUtils2.copyFileChannels(new File(originBasePkgPath), destFile, 0, offset);
            // When zero bytes are copied, fileGenerated stays false and code 4 is reported.
            if (copiedDataLength > 0) {
                fileGenerated = true;
            } else {
                errorCode = 4;
            }

            AppLog.info(TAG,"generateBasePkgFile offset = " + offset + ",copiedDataLength = " + copiedDataLength);
        } catch (SignatureNotFoundException e) {
            AppLog.warn(TAG,"generateBasePkgFile SignatureNotFoundException " + Log.getStackTraceString(e));
            errorCode = 5;
        } catch (IOException e) {
            AppLog.warn(TAG,"generateBasePkgFile IOException " + Log.getStackTraceString(e));
            // On an I/O failure the partly written file is deleted, so the next check does not
            // count it as generated, and code 6 is returned.
            errorCode = 6;
            new File(filePath).delete();
        }
        return new Pair<>(fileGenerated, errorCode);
    }

    @Override
    public synchronized String getTempFilePath() {
        String fileMd5 = null;
        if (fileGenerated) {
            fileMd5 = PatchPathUtil.computeFileMd5(UpgradeManager.getInstance().getAppId(),
                    UpgradeManager.getInstance().getVersionCode(),
                    UpgradeManager.getInstance().getChannel(),
                    PatchPathUtil.getPlatformTag(), getFilePath());
        }

        AppLog.info(TAG,"getFileMd5 md5 = " + fileMd5 + ",fileGenerated = " + fileGenerated);
        return fileMd5;
    }

    @Override
    public String getFilePath() {
        String path = PatchPathUtil.buildFilePath(UpgradeManager.getInstance().getAppId(), UpgradeManager.getInstance().getVersionCode(), UpgradeManager.getInstance().getChannel(), PatchPathUtil.getPlatformTag(), getDiffType());
        AppLog.info(TAG,"getFilePath path = " + path);
        return path;
    }

    @Override
    public DiffType getDiffType() {
        return DiffType.DIFF_FROM_ZIP_DATA;
    }
}
