// Stand-in for the upgrade SDK's file helpers.
package app.util3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils2 {
    public static boolean deleteByPath(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return deleteByPath(path);
    }

    public static File getOrCreateFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can't create " + file);
        }
        return file;
    }

    /** Copies the bytes [start, end) of src into dst (replacing it); returns how many were copied. */
    public static long copyFileChannels(File src, File dst, long start, long end) throws IOException {
        try (FileChannel in = new FileInputStream(src).getChannel(); FileChannel out = new FileOutputStream(dst).getChannel()) {
            long copied = 0;
            while (copied < end - start) {
                long n = in.transferTo(start + copied, end - start - copied, out);
                if (n <= 0) break;
                copied += n;
            }
            return copied;
        }
    }
}
