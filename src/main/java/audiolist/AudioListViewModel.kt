/*
 * Holds the audio list the loader fills; audioListLiveData is posted that same list instance.
 */
package audiolist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AudioListViewModel : ViewModel() {
    val audioListLiveData = MutableLiveData<ArrayList<AudioItem>>()
    internal val audioList = ArrayList<AudioItem>()
    val loadingLiveData = MutableLiveData<Boolean>()
}
