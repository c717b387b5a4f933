/*
 * Writes any value to the Android info log only while logging is enabled, with null written as
 * "null".
 */
package flutter.imagecompress.log

import android.util.Log

internal object ImageCompressLog {
    fun log(data: Any?) {
        if (imagecompress.LogConfig.state.isEnabled()) {
            Log.i("flutter_image_compress", data?.toString() ?: "null")
        }
    }
}
