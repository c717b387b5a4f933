/*
 * Extension that pauses recording by delegating to recordRepo's suspending pause.
 */
package i

import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel

internal suspend fun PhoneRecordViewModel.pauseRecord() {
    recordRepo.pause()
}
