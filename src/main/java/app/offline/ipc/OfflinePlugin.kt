/*
 * Connects the Flutter "offline" method channel to the offline SDK in both directions. Calls from
 * Dart arrive at onMethodCall, which picks a handler by method name. Each handler checks its
 * arguments and reports a missing one as error "-1", or "-2" when no user id is set. It then
 * forwards the call to OfflineSDK.coreAPI or offlineFeatureAPI, and several of those APIs answer
 * through callbacks that post the reply before using Result. In the other direction the SDK calls
 * invoke, which sends a fixed set of events to Dart through invokeChannelMethod. The plugin also
 * keeps one prepared SurfaceTexture for snapshots; onAttachedToEngine must run first, because
 * channel, textureRegistry and the texture buffer are lateinit and are set there.
 */
package app.offline.ipc

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Environment
import android.os.StatFs
import android.view.Surface
import app.container.NativeTransactionCounter
import offline.AppRuntime
import offline.getClassTag
import offline.truncate
import app.snapshot.SnapshotManager
import app.snapshot.SnapshotProvider
import app.snapshot.SnapshotSurfaceTexture
import com.tencent.docs.offline.R
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.api.OfflineFeatureMethodChannel
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.JSONUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.view.TextureRegistry
import offline.debug.DebugActionHandler
import offline.debug.DebugPrefs
import offline.debug.OfflinePackageDownloader
import org.json.JSONArray
import org.json.JSONObject
import tdoc.offline.OfflinePackageManager
import java.util.Locale
import kotlin.math.ceil

/**
 * Takes part in four roles at once: FlutterPlugin for the engine lifecycle, MethodCallHandler for
 * calls from Dart, SnapshotProvider so SnapshotManager can pull textures, and
 * OfflineFeatureMethodChannel so the SDK can push events to Dart through invoke.
 */
class OfflinePlugin : FlutterPlugin, MethodCallHandler, SnapshotProvider, OfflineFeatureMethodChannel {

    companion object

    /**
     * Needs url, width and height, and replies early with error "-1" if any of them is absent;
     * screenStatus falls back to "". The reply is the task id that the SDK hands to its callback,
     * not the snapshot itself.
     */
    private fun handleGetSnapshot(
        call: MethodCall,
        result: Result,
    ) {
        val url: String? = call.argument("url")
        if (url == null) {
            result.error("-1", "IllegalArguments", "url is null:${call.arguments}")
            return
        }
        val widthObj: Double? = call.argument("width")
        if (widthObj == null) {
            result.error("-1", "IllegalArguments", "width is null:${call.arguments}")
            return
        }
        // Rounds up but stays a Double, so a width of 100.2 becomes 101.0 and 100.0 stays 100.0.
        val width = ceil(widthObj)
        val heightObj: Double? = call.argument("height")
        if (heightObj == null) {
            result.error("-1", "IllegalArguments", "height is null:${call.arguments}")
            return
        }
        val height = ceil(heightObj)
        val screenStatus = call.argument<String>("screenStatus") ?: ""
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getSnapShot for $url, width: $width, height: $height".truncate())
        // The reply is posted to the front of the main handler's queue, so it runs before other
        // messages already waiting there, whatever thread the SDK callback came on.
        OfflineSDK.coreAPI.getSnapshot(url, width, height, screenStatus) { taskId: Long ->
            AppRuntime.mainHandler.postAtFrontOfQueue {
                result.success(taskId)
            }
        }
    }

    /**
     * Used both ways: it receives Dart calls through setMethodCallHandler and carries SDK events
     * out in invokeChannelMethod. Touching it before onAttachedToEngine throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel

    private lateinit var textureRegistry: TextureRegistry
    /**
     * Holds the next texture to be handed out; getSnapshotSurfaceTexture replaces it each time it
     * gives the current one away.
     */
    private lateinit var surfaceTextureEntryBuffer: TextureRegistry.SurfaceTextureEntry

