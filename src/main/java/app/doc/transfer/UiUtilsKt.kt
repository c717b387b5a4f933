/*
 * Top-level Android helpers shared across the app: system-bar and keyboard measurements,
 * status-bar styling, view visibility and alpha tweaks, toast and dialog wrappers, Room write
 * helpers, and duration and error-text formatting. The bar measurements combine resource
 * dimensions with window flags, decor views and, on some manufacturers, a Settings.Global key
 * chosen from DeviceBuildInfo's manufacturer string. The suspend dialog helpers turn one-shot
 * dialog callbacks into coroutine results and dismiss the dialog if the caller is cancelled. The
 * toast helpers and the session-wide database are taken from Koin, so Koin must be started before
 * they are called.
 */
package app.doc.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.room.Transaction
import androidx.room.withTransaction
import app.business.mark.Mark
import app.business.mark.UploadState
import app.dialog.CommonDialog
import app.dialog.SelectDialog
import app.sentence.Sentence2
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.api.RecordContentSentence
import com.evrovan.iot.voice.doc.db.MarkDao
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.SessionDatabase
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.view.dialog.DialogResult
import device.util.DeviceBuildInfo
import download.TaskType
import toast.ToastHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.core.context.GlobalContext
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method
import java.util.regex.Pattern
import kotlin.coroutines.resume

/**
 * Looks for a decor-view child whose resource entry name is navigationBarBackground and which is
 * VISIBLE. If one is found, the bar counts as shown only while SYSTEM_UI_FLAG_HIDE_NAVIGATION is
 * clear; with no such child the result is false.
 */
fun isNavigationBarShown(window: Window): Boolean {
    val decorView = window.decorView as ViewGroup
    val childCount = decorView.childCount
    for (i in 0 until childCount) {
        val child: View = decorView.getChildAt(i)
        val id: Int = child.id
        if (id != View.NO_ID) {
            @SuppressLint("DiscouragedApi") val resourceEntryName: String =
                decorView.context.resources.getResourceEntryName(id)
            if ("navigationBarBackground" == resourceEntryName && child.visibility == View.VISIBLE) {
                return (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
            }
        }
    }
    return false
}

/**
 * Reads the platform's navigation_bar_height dimension whether or not the bar is on screen, and
 * returns 0 when the identifier cannot be resolved.
 */
fun getNavigationBarHeight(context: Context): Int {
    var navigationBarHeight = 0
    @SuppressLint("InternalInsetResource", "DiscouragedApi") val resourceId: Int =
        context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        navigationBarHeight = context.resources.getDimensionPixelSize(resourceId)
    }
    return navigationBarHeight
}

/**
 * Splits at the first dot, so "a.tar.gz" gives "tar.gz", ".rc" gives "rc", and a name without a
 * dot gives "".
 */
fun File.getFileExtension(): String {
    val fileName = this.name
    val prefixIndex: Int = fileName.indexOf(".")
    if (prefixIndex < 0) {
        return ""
    }
    return fileName.substring(prefixIndex + 1)
}

/**
 * Reuses one toast held by the injected ToastHelper, created on first use, so a new message
 * replaces the text of the toast already showing. Call on the UI thread, or use postToastById.
 */
fun Activity.showToastById(textId: Int) {
    val toastHelper: ToastHelper = getKoin().get()
    if (toastHelper.toast == null) {
        toastHelper.toast = toastHelper.createToast()
    }
    toastHelper.toast?.setText(textId)
    toastHelper.toast?.show()
}

fun Activity.showToast(text: String) {
    val toastHelper: ToastHelper = getKoin().get()
    if (toastHelper.toast == null) {
        toastHelper.toast = toastHelper.createToast()
    }
    toastHelper.toast?.setText(text)
    toastHelper.toast?.show()
}

