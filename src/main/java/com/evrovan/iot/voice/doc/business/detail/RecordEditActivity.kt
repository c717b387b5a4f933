/*
 * Lets the user rewrite one transcript paragraph while replaying only its audio. initData reads
 * the paragraph, session id, audio path and wave samples from the intent and builds the text with
 * one IdSpan per sentence. The state and position flows of playRepository drive the play icon, the
 * wave cursor and the stop at the paragraph's end. Done passes the paragraph and the text field to
 * sessionRepo.saveEditResult and closes the screen on success.
 */
package com.evrovan.iot.voice.doc.business.detail

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.doc.transfer.IdSpan
import app.doc.transfer.RecordViewModel
import app.doc.transfer.hideKeyboard
import app.doc.transfer.postToast
import app.doc.transfer.showKeyboard
import com.evrovan.iot.voice.doc.BaseActivity
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import com.evrovan.iot.voice.doc.log.Logger
import databinding.RecordEditBinding
import media.player.PlayState
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.LinkedList
import kotlinx.coroutines.launch

class RecordEditActivity : BaseActivity() {
    private val viewModel by viewModel<RecordViewModel>()

    private lateinit var binding: RecordEditBinding
    private var paragraph: Paragraph? = null

    /**
     * Paragraph bounds in whole seconds, truncated from sentence milliseconds; the wave view
     * counts half seconds, hence the doubling wherever they are used.
     */
    private var startSecond: Int = 0
    private var endSecond: Int = 0
    private var audioPath: String? = null
    private var sessionId: String? = null