    /**
     * Runs on SnapshotManager.workerHandler and draws a fully transparent frame into the buffered
     * texture, so a handed-out texture does not start with old content. It reads
     * surfaceTextureEntryBuffer when it runs, not when it was posted.
     */
    private fun clearSurfaceTexture() {
        val texture = surfaceTextureEntryBuffer.surfaceTexture()
        var surface: Surface? = null
        try {
            surface = Surface(texture)
            // Passing null locks the whole surface rather than a dirty rectangle.
            val canvas = surface.lockCanvas(null)
            // CLEAR mode zeroes every pixel, including alpha, whatever was drawn there before.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            surface.unlockCanvasAndPost(canvas)
        } catch (e: Exception) {
            // If logging itself fails, the code falls back to printStackTrace, so the catch block
            // cannot throw.
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "error clearing surface".truncate())
            }.onFailure { e.printStackTrace() }
        } finally {
            // Runs whether or not drawing succeeded; surface is still null when the Surface
            // constructor threw, and then nothing is released.
            runCatching {
                surface?.release()
            }.onFailure { e ->
                runCatching {
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "release failed".truncate())
                }.onFailure { e.printStackTrace() }
            }
        }
    }

    /**
     * Stops Dart calls from reaching onMethodCall and unhooks the SDK's event channel, so invoke
     * is no longer called from the SDK.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // 解除与flutter侧的通道监听
        channel.setMethodCallHandler(null)

        OfflineSDK.coreAPI.setOfflineFeatureChannel(null)
    }

    /**
     * Order matters. channel must exist before setOfflineFeatureChannel(this), because SDK events
     * go out through it. textureRegistry must be set before initSurfaceTexture. A texture is
     * prepared before SnapshotManager can ask this provider for one.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // android调用flutter
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "offline")
        // flutter调用android
        channel.setMethodCallHandler(this)

        textureRegistry = flutterPluginBinding.textureRegistry
        initSurfaceTexture()
        SnapshotManager.surfaceProvider = this
        OfflineSDK.coreAPI.setOfflineFeatureChannel(this)
    }

    /**
     * Hands out the texture prepared earlier and at once prepares a replacement, so each call
     * creates exactly one new entry. The caller then owns the returned entry: its release lambda
     * is the only way it gets released, because the plugin no longer refers to it.
     */
    override fun getSnapshotSurfaceTexture(): SnapshotSurfaceTexture {
        // Captured before initSurfaceTexture overwrites the field, so the entry returned is the
        // old one, not the new one.
        val entry = surfaceTextureEntryBuffer
        initSurfaceTexture()
        val texture = entry.surfaceTexture()
        val id = entry.id()
        return SnapshotSurfaceTexture(texture, id) { entry.release() }
    }

    /**
     * Clearing is queued on the worker, not done inline, so an entry can be handed out before its
     * clear has run.
     */
    private fun initSurfaceTexture() {
        surfaceTextureEntryBuffer = textureRegistry.createSurfaceTexture()
        SnapshotManager.workerHandler.post { this.clearSurfaceTexture() }
    }

    /**
     * Logs every incoming method name, then dispatches by exact name; any name not listed gets
     * notImplemented. "databaseRequest" is served by handleDatabaseRequest2.
     */
    override fun onMethodCall(
        call: MethodCall,
        result: Result,
    ) {
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", call.method.truncate())
        when (call.method) {
            "onAccountLogin" -> handleAccountLogin(call, result)
            "onAccountLogout" -> handleAccountLogout(call, result)
            "onUserAgentUpdate" -> handleUserAgentUpdate(call, result)
            "onCookieUpdate" -> handleCookieUpdate(call, result)
            "addPreloadTask" -> handleAddPreloadTask(call, result)
            "addClearTask" -> handleAddClearTask(call, result)
            "setupStoragePath" -> handleSetupStoragePath(call, result)
            "getAvailableExternalMemorySize" -> handleGetAvailableExternalMemorySize(call, result)
            "getExtraContainerStatus" -> handleGetExtraContainerStatus(call, result)
            "deleteExistingOfflinePackage" -> handleDeleteExistingOfflinePackage(call, result)
            "checkUrlCanUseContainer" -> handleCheckUrlCanUseContainer(call, result)
            "getOfflineLocalConfig" -> handleGetOfflineLocalConfig(call, result)
            "onDebugAction" -> handleOnDebugAction(call, result)
            "barcodeDebugConfig" -> handleBarcodeDebugConfig(call, result)
            "isOfflineBidAvailable" -> handleIsOfflineBidAvailable(call, result)
            "getNumOfNativeDatabaseTransactions" -> handleGetNumOfNativeDatabaseTransactions(call, result)
            "getSnapshot" -> handleGetSnapshot(call, result)
            "mapDocumentVersion" -> handleMapDocumentVersion(call, result)
            "removeDocumentVersion" -> handleRemoveDocumentVersion(call, result)
            "getOfflineServiceStatus" -> handleGetOfflineServiceStatus(call, result)
            "removeManualCache" -> handleRemoveManualCache(call, result)
            "callContainer" -> handleCallContainer(call, result)
            "getFeatureConfig" -> handleGetFeatureConfig(call, result)
            "callPreload" -> handleCallPreload(call, result)
            "clearAllPreloadService" -> handleClearAllPreloadService(call, result)
            "databaseRequest" -> handleDatabaseRequest2(call, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Needs account and cookies, each a list of string maps. userAgent defaults to "", isPad to
     * false and mainDomain to "docs.example". The reply is null, sent as soon as
     * coreAPI.onAccountLogin returns.
     */
    private fun handleAccountLogin(
        call: MethodCall,
        result: Result,
    ) {
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "handleAccountLogin".truncate())
        val account = call.argument<String>("account")
        if (account == null) {
            result.error(
                "-1",
                "IllegalArguments",
                "uin is null:${call.arguments}"
            )
            return
        }
        val cookies = call.argument<List<Map<String, String>>>("cookies") ?: run {
            result.error("-1", "IllegalArguments", "cookies is null:${call.arguments}")
            return
        }
        val userAgent = call.argument<String>("userAgent")
        val isPad = call.argument<Boolean>("isPad") ?: false
        val mainDomain = call.argument<String>("mainDomain") ?: "docs.example"
        OfflineSDK.coreAPI
            .onAccountLogin(mainDomain, account, cookies, userAgent ?: "", isPad, false, 3)
        result.success(null)
    }

    /**
     * Both domain and req are required; domain is checked first, so when both are missing the
     * message names domain. req is turned into a JSONObject for the SDK.
     */
    private fun handleDatabaseRequest2(
        call: MethodCall,
        result: Result,
    ) {
        val domain = call.argument<String>("domain")
        val req = call.argument<Map<String, Any>>("req")
        if (domain == null || req == null) {
            result.error(
                "-1",
                "IllegalArgument",
                (if (domain == null) "domain" else "request") + "is null"
            )
            return
        }
        // A non-null errCode from the SDK becomes the error code, with errMsg used as both message
        // and details; otherwise data is converted with JSONUtil.wrap and returned.
        OfflineSDK.coreAPI.handleDatabaseRequest(JSONObject(req), domain) { data, errCode, errMsg ->
            AppRuntime.postWorker {
                if (errCode != null) {
                    result.error(errCode, errMsg, errMsg)
                } else {
                    result.success(JSONUtil.wrap(data))
                }
            }
        }
    }

    private fun handleAccountLogout(
        call: MethodCall,
        result: Result,
    ) {
        OfflineSDK.coreAPI.onAccountLogout()
    }

    /**
     * The user agent is the whole arguments value, a bare String, not a keyed entry.
     */
    private fun handleUserAgentUpdate(
        call: MethodCall,
        result: Result,
    ) {
        val userAgent = call.arguments<String>()
        if (userAgent == null) {
            result.error(
                "-1",
                "IllegalArguments",
                "userAgent is null"
            )
            return
        }
        OfflineSDK.coreAPI
            .onUserAgentUpdate(userAgent)
    }

    private fun handleCookieUpdate(
        call: MethodCall,
        result: Result,
    ) {
        // The whole arguments value is the cookie list, one map per cookie.
        val cookies = call.arguments<List<Map<String, String>>>()
        if (cookies == null) {
            result.error("-1", "IllegalArguments", "cookies is null:${call.arguments}")
            return
        }
        // In non-production builds the fd and dev_route_id values are gathered from the cookies.
        // When several cookies carry the same key, the later one overwrites the earlier.
        if (!OfflineSDK.isProduction) {
            val debugInfos = mutableMapOf<String, String>()
            cookies.forEach {
                val fd = it["fd"]
                if (fd != null) {
                    debugInfos["fd"] = fd as String
                }
                val devRoute = it["dev_route_id"]
                if (devRoute != null) {
                    debugInfos["dev_route_id"] = devRoute as String
                }
            }
        }
        OfflineSDK.coreAPI.onCookieUpdate(cookies)
    }

    /**
     * Requires a logged-in user (non-empty OfflineSDK.uid), then domain and query. Missing login
     * gives "-2"; a missing argument gives "-1".
     */
    private fun handleAddPreloadTask(
        call: MethodCall,
        result: Result,
    ) {
        if (OfflineSDK.uid.isEmpty()) {
            // The exception is never thrown; it is built only so the log carries a stack trace
            // pointing at this call.
            val exception = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", exception, "uid is empty when addPreloadTask".truncate())
            }.onFailure { exception.printStackTrace() }
            result.error(
                "-2",
                "IllegalState",
                "uid is empty, please login"
            )
            return
        }
        val domain = call.argument<String>("domain")
        if (domain == null) {
            result.error(
                "-1",
                "IllegalArguments",
                "domain is null:${call.arguments}"
            )
            return
        }
        val query = call.argument<Map<String, Any>>("query")
        if (query == null) {
            result.error(
                "-1",
                "IllegalArguments",
                "query is null:${call.arguments}"
            )
            return
        }
        OfflineSDK.coreAPI.addPreloadTask(domain, query)
    }

    /**
     * Same guards as handleAddPreloadTask, and replies null once the clear task has been handed to
     * coreAPI.
     */
    private fun handleAddClearTask(
        call: MethodCall,
        result: Result,
    ) {
        if (OfflineSDK.uid.isEmpty()) {
            val exception = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", exception, "uid is empty when addClearTask".truncate())
            }.onFailure { exception.printStackTrace() }
            result.error("-2", "IllegalState", "uid is empty, please login")
            return
        }
        val domain = call.argument<String>("domain")
        if (domain == null) {
            result.error(
                "-1",
                "IllegalArguments",
                "domain is null:${call.arguments}"
            )
            return
        }
        val query = call.argument<Map<String, Any>>("query")
        if (query == null) {
            result.error(
                "-1",
                "IllegalArguments",
                "query is null:${call.arguments}"
            )
            return
        }
        OfflineSDK.coreAPI.addClearTask(domain, query)
        result.success(null)
    }

    /**
     * Acknowledges with null and does nothing else.
     */
    private fun handleSetupStoragePath(
        call: MethodCall,
        result: Result,
    ) {
        result.success(null)
    }

    private fun handleGetAvailableExternalMemorySize(
        call: MethodCall,
        result: Result,
    ) {
        val size = getAvailableExternalMemorySize()
        result.success(size)
    }

    /**
     * Multiplies free blocks by block size, then integer-divides by 2^30, so the result is whole
     * gigabytes rounded down. For example, 6,335,076,761 bytes gives 5. Less than 1 GB and a
     * failed StatFs both yield 0.
     */
    private fun getAvailableExternalMemorySize(): Long {
        val path = Environment.getExternalStorageDirectory().absolutePath
        var size: Long
        size = try {
            val stat = StatFs(path)
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "getAvailableExternalMemorySize: $e".truncate())
            0L
        }
        // 转换成GB
        size /= 1024 * 1024 * 1024
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getAvailableExternalMemorySize: size $size GB".truncate())
        return size
    }

    private fun handleGetExtraContainerStatus(
        call: MethodCall,
        result: Result,
    ) {
        val status = getExtraContainerStatus()
        result.success(status)
    }

    /**
     * Without a logged-in user it logs a stack-carrying exception and returns an empty map instead
     * of replying with an error.
     */
    private fun getExtraContainerStatus(): Map<String, Any> {
        if (OfflineSDK.uid.isEmpty()) {
            val exception = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", exception, "uid is empty when getting extra container status from local, please login".truncate())
            }.onFailure { exception.printStackTrace() }
            return emptyMap()
        }
        val status = mutableMapOf<String, Any>()
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getExtraContainerStatus $status".truncate())
        return status
    }

    /**
     * Deletes only when bid is non-null and non-empty, passing "error" as the second argument. The
     * true or false reply says whether a bid was given, not whether a package was actually
     * removed.
     */
    private fun handleDeleteExistingOfflinePackage(
        call: MethodCall,
        result: Result,
    ) {
        val bid = call.argument<String>("bid")
        if (bid != null && bid.isNotEmpty()) {
            OfflinePackageManager.deleteOfflinePackage(bid, "error")
            result.success(true)
        } else {
            result.success(false)
        }
    }

    /**
     * Replies null without looking at the arguments.
     */
    private fun handleCheckUrlCanUseContainer(
        call: MethodCall,
        result: Result,
    ) {
        result.success(null)
    }

    /**
     * type and params are passed to DebugActionHandler even when either one is null.
     */
    private fun handleOnDebugAction(
        call: MethodCall,
        result: Result,
    ) {
        val type = call.argument<String>("type")
        val params = call.argument<Map<Any, Any>>("params")
        DebugActionHandler.handleDebugAction(type, params)
    }

    /**
     * The bid is the whole arguments value; null or empty gives error "-1", otherwise the reply is
     * whatever isOfflineBidAvailable returns.
     */
    private fun handleIsOfflineBidAvailable(
        call: MethodCall,
        result: Result,
    ) {
        val bid = call.arguments<String>()
        if (bid == null || bid.isEmpty()) {
            result.error("-1", "IllegalArguments", "bid is null")
            return
        }
        result.success(OfflineSDK.offlineFeatureAPI.isOfflineBidAvailable(bid))
    }

    /**
     * Reports the counter's current value at the moment of the call.
     */
    private fun handleGetNumOfNativeDatabaseTransactions(
        call: MethodCall,
        result: Result,
    ) {
        val count = NativeTransactionCounter.transactionCount.get()
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "num of NativeDatabaseTransactions: $count".truncate())
        result.success(count)
    }

    /**
     * Builds a readable status message in sb and replies with it. An optional environment name is
     * validated and stored first. Then the dev package is set up: with enable false, or with a map
     * lacking the required keys, the handler replies at once. Otherwise it downloads the package
     * and replies from the download callback.
     */
    private fun handleBarcodeDebugConfig(
        call: MethodCall,
        result: Result,
    ) {
        val offlineMap = call.argument<Map<String, Any>>("offlineMap") ?: mapOf()
        val devMode = call.argument<Boolean>("enable") ?: false
        val env = call.argument<String>("rainbow") ?: ""
        val sb = StringBuilder()
        if (env.isNotEmpty()) {
            val envs = OfflineSDK.applicationContext.resources.getStringArray(R.array.debug_config_options)
            // Lowercases, then capitalises the first character, so "TEST" and "test" both become
            // "Test". The result must appear in the debug_config_options string array before it is
            // saved under "config_env".
            val normalizedEnv = env.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) }
            if (envs.indexOf(normalizedEnv) == -1) {
                sb.append("环境配置 $env 不合法, ")
            } else {
                DebugPrefs.getPrefs().edit().putString("config_env", normalizedEnv).apply()
                sb.append("环境配置 ${normalizedEnv} 已设置, ")
            }
        }
        val key = if (OfflineSDK.isPad) "pad" else "mobile"
        if (!devMode) {
            result.success("${sb}dev离线包已被禁用, 请重启app")
            return
        }
        // "prefix" and "mobile" must both be present, even on a pad, where the "pad" entry is the
        // one that gets read below.
        if (offlineMap.isEmpty() || offlineMap["prefix"] == null || offlineMap["mobile"] == null) {
            result.success("${sb}未设置dev离线包：offlineMap为空, 请重启app")
            return
        }
        try {
            var account = ""
            var password = ""
            var url = ""
            // A String entry is appended to the prefix, so a prefix of "p/" with an entry of
            // "a.zip" gives "p/a.zip". A map entry supplies its own url and an optional auth.
            val temp = offlineMap[key]
            if (temp is String) {
                url = "${offlineMap["prefix"]}$temp"
            } else if (temp is Map<*, *>) {
                // auth 格式为 "账号:密码"
                val auth = (temp["auth"] as String?)?.split(":")
                // auth "user:pw" splits into ["user", "pw"]. A value with no ':' throws at get(1),
                // and the catch below reports it.
                account = auth?.get(0) ?: ""
                password = auth?.get(1) ?: ""
                // url must be a String or absent; any other type throws ClassCastException, which
                // the catch reports as an error.
                url = (temp["url"] ?: "") as String
            }
            if (url.isEmpty()) {
                result.success("${sb}未设置dev离线包：offlineMap不合法, 请重启app")
                return
            }
            // The success text goes onto the same sb that already holds the environment message.
            // The catch covers only exceptions thrown before the download call returns, not
            // exceptions raised inside the callback.
            OfflinePackageDownloader.downloadWithAuth(OfflineSDK.applicationContext, url, account, password) {
                sb.append("开发包部署成功, 请重启app")
                AppRuntime.postWorker { result.success(sb.toString()) }
            }
        } catch (e: Throwable) {
            result.error("-1", "部署开发包失败", e.getLocalizedMessage())
        }
    }

    /**
     * Both dver and url are required before the mapping is handed to offlineFeatureAPI; the reply
     * is null.
     */
    private fun handleMapDocumentVersion(
        call: MethodCall,
        result: Result,
    ) {
        val dver = call.argument<String>("dver")
        val url = call.argument<String>("url")
        if (dver == null || url == null) {
            result.error("-1", "IllegalArgument", "dver or url is null")
            return
        }
        OfflineSDK.offlineFeatureAPI.mapDocumentVersion(dver, url)
        result.success(null)
    }

    private fun handleRemoveDocumentVersion(
        call: MethodCall,
        result: Result,
    ) {
        // The version is the whole arguments value; null or empty is rejected.
        val dver = call.arguments<String>()
        if (dver.isNullOrEmpty()) {
            result.error("-1", "IllegalArguments", "url is null")
            return
        }
        OfflineSDK.offlineFeatureAPI.removeDocumentVersion(dver)
        result.success(null)
    }

    /**
     * An empty status map is taken to mean the SDK has not been initialised and is reported as an
     * error; any other map is returned as is.
     */
    private fun handleGetOfflineServiceStatus(
        call: MethodCall,
        result: Result,
    ) {
        OfflineSDK.offlineFeatureAPI.getOfflineServiceStatus { status ->
            AppRuntime.postWorker {
                if (status.isEmpty()) {
                    result.error("-1", "IllegalStateException", "getOfflineRuntimeStatus before sdk init")
                } else {
                    result.success(status)
                }
            }
        }
    }

    /**
     * Requires login. The config key is read from the arguments map and may be null. A non-null
     * success value is converted with JSONUtil.wrap; otherwise errorCode falls back to "" and
     * errorMsg serves as both message and details. Here the reply is sent directly from the
     * callback, without posting.
     */
    private fun handleGetOfflineLocalConfig(
        call: MethodCall,
        result: Result,
    ) {
        if (OfflineSDK.uid.isEmpty()) {
            val exception = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", exception, "uid is empty when getOfflineLocalConfig".truncate())
            }.onFailure { exception.printStackTrace() }
            result.error("-2", "IllegalState", "uid is empty, please login")
            return
        }
        OfflineSDK.offlineFeatureAPI.getOfflineLocalConfig((call.arguments as Map<String, String>)["key"]) { success, errorCode, errorMsg ->
            if (success != null) {
                result.success(JSONUtil.wrap(success))
            } else {
                result.error(errorCode ?: "", errorMsg, errorMsg)
            }
        }
    }

    /**
     * schema and target are required; option is optional and passed through as given, null
     * included.
     */
    private fun handleCallContainer(
        call: MethodCall,
        result: Result,
    ) {
        val schemaName = call.argument<String>("schema") ?: run {
            result.error("-1", "IllegalArgument", "schema is empty")
            return
        }
        val target = call.argument<String>("target") ?: run {
            result.error("-1", "IllegalArgument", "target is empty")
            return
        }
        val option = call.argument<Map<Any?, Any?>>("option")
        OfflineSDK.offlineFeatureAPI.callContainer(schemaName, target, option)
    }

    /**
     * featureName and docType are required. condition, when present, becomes a JSONObject. The
     * config is fetched synchronously and returned in the same call.
     */
    private fun handleGetFeatureConfig(
        call: MethodCall,
        result: Result,
    ) {
        val featureName = call.argument<String>("featureName")
        val docType = call.argument<String>("docType")
        val cond: Map<String, Any>? = call.argument("condition")
        if (featureName == null || docType == null) {
            result.error("-1", "IllegalArgument", "featureName or docType is empty")
            return
        }
        val json: JSONObject? = cond?.let {
            JSONObject(it)
        }
        val config = OfflineSDK.offlineFeatureAPI.getOfflineFeatureConfig(featureName, docType, json)
        result.success(config)
    }

    /**
     * Requires login; needRestart defaults to false.
     */
    private fun handleClearAllPreloadService(
        call: MethodCall,
        result: Result,
    ) {
        if (OfflineSDK.uid.isEmpty()) {
            val exception = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", exception, "uid is empty when clearAllPreloadService".truncate())
            }.onFailure { exception.printStackTrace() }
            result.error("-2", "IllegalState", "uid is empty, please login")
            return
        }
        val needRestart = call.argument<Boolean>("needRestart") ?: false
        OfflineSDK.coreAPI.clearAllPreloadService(needRestart)
    }

    /**
     * func is required; args may be null. When needReturn is true and the callback string is
     * non-null, a string starting with "[" is parsed as a JSONArray and anything else as a
     * JSONObject. JSONUtil.unwrap then turns the result into plain lists and maps, so "[1,2]"
     * becomes a two-element list.
     */
    private fun handleCallPreload(
        call: MethodCall,
        result: Result,
    ) {
        val func = call.argument<String>("func")
        if (func == null) {
            result.error("-1", "IllegalArgument", "func is empty")
            return
        }
        val args = call.argument<List<Any>>("args")
        val needReturn = call.argument<Boolean>("needReturn") ?: false
        OfflineSDK.offlineFeatureAPI.callPreload(func, args, needReturn) {
            AppRuntime.postWorker {
                if (needReturn && it != null) {
                    if (it.startsWith("[")) {
                        result.success(JSONUtil.unwrap(JSONArray(it)))
                    } else {
                        result.success(JSONUtil.unwrap(JSONObject(it)))
                    }
                }
            }
        }
    }

    /**
     * The whole arguments value is cast to String and used as the cache key to remove.
     */
    private fun handleRemoveManualCache(
        call: MethodCall,
        result: Result,
    ) {
        OfflineSDK.offlineFeatureAPI.removeManualCache(call.arguments as String)
    }

    // region offline插件与核心SDK的交互
    override fun invoke(
        method: String,
        data: Any?,
        resultCallback: ((Any?) -> Unit)?,
        errorCallback: ((String, String?, Any?) -> Unit)?,
    ) {
        // Renames two SDK events for the Dart side (reportEvent to reportAtta, onClientCall to
        // onCallClient) and forwards the listed ones (the container events too) unchanged. Any other method is dropped with
        // neither callback called.
        when (method) {
            "reportEvent" -> {
                invokeChannelMethod("reportAtta", data, resultCallback, errorCallback)
            }
            "onClientCall" -> {
                invokeChannelMethod("onCallClient", data, resultCallback, errorCallback)
            }
            "onOfflinePackageChanged", "onOfflineConfigUpdated", "updatePackage", "onNotifyNative", "onContainerCreate", "onContainerActive", "onContainerReady", "onContainerDestroy", "onContainerDispose", "needVerifyCompleteBidFile", "getDisableUseOfflinePackageMap", "showTips", "getOfflineFileDownloadFreeSpaceLimit" ->{
                invokeChannelMethod(method, data, resultCallback, errorCallback)
            }
        }
    }

    /**
     * Posts through AppRuntime.postWorker, then calls Dart, and maps Dart's answer onto the
     * optional callbacks. When a callback is null that outcome is dropped, apart from the error
     * log lines. A Dart side with no handler is reported as code "-1000".
     */
    private fun invokeChannelMethod(
        method: String,
        data: Any?,
        resultCallback: ((Any?) -> Unit)?,
        errorCallback: ((String, String?, Any?) -> Unit)?
    ) {
        AppRuntime.postWorker {
            channel.invokeMethod(method, data, object : Result {
                override fun success(data: Any?) {
                    resultCallback?.invoke(data)
                }

                override fun error(
                    errorCode: String,
                    errorMessage: String?,
                    errorDetails: Any?,
                ) {
                    // Inside this anonymous Result, this is the Result object, so getClassTag
                    // receives it rather than the plugin.
                    OfflineSDK.logger
                        .e("tdocOfflineSdk_${getClassTag(this)}", "$method failed errorCode:$errorCode errorMessage:$errorMessage errorDetails:$errorDetails".truncate())
                    errorCallback?.invoke(errorCode, errorMessage, errorDetails)
                }

                override fun notImplemented() {
                    OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "$method not implemented".truncate())
                    errorCallback?.invoke("-1000", "not implemented", null)
                }
            })
        }
    }
    // endregion

}
