// Stand-in for the Flutter engine's PathUtils.
package io.flutter.util;

import android.content.Context;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getPath();
    }
}
