/*
 * Shows a free-time countdown strip, with a button to open VIP, and reacts to a
 * VoiceVipTipsPresenter through the ReaderViewListener callbacks by changing text, background and
 * visibility or by opening dialogs. Construction inflates the layout first and then creates the
 * presenter, so the callbacks always find their views. The strip's button and each dialog's "open
 * VIP" button all go through checkAndStartRecord, which calls RecordStore.openVip only after a
 * network check succeeds. setBuffering and setLoading call presenter.setPlaying(true) before
 * showing a dialog, and setPlaying(false) after a button is pressed. Their stop choice either
 * starts the presenter and loads fileId again, or finishes the hosting Activity.
 */
package com.tencent.sogou_voice_notes.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.reader.ReaderView
import app.reader.ReaderViewListener
import app.reader.VoiceVipTipsPresenter
import app.toast.ToastHelper
import com.tencent.mars.xlog.Log
import com.tencent.sogou_voice_notes.R
import vip.NetworkChecker
import vip.RecordStore

/**
 * 会员倒计时的View
 */
class VoiceNotesVipTipsView : LinearLayout, ReaderViewListener {
    /**
     * Typed as the ReaderView interface but always built as a VoiceVipTipsPresenter in
     * initPresenter; it is null only before construction finishes.
     */
    private var presenter: ReaderView? = null
    private var btnOpen: TextView? = null
    private var valueText: TextView? = null
    private var rootLayout: LinearLayout? = null
    /**
     * Passed to presenter.load when a stop dialog is confirmed with loading true; if setFileId was
     * never called, null is passed.
     */
    private var fileId: String? = null
    private var location: String? = null
    /**
     * Kept so setBuffering can skip building a second warning while this one is still showing.
     */
    private var warningDialog: VoiceNotesVipWarningDialog? = null
    /**
     * Kept for the same duplicate check in setLoading.
     */
    private var weComTimeOutDialog: VoiceNotesWeComTimeOutDialog? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // A null context throws NullPointerException here, because inflating and the toasts need a
        // real context.
        init(context!!)
    }

    fun init(context: Context) {
        inflateView(context)
        initPresenter()
    }

    fun setFileId(fileId: String) {
        this.fileId = fileId
    }

    fun setLocation(location: String) {
        this.location = location
    }

    fun setTitle(title: String) {
        presenter?.setTitle(title)
    }

    /**
     * The listener is set before release and setEnabled(true) are called. Calling this again
     * replaces the presenter with a fresh instance.
     */
    fun initPresenter() {
        presenter = VoiceVipTipsPresenter()
        presenter?.setListener(this)
        presenter?.release()
        presenter?.setEnabled(true)


    }

    private fun inflateView(context: Context) {
        // Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT params
        // are set by hand before addView.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.view_voice_notes_vip_count_down, null)
        inflate.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        rootLayout = inflate.findViewById<LinearLayout>(R.id.voice_notes_vip_tips_root)
        btnOpen = inflate.findViewById(R.id.voice_notes_vip_tips_btn_open)
        valueText = inflate.findViewById(R.id.voice_notes_vip_tips_value)
        bindButtonClick()
        addView(inflate)
    }

    private fun bindButtonClick() {
        btnOpen?.let { btnOpen ->
            btnOpen.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    checkAndStartRecord()
                }

            })
        }
    }

    private fun checkAndStartRecord() {
        // Without a connection only an error toast appears and openVip is not called.
        NetworkChecker().check(object : NetworkChecker.NetworkCheckCallback {
            override fun onResult(ping: Boolean) {
                if (ping) {
                    RecordStore.openVip("PHONE_RECORD")
                } else {
                    ToastHelper.showErrorToast(
                        context,
                        context.getString(R.string.voice_notes_network_error)
                    )
                }
            }

        })
    }

    /**
     * Only logs the presenter and calls setEnabled(false); no view is changed here.
     */
    fun refresh() {
        Log.d(TAG, "refresh view,mPresenter${presenter}")
        presenter?.setEnabled(false)
    }

    fun releasePresenter() {
        presenter?.clear()
    }

    override fun onComplete() {
        // Hides the whole strip, both the countdown text and the button.
        rootLayout?.visibility = View.GONE
    }

    override fun onShow() {
        // Hides only the open button; the countdown text stays visible.
        btnOpen?.let {
            btnOpen!!.visibility = View.GONE
        }
    }

    override fun onHide() {
        // Switches to the "less than 1 minute" text and the warning background color.
        valueText?.text = context.getString(R.string.view_vip_tips_free_time_less_1min)
        rootLayout?.setBackgroundResource(R.color.color_vip_warning)
    }

    override fun onError() {
        valueText?.text = context.getString(R.string.view_vip_tips_free_time_over)
    }

    override fun setPosition(totalMillis: Int) {
        // RecordStore.formatTime turns totalMillis into the text placed in the string template.
        valueText?.text = resources.getString(
            R.string.view_vip_tips_free_time_less_couple_mins,
            RecordStore.formatTime(totalMillis)
        )
    }

    override fun setBuffering(loading: Boolean) {
        // Requires the view's context to be an Activity. Returns early while that Activity is
        // finishing, so no dialog is attached to it.
        if ((context as Activity).isFinishing) {
            Log.d(TAG, "showTimeEndDialog context isFinishing!")
            return
        }
        presenter?.setPlaying(true)
        Log.d(TAG, "showTimeEndDialog ")
        // Only one warning dialog at a time: a call made while it is showing changes nothing and
        // does not call setPlaying again.
        if (warningDialog != null && warningDialog!!.isShowing()) {
            Log.d(TAG, "timeEndDialog was showing")
            return
        }
        warningDialog = VoiceNotesVipWarningDialog(context)
            .setDialogTitle(context.getString(R.string.dialog_warning_vip_free_time_title))?.setDialogContent(
                context.getString(R.string.dialog_warning_vip_free_time_content)
            )?.setDialogBtnTopText(context.getString(R.string.dialog_warning_vip_open))?.setDialogBtnBottomText(
                context.getString(R.string.dialog_warning_vip_stop_record)
            )?.setOnDialogBtnClickedListener(object :
                VoiceNotesVipWarningDialog.WarningDialogListener {
                override fun onOpenVipClicked() {
                    Log.d(TAG, "open VIP btn clicked ")
                    checkAndStartRecord()
                    // setPlaying(false) runs right after the network check starts, without waiting
                    // for its result.
                    presenter?.setPlaying(false)
                }

                override fun onStopRecordClicked() {
                    Log.d(TAG, "stop record btn clicked $loading ")
                    // Uses the loading value captured from this setBuffering call.
                    applyRecordStop(loading)
                    presenter?.setPlaying(false)
                }

            })
        warningDialog!!.show()
    }

    /**
     * Same guard and setPlaying sequence as setBuffering, but with a one-button dialog whose
     * confirm goes to applyRecordStop.
     */
    override fun setLoading(loading: Boolean) {
        if ((context as Activity).isFinishing) {
            Log.d(TAG, "showTimeEndDialog context isFinishing!")
            return
        }
        presenter?.setPlaying(true)
        if (weComTimeOutDialog != null && weComTimeOutDialog!!.isShowing) {
            Log.d(TAG, "WeComTimeEndDialog isShowing")
            return
        }
        weComTimeOutDialog = VoiceNotesWeComTimeOutDialog(context)
            .setOnDialogBtnClickedListener(WeComTimeEndListener(loading))
        weComTimeOutDialog!!.show()
    }

    override fun setProgress(remainTime: Int) {
        // A new dialog is built on each call and is not stored, so repeated calls can stack
        // dialogs; an empty text means no dialog.
        val tempStr = formatRemainTime(remainTime)
        if (tempStr.isEmpty()) {
            return
        }
        Log.d(TAG, "showTimeWarningDialog ")
        //倒计时弹窗
        VoiceNotesVipWarningDialog(context)
            .setDialogTitle(context.getString(R.string.dialog_warning_vip_validate_title))
            .setDialogContent(tempStr)
            .setDialogBtnTopText(context.getString(R.string.dialog_warning_vip_open))
            .setDialogBtnBottomText(context.getString(R.string.dialog_warning_vip_continue_record))
            .setOnDialogBtnClickedListener(object :
                VoiceNotesVipWarningDialog.WarningDialogListener {
                override fun onOpenVipClicked() {
                    Log.d(TAG, "onOpenVipBtnClicked")
                    checkAndStartRecord()
                }

                // The bottom button here only closes the dialog, so recording goes on.
                override fun onStopRecordClicked() {
                    //继续录音
                    Log.d(TAG, "onBottomBtnClicked")
                }
            }).show()
    }

    /**
     * Counts 60 units per minute. Worked values: 30 gives "less than 1 min"; 125 gives "2" minutes
     * through integer division; 3540 gives 59; 3541 to 3599 gives "less than 1 hour"; 3600 and
     * above give "". Negative values fall into the first branch.
     */
    private fun formatRemainTime(remainTime: Int): String {
        return when {
            remainTime < 60 -> {
                context.getString(R.string.view_vip_tips_less_1min)
            }
            remainTime in 60..3540 -> {
                context.getString(R.string.view_vip_tips_many_mins, (remainTime / 60).toString())
            }
            remainTime in 3541..3599 -> {
                context.getString(R.string.view_vip_tips_less_1hour)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * loading true calls presenter.start and then load with fileId; false finishes the hosting
     * Activity.
     */
    private fun applyRecordStop(loading: Boolean) {
        if (loading) {
            presenter?.start()
            presenter?.load(context, fileId)
        } else {
            (context as Activity).finish()
        }

    }

    // 确定后操作
    private inner class WeComTimeEndListener(private val loading: Boolean) :
        VoiceNotesWeComTimeOutDialog.WeComTimeOutDialogListener {
        /**
         * Inner class, so it can reach presenter and applyRecordStop; loading is fixed when
         * setLoading builds it.
         */
        override fun onConfirmClicked() {
            Log.d(TAG, "showWeComTimeEndDialog stop record clicked $loading ")
            applyRecordStop(loading)
            presenter?.setPlaying(false)
        }
    }

    /**
     * Hands the presenter the context that the view was created with.
     */
    override fun getViewContext(): Context {
        return context
    }

    companion object {
        private const val TAG = "VoiceNotesVipTipsView"
    }
}
