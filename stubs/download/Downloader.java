// Stand-in for the upgrade SDK's downloader: fetches a file over HTTP on a background thread, checks its MD5.
package download;

import android.net.Uri;
import app.util3.Md5Verifier;
import callback.DownloadListener2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    /** Saves url at path (into it, under the URL's file name, when path is a folder). */
    public void download(String url, long size, String path, String md5, DownloadListener2 listener) {
        new Thread(() -> {
            File file = new File(path);
            if (file.isDirectory()) {
                file = new File(file, Uri.parse(url).getLastPathSegment());
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                long total = size > 0 ? size : connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16384];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) listener.onProgress((float) done / total);
                    }
                }
                if (md5 != null && !md5.isEmpty() && !Md5Verifier.verify(file.getPath(), md5)) {
                    file.delete();
                    throw new IOException("MD5 of " + url + " is not " + md5);
                }
                listener.onDownloadFinish(file.getPath());
            } catch (IOException | RuntimeException e) {
                listener.onFail(e);
            }
        }, "upgrade-download").start();
    }
}
