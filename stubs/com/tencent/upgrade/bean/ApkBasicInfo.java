// Stand-in for the upgrade SDK's APK description in a strategy (filled from the upgrade server's JSON).
package com.tencent.upgrade.bean;

public class ApkBasicInfo {
    public DiffPkgInfo diffPkg;
    public String apkMd5;
    public String downloadUrl;
    public long apkSize;
    public String packageName;
    public int versionCode;
    public String versionName;
    public int buildNo;
    public String bundleId;

    public DiffPkgInfo getDiffPkg() {
        return diffPkg;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getApkSize() {
        return apkSize;
    }
}
