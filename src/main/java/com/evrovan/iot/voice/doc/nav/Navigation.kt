package com.evrovan.iot.voice.doc.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.Keep
import app.audio.importer.AudioImportInstructionActivity
import com.evrovan.iot.voice.doc.business.audioimport.AudioImportLocalActivity
import com.evrovan.iot.voice.doc.business.audioimport.AudioImportThirdActivity
import com.evrovan.iot.voice.doc.business.detail.RecordDetailActivity
import com.evrovan.iot.voice.doc.business.detail.RecordEditActivity
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import com.evrovan.iot.voice.doc.business.record.PhoneRecordActivity
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.service.RecorderService
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor

@Keep
object Navigation {

    /**
     * Opens the platform's app-details settings page, and the package URI built from
     * context.packageName selects this app's own page.
     */
    fun startSystemSettings(context: Context) {
        val intent = Intent()
        // NEW_TASK lets the start work from a non-activity Context such as an application or
        // service context, which otherwise throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    fun startRecordActivity(context: Context, sessionId: String, location: String, title: String) {
        val intent = Intent(context, PhoneRecordActivity::class.java)
        intent.putExtra("intent_session_id", sessionId)
        intent.putExtra("intent_location", location)
        intent.putExtra("intent_title", title)
        context.startActivity(intent)
    }

    fun startDetail(context: Context, sessionId: String, title: String, url: String) {
        val intent = Intent(context, RecordDetailActivity::class.java)
        intent.putExtra("intent_session_id", sessionId)
        intent.putExtra("intent_title", title)
        intent.putExtra("intent_url", url)
        context.startActivity(intent)
    }

    /**
     * The paragraph goes in whole, so Paragraph must be Parcelable or Serializable for putExtra to
     * take it, while only the recognize path and id of the Session are sent, not the Session
     * itself.
     */
    fun startEdit(context: Context, session: Session, paragraph: Paragraph, paragraphWaveList: ArrayList<Int>) {
        val intent = Intent(context, RecordEditActivity::class.java)
        intent.putExtra("intent_paragraph", paragraph)
        intent.putIntegerArrayListExtra("intent_audio_wave", paragraphWaveList)
        intent.putExtra("intent_audio_path", session.recognizePath)
        intent.putExtra("intent_session_id", session.sessionId)
        context.startActivity(intent)
    }

    fun startRecorderService(context: Context, sessionId: String) {
        val intent = Intent(context, RecorderService::class.java)
        intent.putExtra("intent_session_id", sessionId)
        // From Android O on, a background app has to start the service as foreground, and the
        // service must then call startForeground promptly or the system stops it; below O the
        // start goes through RelationBootMonitor.startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            RelationBootMonitor.startService(context, intent)
        }
    }

    /**
     * The title and location are encoded before they go into the URI, so an ampersand, hash or
     * space in them stays part of the value.
     */
    fun startRecord(context: Context, sessionId: String, location: String, title: String) {
        Logger.d("sessionId: $sessionId location: $location")
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "test_doc://doc/record?sessionId=$sessionId&location=${Uri.encode(location)}&title=${Uri.encode(title)}"
                )
            )
        )
    }

    fun startDetailWithUri(context: Context, sessionId: String, title: String) {
        Logger.d("sessionId: $sessionId")
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "test_doc://doc/record_detail?sessionId=$sessionId&title=${Uri.encode(title)}"
                )
            )
        )
    }

    /**
     * The three import starters carry no extras and open their activity with the caller's Context
     * as is.
     */
    fun startLocalImport(context: Context) {
        context.startActivity(
            Intent(
                context,
                AudioImportLocalActivity::class.java
            )
        )
    }

    fun startThirdImport(context: Context) {
        context.startActivity(
            Intent(
                context,
                AudioImportThirdActivity::class.java
            )
        )
    }

    fun startImportInstruction(context: Context) {
        context.startActivity(
            Intent(
                context,
                AudioImportInstructionActivity::class.java
            )
        )
    }
}
