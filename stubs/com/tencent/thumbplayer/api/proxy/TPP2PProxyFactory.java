// Stand-in for the ThumbPlayer video SDK's preload managers: each preload fetches its URL(s) over HTTP on a
// background thread into the app's cache (tp_preload/ID), the first preloadSize bytes (all when 0), and
// tells the listener.
package com.tencent.thumbplayer.api.proxy;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TPP2PProxyFactory {
    private static final AtomicInteger ids = new AtomicInteger();

    public static ITPPreloadProxy createPreloadManager(Context context, int serviceType) {
        return new ITPPreloadProxy() {
            private final Set<Integer> stopped = Collections.newSetFromMap(new ConcurrentHashMap<>());
            private volatile IPreloadListener listener;

            @Override
            public int startPreload(String url, TPDownloadParamData params, Map<String, String> headers) {
                if (params.url == null) params.url = url;
                ArrayList<TPDownloadParamData> list = new ArrayList<>();
                list.add(params);
                return start(list, headers);
            }

            @Override
            public int startClipPreload(String key, ArrayList<TPDownloadParamData> params) {
                return start(params, null);
            }

            private int start(ArrayList<TPDownloadParamData> params, Map<String, String> headers) {
                int id = ids.incrementAndGet();
                new Thread(() -> {
                    try {
                        File dir = new File(context.getCacheDir(), "tp_preload/" + id);
                        dir.mkdirs();
                        for (int i = 0; i < params.size() && !stopped.contains(id); i++) {
                            fetch(id, params.get(i), headers, new File(dir, String.valueOf(i)));
                        }
                        if (listener != null && !stopped.contains(id)) listener.onPrepareSuccess();
                    } catch (IOException | RuntimeException e) {
                        if (listener != null) listener.onPrepareError();
                    }
                }, "tp-preload").start();
                return id;
            }

            private void fetch(int id, TPDownloadParamData params, Map<String, String> headers, File file) throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(params.url).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + params.url);
                }
                long total = connection.getContentLengthLong();
                long limit = params.preloadSize > 0 ? params.preloadSize : Long.MAX_VALUE;
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16384];
                    for (int n; done < limit && !stopped.contains(id) && (n = in.read(buffer)) > 0; done += n) {
                        out.write(buffer, 0, n);
                    }
                }
                if (listener != null) listener.onPrepareDownloadProgressUpdate(0, 0, done, total, params.url);
            }

            @Override
            public void stopPreload(int preloadId) {
                stopped.add(preloadId);
            }

            @Override
            public void pushEvent(int event) {
            }

            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String getPlayErrorCodeStr(int errorCode) {
                return String.valueOf(errorCode);
            }

            @Override
            public void setPreloadListener(IPreloadListener listener) {
                this.listener = listener;
            }
        };
    }
}
