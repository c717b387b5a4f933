// Stand-in for the privacy monitor's logger: hands on to android.util.Log.
package logging;

import android.util.Log;

public class ShiplyLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
