// Stand-in for the upgrade SDK's configuration, as UpgradePlugin fills it.
package com.tencent.upgrade.bean;

import app.upgrade.handler.AbsApkInfoHandler;
import app.upgrade.handler.PatchInfo;
import callback.UpgradeLoggerApi;
import java.util.HashMap;
import java.util.Map;

public class UpgradeConfig {
    public String userId;
    public String appId;
    /** How long a fetched strategy is reused without asking the server again, in ms. */
    public long cacheExpireTime;
    public boolean debugMode;
    public boolean allowDownloadOverMobile;
    public AbsApkInfoHandler diffPkgHandler;
    public PatchInfo iBasePkgFileForDiffUpgrade;
    public UpgradeLoggerApi customLogger;
    public final Map<String, String> extraHeaders = new HashMap<>();
}
