/*
 * Implements the detail-page contract by sending each user action through BridgeHolder.invoker as
 * a named call, with the document id under "padId". The actions are starring, recovery from trash,
 * speech-to-document conversion, sharing, renaming and opening a link. Replies come back through
 * callbacks that post into LiveData, complete the caller's RequestResult, show toasts or dialogs,
 * or finish the Activity on a timer. The instance keeps state between calls: getCollectState fills
 * collectState and noteStateMap, recovery saves its context, id and result for a retry from
 * onNewIntent, and title is read by syncTitle. When invoker is null, every bridge call here
 * silently does nothing.
 */
package galleren

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.toast.ToastHelper
import com.evrovan.iot.voice.doc.provider.DetailViewInterface
import com.evrovan.iot.voice.doc.provider.RequestResult
import com.tencent.mars.xlog.Log
import com.tencent.sogou_voice_notes.R
import com.tencent.sogou_voice_notes.views.CreateDocFromSpeechDialog
import com.tencent.sogou_voice_notes.views.LoadingDialog
import com.tencent.sogou_voice_notes.views.OverCapacityDialog
import com.tencent.sogou_voice_notes.views.TrashVipDialog
import vip.NetworkChecker
import vip.RecordStore
import java.util.Timer
import java.util.TimerTask

class DocDetailInterfaceImpl : DetailViewInterface {


    /**
     * Starts false and changes only from the getCollectState reply or after a successful toggle;
     * toggleCollect reads it to decide which way to switch.
     */
    private val collectState = MutableLiveData(false)
    private var docId: String? = null
    /**
     * Together with docId and context, saved by recovery so that onNewIntent can repeat the same
     * recovery for the same caller result.
     */
    private var pendingResult: RequestResult<Boolean>? = null
    private var context: Context? = null
    /**
     * Last known title, set from the intent extra in onNewIntent or after a successful rename, and
     * handed out by syncTitle.
     */
    private var title: String? = null
    /**
     * Holds the whole record-info map from the last getRecFileInfo reply and stays empty until
     * that reply arrives.
     */
    private val noteStateMap = MutableLiveData<Map<String, Any>>()


    companion object {
        private const val TAG = "GalleRenDetailInterfaceImpl"
    }

    /**
     * Returns the shared LiveData at once, and the value changes later when the bridge replies. An
     * empty docId skips the request, so observers keep the value already there, which is false at
     * first. The same reply also fills noteStateMap, so getNoteStateMap only yields data after
     * this method has run.
     */
    override fun getCollectState(context: Context, docId: String): LiveData<Boolean> {
        Log.d(TAG, "getCollectState docId $docId")
        if (docId.isEmpty()) {
            return collectState
        }
        val dataMap = mutableMapOf<String, Any>()
        dataMap["padId"] = docId
        BridgeHolder.invoker?.call("getRecFileInfo", dataMap, object : BridgeHolder.ResultCallback {
            override fun onResult(result: Any?) {
                Log.d(TAG, "getCollectState result = $result")
                when (result) {
                    is Map<*, *> -> {
                        val map = result as Map<String, Any>
                        // postValue lets the reply be delivered from any thread. A reply that is
                        // not a Map is ignored.
                        val isStarred = result["isStarred"] as Boolean
                        collectState.postValue(isStarred)
                        noteStateMap.postValue(map)
                    }

                    else -> {}
                }
            }
        })
        return collectState
    }

    override fun getNoteStateMap(
        context: Context,
        docId: String
    ): LiveData<Map<String, Any>> {
        // Ignores its arguments and returns the single map filled by getCollectState.
        return noteStateMap
    }


    /**
     * Every new intent overwrites title, with null when the extra is missing. A retry runs only
     * when the sender is the pay page and recovery has already run on this instance, because
     * recovery is what sets this.context.
     */
    override fun onNewIntent(context: Context, intent: Intent?) {
        val fromPageId = intent?.getStringExtra("key_intent_from_page")
        title = intent?.getStringExtra("key_intent_title")
        Log.d(TAG, "onNewIntent incoming fromPage $fromPageId")
        if (TextUtils.equals("vipPayPage", fromPageId) && this.context != null) {
            Log.d(TAG, "onNewIntent incoming fromPage payPage try to recoverPage")
            recovery(this.context!!, docId!!, pendingResult!!)
        }
    }

