/*
 * Tracks how much recording time a limited user has left and reports the time used through the
 * `BridgeHolder` invoker. `setEnabled` fetches user info and either marks the user unlimited,
 * calling `onComplete`, or seeds `remainTotalTime` in seconds from it. `release` registers the
 * record listener and starts collecting the repo's state, time and title flows on `scope`. Each
 * time update subtracts the elapsed seconds, routes the result through `dispatchTime`, and on each
 * whole minute calls `consumeVipTime`. `onRecordStop` reports whatever is left, and `clear`
 * cancels `scope`, after which `start` and `pauseRecord` launch nothing.
 */
package app.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.recording.RecordingInfo
import com.evrovan.iot.voice.doc.business.detail.RecordDetailActivity
import com.evrovan.iot.voice.doc.repo.record.RecordListener
import com.evrovan.iot.voice.doc.repo.record.RecordRepo
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import galleren.BridgeHolder

class VoiceVipTipsPresenter : ReaderView, KoinComponent {
    companion object {
        internal const val TAG = "VoiceVipTipsPresenter"
    }

    private var view: ReaderViewListener? = null
    private val recordRepo by lazy {
        getKoin().get<RecordRepo>()
    }
    private var recordState = 0
    /**
     * Seconds already reported as consumed; `onRecordStop` subtracts this from the total recorded
     * time.
     */
    private var consumedTime = 0
    private var title: String? = null
    /**
     * Remaining allowance in seconds; this default holds until `applyUserInfo` or `resetTime`
     * overwrites it.
     */
    private var remainTotalTime = 36000.0
    private var validateTime = 0.0
    /**
     * Seconds to send in the next consume call; it is reset to 60 on success, grown by 60 on other
     * error codes and recomputed on stop.
     */
    private var consumeCount = 60
    private var sessionId: String? = null
    private val scope = MainScope()

    private var infiniteTime = true //当前用户是否是无限制时长，是的话不调用消耗接口，不减计时
    private var weComLogin: Boolean = false //当前用户是否是企业微信登录
    private var recordStarted = false

    // 拉取用户信息；enabled为true时用返回的时长初始化，否则按当前剩余时长分发
    override fun setEnabled(enabled: Boolean) {
        BridgeHolder.invoker?.call("voiceNotesGetUserInfo", null,
            object : BridgeHolder.ResultCallback {
                override fun onResult(response: Any?) {
                    Log.d(
                        TAG,
                        "voiceNotesGetUserInfo method success result = $response"
                    )
                    if (response is Map<*, *>) {
                        val userInfo = RecordingInfo(response)
                        // Throws if the response carries no WeCom flag, as `isVip` and
                        // `recordingTime` do below.
                        weComLogin = userInfo.isWeCom!!
                        // Unlimited users stop here, so no countdown value is dispatched for them.
                        if (updateInfiniteState(userInfo)) {
                            Log.d(TAG, "voiceNotesGetUserInfo hideCountDownView true")
                        } else {
                            if (enabled) {
                                applyUserInfo(userInfo)
                            } else {
                                // `validateTime` still holds the last remaining value computed by
                                // the time collector.
                                dispatchTime(validateTime)
                            }
                        }
                    }
                }
            }
        )
    }

    override fun setPlaying(playing: Boolean) {
        recordRepo.userTimeEndShow = playing
    }

    private fun updateInfiniteState(userInfo: RecordingInfo): Boolean {
        infiniteTime = isInfinite(userInfo)
        if (infiniteTime) {
            view?.onComplete()
            return true
        }
        return false
    }

    private fun isInfinite(userInfo: RecordingInfo): Boolean {
        val isVip = userInfo.isVip!!
        val recordingTime = userInfo.recordingTime!!.toDouble()
        // A recording time of -1 marks unlimited, the same as VIP.
        return isVip || recordingTime == -1.0
    }

