// Stand-in for the upgrade SDK's manager: asks the upgrade server (the setting upgrade.server.url, a system
// property: see com.tencent.upgrade.server.UpgradeServer) for a strategy, and runs the download chain
// (diff handler, FullPkgHandler, InstallHandler) for the strategy it got.
package app.upgrade.handler;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.core.content.FileProvider;
import app.util3.AppLog;
import callback.ApkInstaller;
import callback.UpgradeCallbackApi;
import callback.UpgradeLoggerApi;
import channel.ChannelInfo;
import com.google.gson.Gson;
import com.tencent.upgrade.bean.UpgradeConfig;
import com.tencent.upgrade.bean.UpgradeStrategy;
import download.Downloader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import lifecycle.AppForegroundMonitor;
import task.TaskExecutor;

public class UpgradeManager {
    private static final UpgradeManager INSTANCE = new UpgradeManager();
    private volatile boolean init;
    private Context context;
    private UpgradeConfig config;
    private volatile UpgradeStrategy strategy;
    private long strategyTime;
    private final Downloader downloader = new Downloader();
    /** Opens the system's package installer on the APK. */
    private final ApkInstaller installer = (path, md5, callback) -> {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            callback.onResult(true);
        } catch (RuntimeException e) {
            AppLog.error("UpgradeManager", "install " + path + ": " + e);
            callback.onResult(false);
        }
    };

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return init;
    }

    public synchronized void initUpgrade(Context context, UpgradeConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        ((Application) this.context).registerActivityLifecycleCallbacks(AppForegroundMonitor.getInstance());
        init = true;
    }

    public void checkUpgrade(boolean forceRequestRemoteStrategy, Map<String, String> headers, UpgradeCallbackApi callback) {
        UpgradeStrategy cached = strategy;
        if (!forceRequestRemoteStrategy && cached != null && System.currentTimeMillis() - strategyTime < config.cacheExpireTime) {
            callback.onReceiveStrategy(cached);
            return;
        }
        String server = System.getProperty("upgrade.server.url");
        if (server == null) {
            callback.onError(-1, "no upgrade server set (upgrade.server.url)");
            return;
        }
        try {
            Uri uri = Uri.parse(server).buildUpon().appendPath("check").appendQueryParameter("appId", config.appId)
                    .appendQueryParameter("userId", config.userId).appendQueryParameter("versionCode", String.valueOf(getVersionCode())).build();
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            for (Map<String, String> map : new Map[] {config.extraHeaders, headers}) {
                for (Map.Entry<String, String> header : map.entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code == 204) {
                callback.onReceivedNoStrategy();
            } else if (code != 200) {
                callback.onError(code, connection.getResponseMessage());
            } else {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    strategy = new Gson().fromJson(body.toString("UTF-8"), UpgradeStrategy.class);
                }
                strategyTime = System.currentTimeMillis();
                callback.onReceiveStrategy(strategy);
            }
        } catch (IOException | RuntimeException e) {
            callback.onError(-2, e.toString());
        }
    }

    /** Downloads (a diff, else the full APK) and installs what the last check got; nothing without one. */
    public void startDownload() {
        UpgradeStrategy current = strategy;
        if (!init || current == null || current.apkBasicInfo == null) {
            AppLog.warn("UpgradeManager", "startDownload without a strategy");
            return;
        }
        AbsApkInfoHandler full = new FullPkgHandler();
        full.setNext(new InstallHandler());
        AbsApkInfoHandler first = config.diffPkgHandler != null ? config.diffPkgHandler : full;
        if (first != full) first.setNext(full);
        TaskExecutor.getInstance().execute(() -> first.process(
                new AbsApkInfoHandler.UpdateContext(current.apkBasicInfo, false, null, config.iBasePkgFileForDiffUpgrade)));
    }

    public Context getContext() {
        return context;
    }

    public UpgradeLoggerApi getLogger() {
        return config == null ? null : config.customLogger;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public ApkInstaller getInstaller() {
        return installer;
    }

    public String getAppId() {
        return config.appId;
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getChannel() {
        ChannelInfo.load(context);
        return ChannelInfo.getName();
    }
}
