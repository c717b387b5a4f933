/*
 * Holds the recording screen's state for the UI and routes its actions to the repositories and to
 * helper functions. In init, the repository's max-time and exception flows are collected into
 * single-shot events. Record state and network availability become eagerly started StateFlows and
 * are combined to raise a network error. User actions launch coroutines in viewModelScope that
 * call helpers, several of them taking this ViewModel as argument, while setRecordInfo fills the
 * session id, location and title kept on this object. Clearing the ViewModel resets the repo's max
 * time and exception text and then notifies recordView.
 */
package com.evrovan.iot.voice.doc.business.record

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.asFlow
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Tracker
import com.evrovan.iot.voice.doc.provider.RecordViewInterface
import com.evrovan.iot.voice.doc.repo.record.RecordRepo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.language.LanguageRepository2
import livedata.SingleLiveEvent
import app.marks.MarkRepository
import app.network.NetworkMonitor2
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import i.addMarkJob
import i.buildParagraphsJob
import i.locationJob
import i.pauseRecord
import i.permissionToastJob
import i.requestPermissionAndCreateSession
import i.resumeRecord
import i.startSessionJob
import i.toggleRecord
import i.updateTitle

class PhoneRecordViewModel(
    val application: Application,
    val recordRepo: RecordRepo,
    val markRepo: MarkRepository,
    val languageRepo: LanguageRepository2,
    val networkRepo: NetworkMonitor2,
    val recordView: RecordViewInterface
) : ViewModel() {

    companion object

    val isRecording = MutableLiveData<Boolean>()
    val statusText = MutableLiveData<String>()
    val isLoading = MutableLiveData<Boolean>()
    val errorMessage = SingleLiveEvent<String>()
    val durationSeconds = SingleLiveEvent<Int>()
    val exceptionText = SingleLiveEvent<String>()
    val messageEvent = SingleLiveEvent<String>()
    val hasPermission = SingleLiveEvent<Boolean>()
    val requestPermissionEvent = SingleLiveEvent<Boolean>()

    /**
     * Maps each emitted network state to a Boolean. The result is recomputed only when the monitor
     * emits, so isConnected() is sampled only at those moments.
     */
    private val _networkAvailable = networkRepo.getNetworkState().map {
        // below Android 10 the monitor's own connectivity check also counts
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            it == 4 || networkRepo.isConnected()
        } else {
            it == 4
        }

    }
    /**
     * Starts as null until the first network state arrives, and null never equals false, so no
     * network error can be raised before then.
     */
    val networkAvailable = _networkAvailable.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Eagerly started with 0, so recordState has a value before the repo emits anything.
     */
    val recordState = recordRepo.recordState.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * Written only through setRecordInfo.
     */
    var location = ""
        private set
    var title = ""
    var sessionId = ""

    init {
        viewModelScope.launch {
            recordRepo.maxTime.collect {
                durationSeconds.value = it
            }
        }
        viewModelScope.launch {
            recordRepo.exceptionMsg.collect {
                exceptionText.value = it
            }
        }
        viewModelScope.launch {
            // Runs on every combined emission, which happens when either value changes; the error
            // is posted each time the pair is state 2 with network false.
            recordState.combine(networkAvailable) { state, networkAvailable ->
                if (state == 2 && networkAvailable == false) {
                    errorMessage.postValue(application.getString(R.string.error_network_recognize))

                }
            }.collect()
        }
    }

    fun stopRecording() {
        Tracker.send("rec", "record", "down", null)

        // The stop call runs in GlobalScope, so it is not cancelled when viewModelScope is
        // cancelled on clearing.
        GlobalScope.launch {
            recordRepo.stop()
        }
    }

    fun setRecordInfo(sessionId: String, location: String, title: String) {
        this.sessionId = sessionId
        this.location = location
        this.title = title
    }

    /**
     * Resets the repo values mirrored by the init collectors before telling recordView to clear.
     */
    override fun onCleared() {
        clearMaxTime()
        clearExceptionMsg()
        recordView.onClear()
    }

    fun clearExceptionMsg() {
        recordRepo.exceptionMsg.value = ""
    }

    fun initRecord(context: Context, sessionId: String) {
        // The two jobs run concurrently. The second waits for permissionToastJob, then suspends
        // until isLoading holds a value, and requests permission only if that first value is true.
        viewModelScope.launch { locationJob(this@PhoneRecordViewModel, sessionId, context) }
        viewModelScope.launch {
            permissionToastJob(this@PhoneRecordViewModel, context, sessionId)
            if (isLoading.asFlow().first()) {
                requestPermissionEvent.value = true
            }
        }
    }

    /**
     * Toggles without the RECORD_AUDIO check that toggleRecording makes.
     */
    fun startRecording() {
        viewModelScope.launch { toggleRecord() }
    }

    fun toggleRecording(context: Context, sessionId: String) {
        // Without RECORD_AUDIO, only a permission request event is raised and the toggle is
        // skipped.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionEvent.value = true
            return
        }
        viewModelScope.launch { toggleRecord() }
    }

    suspend fun pauseRecording() = pauseRecord()

    suspend fun resumeRecording() = resumeRecord()

    fun addMark(markTime: Int) {
        // markTime is widened from Int to Long for addMarkJob.
        viewModelScope.launch { addMarkJob(this@PhoneRecordViewModel, markTime.toLong()) }
    }

    fun newRecord() {
        viewModelScope.launch { startSessionJob(this@PhoneRecordViewModel) }
    }

    /**
     * The JVM name avoids a clash with the setter generated for the title property, which has the
     * same setTitle(String) signature.
     */
    @JvmName("setRecordTitle")
    fun setTitle(title: String) {
        viewModelScope.launch { updateTitle(title) }
    }

    fun onNewIntent(context: Context, intent: Intent?) = recordView.onNewIntent(context, intent)

    fun onRequestPermissionsResult(sessionId: String, requestCode: Int, permissions: Array<out String>, results: IntArray) {
        viewModelScope.launch { requestPermissionAndCreateSession(sessionId, requestCode, permissions, results) }
    }

    fun getToastView(context: Context, sessionId: String, location: String): View? =
        recordView.getToastView(context, sessionId, location)

    fun combinedSentences(): Flow<List<Paragraph>> =
        recordRepo.sentence.combine(recordRepo.tempSentence) { sentences, temp -> buildParagraphsJob(sentences, temp) }

    fun clearMaxTime() {
        // Writes the repo's maxTime directly, so every collector of that flow sees 0, not only
        // this ViewModel.
        recordRepo.maxTime.value = 0
    }
}