fun View.hideKeyboard() {
    // A zero flag asks for an unconditional hide; the window token must belong to a window that is
    // attached.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    // The keyboard is only requested if the view actually took focus, because showSoftInput
    // targets the focused view.
    if (requestFocus()) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Lets content lay out behind a transparent status bar: the translucent flag is cleared first so
 * the colour set below takes effect, and the layout flags keep the content from resizing when bars
 * change.
 */
fun setTransparentStatusBar(window: Window) {
    val version: Int = Build.VERSION.SDK_INT
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // From API 26 the setter is called directly; older levels call it through reflection, and any
    // failure there is only printed, leaving the bar colour unchanged.
    if (version >= Build.VERSION_CODES.O) {
        window.statusBarColor = Color.TRANSPARENT
    } else {
        try {
            val windowClass: Class<*> = Window::class.java
            val setStatusBarColor = windowClass
                .getMethod("setStatusBarColor", Int::class.javaPrimitiveType)
            setStatusBarColor.invoke(window, Color.TRANSPARENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun View.makeVisible() {
    this.visibility = View.VISIBLE
}

fun View.makeGone() {
    this.visibility = View.GONE
}

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

/**
 * Returns 0 when the manufacturer-specific Settings.Global key is non-zero, taken here as gesture
 * or full-screen mode. Otherwise it returns the navigation-bar height, but only if the
 * navigationBarBackground view exists and is VISIBLE. In that branch the context is cast to
 * Activity, so callers must pass an Activity.
 */
fun getVisibleNavigationBarHeight(context: Context): Int {
    var isVisible = true
    val cr = context.contentResolver
    val manufacturer = DeviceBuildInfo.getManufacturer()
    // The key name depends on the manufacturer string; an empty manufacturer and any manufacturer
    // not listed fall back to the same key as the first branch.
    val navigationMode: String = if (TextUtils.isEmpty(manufacturer)
        || manufacturer.equals("HUAWEI", ignoreCase = true)
    ) {
        "navigationbar_is_min"
    } else if (manufacturer.equals("XIAOMI", ignoreCase = true)) {
        "force_fsg_nav_bar"
    } else if ((manufacturer.equals("VIVO", ignoreCase = true) ||
                manufacturer.equals("OPPO", ignoreCase = true))
    ) {
        "navigation_gesture_on"
    } else {
        "navigationbar_is_min"
    }

    return if (0 != android.provider.Settings.Global.getInt(
            cr,
            navigationMode,
            0
        )
    ) {
        //全面屏幕
        0
    } else {
        //虚拟按键的情况：返回虚拟键的高度
        val activity = context as Activity
        val decorView: View? = activity.findViewById(android.R.id.navigationBarBackground)
        if (decorView != null) {
            if (decorView.visibility == View.GONE) {
                isVisible = false
            } else if (decorView.visibility == View.INVISIBLE) {
                isVisible = false
            }
        } else {
            isVisible = false
        }
        if (isVisible) getNavigationBarHeight(
            activity
        ) else 0
    }
}

/**
 * Estimates the height taken by the soft keyboard from the difference between the real display
 * height and the app's usable height. For example, real 2400, status bar 80, usable 2000 and no
 * forced bar give 2400 - (80 + 2000) = 320. A negative or zero difference yields 0.
 */
fun getKeyboardHeight(activity: Activity): Int {
    val statusBarHeight = getStatusBarHeight(activity)
    val activeHeight = getNavigationBarHeight(activity)
    val display = DisplayMetrics()
    // getMetrics reports the usable height, which leaves out system decorations; getRealMetrics
    // below overwrites the same object with the full panel height, so displayHeight must be read
    // before that call.
    activity.windowManager.defaultDisplay.getMetrics(display)
    val displayHeight = display.heightPixels

    // 虚拟按键和强制导航栏的高度
    val forceNavigationBarHeight = getForcedNavigationBarHeight(activity)
    val activityHeight = displayHeight + forceNavigationBarHeight

    activity.windowManager.defaultDisplay.getRealMetrics(display)
    val realHeight = display.heightPixels

    // For one manufacturer, if real height is not status + usable + navigation height, the result
    // is simply real minus usable height. It also subtracts nothing for the status bar.
    return if (isHuaweiDevice() && realHeight != statusBarHeight + activityHeight + activeHeight) {
        // 华为手机：实际屏幕高度与activity显示高度+状态栏高度+导航栏高度不相等
        realHeight - displayHeight
    } else {
        if (realHeight > statusBarHeight + activityHeight) realHeight - (statusBarHeight + activityHeight) else 0
    }
}

/**
 * The identifier is passed to getDimensionPixelSize without the zero check used in
 * getNavigationBarHeight.
 */
fun getStatusBarHeight(context: Context): Int {
    @SuppressLint("DiscouragedApi") val resourceId: Int =
        context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return context.resources.getDimensionPixelSize(resourceId)
}

fun isHuaweiDevice(): Boolean {
    val manufacturer = DeviceBuildInfo.getManufacturer()
    if (TextUtils.isEmpty(manufacturer)) {
        return false
    }
    return manufacturer.equals("HUAWEI", ignoreCase = true)
}

/**
 * Adds the navigation-bar height only when the manufacturer matches and the force_fsg_nav_bar
 * Settings.Global value is non-zero; every other case returns 0.
 */
fun getForcedNavigationBarHeight(context: Context): Int {
    var navigationBarHeight = 0
    val manufacturer = DeviceBuildInfo.getManufacturer()
    if (!TextUtils.isEmpty(manufacturer) && manufacturer.equals(
            "XIAOMI",
            ignoreCase = true
        )
    ) {
        val hideNavigationBar: Int = android.provider.Settings.Global.getInt(
            context.contentResolver,
            "force_fsg_nav_bar", 0
        )
        if (hideNavigationBar != 0) {
            val resources: Resources = context.resources
            val id: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (id > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(id)
            }
        }
    }
    return navigationBarHeight
}

@Throws(IOException::class, JSONException::class)
fun readJsonFile(file: File): JSONObject? {
    if (!file.exists()) {
        return null
    }
    var context: String? = null
    if (file.exists()) {
        val fileReader = FileReader(file)
        val bufReader = BufferedReader(fileReader)
        val ret = StringBuilder()
        var line: String?
        line = bufReader.readLine()
        while (line != null) {
            // Each line is re-joined with "\n", so even a file holding one blank line produces a
            // non-empty string and reaches the JSON parser.
            ret.append(line + "\n")
            line = bufReader.readLine()
        }
        bufReader.close()
        context = ret.toString()
    }
    if (context!!.isNotEmpty()) {
        return JSONObject(context)
    }
    return null
}

/**
 * Uses the real size, system bars included, and takes the larger side, so the result does not
 * change with orientation: 1080x2400 gives 2400 either way.
 */
fun Context.getScreenLongSide(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val point = Point()
    display.getRealSize(point)
    return if (point.x >= point.y) point.x else point.y
}

/**
 * Null callbacks become no-op lambdas, so the dialog can always invoke its three actions; the
 * button texts default to empty strings.
 */
fun Context.createConfirmDialog(
    title: String,
    content: String,
    okButton: String = "",
    cancelButton: String = "",
    isCancelable: Boolean = true,
    okCallback: (() -> Unit)? = null,
    cancelCallback: (() -> Unit)? = null,
    closeCallback: (() -> Unit)? = null,
): CommonDialog {
    return CommonDialog(CommonDialog.Builder(this).apply {
        this.title = title
        this.message = content
        this.positiveText = okButton
        this.negativeText = cancelButton
        this.positiveAction = { okCallback?.invoke() }
        this.negativeAction = { cancelCallback?.invoke() }
        this.cancelAction = { closeCallback?.invoke() }
        this.cancelable = isCancelable
    })
}

/**
 * isDarkMode true asks for dark status-bar icons on a light bar. Two manufacturer-specific
 * reflective attempts run in separate try blocks, so failure of the first never skips the second,
 * and the standard SYSTEM_UI_FLAG_LIGHT_STATUS_BAR step at the end always runs.
 */
fun setStatusBarDarkMode(window: Window, isDarkMode: Boolean) {
    // MIUI
    try {
        val clazz: Class<*> = window.javaClass
        val layoutParams =
            Class.forName("android.view.MiuiWindowManager\$LayoutParams")
        val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
        val darkModeFlag = field.getInt(layoutParams)
        // setExtraFlags takes a value and a mask; passing the flag as both sets it, while passing
        // 0 with the flag as mask clears just that bit.
        val extraFlagField: Method = clazz.getMethod(
            "setExtraFlags",
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType
        )
        if (isDarkMode) {
            //状态栏亮色且黑色字体
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
        } else {
            //清除黑色字体
            extraFlagField.invoke(window, 0, darkModeFlag)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // 魅族
    try {
        val lp = window.attributes
        val darkFlag =
            WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
        val meizuFlags =
            WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
        darkFlag.isAccessible = true
        meizuFlags.isAccessible = true
        val bit = darkFlag.getInt(null)
        // Read-modify-write on the existing flags, so only the dark-icon bit changes; the
        // attributes are re-assigned so the window picks up the change.
        var value = meizuFlags.getInt(lp)
        value = if (isDarkMode) {
            value or bit
        } else {
            value and bit.inv()
        }
        meizuFlags.setInt(lp, value)
        window.attributes = lp
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val decorView = window.decorView
    var vis = decorView.systemUiVisibility
    if (isDarkMode) {
        vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
    decorView.systemUiVisibility = vis
}

/**
 * Weights the RGB channels into a brightness between 0 and 1 and inverts it. White gives darkness
 * 0, so dark icons are used; black gives 1, so light icons are used. Mid grey 128 gives about
 * 0.498, also light icons; only colours with brightness above 0.7 get dark icons.
 */
fun adjustStatusBarForColor(window: Window, color: Int) {
    // 背景颜色较亮时使用深色状态栏字体
    val darkness =
        1.0 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255.0
    if (darkness < 0.3) {
        setStatusBarDarkMode(window, true)
    } else {
        setStatusBarDarkMode(window, false)
    }
}

/**
 * Returns the duration in milliseconds as reported by MediaMetadataRetriever. A missing or empty
 * file, a data source that fails with a RuntimeException, or a blank duration all yield 0.
 */
fun File.getMediaDuration(): Long {
    val file = this
    if (!file.exists() || file.length() == 0L) {
        return 0L
    }
    val retriever: MediaMetadataRetriever = MediaMetadataRetriever()

    Logger.d("getDuration path=${file.absolutePath}")

    try {
        retriever.setDataSource(file.absolutePath)
    } catch (ex: RuntimeException) {
        ex.printStackTrace()
        return 0
    }
    val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    retriever.release()
    return if (duration.isNullOrBlank()) {
        0L
    } else {
        duration.toLong()
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.setPressAlphaEffect(alpha: Float) {
    // Sets this view's touch listener, replacing any earlier one. Dims the view on press and
    // restores full opacity on release or cancel.
    this.setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.alpha = alpha
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.alpha = 1.0f
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        false
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.setEnabledWithAlpha(alpha: Float, enabled: Boolean) {
    if (enabled) {
        this.alpha = 1.0f
    } else {
        this.alpha = alpha
    }
    this.isEnabled = enabled
}

/**
 * Suspends until the dialog reports which of its three actions fired and maps it to a
 * DialogResult. If the awaiting coroutine is cancelled, the dialog is dismissed so it does not
 * outlive the caller.
 */
suspend fun Context.awaitConfirmDialog(
    title: String,
    content: String,
    yesText: String,
    noText: String
): DialogResult = suspendCancellableCoroutine { continuation ->
    val dialog = CommonDialog(CommonDialog.Builder(this).apply {
        this.title = title
        this.message = content
        this.positiveText = yesText
        this.negativeText = noText
        positiveAction = {
            continuation.resume(DialogResult.POSITIVE)
        }
        negativeAction = {
            continuation.resume(DialogResult.NEGATIVE)
        }
        cancelAction = {
            continuation.resume(DialogResult.CANCEL)
        }
    })
    continuation.invokeOnCancellation {
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Same suspension pattern as awaitConfirmDialog, but collapsed to a Boolean: only the positive
 * action gives true; the negative action and cancel both give false.
 */
suspend fun Context.awaitMessageDialog(
    title: String,
    content: String,
    yesText: String,
    noText: String,
    cancelable: Boolean = true
): Boolean = suspendCancellableCoroutine { continuation ->
    val dialog = CommonDialog(CommonDialog.Builder(this).apply {
        this.title = title
        this.message = content
        this.positiveText = yesText
        this.negativeText = noText
        this.positiveAction = {
            continuation.resume(true)
        }
        this.negativeAction = {
            continuation.resume(false)
        }
        this.cancelAction = {
            continuation.resume(false)
        }
        this.cancelable = cancelable
    })
    continuation.invokeOnCancellation {
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Resumes with the chosen string or with null when the dialog is cancelled; content is passed as
 * the initially selected item.
 */
suspend fun Context.awaitListChoice(
    title: String,
    content: String,
    choices: List<String>
): String? = suspendCancellableCoroutine { continuation ->
    val dialog = SelectDialog(
        context = this,
        title = title,
        selectedItem = content,
        itemDataList = choices,
        itemSelectedCallback = { choice -> continuation.resume(choice) },
        cancelListener = { continuation.resume(null) }
    )
    dialog.setCancelable(true)
    continuation.invokeOnCancellation {
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Replaces a session's marks: the delete and the insert run inside one Room withTransaction block,
 * so they commit together or not at all. An empty markTimes leaves the session with no marks.
 */
@Transaction
suspend fun insertMarksForSession(
    dao: MarkDao,
    sessionId: String,
    markTimes: List<Long>
) {
    GlobalContext.get().get<SessionDatabase>().withTransaction {
        dao.removeBySessionId(sessionId)
        val marks = markTimes.map { markTime -> Mark(sessionId, markTime, 0, 0, "", 0) }
        dao.insert(marks)
    }
}

@Transaction
suspend fun removeMarks(
    dao: MarkDao,
    marks: List<Mark>
) {
    // Issues one delete per mark, matched by session id and mark time, in list order.
    marks.forEach {
        dao.removeBySessionIdAndMarkId(it.sessionId, it.markTime)
    }
}

@Transaction
suspend fun addSentences(
    dao: SentenceDao,
    sessionId: String,
    sentences: MutableList<Sentence2>
) {
    // Deletes all sentences of the session and then inserts the given list inside one transaction,
    // so readers never see the session half-replaced.
    GlobalContext.get().get<SessionDatabase>().withTransaction {
        dao.removeBySessionId(sessionId)
        dao.addNew(sentences)
    }
}

@Transaction
suspend fun updateSentences(
    dao: SentenceDao,
    sentences: MutableList<RecordContentSentence>
) {
    // One content update per sentence, keyed by its id and writing its text.
    sentences.forEach {
        dao.updateContent(it.id, it.text)
    }
}

@Transaction
suspend fun updateUploadState(
    dao: UploadTaskDao,
    sessionId: String,
    state: UploadState
) {
    // Stamps the change with the current wall-clock time in milliseconds.
    dao.updateStateInternal(sessionId, state, System.currentTimeMillis())
}

/**
 * Pairs sessionIds and states by position, so states must hold at least as many entries as
 * sessionIds. Each row gets its own timestamp taken at the moment of its update.
 */
@Transaction
suspend fun updateUploadStates(
    dao: UploadTaskDao,
    sessionIds: MutableList<String>,
    states: MutableList<UploadState>
) {
    var idx = 0
    sessionIds.forEach {
        dao.updateStateInternal(it, states[idx], System.currentTimeMillis())
        ++idx
    }
}

// showMill 为 true 时 recorderTime 按毫秒计算，否则按秒计算
fun formatDuration(recorderTime: Long, showMill: Boolean = false): String {
    // Millisecond input: 3 723 456 ms becomes 3723 s, then 3 s, 62 min, so 2 min and 1 h, giving
    // "01:02:03". The hour is not reduced modulo 24.
    if (showMill) {
        var recordingTime = recorderTime
        val ms = recordingTime % 1000 / 10

        recordingTime /= 1000
        val seconds = recordingTime % 60
        recordingTime /= 60
        val minute = recordingTime % 60
        recordingTime /= 60
        val hour = recordingTime

        return "${if (hour < 10) "0$hour" else "$hour"}:" +
                "${if (minute < 10) "0$minute" else "$minute"}:" +
                "${if (seconds < 10) "0$seconds" else "$seconds"}"
    } else {
        // Second input: 3725 s gives 5 seconds, 62 minutes reduced to 2, and 1 hour, so
        // "01:02:05". A zero hour count always renders as "00:".
        val seconds: Long = recorderTime % 60
        val minutes: Long = (recorderTime / 60) % 60
        val hours: Long = (recorderTime / 60) / 60

        val minutesStr = if (minutes < 10) "0$minutes" else minutes.toString()
        val secondsStr = if (seconds < 10) "0$seconds" else seconds.toString()
        val hourStr = if (hours > 0) "0$hours:" else "00:"

        return "$hourStr$minutesStr:$secondsStr"
    }
}

fun Context.getErrorMessage(error: String): String {
    // Checks run in this order and the first substring match wins; text matching none of them is
    // returned unchanged. For example, "InvalidToken" maps to the token-expired string.
    when {
        error.contains("No space") -> return getString(R.string.error_no_space)
        error.contains("UNKNOWN_ERROR") -> return getString(R.string.error_service_error)
        error.contains("NETWORK_ERROR") -> return getString(R.string.error_network_error)
        error.contains("RecordAlreadyExist") -> return getString(R.string.error_record_already_exist)
        error.contains("DeviceIdEmpty") -> return getString(R.string.error_device_id_empty)
        error.contains("InvalidToken") -> return getString(R.string.error_token_expire)
        error.contains("InvalidRecordId") -> return getString(R.string.error_record_id_exist)
        error.contains("SystemBusy") -> return getString(R.string.error_service_error)
        error.contains("InternalError") -> return getString(R.string.error_service_error)
    }
    return error
}

/**
 * Joins the id and the task type's string form with an underscore, so one session gets a distinct
 * key per TaskType.
 */
fun buildSessionKey(sessionId: String, type: TaskType): String {
    return sessionId + "_" + type
}

/** Whether a title holds a character that titles may not hold: \ / : * ? " < > | */
fun hasIllegalTitleChar(title: String): Boolean = Pattern.compile("[\\\\/:*?\"<>|]").matcher(title).find()

/**
 * Hops to the UI thread before showing, so it may be called from any thread.
 */
fun Activity.postToastById(textId: Int) {
    runOnUiThread {
        showToastById(textId)
    }
}

fun Activity.postToast(text: String) {
    runOnUiThread {
        showToast(text)
    }
}
