/*
 * Each write looks up the MMKV instance voice_notes again. The Dart call goes through
 * BridgeHolder's invoker and is skipped when there is none.
 */
package vip

import android.os.StatFs
import com.tencent.docs.DocsApplication
import com.tencent.mmkv.MMKV
import galleren.BridgeHolder
import java.util.Locale

/**
 * The voice-notes values the app keeps (MMKV "voice_notes"), the free storage for recordings, and
 * the VIP page the Dart side opens for a source.
 */
object RecordStore {
    fun save(key: String, value: String?) {
        MMKV.mmkvWithID("voice_notes").putString(key, value)
    }

    /** Asks the Dart side to open the VIP page for the given source. */
    fun openVip(source: String) {
        // The source is stored before the Dart call, so it is kept even when no invoker is set.
        save("OPEN_VIP_SOURCE", source)
        BridgeHolder.invoker?.call("voiceNotesOpenVip", mapOf("source" to source), null)
    }

    /** Free space of the app's files folder, in MB. */
    fun blockSize(): Long {
        val stat = StatFs(DocsApplication.getAppContext().filesDir.path)
        // Integer division truncates, so 1.5 MB free reports 1.
        return stat.availableBytes / (1024 * 1024)
    }

    /**
     * Returns the same value as blockSize.
     */
    fun availBlockSize(): Long = blockSize()

    /** "m:ss" of a duration in seconds (the VIP countdown's remaining free time, which is kept in seconds). */
    fun formatTime(seconds: Int): String {
        // Locale.US keeps the digits ASCII. 125 seconds gives 2:05, and 59 gives 0:59.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }
}
