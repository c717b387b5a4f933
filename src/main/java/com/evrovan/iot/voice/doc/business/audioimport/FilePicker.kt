/*
 * Collects audio entries from the device media store and keeps those whose title ends in an
 * extension from the set given at construction. queryAllAudio reads the audio table newest first
 * and then appends what queryByExtensions finds by path suffix in the general files table. That
 * second query reads each file's duration itself. Both fill AudioItem the same way: the row id as
 * a string, dates in milliseconds and a title derived from the display name or the path. Every
 * item passes through addIfSupported, the only filter applied.
 */
package com.evrovan.iot.voice.doc.business.audioimport

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.text.TextUtils

import audiolist.AudioItem

import app.doc.transfer.getFileExtension

import com.evrovan.iot.voice.doc.log.Logger
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor

import java.io.File
import java.util.Locale

/**
 * Queries audio files from the device's external storage and keeps those with a supported extension.
 */
class FilePicker @JvmOverloads constructor(
    private val context: Context,
    private val supportedTypes: HashSet<String>
) {
    companion object {
        /**
         * This class never reads it; filtering uses supportedTypes, so callers can pass this set
         * to the constructor.
         */
        @JvmField
        val AUDIO_EXTENSIONS: HashSet<String> = HashSet()

        init {
            AUDIO_EXTENSIONS.add("mp3")
            AUDIO_EXTENSIONS.add("wav")
            AUDIO_EXTENSIONS.add("flac")
            AUDIO_EXTENSIONS.add("m4a")
            AUDIO_EXTENSIONS.add("aac")
            AUDIO_EXTENSIONS.add("ogg")
            AUDIO_EXTENSIONS.add("wma")
            AUDIO_EXTENSIONS.add("ape")
            AUDIO_EXTENSIONS.add("avc")
            AUDIO_EXTENSIONS.add("avo")
            AUDIO_EXTENSIONS.add("opus")
        }
    }

    /**
     * Never throws. Any exception, including a null cursor reaching !!, is logged, and whatever
     * was gathered so far is returned.
     */
    fun queryAllAudio(): ArrayList<AudioItem> {
        val result = ArrayList<AudioItem>()
        try {
            var projection: Array<String> = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DATE_ADDED,
            )
            val cursor: Cursor = ContactsMonitor.query(
                context.contentResolver,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )!!
            cursor.use {
                // An empty audio table leaves the block here, so the extension query below is
                // skipped too.
                if (it.count == 0) {
                    return@use
                }
                while (it.moveToNext()) {
                    val uri = it.getString(it.getColumnIndex(MediaStore.Audio.Media._ID))
                    val title = it.getString(it.getColumnIndex(MediaStore.Audio.Media.TITLE))
                    val duration = it.getLong(it.getColumnIndex(MediaStore.Audio.Media.DURATION))
                    val path = it.getString(it.getColumnIndex(MediaStore.Audio.Media.DATA))
                    var displayName =
                        it.getString(it.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                    val mimeType =
                        it.getString(it.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE))
                    val dataAdded = it.getLong(it.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED))
                    val item = AudioItem()
                    item.uri = uri
                    item.duration = duration
                    item.path = path
                    item.title = displayName
                    // DATE_ADDED is in seconds; for example, 120 becomes 120000 milliseconds.
                    item.dateAdded = dataAdded * 1000
                    // With a null display name the title is the text after the last slash, so
                    // /music/b.mp3 gives b.mp3; without a slash the title stays null and
                    // addIfSupported drops the item.
                    if (item.title == null) {
                        val startIndex = path.lastIndexOf("/")
                        if (-1 != startIndex) {
                            val fileName = path.substring(startIndex + 1)
                            item.title = fileName
                        }
                    }
                    addIfSupported(result, item)
                }
                it.close()
                // Both spellings of the suffix are searched, and the rows found are added after
                // the audio rows.
                result.addAll(queryByExtensions(context, arrayOf("avc", "AVC")))
            }
            return result
        } catch (e: Exception) {
            Logger.d("queryAll, exception:$e")
        }
        return result
    }

    fun queryByExtensions(
        context: Context,
        extensions: Array<String>
    ): ArrayList<AudioItem> {
        val resultList = ArrayList<AudioItem>()
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf<String>(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_ADDED
        )
        // One LIKE clause per extension, joined by OR, with the suffix bound as an argument. For
        // avc and AVC this gives "_data LIKE ? OR _data LIKE ?" with %avc and %AVC.
        var selection = ""
        val selectionArgs = ArrayList<String>()
        var count = 0
        for (extension in extensions) {
            if (count != 0) {
                selection += " OR "
            }
            selection += MediaStore.Files.FileColumns.DATA + " LIKE ?"
            selectionArgs.add("%$extension")
            count++
        }
        val c: Cursor =
            ContactsMonitor.query(
                context.contentResolver,
                uri,
                projection,
                selection,
                selectionArgs.toTypedArray(),
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
            )
                ?: return resultList
        while (c.moveToNext()) {
            val id = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns._ID))
            val title = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
            val path = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA))
            val file = File(path)
            var duration = 0
            // These rows carry no duration, so it is read from the file. Missing or empty files,
            // and files the retriever cannot open, keep 0.
            if (file.exists() && file.length() != 0L) {
                val retriever = MediaMetadataRetriever()
                var exception = false
                try {
                    retriever.setDataSource(file.absolutePath)
                } catch (ex: RuntimeException) {
                    ex.printStackTrace()
                    exception = true
                }
                if (!exception) {
                    val time: String =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?: ""
                    retriever.release()
                    if (!TextUtils.isEmpty(time)) {
                        // The metadata duration is a millisecond string; for example, "95000"
                        // becomes 95000.
                        duration = time.toInt()
                    }
                }
            }
            var displayName =
                c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME))
            val mimeType = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
            var startIndex = path.lastIndexOf('/')
            // If there is no slash, startIndex is -1 and the whole path becomes the name.
            if (TextUtils.isEmpty(displayName)) {
                displayName = path.substring(startIndex + 1, path.length)
            }
            if (TextUtils.isEmpty(mimeType)) {
                File(path).getFileExtension()
            }
            val dataAdded =
                c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED))
            val item = AudioItem()
            item.uri = id
            item.duration = duration.toLong()
            item.path = path
            item.title = displayName
            item.dateAdded = dataAdded * 1000
            addIfSupported(resultList, item)
        }
        c.close()
        return resultList
    }

    /**
     * An item is kept only if the text after its title's last dot, lower-cased, is in
     * supportedTypes. Null or empty titles are skipped.
     */
    fun addIfSupported(list: MutableList<AudioItem>, item: AudioItem) {
        if (TextUtils.isEmpty(item.title)) {
            return
        }
        val d = item.title ?: return
        // With limit 0, Kotlin keeps trailing empty pieces, so "song.mp3." gives song, mp3 and an
        // empty string; indexOfLast passes the empty piece and picks mp3.
        val list1 = Regex("\\.").split(d, 0)
        val lastIndex = list1.indexOfLast { t: CharSequence -> t.isNotEmpty() }
        // Only a title made solely of dots, such as "..", lacks a non-empty piece. A dotless title
        // such as "song" yields itself and is rejected unless that word is in the set.
        if (lastIndex < 0) {
            return
        }

        // Lower-casing lets "Track.MP3" match the entry "mp3".
        val fileExt = list1[lastIndex].lowercase(Locale.getDefault())
        if (supportedTypes.contains(fileExt)) {
            list.add(item)
        }
    }
}
