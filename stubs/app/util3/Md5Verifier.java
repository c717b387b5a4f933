// Stand-in for the upgrade SDK's MD5 check of a downloaded or merged file.
package app.util3;

import android.text.TextUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Verifier {
    /** Whether the file exists and its MD5 (hex) is the given one. */
    public static boolean verify(String path, String md5) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5) || !new File(path).isFile()) {
            return false;
        }
        return md5.equalsIgnoreCase(md5Of(new File(path)));
    }

    /** The file's MD5 in lower-case hex, or null when it can't be read. */
    public static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
