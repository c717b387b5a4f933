/*
 * Holds the audio player and the session repository for the record screen. It gathers every
 * pending sentence edit into one error-edit save and starts playback from a given offset.
 */
package app.doc.transfer

import androidx.lifecycle.ViewModel
import app.session.RecordSyncRepository
import com.evrovan.iot.voice.doc.api.ChannelsSentence
import com.evrovan.iot.voice.doc.api.RecordContentSentence
import com.evrovan.iot.voice.doc.log.Logger
import media.player.AudioPlayer

class RecordViewModel(
    val playRepository: AudioPlayer,
    val sessionRepo: RecordSyncRepository
) :
    ViewModel() {


    suspend fun updateSentences(sessionId: String) {
        val pendingContents = sessionRepo.pendingContents
        // A null or empty pending map returns early, so no save is made.
        if (null == pendingContents || pendingContents.isEmpty()) {
            return
        }
        // 从缓存中获取当前所有的句子
        val newSentences = ArrayList<RecordContentSentence>()
        for ((_, offlineRecordPairs) in pendingContents) {
            // Only the first channel of each pending entry is read, cast to ChannelsSentence.
            // Sentences from all entries are concatenated in the map's iteration order.
            val currentSentences =
                (offlineRecordPairs.channels[0] as ChannelsSentence).sentences
            newSentences.addAll(currentSentences)
        }
        sessionRepo.saveErrorEdit(sessionId, newSentences)
    }

    fun playPath(path: String?, timeStart: Long) {
        Logger.d("play, path:$path, timeStart:$timeStart")
        // A null path is logged but plays nothing.
        if (null == path) return
        playRepository.play(path, 1.0f, timeStart)
    }
}
