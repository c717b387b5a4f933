/*
 * Fills the shared view model with every audio file FilePicker finds, newest first, then posts the
 * list and clears the loading flag. Both updates use postValue, so queryAudioList may run off the
 * main thread.
 */
package audiolist

import android.content.Context
import com.evrovan.iot.voice.doc.business.audioimport.FilePicker
import com.evrovan.iot.voice.doc.log.Logger

class AudioListLoader(
    private val viewModel: AudioListViewModel,
    private val context: Context
) {
    fun queryAudioList() {
        viewModel.audioList.clear()
        val allAudioList = FilePicker(
            context, FilePicker.AUDIO_EXTENSIONS
        ).queryAllAudio()
        Logger.d("queryAudioList, allAudioList.size:${allAudioList.size}")
        if (allAudioList.size > 1) {
            allAudioList.sortWith(DateDescComparator())
        }
        viewModel.audioList.addAll(allAudioList)
        viewModel.audioListLiveData.postValue(viewModel.audioList)
        viewModel.loadingLiveData.postValue(false)
    }

    private class DateDescComparator : java.util.Comparator<AudioItem> {
        override fun compare(o1: AudioItem, o2: AudioItem): Int {
            // The arguments are swapped to get descending order; compareValues ranks null lowest,
            // so undated items sort last.
            return compareValues(o2.dateAdded, o1.dateAdded)
        }
    }
}
