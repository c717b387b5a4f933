/*
 * State lives in the shared cylaza_fuse preferences file under keys prefixed by name; both methods
 * hold the object's lock.
 */
package app.diag2

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Stops uploads for a cool-down period after `threshold` failures in a row; a success resets the
 * count. Kept in SharedPreferences under `name`.
 */
class UploadFuse(context: Context, private val name: String, private val threshold: Int, coolDown: Long, unit: TimeUnit) {
    private val sp = context.getSharedPreferences("cylaza_fuse", 0)
    private val coolDownMs = unit.toMillis(coolDown)

    @Synchronized
    fun isBlown(): Boolean {
        val blownAt = sp.getLong("${name}_blown", 0L)
        // 0 means the fuse is not blown.
        if (blownAt == 0L) return false
        // Still cooling down; for example, a cool-down of 600,000 ms blown 100,000 ms ago stays
        // blown.
        if (System.currentTimeMillis() - blownAt < coolDownMs) return true
        // After the cool-down the count is reset too, so threshold fresh failures are needed to
        // blow the fuse again.
        sp.edit().putLong("${name}_blown", 0L).putInt("${name}_fails", 0).apply()
        return false
    }

    @Synchronized
    fun record(success: Boolean) {
        if (success) {
            sp.edit().putInt("${name}_fails", 0).putLong("${name}_blown", 0L).apply()
            return
        }
        val fails = sp.getInt("${name}_fails", 0) + 1
        val editor = sp.edit().putInt("${name}_fails", fails)
        // Each failure at or past the threshold moves the blown time forward and restarts the
        // cool-down.
        if (fails >= threshold) editor.putLong("${name}_blown", System.currentTimeMillis())
        editor.apply()
    }
}