    /**
     * Last state reported by playRepository; the click and seek handlers branch on it.
     */
    private var playState: PlayState = PlayState.IDLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecordEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Needs the binding set first, as it fills the wave and text views.
        initData()
        initView()
        initObserver()
    }

    private fun initObserver() {
        Logger.d("initObserver")
        viewModel.playRepository.state.asLiveData().observe(this) {
            onPlayStateChanged(it)
        }

        viewModel.playRepository.position.asLiveData().observe(this) {
            onPositionChanged(it)
        }
    }

    private fun initView() {
        binding.apply {
            tvCancel.setOnClickListener(::onBackClicked)

            ivAction.setOnClickListener(::onPlayPauseClicked)

            audioWave.setOnSeekBarChangeListener(::onSeekProgress)

            tvDone.setOnClickListener(::onSaveClicked)
        }
    }

    private fun onSaveClicked(view: View) {
        if (binding.etContent.text.toString().trim().isEmpty()) {
            val text = getString(R.string.edit_empty_tip)
            postToast(text)
            return
        }

        // Without a paragraph nothing is saved; true from saveEditResult closes the screen, while
        // false keeps the edit open with an error toast.
        paragraph?.let {
            showLoadingDialog(getString(R.string.saving))
            lifecycleScope.launch {
                val result = viewModel.sessionRepo.saveEditResult(it, binding.etContent, sessionId ?: "")
                dismissLoadingDialog()
                if (result) finish() else postToast(getString(R.string.error_service_error))
            }
        }
    }

    /**
     * Progress counts whole seconds, e.g. 12 gives 12000 ms; a playing or paused player seeks,
     * while a stopped or idle one restarts audioPath at that offset.
     */
    private fun onSeekProgress(progress: Int) {
        when (playState) {
            PlayState.PLAYING, PlayState.PAUSE -> {
                viewModel.playRepository.seekTo(progress * 1000L)
            }

            PlayState.STOP, PlayState.IDLE -> {
                viewModel.playPath(audioPath, (progress * 1000).toLong())
            }

            else -> {}
        }
    }

    /**
     * Idle or stopped plays from the paragraph start, e.g. startSecond 12 gives 12000 ms. Pausing
     * needs a prepared player, and writing PAUSE into the state is what swaps the icon through the
     * observer.
     */
    private fun onPlayPauseClicked(view: View) {
        when (playState) {
            PlayState.IDLE, PlayState.STOP -> {
                viewModel.playPath(audioPath, startSecond * 1000L)
            }

            PlayState.PAUSE -> {
                viewModel.playRepository.resume()
            }

            PlayState.PLAYING -> {
                var player = viewModel.playRepository
                player.mediaPlayer?.let {
                    if (player.prepared) {
                        it.pause()
                        player.state.value = PlayState.PAUSE
                    }
                }
            }
            else -> {}
        }
    }

    fun onPositionChanged(millis: Long) {
        // Half-second steps clamped to the paragraph start: 12700 ms gives 25, which is raised to
        // 26 when startSecond is 13.
        var position = (millis.toInt() / 500)
        if (position < startSecond * 2) {
            position = startSecond * 2
        }
        binding.audioWave.setCurrentNum(position)
        // Playback is released once it reaches the end of the paragraph's last sentence, so only
        // this paragraph's audio plays.
        val endMillis = paragraph?.sentences?.last()?.sentence?.endAt
        if (endMillis != null && millis >= endMillis) {
            viewModel.playRepository.release()
        }
    }

    private fun onPlayStateChanged(newState: PlayState) {
        Logger.d("playState changed to $newState")
        playState = newState
        when (newState) {
            PlayState.PLAYING -> {
                binding.ivAction.setImageResource(R.drawable.selector_record_pause)
            }

            PlayState.PAUSE, PlayState.IDLE, PlayState.STOP -> {
                binding.ivAction.setImageResource(R.drawable.selector_record_play)
            }

            else -> {

            }
        }

        // After playback ends, the cursor returns to the paragraph start, where the next play
        // begins.
        if (playState == PlayState.STOP || playState == PlayState.IDLE) {
            binding.audioWave.setCurrentNum(startSecond * 2)
        }
    }

    private fun initData() {
        paragraph = intent.getParcelableExtra(INTENT_PARAGRAPH)
        sessionId = intent.getStringExtra(INTENT_SESSION_ID)
        paragraph?.let {
            audioPath = intent.getStringExtra(INTENT_AUDIO_PATH)
            val dataList = LinkedList<Int>()
            intent.getIntegerArrayListExtra(INTENT_AUDIO_WAVE)?.forEach {
                dataList.add(it)
            }
            // Example: startAt 12700 and endAt 30200 give 12 and 30, so the wave covers (30 - 12 +
            // 1) * 2 = 38 half-second slots from slot 24; the +1 keeps the truncated last second.
            startSecond = (it.sentences.first().sentence.startAt / 1000).toInt()
            endSecond = (it.sentences.last().sentence.endAt / 1000).toInt()
            binding.audioWave.setDataList(dataList)
            binding.audioWave.setStartNum(startSecond * 2)
            binding.audioWave.setCurrentNum(startSecond * 2)
            binding.audioWave.setTotalNum((endSecond - startSecond + 1) * 2)

            val sentences = it.sentences
            val ssb = SpannableStringBuilder("")
            // Sentences are joined without separators; INCLUSIVE_INCLUSIVE spans let text typed at
            // either edge of a sentence join that sentence's IdSpan.
            for (item in sentences) {
                val startIndex = ssb.length
                ssb.append(item.sentence.content)
                val endIndex = ssb.length
                ssb.setSpan(
                    IdSpan(item.sentence.sentenceId),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            binding.etContent.setText(ssb)
            binding.etContent
                .postDelayed({
                    binding.etContent.setSelection(binding.etContent.text.length)
                    binding.etContent.showKeyboard()
                }, 300)
        } ?: run {
            onBackPressed()
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // The player is released before the default back handling so audio does not outlive the
        // screen.
        runOnUiThread {
            binding.root.hideKeyboard()
            viewModel.playRepository.release()
            super.onBackPressed()
        }
    }

    /**
     * Extra keys a caller must fill: a Parcelable paragraph, the session id, the audio path and
     * the wave samples as an integer list.
     */
    companion object {
        const val INTENT_PARAGRAPH = "intent_paragraph"
        const val INTENT_SESSION_ID = "intent_session_id"
        const val INTENT_AUDIO_PATH = "intent_audio_path"
        const val INTENT_AUDIO_WAVE = "intent_audio_wave"
    }
}
