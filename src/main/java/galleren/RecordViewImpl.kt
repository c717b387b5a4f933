/*
 * Handles the voice record screen's requests in two ways: it sends named calls over
 * BridgeHolder.invoker, and it gates location and microphone access on runtime permissions.
 * Session creation first checks RecordStore.blockSize and then hands the bridge reply to
 * CreateSessionCallback. Title updates go through UpdateTitleCallback. Location either shows a
 * purpose dialog and then makes the system request, or makes the system request directly; a grant
 * arrives later in permissionResult, which starts the bridge location fetch. A per-permission
 * shared-preferences flag defaults to true and is cleared whenever the purpose dialog is shown, so
 * the dialog appears only the first time unless the platform rationale applies.
 */
package galleren

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import galleren.BridgeHolder.ResultCallback
import com.evrovan.iot.voice.doc.provider.CreateSessionResult
import com.evrovan.iot.voice.doc.provider.RecordViewInterface
import com.evrovan.iot.voice.doc.provider.RequestResult
import com.tencent.mars.xlog.Log
import com.tencent.sogou_voice_notes.R
import com.tencent.sogou_voice_notes.views.PermissionPurposeDialog
import com.tencent.sogou_voice_notes.views.PermissionPurposeDialog.PermissionDialogListener
import com.tencent.sogou_voice_notes.views.VoiceNotesVipTipsView
import device.util.PermissionUtils
import vip.RecordStore

/**
 * Impl of [RecordViewInterface] used by the voice record view.
 */
class RecordViewImpl : RecordViewInterface {

    /**
     * Shows the fine-location purpose dialog; only confirming it moves on to the system request,
     * through LocationPermissionCallback.
     */
    private fun requestLocationPermissionThenLoad(
        context: Context,
        fileId: String,
        result: RequestResult<CreateSessionResult>
    ) {
        showPermissionDialog(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
            LocationPermissionCallback(
                this@RecordViewImpl,
                context,
                fileId,
                result
            )
        )
    }

    override fun createNewSession(
        context: Context,
        result: RequestResult<CreateSessionResult>
    ) {
        // Fails with the warning text before the bridge is touched, so no session is requested
        // when the block size check fails.
        if (!hasEnoughBlockSize()) {
            val content = context.resources.getString(R.string.block_size_warning_content)
            result.onFail(content)
            return
        }
        // If the invoker is null, nothing is called and result gets no callback; otherwise
        // CreateSessionCallback turns the reply into success or failure.
        BridgeHolder.invoker?.call("createNewFromNative", null, CreateSessionCallback(result, context))
    }


    private fun hasEnoughBlockSize(): Boolean {
        val blockSize = RecordStore.blockSize()
        Log.d(TAG, "checkEnoughBlockSize blockSize = $blockSize")
        // Strict comparison: a block size of 300 fails and 301 passes.
        return blockSize > 300
    }


    private fun fetchLocation(
        padId: String,
        result: RequestResult<CreateSessionResult>
    ) {
        // The file id from getLocation or permissionResult is sent to the bridge under the padId
        // key.
        val params = HashMap<String, Any>().apply {
            put("padId", padId)
        }
        BridgeHolder.invoker?.call("voiceNotesLocation", params, object : ResultCallback {
            override fun onResult(o: Any?) {
                // The reply is cast to a map whose location and title must be Strings, or the
                // casts throw; an empty map calls neither onSuccess nor onFail.
                val map = o as Map<*, *>
                if (map.isNotEmpty()) {
                    val location = map["location"] as String
                    val title = map["title"] as String
                    // Updates the tips view only if getToastView has made one and onClear has not
                    // yet released it.
                    vipTipsView?.setTitle(title)
                    val session = CreateSessionResult(padId, location, title)
                    result.onSuccess(session)
                }
            }
        })
    }

