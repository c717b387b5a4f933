// Stand-in for the r_upgrade Flutter plugin's downloader: downloads an APK into the app's files
// (r_upgrade/NAME) on a background thread, continues a paused one with a Range request, and tells Dart each
// step as "update" {id, status, current_length, max_length, percent, path} on the plugin's channel.
package upgrader;

import android.app.Activity;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import permission.PermissionManager;

public class Upgrader {
    private final Activity activity;
    private final MethodChannel channel;
    private int id;
    private String url;
    private Map<String, String> header;
    private File file;
    /** The running download's thread; null while paused. */
    private volatile Thread thread;

    public Upgrader(Activity activity, MethodChannel channel, PermissionManager permissionManager,
                    PermissionManager.PermissionsRegistry registry) {
        this.activity = activity;
        this.channel = channel;
    }

    public synchronized int upgrade(String url, Map<String, String> header, String fileName) {
        pause();
        this.url = url;
        this.header = header;
        String name = fileName != null ? fileName : url.substring(url.lastIndexOf('/') + 1);
        file = new File(new File(activity.getFilesDir(), "r_upgrade"), name.isEmpty() ? "upgrade.apk" : name);
        file.getParentFile().mkdirs();
        file.delete();
        resume();
        return ++id;
    }

    public synchronized void pause() {
        thread = null;
    }

    public synchronized void resume() {
        if (url == null || thread != null) {
            return;
        }
        thread = new Thread(this::download, "r_upgrade");
        thread.start();
    }

    private void download() {
        Thread self = Thread.currentThread();
        long done = file.length();
        long max = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            if (code == 200) {
                done = 0;
            }
            max = done + connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, code == 206)) {
                byte[] buffer = new byte[16384];
                for (int n; thread == self && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    send("running", done, max);
                }
            }
            send(thread == self ? "successful" : "paused", done, max);
            thread = thread == self ? null : thread;
        } catch (Exception e) {
            send(thread == self ? "failed" : "paused", done, max);
            thread = thread == self ? null : thread;
        }
    }

    private void send(String status, long done, long max) {
        Map<String, Object> update = new HashMap<>();
        update.put("id", id);
        update.put("status", status);
        update.put("current_length", done);
        update.put("max_length", max);
        update.put("percent", max > 0 ? done * 100.0 / max : 0.0);
        update.put("path", file.getPath());
        activity.runOnUiThread(() -> channel.invokeMethod("update", update));
    }
}
