// Stand-in for the upgrade SDK's diff package description: the patch from a base package to the new APK.
package com.tencent.upgrade.bean;

public class DiffPkgInfo {
    public String downloadUrl;
    public String baseMd5;
    public long size;
    public String md5;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getBaseMd5() {
        return baseMd5;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }
}
