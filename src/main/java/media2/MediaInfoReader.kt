/*
 * Reads a video's width, height and duration by preparing a MediaPlayer on the path. If
 * preparation fails it returns all-null info, and it releases the player either way.
 */
package media2

import android.media.MediaPlayer
import java.io.IOException

object MediaInfoReader {


    @Throws(IOException::class)
    fun readVideoInfo(path: String): VideoInfo {
        val player = MediaPlayer()
        player.setDataSource(path)
        player.setOnErrorListener { mp, what, extra -> true }
        try {
            player.prepare()
        } catch (e: Throwable) {
            player.release()
            return VideoInfo(null, null, null)
        }
        player.videoHeight
        // apply runs after the three values are read, so stopping and releasing the player can't
        // change the returned info.
        return VideoInfo(player.videoWidth, player.videoHeight, player.duration).apply {
            player.stop()
            player.release()
        }
    }

    data class VideoInfo(
        var width: Int?,
        var height: Int?,
        var duration: Int?
    )
}