    /**
     * Stores the arguments before sending, so a later onNewIntent from the pay page can call this
     * again with them. Example: recovery(ctx, "42", r) sends {padId=42} as "recoverVoice" and
     * passes the reply to handleRecoveryResult.
     */
    override fun recovery(context: Context, docId: String, result: RequestResult<Boolean>) {
        val dataMap = mutableMapOf<String, Any>()
        dataMap["padId"] = docId
        this.docId = docId
        this.pendingResult = result;
        this.context = context
        BridgeHolder.invoker?.call("recoverVoice", dataMap, object : BridgeHolder.ResultCallback {
            override fun onResult(map: Any?) {
                Log.d(TAG, "recovery result = $map")
                handleRecoveryResult(context, map, result)
            }
        })
    }

    /**
     * Turns the bridge reply into an outcome. Null means failure with a toast, and success true
     * completes the result. errCode 1000 opens TrashVipDialog with the reply's title and content
     * and does not complete result in that branch. Any other code fails. A reply that is not a Map
     * is dropped without calling result.
     */
    private fun handleRecoveryResult(
        context: Context,
        map: Any?,
        result: RequestResult<Boolean>
    ) {
        if (map == null) {
            val errorMsg: String = context.getString(R.string.error_msg_recovery_file_fail)
            result.onFail(errorMsg)
            ToastHelper.showErrorToast(
                context,
                context.getString(R.string.vioce_notes_trash_recover_fail)
            )
            return
        }
        when (map) {
            is Map<*, *> -> {
                if (map["success"] as Boolean) {
                    result.onSuccess(true)
                    ToastHelper.showSuccessToast(
                        context,
                        context.getString(R.string.vioce_notes_trash_recover_success)
                    )
                } else {
                    if (map["errCode"] as Int == 1000) {
                        showTrashVipDialog(
                            context,
                            map["title"] as String,
                            map["content"] as String
                        )
                    } else {
                        result.onFail(context.getString(R.string.error_msg_recovery_file_fail))
                        ToastHelper.showErrorToast(
                            context,
                            context.getString(R.string.vioce_notes_trash_recover_fail)
                        )
                    }
                }
            }

            else -> {}
        }
    }

    private fun showTrashVipDialog(context: Context, title: String, content: String) {
        // Builds the dialog on the context stored by recovery, not on the parameter; the parameter
        // is used only for saveRecordDetail.
        val secondRenewalDialog = TrashVipDialog(this.context!!)
        val dialog: TrashVipDialog = secondRenewalDialog
            .setDialogTitle(title)
            .setDialogContent(content)
        // Open leads to saveRecordDetail with no text, and cancel finishes the stored context,
        // which must therefore be an Activity.
        dialog.setOnDialogBtnClickedListener(object : TrashVipDialog.TrashVipDialogListener {
            override fun onOpenClicked() {
                Log.d(TAG, "showWarningDialog onOpenBtnClicked ")
                this@DocDetailInterfaceImpl.saveRecordDetail(context)
            }

            override fun onCancelClicked() {
                Log.d(TAG, "showWarningDialog onCancelBtnClicked ")
                (this@DocDetailInterfaceImpl.context as Activity).finish()
            }
        }).show()

    }

    /**
     * Only shows a choice dialog. Both buttons go to startCreateDoc with the same result, one with
     * isContainTime true and the other with false.
     */
    override fun createDocFromSpeech(
        context: Context,
        docId: String,
        result: RequestResult<Boolean>
    ) {
        val dialog = CreateDocFromSpeechDialog(
            context,
            object : CreateDocFromSpeechDialog.CreateDocListener {
                override fun onContainTimeClick() {
                    startCreateDoc(context, docId, result, true)
                }

                override fun onOnlyTextClick() {
                    startCreateDoc(context, docId, result, false)
                }
            })
        dialog.show()
    }


    private fun startCreateDoc(
        context: Context,
        docId: String,
        result: RequestResult<Boolean>,
        isContainTime: Boolean
    ) {
        // Shown before the bridge call and dismissed by CreateDocResultListener on any reply,
        // including one that is not a Map.
        val dialog = LoadingDialog(context, R.style.DialogStyle, "正在转换")
        dialog.show()

        val dataMap = mutableMapOf<String, Any>()
        dataMap["padId"] = docId
        // Example params: {padId=docId, isContainTime=true} when the first choice is picked.
        dataMap["isContainTime"] = isContainTime

        BridgeHolder.invoker?.call(
            "createDocFromSpeech", dataMap, CreateDocResultListener(
                dialog = dialog,
                result = result,
                context = context,
                impl = this
            )
        )
    }

