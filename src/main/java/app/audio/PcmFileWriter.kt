/*
 * Dumps raw PCM to files under RecorderFactory.configRoot, but only when RecorderFactory.enabled
 * is set and configRoot is not blank; otherwise streams stay null and every write does nothing.
 * Mono and stereo go to one file, and larger channel counts get one file per channel. openFiles
 * must run before write, and closeFiles closes and empties the list so that a later openFiles
 * starts fresh.
 */
package app.audio

import recorder.RecorderFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PcmFileWriter(val channels: Int, val name: String) {

    var timestamp: Long = 0L;

    var streams: ArrayList<FileOutputStream>? = null

    fun openFiles() {
        // The timestamp is a fixed value, so every session reuses the same file names, and
        // FileOutputStream truncates the previous dump.
        timestamp = 1234L;
        if (RecorderFactory.enabled) {
            val configRoot = RecorderFactory.configRoot
            if (configRoot == null || configRoot.isBlank()) {
                return
            }
            if (streams == null) {
                streams = ArrayList()
            }
            // One or two channels share a single file named with suffix 1 and receive the buffer
            // unchanged.
            if (channels == 1 || channels == 2) {
                streams?.add(FileOutputStream(File(RecorderFactory.configRoot, "$timestamp-${name}1.pcm")));
            } else for (i in 0 until channels) {
                streams?.add(
                    FileOutputStream(
                        File(
                            RecorderFactory.configRoot, "$timestamp-${name}${i + 1}.pcm"
                        )
                    )
                );
            }
        }
    }

    fun closeFiles() {
        try {
            streams?.forEach { it.close() }
            streams?.clear()
        } catch (ignored: IOException) {

        }

    }

    fun write(data: ByteArray) {
        if (channels == 1 || channels == 2) {
            streams?.get(0)?.write(data)
        } else {
            // Each channel occupies a consecutive block of the buffer; every block goes to its own file.
            val chunk: Int = data.size / channels;
            var j = 0;
            // For example, 4 channels and 6400 bytes give a chunk of 1600, so the blocks at
            // offsets 0, 1600, 3200 and 4800 go to files 1 through 4.
            for (i in 0 until data.size step chunk) {
                streams?.get(j)?.write(data, i, chunk);
                j++;
            }
        }
    }
}
