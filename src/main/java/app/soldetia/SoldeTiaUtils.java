/*
 * Helpers for the log adapter: turning a Throwable's stack trace into text and rewriting process
 * tags so they can be compared with log file names.
 */
package app.soldetia;

import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.jetbrains.annotations.Nullable;

public class SoldeTiaUtils {
  private static final String TAG = "SoldeTia.SoldeTiaUtils";

  public static String throwableToString(Throwable tr) {
    String result = null;
    PrintWriter writer = null;
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      writer = new PrintWriter(outputStream);
      tr.printStackTrace(writer);
      writer.flush();
      result = outputStream.toString();
    } catch (Throwable t) {
      Log.e(TAG, "throwableToString fail!", t);
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (Throwable t2) {
          Log.e(TAG, "throwableToString close fail!", t2);
        }
      }
    }
    // Null if printing the stack trace failed; that failure is logged rather than thrown.
    return result;
  }

  public static String sanitizeTag(@Nullable String tag) {
    // Null stays null; e.g. "app:remote_1" becomes "app@remote-1".
    return tag == null ? null : tag.replace(':', '@').replace('_', '-');
  }
}
