// Stand-in for the A/B-test SDK's client. A refresh asks the experiment server named by the system
// property "abtest.server" (a base URL on this machine): GET <server>/experiments?appId=&guid=
// answers {"<experiment name>": {"<param>": "<value>", ...}, ...}; the experiments are kept in the
// service and every listener gets the result (error code -1 without a server, -2 on failure).
package abtest;

import abtestcallback.ResultListener;
import abtestresult.ExperimentResult;
import abtestservice.ExperimentService;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

public class AbTestClient {
    private final AbTestConfig config;
    private final ExperimentService service = new ExperimentService();
    private final Handler main = new Handler(Looper.getMainLooper());

    AbTestClient(AbTestConfig config) {
        this.config = config;
    }

    public void registerListener(ResultListener listener) {
        listeners().addIfAbsent(listener);
    }

    public ExperimentService getExperimentService() {
        return service;
    }

    public void refresh(String guid, ResultListener listener) {
        String server = System.getProperty("abtest.server");
        if (server == null) {
            deliver(new ExperimentResult(0, null, -1, "no server"), listener);
            return;
        }
        new Thread(() -> {
            ExperimentResult result;
            try {
                String url = server + "/experiments?appId=" + URLEncoder.encode(String.valueOf(config.appId), "UTF-8")
                        + "&guid=" + URLEncoder.encode(String.valueOf(guid), "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != 200) throw new IllegalStateException("http " + conn.getResponseCode());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                Map<String, ExperimentService.ExperimentInfo> experiments = experiments();
                experiments.clear();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String name = it.next();
                    JSONObject params = json.getJSONObject(name);
                    Map<String, String> map = new LinkedHashMap<>();
                    for (Iterator<String> p = params.keys(); p.hasNext(); ) {
                        String key = p.next();
                        map.put(key, params.getString(key));
                    }
                    experiments.put(name, new ExperimentService.ExperimentInfo(map));
                }
                result = new ExperimentResult(0, "ok", 0, null);
            } catch (Exception e) {
                result = new ExperimentResult(0, null, -2, String.valueOf(e.getMessage()));
            }
            deliver(result, listener);
        }).start();
    }

    private void deliver(ExperimentResult result, ResultListener listener) {
        main.post(() -> {
            for (ResultListener l : listeners()) {
                l.onResult(result);
            }
            if (listener != null && !listeners().contains(listener)) listener.onResult(result);
        });
    }

    private java.util.concurrent.CopyOnWriteArrayList<ResultListener> listeners() {
        return service.listeners;
    }

    private Map<String, ExperimentService.ExperimentInfo> experiments() {
        return service.experiments;
    }
}
