/*
 * Routes JavaScript bridge calls from a WebView to offline-package and local-database operations,
 * and answers each one through the bridge. handle parses the first argument as a JSON object and
 * picks a helper by method name. processCall is used for helpers that return a Response, and
 * processCallAsync for helpers that report through a callback. Database helpers try
 * OfflineDatabaseFactory first and use the WebNativeDbManager schema database when it returns
 * null. updateConfig and handleOfflineConfigUpdated share pendingCallbacks: names are collected
 * first and later answered by evaluating JavaScript in the WebView.
 */
package app.offline.bridge

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.widget.Toast
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import app.config3.BaseConfigManager
import offline.debug.DebugPrefs
import offline.AppRuntime
import offline.JsEvalTask
import offline.getClassTag
import offline.truncate
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import tdoc.offline.OfflinePackageManager
import app.webdb.SchemaBuilder
import app.webdb.WebNativeDbManager
import offline.db.OfflineDatabaseFactory

class OfflineBridgeHandler : BaseJsApiHandler() {

    /**
     * Names of JavaScript callbacks waiting for the next "Offline" config update; being a set, a
     * name registered twice is answered once.
     */
    private val pendingCallbacks: HashSet<String> = HashSet()

    override fun handle(
        jsBridge: JSBridgeCallHandler?,
        webview: WebView,
        url: String,
        method: String,
        args: Array<String>
    ): Boolean {
        // Any throw, including a missing args[0] or a malformed or missing JSON key, lands in
        // onFailure below, and getOrDefault turns the failure into true. So only an unknown method
        // name yields false.
        return runCatching {
            when (method) {
                "isOfflineEvn" -> isOfflineEnv(webview, JSONObject(args[0]))
                "clearTable" -> {
                    // Async helpers receive the bridge's completion callback as it and must invoke
                    // it themselves, possibly later.
                    jsBridge?.processCallAsync(webview, method, args) {
                        dropTable(JSONObject(args[0]), it)
                    }
                    true
                }

                "deleteDatabase" -> {
                    jsBridge?.processCall(webview, method, args) {
                        deleteDatabase2(JSONObject(args[0]))
                    }
                    true
                }

                "deleteOfflinePackage" -> {
                    jsBridge?.processCall(webview, method, args) {
                        deleteOfflinePackage(JSONObject(args[0]))
                    }
                    true
                }

                "getAll" -> {
                    jsBridge?.processCallAsync(webview, method, args) {
                        getAll(JSONObject(args[0]), it)
                    }
                    true
                }

                "getAlldbList" -> {
                    jsBridge?.processCall(webview, method, args) {
                        getAllDbList(JSONObject(args[0]))
                    }
                    true
                }

                "getAlltableList" -> {
                    jsBridge?.processCallAsync(webview, method, args) {
                        getAllTables(JSONObject(args[0]), it)
                    }
                    true
                }

                "getOfflineVersion" -> {
                    jsBridge?.processCall(webview, method, args) {
                        getOfflineVersion(JSONObject(args[0]))
                    }
                    true
                }

                "switchOffline" -> {
                    jsBridge?.processCall(webview, method, args) {
                        switchOffline(webview, JSONObject(args[0]))
                    }
                    true
                }

                "checkSwitch" -> {
                    jsBridge?.processCall(webview, method, args) {
                        isOfflineEnabled()
                    }
                    true
                }

                "updateOfflinePackage" -> {
                    jsBridge?.processCallAsync(webview, method, args) {
                        downloadPackage(webview, JSONObject(args[0]), it)
                    }
                    true
                }

                "updateOfflineConfig" -> {
                    // Answers no bridge call here; the result reaches the page later through the
                    // named JavaScript callback.
                    updateConfig(webview, JSONObject(args[0]))
                }

                else -> false
            }
        }.onFailure {
            // A JsApiException reports its own code, while any other Exception reports "-1". A
            // Throwable that is not an Exception sends no response but still returns true.
            if (it is JsApiException) {
                jsBridge?.processCall(webview, method, args) {
                    // Falls back to the plain stack trace if the SDK logger fails
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace(
                            "tdocOfflineSdk_" + getClassTag(this),
                            it,
                            "doHandleJsRequest JsApiException code:${it.code}".truncate()
                        )
                    }.onFailure { _ -> it.printStackTrace() }
                    // The code is sent as a string, for example code 3 becomes "3", with the
                    // exception message and empty data.
                    JSBridgeCallHandler.Response(it.code.toString(), it.message, "")
                }
            } else if (it is Exception) {
                jsBridge?.processCall(webview, method, args) {
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace(
                            "tdocOfflineSdk_" + getClassTag(this),
                            it,
                            "doHandleJsRequest exception".truncate()
                        )
                    }.onFailure { _ -> it.printStackTrace() }
                    JSBridgeCallHandler.Response("-1", it.message, "")
                }
            }
        }.getOrDefault(true)
    }

    private fun isOfflineEnabled(): JSBridgeCallHandler.Response {
        // Maps the debug flag to 1 or 0 for the page.
        val enableOffline: Boolean = DebugPrefs.getBoolean("enable_offline")
        return JSBridgeCallHandler.Response(
            data = if (enableOffline) 1 else 0
        )
    }

    private fun dropTable(
        json: JSONObject,
        callback: (JSBridgeCallHandler.Response) -> Unit
    ) {
        val bid = json.getString("host")
        val dbName = json.getString("dbase")
        val tableName = json.getString("table")
        val uid = OfflineSDK.uid
        // A non-null handle means the database is served by OfflineDatabaseFactory, so the drop is
        // delegated to it; otherwise the schema database is used directly.
        val db = OfflineDatabaseFactory.getDatabase(uid, bid, dbName)
        if (db == null) {
            val schemaDb = WebNativeDbManager.getDatabase(OfflineSDK.uid, bid, dbName)
            // dropTables returns a count, so dropping one table gives 0 and dropping none gives
            // -1.
            val errorCode = if (schemaDb.dropTables(tableName) > 0) 0 else -1
            callback(JSBridgeCallHandler.Response(data = errorCode))
        } else {
            // Only the numeric code from the asynchronous result is forwarded.
            db.dropTable(tableName) { _, code, _ ->
                callback(JSBridgeCallHandler.Response(data = code))
            }
        }
    }

    private fun deleteDatabase2(json: JSONObject): JSBridgeCallHandler.Response {
        val key = OfflineDatabaseFactory.buildKey(
            OfflineSDK.uid,
            json.getString("host"),
            json.getString("dbase")
        )
        // The name has the form "migrated_web_native_<key>.db", so only the migrated file for this
        // uid, host and dbase is removed.
        var filename = "web_native_$key.db"
        filename = "migrated_" + filename
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "deleteDatabase:$filename".truncate())
        // Context.deleteDatabase returns true only when the file existed and was deleted.
        val success: Boolean = OfflineSDK.applicationContext.deleteDatabase(filename)
        val errorCode = if (success) 0 else -1
        return JSBridgeCallHandler.Response(data = errorCode)
    }

    private fun deleteOfflinePackage(json: JSONObject): JSBridgeCallHandler.Response {
        val bid = json.getString("bid")
        OfflinePackageManager.deleteOfflinePackage(bid, "old")
        return JSBridgeCallHandler.Response(data = 0)
    }

    private fun getAll(
        json: JSONObject,
        callback: (JSBridgeCallHandler.Response) -> Unit
    ) {
        val bid = json.getString("host")
        val dbName = json.getString("dbase")
        val tableName = json.getString("table")
        // Command object for the OfflineDatabaseFactory path; it is also passed in string form.
        val params = JSONObject()
            .put("command", "getAll")
            .put("tableName", tableName)

        val uid = OfflineSDK.uid
        val db = OfflineDatabaseFactory.getDatabase(uid, bid, dbName)
        if (db == null) {
            // Reads only the value column of every row in the table.
            val dbFile = WebNativeDbManager.getDatabase(OfflineSDK.uid, bid, dbName).databaseConnection.readableDatabase
            val jsonResult = dbFile.query(
                tableName, arrayOf(SchemaBuilder.valueColumnName),
                null, null, null, null, null
            ).use {
                val result = JSONArray()
                if (it.moveToFirst()) {
                    do {
                        // Each stored value must be JSON object text; any other text throws
                        // JSONException.
                        result.put(JSONObject(it.getString(it.getColumnIndex(SchemaBuilder.valueColumnName))))
                    } while (it.moveToNext())
                }
                result
            }

            callback(JSBridgeCallHandler.Response(data = jsonResult))
        } else {
            // The response string is expected to be a JSON array.
            db.execute(params, params.toString()) { response, _, _ ->
                callback(JSBridgeCallHandler.Response(data = JSONArray(response)))
            }
        }
    }

    private fun getAllTables(
        json: JSONObject,
        callback: (JSBridgeCallHandler.Response) -> Unit
    ) {
        val bid = json.getString("host")
        val dbName = json.getString("dbase")
        val uid = OfflineSDK.uid
        val db = OfflineDatabaseFactory.getDatabase(uid, bid, dbName)
        if (db == null) {
            val tables = WebNativeDbManager.getDatabase(OfflineSDK.uid, bid, dbName).databaseConnection.getTableNames()
            val jsonResult = JSONArray(tables)
            callback(JSBridgeCallHandler.Response(data = jsonResult))
        } else {
            db.getAllTables { response, _, _ ->
                callback(JSBridgeCallHandler.Response(data = JSONTokener(response).nextValue()))
            }
        }
    }

    private fun getAllDbList(json: JSONObject): JSBridgeCallHandler.Response {
        val bid = json.getString("host")
        // For uid 7 and host "doc", the file "web_native_7_doc_notes.db" is listed as "notes". The
        // migrated_ prefix is searched only when no unmigrated file matches.
        val result = JSONArray(
            OfflineSDK.applicationContext
                .databaseList()
                .filter { it.startsWith("web_native_${OfflineSDK.uid}_${bid}_") && it.endsWith(".db") }
                .map { it.replace("web_native_${OfflineSDK.uid}_${bid}_", "").replace(".db", "") }
                .ifEmpty {
                    OfflineSDK.applicationContext
                        .databaseList().filter { it.startsWith("migrated_web_native_${OfflineSDK.uid}_${bid}_") && it.endsWith(".db") }
                        .map { it.replace("migrated_web_native_${OfflineSDK.uid}_${bid}_", "").replace(".db", "") }
                }
        )
        return JSBridgeCallHandler.Response(data = result)
    }

    private fun getOfflineVersion(json: JSONObject): JSBridgeCallHandler.Response {
        return JSBridgeCallHandler.Response(data = json.optString("bid").let { bid ->
            val config = OfflinePackageManager.readConfig(bid)
            JSONObject().also {
                if (config != null) {
                    it.put("bid", config.getString("bid"))
                    it.put("localVer", config.getString("version"))
                }
            }
        })
    }

    private fun updateConfig(webview: WebView, json: JSONObject): Boolean {
        val callbackName = json.getString("callback")
        // The name is stored before the listener is registered, so an update that fires right away
        // still finds it.
        pendingCallbacks.add(callbackName)
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.addListener("Offline", object : BaseConfigManager.ConfigListener {
            override fun onConfigUpdated(config: Map<String, String>) = handleOfflineConfigUpdated(webview, config)
        })
        return true
    }

    @Synchronized
    fun handleOfflineConfigUpdated(webview: WebView, map: Map<String, String>?) {
        // A null map is reported to the page as -1, and any map as 0.
        val success = if (map != null) 0 else -1
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "handleOfflineConfigUpdated: $map".truncate())
        // Each post captures its own name, so clearing the set afterwards does not cancel the
        // queued callbacks. @Synchronized keeps concurrent updates from answering the same names
        // twice.
        pendingCallbacks.forEach { callbackName ->
            AppRuntime.mainHandler.post {
                invokeJsCallback(webview, callbackName, success)
            }
        }
        pendingCallbacks.clear()
    }

    private fun downloadPackage(
        webview: WebView,
        json: JSONObject,
        callback: (JSBridgeCallHandler.Response) -> Unit
    ): Boolean {
        val bid = json.getString("bid")
        OfflinePackageManager.updateOfflinePackage(bid) { result, toast ->
            val errorCode = if (result.error == null) 0 else -1
            if (result.error != null) {
                Toast.makeText(webview.context, "离线包${result.bid}更新失败${result.error}", Toast.LENGTH_LONG).show()
            } else if (result.updated == true && toast) {
                Toast.makeText(webview.context, "离线包${result.bid}更新至${result.version}", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(webview.context, "离线包${result.bid}已经是最新版本", Toast.LENGTH_LONG).show()
            }
            callback(JSBridgeCallHandler.Response(data = errorCode))
        }
        return true
    }

    private fun invokeJsCallback(webview: WebView, callbackName: String, success: Int) {
        // The payload is {"data":0} on success or {"data":-1} on failure.
        val param = JSONObject().put("data", success).toString()
        val paramPrefix = ""
        val arg0 = arrayOf(param)
        if (!TextUtils.isEmpty(callbackName)) {
            val sb = StringBuilder()
            // param is serialized JSON, so it never matches the empty prefix and is always
            // appended.
            if (!paramPrefix.equals(arg0[0])) {
                sb.append(arg0[0])
            } else {
                sb.append("void(0)")
            }
            val callbackStr = "((0))"
            val callbackNameEscaped = JSONObject.quote(callbackName)
            val paramsEscaped = sb.toString()
            // ((0)) and ((1)) are placeholders. The script uses mqq.execGlobalCallback when mqq
            // exists and its version is greater than the literal, and otherwise calls window[cb]
            // with the remaining arguments.
            val jsCodeBase =
                "(window.mqq && mqq.version > 20140616001 && mqq.execGlobalCallback || function(cb) {window[cb] && window[cb].apply(window, [].slice.call(arguments, 1));}).apply(window, [((0)), ((1))]);"
            val wrapperStepOne = jsCodeBase.replace(callbackStr, callbackNameEscaped)
            // For callback "onCfg" and success 0, the tail becomes apply(window, ["onCfg",
            // {"data":0}]). JSONObject.quote escapes the name so it stays a single string literal.
            val wrapperCode = wrapperStepOne.replace("((1))", paramsEscaped, true)

            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(webview), "mqq callback : $wrapperCode".truncate())
            // Evaluation runs as a task posted to the worker rather than inline.
            val task = JsEvalTask(webview, -1, wrapperCode, null)
            AppRuntime.postWorker(task)
        } else {
            OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(webview), "callbackName is empty".truncate())
        }
    }

    private fun switchOffline(
        webview: WebView,
        json: JSONObject
    ): JSBridgeCallHandler.Response {
        val prefs: SharedPreferences = webview.context.getSharedPreferences(
            "web_debug_shared_pref",
            Context.MODE_PRIVATE
        )
        val status = json.getBoolean("status")
        // commit writes synchronously before the response is returned. A missing "status" key
        // throws, so handle reports -1 instead.
        prefs.edit().putBoolean("enable_offline", status)
            .commit()
        return JSBridgeCallHandler.Response(data = 0)
    }

    private fun isOfflineEnv(
        webview: WebView,
        json: JSONObject
    ): Boolean {
        // Returns true, so handle treats the call as handled, yet no bridge response is sent.
        return true
    }
}