    /**
     * A nested class without inner, so it reaches the outer instance only through impl, which the
     * over-capacity dialog needs for saveRecordDetail.
     */
    private class CreateDocResultListener(
        private val dialog: LoadingDialog,
        private val result: RequestResult<Boolean>,
        private val context: Context,
        private val impl: DocDetailInterfaceImpl
    ) : BridgeHolder.ResultCallback {
        override fun onResult(data: Any?) {
            Log.d(TAG, "createDocFromSpeech result = $data")
            dialog.dismiss()
            if (data !is Map<*, *>) {
                return
            }
            val map = data as Map<String, Any?>
            // A missing or null flag counts as false through the elvis fallback; the same holds
            // for isOverCapacity and isSVip below.
            val isSuccess = map[("isSuccess")] as Boolean? ?: false
            if (isSuccess) {
                result.onSuccess(true)
                // close the page after a delay
                Timer().schedule(FinishActivityTask(context), 1000)
            } else {
                // On failure the caller's result is failed first. An over-capacity reply then
                // shows a dialog whose title, content and button text all switch on isSVip, and
                // any other failure shows a toast carrying retCode.
                result.onFail(context.getString(R.string.error_msg_export_doc_fail))

                val isOverCapacity = map[("isOverCapacity")] as Boolean? ?: false
                if (isOverCapacity) {
                    val isSVip = map[("isSVip")] as Boolean? ?: false
                    OverCapacityDialog(
                        context,
                        context.getString(
                            if (isSVip) R.string.dialog_over_capacity_title_vip
                            else R.string.dialog_over_capacity_title_novip
                        ),
                        context.getString(
                            if (isSVip) R.string.dialog_over_capacity_content_vip
                            else R.string.dialog_over_capacity_content_novip
                        ),
                        context.getString(
                            if (isSVip) R.string.dialog_over_capacity_open_vip
                            else R.string.dialog_over_capacity_open_novip
                        ),
                        OverCapacityOpenListener(impl, context)
                    ).show()
                } else {
                    // retCode falls back to -1 when absent, so the toast then ends with (-1).
                    val errorCode = map[("retCode")] ?: -1

                    ToastHelper.showErrorToast(
                        context,
                        "转换失败，请稍后重试(${errorCode})"
                    )
                }
            }
        }

        /**
         * Passes a fixed text value to saveRecordDetail, while the TrashVipDialog path passes
         * none.
         */
        private class OverCapacityOpenListener constructor(
            private val impl: DocDetailInterfaceImpl,
            private val context: Context
        ) :
            OverCapacityDialog.OverCapacityListener {
            override fun onOpenClick() {
                impl.saveRecordDetail(context, "bottombar_space_exportdoc_flyrecords")
            }

        }

        /**
         * Runs on the Timer's own thread one second after success, and the cast requires the
         * context to be an Activity.
         */
        private class FinishActivityTask(private val context: Context) : TimerTask() {
            override fun run() {
                Log.d(TAG, "createDoc finish")
                (context as Activity).finish()
            }
        }
    }


    /**
     * An empty docId returns without a request. Otherwise it sends "showSharePage", and the reply
     * is only logged.
     */
    override fun share(context: Context, docId: String) {
        Log.d(TAG, "share method docId $docId")
        if (docId.isEmpty()) {
            return
        }
        val dataMap = mutableMapOf<String, Any>()
        dataMap["padId"] = docId
        BridgeHolder.invoker?.call("showSharePage", dataMap, ShareResultCallback())
    }