    override fun getLocation(
        context: Context,
        fileId: String,
        result: RequestResult<CreateSessionResult>
    ) {
        // The first-time or rationale case goes through the purpose dialog; otherwise
        // requestLocationPermission either asks the system or, if already granted, fetches at
        // once.
        if (shouldShowPermissionRationale(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            (context as Activity).runOnUiThread {
                // The dialog is posted to the UI thread, and the cast requires context to be an
                // Activity.
                requestLocationPermissionThenLoad(context, fileId, result)
            }
        } else {
            requestLocationPermission(context, fileId, result)
        }
    }

    /**
     * Listener for the location purpose dialog; it keeps the outer instance so that confirming can
     * reach its private requestLocationPermission.
     */
    class LocationPermissionCallback(
        private val recordView: RecordViewImpl,
        private val context: Context,
        private val fileId: String,
        private val result: RequestResult<CreateSessionResult>
    ) : PermissionDialogListener {
        override fun onConfirmed() {
            recordView.requestLocationPermission(context, fileId, result)
        }
    }

    override fun getRecordPermissionNotice(
        context: Context,
        fileId: String,
        result: RequestResult<Boolean>
    ) {
        // An existing grant reports true without showing any dialog.
        if (hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            result.onSuccess(true)
            return
        }
        // Result reports false when permission is missing and no rationale applies.
        if (shouldShowPermissionRationale(context, Manifest.permission.RECORD_AUDIO)) {
            (context as Activity).runOnUiThread {
                requestRecordPermissionThenReturn(context, result)
            }
        } else {
            result.onSuccess(false)
        }
    }

    /**
     * Shows the microphone purpose dialog; unlike the location path, no system permission request
     * follows here.
     */
    private fun requestRecordPermissionThenReturn(
        context: Context,
        result: RequestResult<Boolean>
    ) {
        showPermissionDialog(
            context,
            Manifest.permission.RECORD_AUDIO,
            RecordPermissionCallback(result)
        )
    }

    /**
     * Reports true as soon as the dialog is confirmed; this class never requests RECORD_AUDIO
     * itself.
     */
    class RecordPermissionCallback(private val result: RequestResult<Boolean>) : PermissionDialogListener {

        override fun onConfirmed() {
            result.onSuccess(true)
        }
    }

    /**
     * A missing key reads as true, so a permission counts as not yet explained until
     * savePermissionDenied writes false.
     */
    private fun readPermissionFlag(context: Context, permission: String): Boolean {
        return context.getSharedPreferences(PERMISSION_SP_NAME, Context.MODE_PRIVATE).getBoolean(permission, true)
    }

    private fun shouldShowPermissionRationale(context: Context, permission: String): Boolean {
        // Example: location is not granted and the flag is still true, so this returns true
        // without asking the platform. Once the dialog has been shown, the flag is false and
        // ActivityCompat decides. A granted permission also falls through to the platform check.
        return if (!hasPermission(context, permission) && readPermissionFlag(context, permission)) {
            true
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale((context as Activity), permission)
        }
    }

    private fun requestLocationPermission(
        context: Context,
        fileId: String,
        result: RequestResult<CreateSessionResult>
    ) {
        // A granted permission skips the request and fetches at once; otherwise the answer arrives
        // asynchronously through permissionResult, tagged with REQ_CODE_LOCATION_PERMISSION.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            val permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            PermissionUtils.requestPermissionsIfNeeded(context as Activity, permission, REQ_CODE_LOCATION_PERMISSION)
        } else {
            fetchLocation(fileId, result)
        }
    }

