/*
 * Saves one paragraph's edited text through the edit view model's session repository. It shows an
 * error toast when the save reports failure and sends the edit tracking event either way.
 */
package app.doc.transfer

import android.widget.EditText
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.business.detail.RecordDetailActivity
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.log.Tracker

class SaveParagraphRoutine(
    private val activity: RecordDetailActivity,
    private val editText: EditText,
    private val paragraph: Paragraph,
) {

    suspend fun run() {
        val editViewModel = activity.editViewModel
        // Requires the activity to have a current session; the !! throws otherwise.
        val sessionId = activity.currentSession?.sessionId!!
        Logger.d("saveEditText[]--editText.text = ${editText.text}, paragraph.content = ${paragraph.content}")
        val result = editViewModel.sessionRepo.saveEditResult(paragraph, editText, sessionId)
        if (!result)
            activity.postToast(activity.getString(R.string.error_service_error))
        Tracker.send("rec", "edit", "edit", null)
    }
}
