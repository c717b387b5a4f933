/*
 * PatchInfo for diffing against the origin base package itself: the check always succeeds with
 * code 0, and nothing is generated.
 */
package app.patch.diff;

import android.util.Pair;

import app.upgrade.handler.PatchInfo;
import app.upgrade.handler.UpgradeManager;

import util.PatchPathUtil;

/**
 * 兼容原始基础包
 */
public class OriginBasePkgFile implements PatchInfo {

    @Override
    public Pair<Boolean, Integer> getCheckResult() {
        return new Pair<>(true, 0);
    }

    @Override
    public DiffType getDiffType() {
        return DiffType.DIFF_FROM_ORIGIN;
    }

    @Override
    public String getFilePath() {
        return PatchPathUtil.getOriginBasePkgPath();
    }

    @Override
    public String getTempFilePath() {
        // PatchPathUtil computes the digest from app id, version code, channel and platform tag,
        // without being given a file path.
        String fileMd5 = PatchPathUtil.computeBasePkgMd5(UpgradeManager.getInstance().getAppId(), UpgradeManager.getInstance().getVersionCode(), UpgradeManager.getInstance().getChannel(), PatchPathUtil.getPlatformTag());
        return fileMd5;
    }
}