    /**
     * Writing false under the permission name is what switches off the first-time branch of
     * shouldShowPermissionRationale.
     */
    private fun savePermissionDenied(context: Context, permission: String) {
        context.getSharedPreferences(PERMISSION_SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(permission, false).apply()
    }

    private fun showPermissionDialog(
        context: Context,
        permissionType: String,
        listener: PermissionDialogListener
    ) {
        PermissionPurposeDialog(context, R.style.DialogStyle, permissionType, listener).show()
        // The flag is written as soon as the dialog is shown, whether or not the user confirms it.
        savePermissionDenied(context, permissionType)
    }

    override fun onClear() {
        Log.d(TAG, "onClear...")
        // Releases the presenter and drops the reference, so later callbacks find null and skip
        // the view.
        vipTipsView?.releasePresenter()
        vipTipsView = null
    }

    override fun onNewIntent(context: Context, intent: Intent?) {
        Log.d(TAG, "onNewIntent incoming,refresh vipTipsView")
        (context as Activity).overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out)
        // Refreshes an existing tips view only; none is created here.
        vipTipsView?.refresh()
    }

    class UpdateTitleCallback(private val result: RequestResult<Boolean>, private val context: Context) : ResultCallback {
        override fun onResult(o: Any?) {
            Log.d(TAG, "updateTitle result = $result")
            // Only a Boolean true counts as success; null or any other reply becomes the
            // update-title failure message.
            if (o == true) {
                result.onSuccess(true)
            } else {
                result.onFail(context.resources.getString(R.string.error_msg_update_title_fail))
            }
        }
    }

    class CreateSessionCallback(private val result: RequestResult<CreateSessionResult>, private val context: Context) : ResultCallback {
        override fun onResult(o: Any?) {
            Log.d(TAG, "createNewSession result = $o")
            // A null reply is reported with the create-session failure message.
            if (o == null) {
                result.onFail(context.getString(R.string.error_msg_create_new_session_fail))
                return
            }
            // A non-null reply that is not a map gets no callback. A map needs a Boolean success
            // entry and, when it is true, String title and fileId entries, or the casts throw.
            if (o is Map<*, *>) {
                val success = (o as Map<String, Any?>)["success"] as Boolean
                if (success) {
                    val title = (o as Map<String, Any?>)["title"] as String
                    val fileId = (o as Map<String, Any?>)["fileId"] as String
                    // Location is left empty here; fetchLocation later builds a separate
                    // CreateSessionResult that carries the location.
                    result.onSuccess(CreateSessionResult(fileId, "", title))
                } else {
                    result.onFail(context.getString(R.string.error_msg_create_new_session_fail))
                }
            }
        }
    }

    override fun updateTitle(context: Context, docId: String, title: String, result: RequestResult<Boolean>) {
        val param = HashMap<String, Any>().apply {
            put("padId", docId)
            put("title", title)
            // Every updateTitle call made from this class sends from_record_page as true.
            put("from_record_page", true)
        }
        BridgeHolder.invoker?.call("updateTitle", param, UpdateTitleCallback(result, context))
    }

    override fun permissionResult(
        fileId: String,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        result: RequestResult<CreateSessionResult>
    ) {
        if (requestCode == REQ_CODE_LOCATION_PERMISSION) {
            // Only the first grant result is checked, which matches the single permission
            // requested; a denial or an empty array leaves result uncalled.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation(fileId, result)
            }
        }
    }

    override fun getToastView(context: Context, sessionId: String, location: String): View? {
        // The new view is also stored in vipTipsView, which replaces any earlier reference.
        return VoiceNotesVipTipsView(context).also {
            it.setFileId(sessionId)
            it.setLocation(location)
            vipTipsView = it
        }
    }


    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        private const val TAG = "VoiceRecordViewInterfaceImpl"
        /**
         * Must match the code passed to PermissionUtils, so that permissionResult recognizes the
         * location reply.
         */
        private const val REQ_CODE_LOCATION_PERMISSION = 2000
        /**
         * Shared-preferences file that holds one boolean per permission name.
         */
        private const val PERMISSION_SP_NAME = "permission_shared_pref"
    }

    /**
     * Last view made by getToastView; fetchLocation, onNewIntent and onClear read it.
     */
    private var vipTipsView: VoiceNotesVipTipsView? = null
}
