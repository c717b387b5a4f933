// Stand-in for the remote-config SDK. It keeps the configs it last got in a SharedPreferences file
// (its cache) and fetches them from the config server named by the system property
// "delivery.server" (a base URL on this machine): GET <server>/configs?appId=&userId=&env=
// answers {"<key>": {"value": "...", "switchValue": true, "hitSubTaskId": 1}, ...}. Without a
// server a request fails with "no server", and the cached configs stay.
package delivery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import callback.ConfigChangeCallback;
import callback.ConfigInitCallback;
import garlaria.plugin.FullDataCallback;
import garlaria.plugin.SingleConfigCallback;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import model.CustomUrlConfig;
import org.json.JSONObject;

public class RemoteDelivery {
    private final SharedPreferences cache;
    private final DeliverySetting setting;
    private final DeliveryInjector injector;
    private final List<ConfigChangeCallback> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, CustomUrlConfig> configs = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String env = "release";

    private RemoteDelivery(Context context, DeliverySetting setting, DeliveryInjector injector) {
        this.cache = context.getSharedPreferences("remote_delivery_" + setting.appId, Context.MODE_PRIVATE);
        this.setting = setting;
        this.injector = injector;
    }

    public static RemoteDelivery create(Context context, DeliverySetting setting, DeliveryInjector injector, ConfigInitCallback callback) {
        RemoteDelivery d = new RemoteDelivery(context.getApplicationContext(), setting, injector);
        d.loadCache();
        if (callback != null) callback.onConfigInited();
        return d;
    }

    public void addConfigChangeListener(ConfigChangeCallback listener) {
        listeners.add(listener);
    }

    public void setUserId(String userId, ConfigInitCallback callback) {
        setting.userId = userId;
        requestFullRemoteData(new FullDataCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onConfigInited();
            }

            @Override
            public void onFail(String reason) {
                if (callback != null) callback.onConfigInited();
            }
        });
    }

    public void requestSingleRemoteDataByKey(String key, SingleConfigCallback callback) {
        fetch(new FullDataCallback() {
            @Override
            public void onSuccess() {
                callback.onData(get(key));
            }

            @Override
            public void onFail(String reason) {
                callback.onFail(reason);
            }
        });
    }

    public void requestFullRemoteData(FullDataCallback callback) {
        fetch(callback);
    }

    public synchronized String stringValue(String key) {
        CustomUrlConfig c = configs.get(key);
        return c == null ? null : c.value;
    }

    public String getString(String key) {
        return stringValue(key);
    }

    public synchronized boolean getBoolConfig(String key, boolean defValue) {
        CustomUrlConfig c = configs.get(key);
        if (c == null) return defValue;
        if (c.switchValue != null) return c.switchValue;
        return c.value == null ? defValue : Boolean.parseBoolean(c.value);
    }

    public synchronized Map<String, CustomUrlConfig> allConfigs() {
        return new LinkedHashMap<>(configs);
    }

    public void switchEnvironment(String environment) {
        env = environment == null ? "release" : environment;
    }

    public synchronized void clearAllCache() {
        configs.clear();
        cache.edit().clear().apply();
    }

    private synchronized CustomUrlConfig get(String key) {
        return configs.get(key);
    }

    private void fetch(FullDataCallback callback) {
        String server = System.getProperty("delivery.server");
        if (server == null) {
            main.post(() -> callback.onFail("no server"));
            return;
        }
        executor.execute(() -> {
            try {
                String url = server + "/configs?appId=" + URLEncoder.encode(String.valueOf(setting.appId), "UTF-8")
                        + "&userId=" + URLEncoder.encode(String.valueOf(setting.userId), "UTF-8") + "&env=" + env;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                if (code != 200) throw new IllegalStateException("http " + code);
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    apply(new JSONObject(out.toString("UTF-8")));
                }
                injector.log("fetched configs from " + server);
                main.post(callback::onSuccess);
            } catch (Exception e) {
                injector.log("fetch failed: " + e);
                main.post(() -> callback.onFail(String.valueOf(e.getMessage())));
            }
        });
    }

    private void apply(JSONObject json) {
        Map<String, CustomUrlConfig[]> changed = new LinkedHashMap<>();
        synchronized (this) {
            SharedPreferences.Editor editor = cache.edit();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject item = json.optJSONObject(key);
                if (item == null) continue;
                CustomUrlConfig next = parse(key, item);
                CustomUrlConfig old = configs.put(key, next);
                editor.putString(key, item.toString());
                changed.put(key, new CustomUrlConfig[] {old, next});
            }
            editor.apply();
        }
        for (Map.Entry<String, CustomUrlConfig[]> e : changed.entrySet()) {
            for (ConfigChangeCallback l : listeners) l.onConfigChanged(e.getKey(), e.getValue()[0], e.getValue()[1]);
        }
    }

    private synchronized void loadCache() {
        for (Map.Entry<String, ?> e : cache.getAll().entrySet()) {
            try {
                configs.put(e.getKey(), parse(e.getKey(), new JSONObject(String.valueOf(e.getValue()))));
            } catch (org.json.JSONException ignored) {
            }
        }
    }

    private static CustomUrlConfig parse(String key, JSONObject item) {
        Boolean sw = item.has("switchValue") ? item.optBoolean("switchValue") : null;
        return new CustomUrlConfig(key, item.optString("value", null), sw, item.optLong("hitSubTaskId"));
    }
}
