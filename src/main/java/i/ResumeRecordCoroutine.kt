/*
 * Resumes recording through recordRepo, with isRecording raised while the call runs.
 */
package i

import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel

internal suspend fun PhoneRecordViewModel.resumeRecord() {
    isRecording.postValue(true)
    recordRepo.resume()
    isRecording.postValue(false)
}
