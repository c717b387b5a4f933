/*
 * Maps a session id to audio files in the app's external "audio" directory and deletes them. Every
 * path starts from getExternalFilesDir("audio"), which returns null when shared storage is
 * unavailable; the !! turns that into a NullPointerException. Per-session names differ only by
 * extension, so deleteFile can find the .wav, .wf and .mp3 files from the id alone.
 * deleteAudioFiles clears the whole directory through the recursive delete.
 */
package com.evrovan.iot.voice.doc.repo.file

import android.app.Application
import androidx.annotation.Keep
import java.io.File
import java.net.URLDecoder

@Keep
object SessionFile {
    fun getWaveFile(application: Application, sessionId: String): File {
        return File(application.getExternalFilesDir("audio")!!, "${sessionId}.wf")
    }

    fun getWavFile(application: Application, sessionId: String): File {
        return File(application.getExternalFilesDir("audio")!!, "${sessionId}.wav")
    }

    private fun getMp3File(application: Application, sessionId: String): File {
        return File(application.getExternalFilesDir("audio")!!, "${sessionId}.mp3")
    }

    fun getRecognizeFile(application: Application, sessionId: String, url: String): File {
        val cleanUrl = URLDecoder.decode(url, "UTF-8").substringBefore("?")
        var suffix = cleanUrl.substringAfterLast("/").substringAfter(".")
        // Fall back to wav when no plausible extension can be taken from the url
        if (suffix.length >= 5 || suffix.isBlank()) {
            suffix = "wav"
        }
        return File(application.getExternalFilesDir("audio")!!, "${sessionId}.$suffix")
    }

    fun deleteAudioFiles(application: Application) {
        val audioDir = application.getExternalFilesDir("audio")!!
        recursionDeleteFile(audioDir)
    }

    fun deleteFile(application: Application, sessionId: String) {
        val waveFile = getWaveFile(application, sessionId)
        val wavFile = getWavFile(application, sessionId)
        val mp3File = getMp3File(application, sessionId)
        if (wavFile.exists()) {
            wavFile.delete()
        }
        if (waveFile.exists()) {
            waveFile.delete()
        }
        if (mp3File.exists()) {
            mp3File.delete()
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. A null listFiles
     * result, from an I/O error, goes straight to the directory delete.
     */
    fun recursionDeleteFile(file: File) {
        if (file.isFile) {
            file.delete()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            if (files.isNullOrEmpty()) {
                file.delete()
                return
            }
            files.forEach {
                recursionDeleteFile(it)
            }
            file.delete()
        }
    }
}
