// Stand-in for the upgrade SDK's strategy: what the upgrade server answers to a check (JSON, read with Gson).
package com.tencent.upgrade.bean;

public class UpgradeStrategy {
    public ApkBasicInfo apkBasicInfo;
    public ClientInfo clientInfo;
    public int grayType;
    public int status;
    public int updateStrategy;
    public int remindType;
    /** How often the dialog may pop for this strategy (0: no limit), and the least time between pops, in ms. */
    public int popTimes;
    public long popInterval;
    public String tacticsId;
    public String h5Url;
    public String title;
    public String newFeature;
    public long publishTime;
    public long updateTime;

    public static class ClientInfo {
        public int type;
        public String title;
        public String description;
    }

    @Override
    public String toString() {
        return "UpgradeStrategy{tacticsId=" + tacticsId + ", versionCode=" + (apkBasicInfo == null ? null : apkBasicInfo.versionCode) + "}";
    }
}