    private fun applyUserInfo(userInfo: RecordingInfo) {
        remainTotalTime = userInfo.recordingTime!!.toDouble()
        validateTime = remainTotalTime
        if (weComLogin) {
            view?.onShow()
        }
        Log.d(
            TAG,
            "remoteGetUserInfo show view logic fromInit= true mRemainTotalTime $remainTotalTime mValidateTime $validateTime"
        )
        dispatchTime(remainTotalTime)
        // 针对非企业微信登录用户，这里需要更新进度
        if (remainTotalTime > 0 && !weComLogin) {
            view?.setProgress(remainTotalTime.toInt())
        }
    }

    override fun setListener(listener: ReaderViewListener) {
        this.view = listener
    }

    override fun clear() {
        removeRecordListener()
        // A cancelled `MainScope` cannot run new coroutines, so the flow collectors stop and later
        // launches do nothing.
        scope.cancel()
    }

    /**
     * The listener must be registered before a recording starts, otherwise `sessionId` and
     * `recordStarted` are never set.
     */
    override fun release() {
        addRecordListener()
        collectRecordState()
        collectRecordTime()
        collectRecordTitle()
    }

    override fun setTitle(title: String) {
        this.title = title
    }

    override fun load(context: Context, fileId: String?) {
        val intent = Intent(context, RecordDetailActivity::class.java).apply {
            putExtra("intent_session_id", fileId)
            putExtra("intent_title", title)
        }
        (context as Activity).apply {
            startActivity(intent)
            finish()
        }
    }


    override fun start() {
        scope.launch {
            recordRepo.stop()
        }
    }

    private fun collectRecordState() {
        scope.launch {
            recordRepo.recordState.collect {
                Log.d(TAG, "getRecordState $it")
                recordState = it
            }
        }
    }

    private fun collectRecordTime() {
        scope.launch {
            recordRepo.recordTime.collect {
                // Skips updates unless the state is 2, time has passed and the user is limited.
                if (!canConsume(it)) {
                    return@collect
                }
                // `it` is in milliseconds. For example, 600 s remaining and 90000 ms elapsed give
                // 510 s.
                validateTime = remainTotalTime - it / 1000.0
                (view?.getViewContext() as Activity).runOnUiThread {
                    dispatchTime(validateTime)
                    if (isOneMinute(it)) {
                        Log.d(TAG, "recorded 1min，need to upload consumer time :$it")
                        consumeVipTime()
                    }

                }
            }
        }
    }

    private fun collectRecordTitle() {
        scope.launch {
            recordRepo.recordTitle.collect { recordTitle ->
                if (recordTitle != title) {
                    title = recordTitle
                }
            }
        }
    }

    /**
     * True only for exact multiples of 60000 ms: 120000 gives 120 % 60 = 0, while 120500 gives
     * 0.5, so an emission has to land exactly on the minute.
     */
    private fun isOneMinute(time: Long) = time / 1000.0 % 60 == 0.0

    // 仅在录音状态为2、时长大于0且非无限制时长用户时消耗时长
    private fun canConsume(time: Long): Boolean {
        return recordState == 2 && time > 0 && !infiniteTime
    }

    private fun consumeVipTime() {
        val args = HashMap<String, Any>()
        args["consumeCount"] = consumeCount
        // Throws unless a record callback has already set `sessionId`.
        args["fileId"] = sessionId!!
        BridgeHolder.invoker?.call("voiceNotesRecordingConsume", args,
            object : BridgeHolder.ResultCallback {
                override fun onResult(response: Any?) {
                    Log.d(
                        TAG,
                        "remoteConsumerVipTime method success result = $response"
                    )
                    // On success, 60 s is added to `consumedTime` and `consumeCount` goes back to
                    // 60. Code 18001 zeroes the allowance, and any other code adds 60 so the next
                    // call covers the minute that was not counted.
                    if (response == 0) {
                        //成功
                        consumedTime += 60.also { consumeCount = it }
                    } else if (response == 18001) {
                        //免费用户超过限制时长
                        resetTime()
                    } else {
                        //特殊的errorcode 增加消耗的时间
                        consumeCount += 60
                    }
                }
            }
        )

    }

