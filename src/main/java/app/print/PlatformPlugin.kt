/*
 * Connects a Flutter method channel to Android services in both directions. Incoming calls are
 * dispatched by method name in onMethodCall to device queries, settings screens, clipboard reads
 * and writes, local-file cache operations and a storage scan. Handlers reply through the
 * MethodChannel.Result they are given, either at once or later from a callback or coroutine.
 * Outgoing calls such as queryPrivacy, requestFileData and the insets listener go through the same
 * channel, so they only reach Dart between onAttachedToEngine and onDetachedFromEngine. The
 * application context and the current activity are the shared state, and work that leaves the main
 * thread posts back to the main dispatcher before it touches the channel or a Result.
 */
package app.print

import activity.Flags
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.view.Window
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import channel.ChannelInfo
import app.common.AppConfig
import app.common.DeviceMemoryInfoHelper
import app.common.LocaleHelper
import app.common.NavigationBarHelper
import app.common.SystemInfo
import app.common.Timestamps
import app.link.PrivacyDialogPrefs
import com.qq.e.comm.managers.GDTADManager
import com.qq.e.comm.managers.status.SDKStatus
import com.evrovan.iot.voice.doc.service.ThemeManager
import com.tencent.docs.DocsApplication
import com.tencent.localedit.LocalEditSDK
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor
import com.tencent.smtt.sdk.WebSettings
import com.tencent.td_theme_plugin.TdThemePlugin
import com.tencent.turingfd.sdk.base.TuringIDService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import localedit.cache.DocVersionInfo
import log.MainThreadExecutor
import offline.AppRuntime
import offline.JsonConverter
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Serves as the engine plugin and as the call handler of its own channel, and gets activity
 * callbacks so dialogs have an owner activity.
 */
class PlatformPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Non-null only between onAttachedToEngine and onDetachedFromEngine. Every outgoing
     * invokeMethod uses a safe call, so calls made outside that window are dropped without error.
     */
    private var channel: MethodChannel? = null

    /**
     * The application context from the engine binding. It is set on attach and is not cleared on
     * engine detach.
     */
    private var context: Context? = null

    /**
     * The currently attached activity, or null while none is attached. It is used only as the
     * owner for the dialog in showNativeAlert.
     */
    private var activity: Activity? = null

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is removed before the reference is dropped, so the messenger stops routing
        // "TD/PlatformChannel" calls to this instance.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "TD/PlatformChannel").apply {
            setMethodCallHandler(this@PlatformPlugin)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // If the arguments are null, or reading them throws, handlers get an empty map. Lookups
        // such as args["text"] then yield null instead of failing the whole dispatch.
        val args = try {
            call.arguments<Map<String, Any>>() ?: emptyMap<String, Any>()
        } catch (e: Exception) {
            emptyMap<String, Any>()
        }

        // Method names not listed here reach the empty else branch, which calls neither success
        // nor notImplemented on the result.
        when (call.method) {
            "isPublish" -> {
                result.success(Flags.isPublish)
            }

            "fetchSystemLanguage" -> {
                result.success(LocaleHelper.systemLanguage)
            }

            "fetchNativeEngineCreatedTs" -> {
                result.success(Timestamps.endMillis)
            }

            "fetchNativeStartTs" -> {
                result.success(Timestamps.startMillis)
            }

            "fetchAppDidFinishLaunchingTime" -> {
                result.success(DocsApplication.getInstance().launchTime)
            }

            "notifyNativeUserAgreePrivacy" -> {
                AppConfig.initAfterAgreed()
            }

            "fetchCurrentProcessIs64Bit" -> {
                result.success(SystemInfo.is64BitProcess())
            }

            "openNotificationSettingPage" -> {
                val ctx = context
                if (ctx == null) {
                    Log.e(TAG, "fail to call openNotificationSettingPage, context == null")
                    result.success(false)
                    return
                }
                // On API 26 and above, the platform's EXTRA_APP_PACKAGE extra identifies the app.
                // Older releases get the "app_package" and "app_uid" extras instead. Both branches
                // set FLAG_ACTIVITY_NEW_TASK because the start comes from an application context,
                // not an activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ctx.startActivity(intent)
                } else {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    intent.putExtra("app_package", ctx.packageName)
                    intent.putExtra("app_uid", ctx.applicationInfo.uid)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ctx.startActivity(intent)
                }
                result.success(true)
            }

            "hasPrivacyDialogAgreed" -> {
                // 隐私弹窗不可用时，也表示已经agree过了。
                result.success(!PrivacyDialogPrefs.isPrivacyDialogAvailable())
            }

            "showNativeTips" -> {
                // A missing "text" key becomes the literal string "null" through Kotlin's nullable
                // toString, and the toast shows that word.
                val text = args["text"].toString()
                Toast.makeText(
                    DocsApplication.getInstance().applicationContext,
                    text,
                    Toast.LENGTH_LONG
                ).show()
                result.success(true)
            }

            "fetchLocalServer" -> {
                result.success(JSONObject().apply {
                    put(
                        "data",
                        LocalEditSDK.localServer.host + ":" + LocalEditSDK.localServer.port
                    )
                }.toString())
            }

            "fetchDeviceSize" -> {
                result.success(SystemInfo.getScreenMetrics(context))
            }

            "fetchDeviceLevel" -> {
                result.success(SystemInfo.getDeviceLevel())
            }

            "getClipboardData" -> {
                getClipboardData(result)
            }

            "fetchChannelInfo" -> {
                // The number is converted to a string, so both values in the reply map are
                // strings.
                result.success(mapOf("name" to ChannelInfo.getName(), "num" to ChannelInfo.getNumber().toString()))
            }

            "fetchDefaultUserAgent" -> {
                result.success(WebSettings.getDefaultUserAgent(context))
            }

            "setClipboardData" -> {
                writeClipboard(args, result)
            }

            "showNativeAlert" -> {

                // The dialog cannot be cancelled, so the only way it ends is a button tap. Each
                // tap replies with a map whose clickType is "ok" or "cancel". Buttons are built
                // from whatever labels arrive, and a null label is passed through as is.
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(args["title"] as CharSequence?)
                builder.setMessage(args["message"] as CharSequence?)
                builder.setCancelable(false)
                builder.setPositiveButton(args["okText"] as CharSequence?) { _, _ ->
                    result.success(mapOf("clickType" to "ok"))
                }
                builder.setNegativeButton(args["cancelText"] as CharSequence?) { _, _ ->
                    result.success(mapOf("clickType" to "cancel"))
                }
                builder.create().show()
            }

            "fetchOAIDTicket" -> {
                // The ticket lookup runs on the IO dispatcher. The reply is posted back on Main
                // because Flutter expects Result methods to be called on the platform thread.
                GlobalScope.launch {
                    val ticket = withContext(Dispatchers.IO) {
                        fetchAidTicket()
                    }
                    withContext(Dispatchers.Main) {
                        result.success(ticket)
                    }
                }
            }

            "notifyThemeChanged" -> {
                val ctx = context
                if (ctx == null) {
                    Log.e(TAG, "fail to call notifyThemeChanged, context == null")
                    result.success(false)
                    return
                }
                // Dark mode is resolved from the application context and handed to the theme
                // manager. Nothing is written to the result on this path.
                val darkMode =
                    TdThemePlugin.resolveDarkMode(ctx.applicationContext)
                ThemeManager.getInstance().notifyThemeChanged(darkMode)
            }

            "updateLocalFileOriginMap" -> {
                // This branch reads the raw call.arguments instead of args, so it can reject a
                // payload that is not a map by logging and returning early. The cache outcome does
                // not come back on this call's Result. It arrives through the callback and is
                // forwarded to Dart as webLocalEditResult by notifyWebLocalEdit.
                val arg = call.arguments
                if (arg !is Map<*, *>) {
                    Log.e(TAG, "[onMethodCall] updateLocalFileOriginMap, args is not Map return")
                    return
                }
                LocalEditSDK.cache.updateLocalFileOriginMap(arg as MutableMap<String, Map<String, String>>, object : DocVersionInfo.Callback {
                    override fun onComplete(result: JSONObject) {
                        notifyWebLocalEdit(result)
                    }
                })
            }

            "fetchLocalFileFromSystem" -> {
                val arg = call.arguments
                if (arg !is Map<*, *>) {
                    Log.e(TAG, "[onMethodCall] fetchLocalFileFromSystem, args is not Map return")
                    return
                }
                // Each of the three lists must arrive as an ArrayList. Any other type, or a
                // missing key, is logged, and the branch returns before any scan starts.
                val priorityList = arg["priorityList"]
                if (priorityList !is ArrayList<*>) {
                    Log.e(TAG, "[onMethodCall] fetchLocalFileFromSystem, priorityList is not ArrayList return")
                    return
                }
                val priorityListType = priorityList as ArrayList<String>
                val unSearchList = arg["unSearchList"]
                if (unSearchList !is ArrayList<*>) {
                    Log.e(TAG, "[onMethodCall] fetchLocalFileFromSystem, unSearchList is not ArrayList return")
                    return
                }
                val unSearchListType = unSearchList as ArrayList<String>
                val supportedExtList = arg["supportedExtList"]
                if (supportedExtList !is ArrayList<*>) {
                    Log.e(TAG, "[onMethodCall] fetchLocalFileFromSystem, supportedExtList is not ArrayList return")
                    return
                }
                val supportedExtListType = supportedExtList as ArrayList<String>
                // No reply is sent on this call. Matches are streamed to Dart by sendFileList as
                // separate fetchLocalFileFromSystemResult calls, one per scanned root.
                scanLocalFiles(priorityListType, unSearchListType, supportedExtListType)
            }

            "deleteLocalFileCache" -> {
                // A missing or null globalPadID is turned into an empty string before it is handed
                // to the cache.
                LocalEditSDK.cache.deleteLocalFileCache(args["globalPadID"] as String? ?: "")
            }

            "deleteAllLocalFileCache" -> {
                // The deletion runs on the calling thread. The toast is posted to the main handler
                // so it shows on the main thread whichever thread delivered this call.
                val isDeleted = LocalEditSDK.cache.deleteAllLocalFileCache()
                val mainHandler = MainThreadExecutor.mainHandler

                mainHandler.post {
                    showDeleteResult(isDeleted)
                }
            }

            "checkFoldingScreenOpenMode" -> {
                result.success(DeviceMemoryInfoHelper.isFolderScreenOpen(context))
            }

            "fetchGDTSDKVersion" -> {
                // Both versions go back in one map, and the plugin version is converted to a
                // string.
                result.success(
                    mapOf(
                        // GDT的SDK版本
                        "gdtSDKVersion" to SDKStatus.getSDKVersion(),
                        // GDT的插件版本
                        "gdtSDKPluginVersion" to GDTADManager.getInstance().pm.getPluginVersion().toString()
                    )
                )
            }

            "fetchIDFA" -> {
                // This platform always replies with an empty string for this method.
                result.success("")
            }

            "updateUserInfoForLocalFile" -> {
                LocalEditSDK.updateUserInfo(call.arguments<Map<String, Any>>() ?: emptyMap())
            }

            "launchAppManageExternalStorage" -> {
                // The two anonymous callbacks adapt the settings launcher to this call's Result. A
                // null error code is replaced by an empty string because Result.error requires a
                // non-null code.
                launchManageStorageSettings(
                    object : SuccessCallback {
                        override fun onSuccess(output: Boolean) {
                            result.success(output)
                        }
                    },
                    object : ErrorCallback {
                        override fun onError(errorCode: String?, errorMessage: String?) {
                            result.error(errorCode ?: "", errorMessage, null)
                        }
                    }
                )
            }

            "fetchAvailableStorageSize" -> {
                // The reply is the number of free bytes on external storage, or 0 if StatFs
                // throws.
                result.success(getAvailableStorageSize())
            }

            else -> {}

        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Config-change detach clears the activity reference until reattach; a full detach clears it too.
     */
    override fun onDetachedFromActivity() {
        activity = null
    }

    /**
     * Asks Dart to enter immersive mode. No Result handler is attached, so any reply is ignored.
     */
    fun enterImmerseMode() {
        channel?.invokeMethod("requestImmerseMode", null)
    }

    fun notifyCopyLink() {
        channel?.invokeMethod("handleCopyLinkData", null)
    }

    /**
     * These two callbacks let launchManageStorageSettings report its outcome without depending on
     * MethodChannel.Result.
     */
    private interface ErrorCallback {
        fun onError(errorCode: String?, errorMessage: String?)
    }

    private interface SuccessCallback {
        fun onSuccess(output: Boolean)
    }

    private companion object {

        private const val TAG = "PlatformPlugin"

        /**
         * Shows the success or failure text for a cache deletion. It uses the application context
         * from LocalEditSDK, so it does not need the plugin's context. It must run on the main
         * thread, which is why the caller posts it.
         */
        private fun showDeleteResult(success: Boolean) {
            val msg = if (success) {
                "删除成功"
            } else {
                "删除失败"
            }
            Toast.makeText(LocalEditSDK.getApplicationContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Installs a decor-view insets listener. On every insets dispatch it computes the bottom safe
     * area in dp, updates the native navigation helper and pushes the value to Dart as
     * setSafeAreaInsetsForDeviceWithNotch. Calling it again replaces the listener on that decor
     * view.
     */
    fun applyWindowInsetsListener(window: Window) {
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            val typeMask =
                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
            val sbIgnoringVisibility = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            val safeInsets = insets.getInsets(typeMask)
            // Taking the per-edge minimum caps each edge at the system-bar size, whether or not
            // the bars are visible. For example, a 100 px bottom cutout with 48 px bars gives 48.
            // With the bars hidden and no cutout, the visible bottom inset is 0, so the result is
            // 0.
            val data = Insets.min(safeInsets, sbIgnoringVisibility)
            // 底部安全区高度按屏幕密度换算为 dp
            val density: Number = context?.resources?.displayMetrics?.density ?: 1.0
            // For example, a 132 px bottom inset at density 2.75 gives bottomDp = 48.0. With no
            // context, the density falls back to 1.0, so pixels pass through unchanged.
            val bottomDp = data.bottom.toDouble() / density.toDouble()
            // With no context, gesture navigation is assumed. That default also lets showButton
            // become true whenever the bottom inset is positive.
            val isGestureMode = context?.let { NavigationBarHelper.isGestureMode(it) } ?: true
            val showButton = isGestureMode && bottomDp > 0
            context?.let {
                NavigationBarHelper.updateNavigation(
                    it, showButton, bottomDp
                )
            }
            // In button-navigation mode Dart receives 0 for the bottom. Only gesture mode reports
            // the computed height.
            channel?.invokeMethod(
                "setSafeAreaInsetsForDeviceWithNotch",
                mapOf("bottom" to if (isGestureMode) bottomDp else 0)
            )
            insets // 不消费
        }
    }


    /**
     * Runs the scan on a worker thread posted via AppRuntime.postWorker, and runBlocking holds
     * that worker until every child job ends. The children share runBlocking's single-thread event
     * loop. Because scanFiles never suspends, they run one after another in launch order: each
     * priority folder first, then the whole-device pass. Each job sends its own list, so Dart gets
     * one result call per priority folder plus one more.
     */
    private fun scanLocalFiles(priorityList: ArrayList<String>, unSearchList: ArrayList<String>, supportedExtList: ArrayList<String>) {
        AppRuntime.postWorker {
            runBlocking {
                // 先异步在指定列表中查找
                val priorityScansJob = priorityList.map { folderPath ->
                    launch {
                        val fileList = ArrayList<File>()
                        scanFiles(folderPath, unSearchList, supportedExtList, fileList)
                        sendFileList(fileList.map { it.path })
                    }
                }
                // 再异步查找其他地方
                val otherScanJob = launch {
                    // The device-wide pass excludes both the priority folders, which were already
                    // scanned, and the unsearched folders. scanFiles compares exact paths, so
                    // entries must match File's normalised form without a trailing slash, for
                    // example "/storage/emulated/0/Download".
                    val excludeFolders = ArrayList<String>()
                    excludeFolders.addAll(priorityList)
                    excludeFolders.addAll(unSearchList)
                    val fileList = ArrayList<File>()
                    scanFiles("/storage/emulated/0/", excludeFolders, supportedExtList, fileList)
                    sendFileList(fileList.map { it.path })
                }

                // TODO: 这里监听所有job结束后，再通知web端。
            }
        }
    }

    /**
     * Switches to Main before invokeMethod because channel calls must happen on the platform
     * thread. An empty list is still sent.
     */
    private fun sendFileList(fileList: List<String>) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                channel?.invokeMethod("fetchLocalFileFromSystemResult", fileList)
            }
        }
    }

    /**
     * Walks the tree depth first and appends matching files to the caller's fileList. Names
     * starting with "." are skipped, whether they are files or whole directories. Exclusion
     * applies only to directories and needs an exact path match, not a prefix match. A null
     * listFiles result, as for an unreadable folder, counts as empty. An exception stops only the
     * current directory level, and files already added stay in the list.
     */
    private fun scanFiles(dirPath: String, unSearchList: ArrayList<String>, supportedExtList: ArrayList<String>, fileList: ArrayList<File>) {
        try {
            val dir = File(dirPath)
            val files = dir.listFiles() ?: emptyArray()
            for (file in files) {
                if (file.name.startsWith(".")) {
                    continue
                }
                if (file.isDirectory) {
                    if (!unSearchList.contains(file.path)) {
                        scanFiles(file.path, unSearchList, supportedExtList, fileList)
                    }
                } else if (file.isFile) {
                    // Every dotted suffix is a candidate, so "backup.tar.gz" matches if
                    // supportedExtList holds "gz" or "tar.gz". The candidates are lowercase and
                    // have no leading dot, so list entries must use the same form.
                    if (getFileExtensions(file.name).any { ext -> supportedExtList.contains(ext) }) {
                        fileList.add(file)
                        Log.d(TAG, "fetchLocalFileFromSystem getFileList initFileList file.path ${file.path}")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "fetchLocalFileFromSystem getFileList initFileList dir $dirPath error: ${e.message}")
        }
    }

    /**
     * Builds every dotted suffix of the name. For example, "Report.Final.DOCX" splits into
     * [Report, Final, DOCX] and yields "final.docx" and "docx". A name with no dot yields an empty
     * list, and "a." yields a single empty string.
     */
    private fun getFileExtensions(fileName: String): List<String> {
        // 1. 按 "." 拆分文件名
        val parts = fileName.split(".")
        val extensions = ArrayList<String>()
        // 2. 依次去掉前面的部分构建扩展名
        // 注意：parts[0] 是文件名主体，所以我们从索引1开始
        for (start in 1 until parts.size) {
            val extension = parts.drop(start).joinToString(".")
            extensions.add(extension)
        }
        // 3. 转换为小写并返回
        return extensions.map { it.lowercase(Locale.ROOT) }
    }

    /**
     * On API 30 and above this opens the all-files-access page for this package. Earlier releases
     * get the app-details settings page. Each path calls exactly one callback: success with true
     * once startActivity returns, or error if building or starting the intent throws. A null
     * context reports an error before any intent is made.
     */
    private fun launchManageStorageSettings(
        success: SuccessCallback,
        error: ErrorCallback
    ) {
        val ctx = context
        if (ctx == null) {
            error.onError("launchAppManageExternalStorage ", "Android context cannot be null.")
            return
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                intent.data = Uri.fromParts("package", ctx.packageName, null)
                ctx.startActivity(intent)
                success.onSuccess(true)
            } catch (e: Throwable) {
                Log.e(TAG, "launchAppManageExternalStorage startActivity error :${e}")
                // On failure only the error callback fires, since both callbacks share one result.
                error.onError(
                    "launchAppManageExternalStorage ",
                    "open ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION error"
                )
            }
        } else {
            // Below API 30 there is no all-files-access screen, so the app's details page is
            // opened instead.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                intent.data = Uri.fromParts("package", ctx.packageName, null)
                ctx.startActivity(intent)
                success.onSuccess(true)
            } catch (e: Throwable) {
                Log.e(TAG, "launchAppManageExternalStorage startActivity error :${e}")
                error.onError(
                    "launchAppManageExternalStorage ",
                    "open ACTION_APPLICATION_DETAILS_SETTINGS error"
                )
            }
        }
    }

    /**
     * Free space is the number of available blocks times the block size. For example, 1,000,000
     * blocks of 4096 bytes gives 4,096,000,000. Both factors are Long, so values past the Int
     * range do not wrap.
     */
    private fun getAvailableStorageSize(): Long {
        val path = Environment.getExternalStorageDirectory().absolutePath
        return try {
            val stat = StatFs(path)
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (exception: Exception) {
            Log.e(TAG, "getAvailableExternalMemorySize: ", exception)
            0
        }
    }

    /**
     * Missing or empty text answers false before anything else, even when htmlText or uri is
     * present. When a uri is given, the clip is built on IO because that step checks the file and
     * calls FileProvider, and it is then set on Main. Otherwise the clip is built and set
     * synchronously. Writes go through ClipboardMonitor rather than the manager directly. The
     * reply is true on success and false if setPrimaryClip throws.
     */
    private fun writeClipboard(
        args: Map<String, Any>,
        result: MethodChannel.Result
    ) {
        val text = args["text"] as String?
        if (text.isNullOrEmpty()) {
            result.success(false)
            Log.e(TAG, "setClipboardData text is null")
            return
        }
        val ctx = context
        if (ctx == null) {
            result.success(false)
            Log.e(TAG, "setClipboardData context is null")
            return
        }
        val manager =
            ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val htmlText = args["htmlText"] as String?
        val uri = args["uri"] as String?
        if (uri != null) {

            Log.d(TAG, "setClipboardData uri is not null")
            GlobalScope.launch {
                val clip = withContext(Dispatchers.IO) {
                    createClipData(text, htmlText, uri)
                }
                withContext(Dispatchers.Main) {
                    try {
                        ClipboardMonitor.setPrimaryClip(manager, clip)
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e(TAG, "setClipboardData fail exception $e")
                        result.success(false)
                    }
                }
            }
        } else {
            var clip: ClipData? = null
            // HTML content takes precedence when present. Otherwise the clip carries plain text
            // only.
            if (htmlText != null) {
                Log.d(TAG, "setClipboardData htmlText is not null")
                clip = ClipData.newHtmlText("htmlLabel", text, htmlText)
            } else {
                Log.d(TAG, "setClipboardData only text")
                clip = ClipData.newPlainText("textLabel", text)
            }
            try {
                ClipboardMonitor.setPrimaryClip(manager, clip)
                result.success(true)
            } catch (e: Exception) {
                Log.e(TAG, "setClipboardData fail exception $e")
                result.success(false)
            }
        }
    }

    /**
     * The uri argument is treated as a file path. If the file exists, it is exposed as a content
     * URI through FileProvider with authority packageName + ".ClipboardFileProvider"; for package
     * com.example.app that is "com.example.app.ClipboardFileProvider". The MIME type is HTML when
     * htmlText is non-empty and plain text otherwise. If the file is missing, the result is a
     * plain-text clip, and htmlText is dropped.
     */
    private fun createClipData(
        text: String,
        htmlText: String?,
        uri: String
    ): ClipData {
        val clipBoardFile = File(uri)
        return if (clipBoardFile.exists()) {
            val auth = context!!.applicationInfo.packageName + ".ClipboardFileProvider"
            val finalUri = FileProvider.getUriForFile(context!!, auth, clipBoardFile)

            val item =
                ClipData.Item(text, htmlText, null, finalUri)
            if (!htmlText.isNullOrEmpty()) {
                ClipData("uriLabel", arrayOf(ClipDescription.MIMETYPE_TEXT_HTML), item)
            } else {
                ClipData("uriLabel", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), item)
            }
        } else {
            Log.d(TAG, "setClipboardData uri is not null but file is not exists")
            ClipData.newPlainText("textLabel", text)
        }
    }

    /**
     * Only the first clip item is read. The reply has three shapes: false when there is no
     * context, null when the clipboard is empty, or a map of three possibly-null strings. The uri
     * value is the URI path with every "/clipboard" occurrence removed, so "/clipboard/img/a.png"
     * becomes "/img/a.png".
     */
    private fun getClipboardData(result: MethodChannel.Result) {
        val ctx = context
        if (ctx == null) {
            result.success(false)
            Log.e(TAG, "getClipboardData context is null")
            return
        }
        val manager = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipboardMonitor.getPrimaryClip(manager)
        val itemCount = clip?.itemCount
        if (itemCount != null && itemCount > 0) {
            val item = clip.getItemAt(0);
            val resultMap = HashMap<String, String?>()
            resultMap["text"] = item?.text?.toString()
            resultMap["htmlText"] = item?.htmlText
            resultMap["uri"] = item?.uri?.path?.replace("/clipboard", "")
            result.success(resultMap)
        } else {
            result.success(null)
            Log.e(TAG, "getClipboardData itemCount is empty")
        }
    }

    /**
     * The returned object's errorCode decides the reply: 0 passes its aidTicket through, and any
     * other code gives an empty string. This runs on the IO dispatcher when called from
     * onMethodCall.
     */
    private fun fetchAidTicket(): String {
        val turingDID = TuringIDService.a(context)
        val errorCode = turingDID.errorCode
        Log.d("PlatformPlugin", "debugLog turingDID.errorCode = $errorCode")
        // 判断error是否为0
        val ticket = if (errorCode == 0) turingDID.aidTicket else ""
        return ticket
    }

    /**
     * Sends the current fold state to Dart under notifyConfigurationChanged, and is meant to be
     * called by the host when the configuration changes.
     */
    fun notifyFoldingScreenMode() {
        // isFoldingScreenOpenMode 折叠屏有变化，通知web
        val resultData = mapOf("isFoldingScreenOpenMode" to DeviceMemoryInfoHelper.isFolderScreenOpen(context))
        channel?.invokeMethod("notifyConfigurationChanged", resultData)
    }

    /**
     * Asks Dart through checkPrivacy and maps every outcome to a Boolean. A Boolean reply passes
     * through, while a reply of any other type, an error or notImplemented all give false. When
     * the channel is null, invokeMethod is skipped and the callback is not invoked.
     */
    fun queryPrivacy(callback: (Boolean) -> Unit) {
        channel?.invokeMethod(
            "checkPrivacy", null, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    Log.i(TAG, "checkPrivacy success, result:$result")
                    if (result !is Boolean) {
                        callback(false)
                        return
                    }
                    callback(result)
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    Log.e(TAG, "checkPrivacy error, errorCode:$errorCode errorMessage:$errorMessage")
                    callback(false)
                }

                override fun notImplemented() {
                    Log.e(TAG, "checkPrivacy notImplemented")
                    callback(false)
                }
            })
    }

    fun sendChangeLanguage(args: Map<String, String>) {
        channel?.invokeMethod("changeSystemLanguage", args)
    }

    /**
     * Hops to Main for invokeMethod, then suspends until Dart answers. A successful reply is cast
     * to a list of string maps. Error and notImplemented both resume with null, so callers cannot
     * tell them apart from a null success.
     */
    suspend fun requestFileData(args: Map<String, String>): List<Map<String, String>>? {
        return withContext(Dispatchers.Main) {
            suspendCoroutine<List<Map<String, String>>?> { continuation ->
                channel?.invokeMethod("getFileData", args, object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        continuation.resume(result as List<Map<String, String>>?)
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        Log.e(TAG, "getFileData error, errorCode:$errorCode errorMessage:$errorMessage")
                        continuation.resume(null)
                    }

                    override fun notImplemented() {
                        Log.e(TAG, "getFileData notImplemented")
                        continuation.resume(null)
                    }
                })
            }
        }
    }

    /**
     * The JSONObject is converted to a map because the channel codec carries maps, not JSONObject.
     * Unlike notifyWebLocalEdit, this invokes on the caller's thread, so callers must already be
     * on the main thread.
     */
    fun reportWebLocalEdit(params: JSONObject) {
        val dataMap = JsonConverter.toMap(params)
        channel?.invokeMethod("reportWebLocalEditAction", dataMap)
    }

    /**
     * The conversion happens on whatever thread delivers the cache callback, and only the
     * invokeMethod is moved to Main.
     */
    private fun notifyWebLocalEdit(map: JSONObject) {
        val dataMap = JsonConverter.toMap(map)
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                channel?.invokeMethod("webLocalEditResult", dataMap)
            }
        }
    }

}