    /**
     * Saves only when NetworkChecker reports the network available and shows a network error toast
     * otherwise. text defaults to null, which is what the TrashVipDialog path relies on.
     */
    private fun saveRecordDetail(context: Context, text: String? = null) {

        NetworkChecker().check(object : NetworkChecker.NetworkCheckCallback {
            override fun onResult(available: Boolean) {
                if (available) {
                    RecordStore.save("RECORD_DETAIL", text)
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
     * The direction comes from the current collectState: starred sends isCancel "1" and unstarred
     * sends "0". Example: state true gives {isCancel=1, padId=docId}. collectState is created with
     * false, so it has a value even before getCollectState replies.
     */
    override fun toggleCollect(context: Context, docId: String) {
        if (docId.isEmpty()) {
            Log.e(TAG, "toggleCollect docId is empty")
            return
        }
        val dataMap = mutableMapOf<String, Any>()
        val isCollect = collectState.value!!
        dataMap["isCancel"] = if (isCollect) "1" else "0"
        dataMap["padId"] = docId
        Log.d(TAG, "toggleCollect request params $dataMap")
        BridgeHolder.invoker?.call(
            "collectDoc",
            dataMap,
            ToggleCollectCallback(isCollect, this, context)
        )
    }

    /**
     * Captures the state sent with the request, so the reply is applied against that direction
     * even if collectState changes before it arrives.
     */
    private class ToggleCollectCallback(
        private val isCollect: Boolean,
        private val impl: DocDetailInterfaceImpl, private val context: Context
    ) :
        BridgeHolder.ResultCallback {

        override fun onResult(data: Any?) {
            Log.d(TAG, "toggleCollect result = $data collect: $isCollect")
            // Casts the reply to Boolean and uses it as the success flag.
            impl.showCollectToast(context, data as Boolean, isCollect)
        }
    }

    /**
     * On success the state becomes the opposite of the captured value and the toast names the new
     * state. On failure the state is left unchanged. setValue updates observers synchronously and
     * must run on the main thread, unlike postValue.
     */
    private fun showCollectToast(context: Context, success: Boolean, isCollect: Boolean) {
        if (success) {
            // success 为 true 时，取反
            collectState.setValue(!isCollect)
            var tips: String? = null
            if (isCollect) {
                tips = context.getString(R.string.toast_untoggle_collect_success)
            } else {
                tips = context.getString(R.string.toast_toggle_collect_success)
            }
            ToastHelper.showSuccessToast(context, tips)
        } else {
            var tips: String? = null
            if (isCollect) {
                tips = context.getString(R.string.toast_toggle_collect_error)
            } else {
                tips = context.getString(R.string.toast_untoggle_collect_error)
            }
            ToastHelper.showErrorToast(context, tips)
        }
    }

    private class ShareResultCallback : BridgeHolder.ResultCallback {
        override fun onResult(data: Any?) {
            Log.d(TAG, "showSharePage method success result = $data")
        }
    }

    /**
     * Does nothing, and every stored field keeps its value.
     */
    override fun onClear() {
    }

    /**
     * Completes result only when a non-empty title is known; otherwise result is never called.
     */
    override fun syncTitle(context: Context, docId: String, result: RequestResult<String>) {
        Log.d(TAG, "syncTitle execute curTitle $title")
        if (!TextUtils.isEmpty(title)) {
            result.onSuccess(title!!)
        }
    }

    override fun updateTitle(
        context: Context,
        docId: String,
        newTitle: String,
        result: RequestResult<Boolean>
    ) {
        val dataMap = mutableMapOf<String, Any>()
        dataMap["padId"] = docId
        dataMap["title"] = newTitle

        BridgeHolder.invoker?.call("updateTitle", dataMap, object : BridgeHolder.ResultCallback {
            override fun onResult(data: Any?) {
                Log.d(TAG, "updateTitle result = $data")
                // On success the local title is updated first, so a later syncTitle returns
                // newTitle.
                if (data as Boolean) {
                    title = newTitle
                    result.onSuccess(true)
                } else {
                    result.onFail(context.getString(R.string.error_msg_update_title_fail))
                }
            }
        })
    }

    /**
     * Forwards the URL to openDocUrl, which sends it under key "doc_url"; no other step happens
     * here.
     */
    override fun applyForPermission(context: Context, url: String) {
        Log.d(TAG, "applyForPermission apply")
        openDocUrl(context, url)
    }

    private fun openDocUrl(context: Context, url: String) {
        val dataMap = mutableMapOf<String, Any>()
        dataMap["doc_url"] = url
        BridgeHolder.invoker?.call("voiceNotesOpenDocUrl", dataMap, OpenDocUrlCallback(context))
    }

    private class OpenDocUrlCallback(private val context: Context) :
        BridgeHolder.ResultCallback {
        /**
         * Any reply, whatever its value, schedules the page to close after 500 ms on a Timer
         * thread, and the context must be an Activity for the cast.
         */
        override fun onResult(data: Any?) {
            Log.d(TAG, "openDocUrl result = $data")
            // close the page after a delay
            Timer().schedule(OpenDocUrlFinishTask(context), 500)
        }

        private class OpenDocUrlFinishTask(private val context: Context) : TimerTask() {
            override fun run() {
                Log.d(TAG, "openDocUrl finish")
                (context as Activity).finish()
            }
        }

    }
}
