/*
 * Drives the local audio import screen end to end. A content provider registered under the media
 * store authority answers the audio table with one row built from a file in the cache. The screen
 * lists that row, a click selects it, and the import button returns it as the activity's result.
 * The file sits in a companion field because the provider instance that Robolectric creates reads
 * it at query time. The test must therefore create the file before registering the provider and
 * launching the activity.
 */
package com.evrovan.iot.voice.doc.business.audioimport

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.App

/** Local import: the device's audio (a file made here, listed by the media store) is picked and handed back. */
@RunWith(RobolectricTestRunner::class)
class AudioImportLocalTest {
    /** The media store's audio table, holding the one file; other tables are empty. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true

        /**
         * Builds a cursor shaped by the caller's projection. Each known column gets a fixed value,
         * and any unmatched column gets the file's name. Queries on any other URI return an empty
         * cursor with the same columns, so the list shows exactly one entry.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
                cursor.addRow(projection!!.map {
                    when (it) {
                        MediaStore.Audio.Media._ID -> "7"
                        MediaStore.Audio.Media.DURATION -> 3000L
                        MediaStore.Audio.Media.DATA -> file.path
                        MediaStore.Audio.Media.DATE_ADDED -> 1_700_000_000L
                        MediaStore.Audio.Media.MIME_TYPE -> "audio/wav"
                        else -> file.name
                    }
                })
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Written by the test before the provider is registered; a query that ran before the
         * assignment would throw on the lateinit read.
         */
        lateinit var file: File
    }

    @Test
    fun pickedFileIsHandedBack() {
        val app = RuntimeEnvironment.getApplication()
        file = File(app.cacheDir, "meeting.wav").apply { writeBytes(ByteArray(6444)) }
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(AudioImportLocalActivity::class.java).setup().get()
        // Idles the app after setup so the screen's pending work has run before the list is
        // inspected.
        App.idle(0)

        val list = activity.findViewById<RecyclerView>(R.id.audio_list)!!
        // The list is measured and laid out by hand at a fixed size so the RecyclerView creates
        // its child views. Without this, getChildAt(0) would have no row to click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        activity.findViewById<android.view.View>(R.id.btn_import)!!.performClick()
        App.idle(0)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val files = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Uri>(AudioImportLocalActivity.INTENT_IMPORT_FILES)!!
        assertEquals(Uri.parse("file://${file.path}"), files.single())
        assertTrue(activity.isFinishing)
    }
}