    /**
     * `dispatchTime(0.0)` takes the exhausted branch, which pauses recording and signals an error.
     */
    private fun resetTime() {
        validateTime = 0.0
        remainTotalTime = 0.0
        dispatchTime(0.0)
    }

    private fun dispatchTime(mValidateTime: Double) {
        // Examples: 0 pauses, shows loading or buffering and calls `onError`; 45 after recording
        // started calls `onHide`; 45 before the start or 510 call `setPosition`.
        when {
            mValidateTime <= 0 -> {
                Log.d(
                    TAG,
                    "dispatchTimeLogic WeComLogin=$weComLogin mValidateTime=$mValidateTime"
                )
                pauseRecord()
                if (weComLogin) {
                    view?.setLoading(recordStarted)
                } else {
                    view?.setBuffering(recordStarted)
                }
                view?.onError()
            }
            mValidateTime <= 60 && recordStarted -> view?.onHide()
            else -> view?.setPosition(mValidateTime.toInt())
        }
    }

    private fun pauseRecord() {
        scope.launch {
            recordRepo.pause()
        }
    }

    /**
     * A single instance is kept so that `removeListener` gets the same object `addListener`
     * received.
     */
    private val recordListener = RecordEventListener()

    private fun addRecordListener() {
        recordRepo.addListener(recordListener)
    }

    private fun removeRecordListener() {
        recordRepo.removeListener(recordListener)
    }

    // 录音状态回调：记录会话id，停止时上报未消耗的录音时长
    private inner class RecordEventListener : RecordListener {
        override fun onRecordStart(sessionId: String) {
            Log.d(TAG, "onRecordStart sessionId $sessionId")
            this@VoiceVipTipsPresenter.sessionId = sessionId
            recordStarted = true
            // Marks that a recording has started, which changes how `dispatchTime` reacts at 60 s
            // or less.
            updateNoteItem(sessionId)
        }

        override fun onRecordPause(sessionId: String) {
            Log.d(TAG, "onRecordPause sessionId $sessionId")
            this@VoiceVipTipsPresenter.sessionId = sessionId
        }

        override fun onRecordResume(sessionId: String) {
            Log.d(TAG, "onRecordResume sessionId $sessionId")
            this@VoiceVipTipsPresenter.sessionId = sessionId

        }

        override fun onRecordStop(sessionId: String, recordTime: Long) {
            this@VoiceVipTipsPresenter.sessionId = sessionId
            // Example: 150000 ms recorded with 120 s already consumed gives 30 s still to report.
            consumeCount = (recordTime / 1000.0 - consumedTime).toInt()
            Log.d(
                TAG,
                "onRecordStop sessionId $sessionId time $recordTime reportConsumeTime $consumeCount InfiniteTime: $infiniteTime"
            )
            // Nothing is reported when every second was already covered or the user is unlimited.
            if (consumeCount > 0 && !infiniteTime) {
                Log.d(TAG, "onRecordStop ，need to consumer vip time: $consumeCount")
                (view?.getViewContext() as Activity).runOnUiThread {
                    consumeVipTime()
                }
            }
        }
    }

    /**
     * With no title, only a new item is created. Otherwise the title is pushed first and the item
     * is created in the callback, whatever the response.
     */
    private fun updateNoteItem(padId: String) {
        if (title.isNullOrEmpty()) {
            createNoteItem()
            return
        }
        val p = HashMap<String, Any>()
        p["padId"] = padId
        p["title"] = title!!
        BridgeHolder.invoker?.call("updateVoiceNotesItemTitle", p,
            object : BridgeHolder.ResultCallback {
                override fun onResult(response: Any?) {
                    createNoteItem()
                }
            }
        )
    }

    /**
     * The response is only logged.
     */
    private fun createNoteItem() {
        BridgeHolder.invoker?.call("createVoiceNotesItem",
            null,
            object : BridgeHolder.ResultCallback {
                override fun onResult(response: Any?) {
                    Log.d(TAG, "createLocalItem $response")
                }
            })
    }
}
