/*
 * A developer-only Android screen for inspecting and tuning the offline/web-container SDK at
 * runtime; in production builds it renders nothing. onCreate picks one of two modes from the
 * "start_mode" extra and records it in mode, and onBackPressed and onDestroy branch on that field.
 * Snapshot mode shows the WebView of SnapshotManager's current task. Default mode builds a panel
 * of switches, a spinner and buttons: switches start from DebugPrefs values and write changes into
 * the "web_debug_shared_pref" SharedPreferences, and buttons open dialogs that read or clear SDK
 * state. Either mode can swap the option panel for a full-screen WebView container, and the back
 * key swaps it back.
 */
package com.tencent.tdocsdk.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import app.snapshot.SnapshotManager

import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.R
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.container.ContainerWebViewManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import com.tencent.tdocsdk.web.DomainManager

import app.container.OfflineWebContainer
import app.container.WebViewHost
import app.offline.bridge.BaseJsApiHandler
import app.offline.bridge.OfflineBridgeHandler
import app.webdb.SecretEntity as DocVersionInfo
import offline.db.DatabaseManager
import offline.debug.DebugPrefs
import offline.debug.OfflinePackageDownloader
import tdoc.offline.OfflinePackageManager
import tdoc.webview.CookieHelper
import offline.webdb.JsLockManager

import org.json.JSONObject

import java.io.File

/**
 * Activity hosting the debug panel; it must be launched in a non-production build for any of its
 * views to exist.
 */
class WebDebugActivity : Activity() {
    /**
     * Holds "", "default" or "web_snapshot_display"; it stays empty when onCreate returns early,
     * and it decides what onBackPressed and onDestroy do.
     */
    var mode: String = ""
    /**
     * Assigned only in initDefaultMode, using MODE_MULTI_PROCESS; every switch and field listener
     * writes through it.
     */
    lateinit var sharedPref: SharedPreferences
    /**
     * Assigned only in default mode, which is why onDestroy touches it only when mode is
     * "default".
     */
    lateinit var debugWebView: WebView

    /**
     * Back first closes an open WebView container in default mode and returns to the options; only
     * a second back leaves the activity.
     */
    override fun onBackPressed() {
        when (mode) {
            "default" -> {
                // The debug_webview container being visible means a WebView is currently shown in
                // place of the options panel.
                if (findViewById<FrameLayout>(R.id.debug_webview)!!.visibility == View.VISIBLE) {
                    (findViewById<View>(R.id.debug_webview) as ViewGroup).removeAllViews()
                    findViewById<View>(R.id.debug_options)!!.visibility = View.VISIBLE
                    findViewById<View>(R.id.debug_webview)!!.visibility = View.GONE

                    // Assigning isChecked fires the listeners attached in initDefaultMode, so the
                    // current DebugPrefs value is written back into sharedPref under the same key.
                    findViewById<Switch>(R.id.offline_switch)!!.isChecked =
                        DebugPrefs.getBoolean("enable_offline")
                    findViewById<Switch>(R.id.dev_offline_switch)!!.isChecked =
                        DebugPrefs.getBoolean("apply_dev_offline")
                } else {
                    super.onBackPressed()
                }
            }
            "web_snapshot_display" -> {
                // Finishes the snapshot task whose WebView this activity was showing before the
                // activity itself closes.
                SnapshotManager.currentTask?.finish()
                super.onBackPressed()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In production builds onCreate returns before setContentView and before mode is assigned,
        // so onBackPressed and onDestroy see the empty mode and only do the platform's part.
        if (OfflineSDK.isProduction) {
            return
        }
        setContentView(R.layout.web_performance_debug_activity)
        // Any start_mode other than "web_snapshot_display", including a missing extra, falls
        // through to the default panel.
        val startMode = intent.getStringExtra("start_mode")
        when (startMode) {
            "web_snapshot_display" -> startWebSnapshotDisplay()
            else -> initDefaultMode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching before destroy keeps the WebView from being destroyed while still attached to
        // this activity's hierarchy; without a content view (production) there is nothing to detach.
        findViewById<FrameLayout>(R.id.debug_webview)?.removeAllViews()
        // debugWebView is a lateinit field set only in default mode, so checking mode here keeps
        // snapshot mode from touching an uninitialized property.
        if (mode == "default") {
            // Loading a blank page and stopping before destroy ends any running page work first;
            // destroy comes last because the WebView cannot be used after it.
            debugWebView.loadUrl("about:blank")
            debugWebView.stopLoading()
            debugWebView.destroy()
        }
    }

    /**
     * Replaces the options panel with the given WebView, inserted at index 0 of debug_webview and
     * filling it; onBackPressed in default mode undoes this by removing every child.
     */
    fun showWebViewInDebugContainer(webView: WebView) {
        findViewById<View>(R.id.debug_options)!!.visibility = View.GONE
        findViewById<View>(R.id.debug_webview)!!.visibility = View.VISIBLE
        (findViewById<View>(R.id.debug_webview) as ViewGroup).addView(webView, 0,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * Snapshot mode needs SnapshotManager.currentTask to already exist; with no task there is
     * nothing to show, so the activity finishes right away.
     */
    fun startWebSnapshotDisplay() {
        mode = "web_snapshot_display"
        val task = SnapshotManager.currentTask
        if (task != null) {
            showWebViewInDebugContainer(task.webView)
        } else {
            finish()
        }
    }

    /**
     * Builds a WebView that has the JS bridge and debug-specific storage settings, and returns the
     * host's webView rather than the host itself.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun createDebugWebView(): WebView {
        return WebViewHost<WebView>().apply {
            // Registers OfflineBridgeHandler under the "docx" key, so page scripts reach the
            // offline bridge through that namespace.
            setupWebviewWithJsApis(
                WebView(this@WebDebugActivity),
                mapOf(
                    "docx" to listOf<BaseJsApiHandler>(OfflineBridgeHandler())
                )
            )

            webView.settings.apply {
                javaScriptEnabled = true
                allowContentAccess = true
                databaseEnabled = true
                domStorageEnabled = true
                setAppCacheEnabled(true)

                // The database and app-cache directories get a suffix taken from the process name
                // so that WebViews in different processes use separate directories; for example
                // "pkg:web" becomes "_web", giving "database_debug_web", and a name with no colon
                // gives no suffix.
                val processName = OfflineSDK.processName
                val pid = processName.indexOf(':')
                val pidName = if (pid > -1) {
                    "_${processName.substring(pid + 1)}"
                } else {
                    ""
                }
                setDatabasePath(
                    applicationContext.getDir(
                        "database_debug$pidName",
                        Context.MODE_PRIVATE
                    ).path
                )
                setAppCachePath(
                    applicationContext.getDir(
                        "appcache_debug$pidName",
                        Context.MODE_PRIVATE
                    ).path
                )
                setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
            }
            // Cookie sync is initialised here, after the WebView is set up and before any cookie
            // is written.
            CookieSyncManager.createInstance(this@WebDebugActivity)
        }.webView
    }

    /**
     * Fills the default panel: every switch first takes its stored state, then receives a
     * listener, then buttons are wired to their dialogs and actions.
     */
    @SuppressLint("SetTextI18n")
    fun initDefaultMode() {
        // Set before anything else, so onDestroy and onBackPressed take the default branch even if
        // a later step in this method throws.
        mode = "default"
        // debugWebView is created eagerly because the "start debug JS API" button and onDestroy
        // both expect it to exist.
        debugWebView = createDebugWebView()
        sharedPref = getSharedPreferences("web_debug_shared_pref", Context.MODE_MULTI_PROCESS)
        // Initial states are assigned before any listener is attached, so restoring them does not
        // write into sharedPref; a listener attached first would be triggered by these
        // assignments.
        findViewById<Switch>(R.id.use_native_memory_cache)!!.isChecked =
            DebugPrefs.getBoolean("use_native_memory_cache")
        findViewById<Switch>(R.id.bypass_container_ready_remove_timeout)!!.isChecked =
            DebugPrefs.getBoolean("bypass_container_ready_remove_timeout")
        findViewById<Switch>(R.id.delay_container_load_switch)!!.isChecked =
            DebugPrefs.getBoolean("delay_container_load")
        findViewById<Switch>(R.id.iframe_container_preload_switch)!!.isChecked =
            DebugPrefs.getBoolean("preload_iframe_container")
        findViewById<Switch>(R.id.preload_switch)!!.isChecked =
            DebugPrefs.getBoolean("enable_preload")
        findViewById<Switch>(R.id.offline_switch)!!.isChecked =
            DebugPrefs.getBoolean("enable_offline")
        findViewById<Switch>(R.id.container_ready_fallback_switch)!!.isChecked =
            DebugPrefs.getBoolean("container_ready_fallback")
        findViewById<Switch>(R.id.dev_offline_switch)!!.isChecked =
            DebugPrefs.getBoolean("apply_dev_offline")
        findViewById<Switch>(R.id.preload_self_destroy_switch)!!.isChecked =
            DebugPrefs.getBoolean("KEY_PRELOAD_ENGINE_SELF_DESTROY_SWITCH")
        findViewById<Switch>(R.id.local_quick_look)!!.isChecked =
            DebugPrefs.getBoolean("local_quick_look")
        findViewById<Switch>(R.id.offline_download_freq_switch)!!.isChecked =
            DebugPrefs.getBoolean("offline_update_control")
        findViewById<Switch>(R.id.js_interface_switch)!!.isChecked =
            DebugPrefs.getBoolean("js_interface")
        findViewById<Switch>(R.id.dye_webview_mask_switch)!!.isChecked =
            DebugPrefs.getBoolean("dye_webview_mask")
        findViewById<Switch>(R.id.offline_auto_update_switch)!!.isChecked =
            DebugPrefs.getBoolean("enable_auto_offline_update")

        // Here the listener is attached right after isChecked is set, which keeps the same order:
        // restoring the state does not write into sharedPref.
        findViewById<Switch>(R.id.show_native_quick_look_html)!!.apply {
            isChecked = DebugPrefs.getBoolean("show_native_quick_look_html")
            setOnCheckedChangeListener { _, isChecked ->
                sharedPref.edit().putBoolean("show_native_quick_look_html", isChecked).apply()
            }
        }
        findViewById<Switch>(R.id.show_native_quick_look)!!.apply {
            isChecked = DebugPrefs.getBoolean("show_native_quick_look")
            setOnCheckedChangeListener { _, isChecked ->
                sharedPref.edit().putBoolean("show_native_quick_look", isChecked).apply()
            }
        }
        findViewById<Switch>(R.id.demo_mode)!!.apply {
            isChecked = DebugPrefs.getBoolean("demo_mode")
        }
        // This switch's initial state was set earlier with the others; only its listener is added
        // here.
        findViewById<Switch>(R.id.iframe_container_preload_switch)!!.apply {
            setOnCheckedChangeListener { _, isChecked ->
                sharedPref.edit().putBoolean("preload_iframe_container", isChecked).apply()
            }
        }
        findViewById<Switch>(R.id.use_native_memory_cache)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("use_native_memory_cache", isChecked).apply()
        }
        findViewById<Switch>(R.id.bypass_container_ready_remove_timeout)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit()
                .putBoolean("bypass_container_ready_remove_timeout", isChecked).apply()
        }
        findViewById<Switch>(R.id.delay_container_load_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("delay_container_load", isChecked).apply()
        }
        findViewById<Switch>(R.id.js_interface_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("js_interface", isChecked).apply()
        }
        findViewById<Switch>(R.id.dye_webview_mask_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("dye_webview_mask", isChecked).apply()
        }
        findViewById<Switch>(R.id.preload_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("enable_preload", isChecked).apply()
        }
        findViewById<Switch>(R.id.dev_offline_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("apply_dev_offline", isChecked).apply()
        }
        // The spinner options come from R.array.debug_config_options, and the stored config_env
        // string is matched against that array to pick the initial selection.
        findViewById<Spinner>(R.id.config_env_spinner)!!.apply {
            adapter = ArrayAdapter.createFromResource(
                this@WebDebugActivity, R.array.debug_config_options, android.R.layout.simple_spinner_item
            )
            // indexOf gives the position of the stored name in the resource array, so the stored
            // value must equal an option string exactly.
            setSelection(resources.getStringArray(R.array.debug_config_options).indexOf(DebugPrefs.getString("config_env")))
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    (view as TextView?)?.let {
                        sharedPref.edit().putString("config_env", it.text.toString()).apply()
                        // The long toast reminds the user that a changed configuration takes
                        // effect only after the process is killed and restarted.
                        Toast.makeText(this@WebDebugActivity, "切换配置需杀进程重启", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
        // Unlike the switches, this field restores its text from sharedPref directly, and only
        // when the stored value is non-empty.
        findViewById<EditText>(R.id.show_native_quick_look_html_url)!!.apply {
            val url = sharedPref.getString("show_native_quick_look_html_url", "")
            if (url != null && url.isNotEmpty()) {
                setText(url)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit, including clearing the field, is persisted at once, so the
                    // stored URL always matches the field's text.
                    sharedPref.edit().putString("show_native_quick_look_html_url", s.toString()).apply()
                }
            })
        }
        // Toggles the floating debug window: it stops the service if it is already running,
        // otherwise it starts it.
        findViewById<View>(R.id.show_memory)!!.setOnClickListener {
            if (FloatingDebugWindow.isRunning()) {
                stopService(Intent(this, FloatingDebugWindow::class.java))
            } else {
                FloatingDebugWindow.startFloatingWindow(this)
            }
        }
        findViewById<Switch>(R.id.offline_auto_update_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("enable_auto_offline_update", isChecked).apply()
        }
        findViewById<Switch>(R.id.offline_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("enable_offline", isChecked).apply()
        }
        findViewById<Switch>(R.id.local_quick_look)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("local_quick_look", isChecked).apply()
        }
        findViewById<Switch>(R.id.offline_download_freq_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("offline_update_control", isChecked).apply()
        }
        findViewById<Switch>(R.id.container_ready_fallback_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("container_ready_fallback", isChecked).apply()
        }
        findViewById<Switch>(R.id.preload_self_destroy_switch)!!.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit().putBoolean("KEY_PRELOAD_ENGINE_SELF_DESTROY_SWITCH", isChecked).apply()
        }
        findViewById<View>(R.id.lock_display)!!.setOnClickListener {
            // Both lists are turned into strings when the button is clicked, so the dialog shows a
            // snapshot that does not refresh.
            val locks = JsLockManager.getLockedItems().toString()
            val webViews = JsLockManager.getLockOwners().toString()
            AlertDialog.Builder(this)
                .setMessage("locks:$locks\n" + "\nwebviews:$webViews")
                .setNegativeButton("取消", { di, _ -> di.dismiss() }).create()
                .show()
        }
        findViewById<View>(R.id.cached_container_webview_status)!!.setOnClickListener {
            // Lists each cached container, one per line, as its WebView URL and state; every value
            // in the map is cast to OfflineWebContainer.
            val containers = OfflineSDK.getManager(ContainerWebViewManager::class.java).containers
            val result = containers.values.map {
                val container = it as OfflineWebContainer
                "url:${container.webView.url} status: ${container.state}"
            }
            val message = result.joinToString("\n")
            AlertDialog.Builder(this).setMessage(message).setNegativeButton("取消", { di, _ -> di.dismiss() }).create()
                .show()
        }
        findViewById<View>(R.id.offline_config_show)!!.setOnClickListener {
            // Shows the raw "Offline" config from the config provider, using its toString form.
            val configString = OfflineSDK.getManager(ConfigManager::class.java).configProvider.getConfig("Offline").toString()
            AlertDialog.Builder(this).setMessage(configString).setNegativeButton("取消", { di, _ -> di.dismiss() }).create()
                .show()
        }
        // The cookie dialog prefills the domain and the path "/"; the pairs field expects
        // key=value entries separated by ';'.
        findViewById<View>(R.id.add_keys_to_cookie)!!.setOnClickListener {
            val cookieValues = EditText(this).apply {
                hint = "格式:key1=value1;key2=value2"
            }
            val cookieDomain = EditText(this).apply {
                hint = "domain"
                text.append(".docs.qq.com")
            }
            val cookiePath = EditText(this).apply {
                hint = "path"
                text.append("/")
            }

            AlertDialog.Builder(this).setView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(cookieValues)
                addView(cookieDomain)
                addView(cookiePath)
            }).setNegativeButton("取消") { di, _ -> di.dismiss() }
                .setPositiveButton("同步") { di, _ ->
                    di.dismiss()
                    // Each ';'-separated entry is split on '='; for "a=1;b=2" this gives two maps,
                    // {a=1, PATH, DOMAIN} and {b=2, PATH, DOMAIN}. An entry with no '=' shows a
                    // toast and gives an empty map.
                    val keys = cookieValues.text.toString().split(";").map { it.split("=") }.map {
                        if (it.size < 2) {
                            Toast.makeText(this, "格式错误: ${cookieValues.text}", Toast.LENGTH_SHORT).show()
                            emptyMap()
                        } else {
                            mapOf(
                                it[0] to it[1],
                                "PATH" to cookiePath.text.toString(),
                                "DOMAIN" to cookieDomain.text.toString(),
                            )
                        }
                    }

                    // One StringBuilder is shared by all entries, so each setCookie2 call gets
                    // every pair appended so far plus that entry's DOMAIN and PATH attributes,
                    // sent to the main domain from DomainManager.
                    StringBuilder().apply {
                        keys.forEach { keys ->
                            val filteredKeys = keys.filter { it.key != "PATH" && it.key != "DOMAIN" }
                            for (it in filteredKeys) {
                                append("${it.key}=${it.value}; ")
                            }
                            append("DOMAIN=${keys["DOMAIN"]}; ")
                            append("PATH=${keys["PATH"]};")
                            val url = OfflineSDK.getManager(DomainManager::class.java).mainDomain
                            CookieHelper.setCookie2(url, this.toString())
                        }
                    }

                }.create().show()
        }
        // Deletes the whole dev offline package directory; the toast appears only if recursive
        // deletion reports success, and a missing directory is skipped silently.
        findViewById<View>(R.id.clear_dev_offline_package)!!.setOnClickListener {
            val file = File(OfflinePackageManager.getDistDir())
            if (file.exists()) {
                if (file.deleteRecursively()) {
                    Toast.makeText(this, "dev packages deleted", Toast.LENGTH_SHORT).show()
                }
            }
        }
        findViewById<View>(R.id.offline_bid_config)!!.setOnClickListener {
            // Reads every row and column of the DocVersionInfo table; use closes the cursor once
            // the list has been built.
            val configs = DatabaseManager.getConnection().writableDatabase.query(
                DocVersionInfo().tableName, null, null, null, null, null, null
            ).use { cursor ->
                val result = mutableListOf<String>()
                // moveToFirst returns false for an empty table, so the dialog then shows an empty
                // message.
                if (cursor.moveToFirst()) {
                    do {
                        for (name in cursor.columnNames) {
                            if (name == "_id") continue
                            val index = cursor.getColumnIndex(name)
                            // Each column except _id becomes "name:value", with integer columns
                            // read through getInt and all other types through getString; all rows
                            // are joined into one flat list with no separator between rows.
                            result.add("$name:${if (cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) cursor.getInt(index) else cursor.getString(index)}")
                        }
                    } while (cursor.moveToNext())
                }
                result
            }
            AlertDialog.Builder(this).setMessage(configs.joinToString("\n"))
                .setNegativeButton("取消", { di, _ -> di.dismiss() }).create()
                .show()
        }
        createDebugWebView()
        // Builds a snapshot from an HTML file under the app's external files dir, with the target
        // URL and the width and height as inputs.
        findViewById<View>(R.id.web_html_snapshot)!!.setOnClickListener {
            val urlText = EditText(this).apply {
                hint = "文档链接"
                text.append("https://docs.qq.com/doc/testsnapshot")
            }
            val htmlLocation = EditText(this).apply {
                hint = "ExternalFilesDir html地址"
            }
            val widthEditText = EditText(this).apply {
                hint = "宽"
                text.append("600")
            }
            val heightEditText = EditText(this).apply {
                hint = "高"
                text.append("800")
            }

            AlertDialog.Builder(this).setView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(htmlLocation)
                addView(urlText)
                addView(widthEditText)
                addView(heightEditText)
            }).setNegativeButton("取消") { di, _ ->
                di.dismiss()
            }.setPositiveButton("生成") { di, _ ->
                di.dismiss()
                // The entered location is a path relative to getExternalFilesDir(null); a missing
                // file only shows a toast and closes the dialog.
                val htmlFile = File(applicationContext.getExternalFilesDir(null), htmlLocation.text.toString())
                if (!htmlFile.exists()) {
                    Toast.makeText(this, "$htmlFile 不存在", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Width and height are parsed with toInt, so non-numeric text throws at this
                // point, before SnapshotManager is called.
                SnapshotManager.handleGenerateSnapshot(
                    urlText.text.toString(),
                    widthEditText.text.toString().toInt(),
                    heightEditText.text.toString().toInt(),
                    htmlFile.readText(),
                    "html"
                )
            }.create().show()
        }
        // Asks the routing manager which dver and bid a given URL maps to and shows the result in
        // a second dialog.
        findViewById<View>(R.id.can_use_offline)!!.setOnClickListener {
            val editText = EditText(this)
            AlertDialog.Builder(this).setView(editText).setNegativeButton("取消") { di, _ ->
                di.dismiss()
            }.setPositiveButton("查询") { di, _ ->
                di.dismiss()
                val url = editText.text.toString()
                val dver = OfflineRoutingManager.getDverByUrl(url)
                // takeIf turns an empty bid into null, so "no bid" and "empty bid" both take the
                // no-mapping branch.
                val bid = OfflineRoutingManager.getBidByUrl(url).takeIf { it.isNotEmpty() }

                val info = if (bid == null) {
                    "$url\ndver=$dver\n没有映射到任何bid"
                } else {
                    "$url\n dver=$dver\n 可以使用bid=${bid}的离线包"
                }
                AlertDialog.Builder(this)
                    .setMessage(info)
                    .setNegativeButton("取消", { di, _ ->
                        di.dismiss()
                    })
                    .create()
                    .show()
            }.create().show()
        }
        findViewById<View>(R.id.clear_offline_bid_config)!!.setOnClickListener {
            // With an empty where clause SQLiteDatabase.delete removes every row and returns how
            // many were deleted, and the toast shows that count.
            val count = DatabaseManager.getConnection().writableDatabase.delete(DocVersionInfo().tableName, "", null)
            Toast.makeText(this, "${count}条配置已删除", Toast.LENGTH_SHORT).show()
        }
        // Shows debugWebView on the offline debug page in the full-screen container; back in
        // default mode then removes it and restores the options.
        findViewById<View>(R.id.start_debug_js_api)!!.setOnClickListener {
            findViewById<View>(R.id.debug_options)!!.visibility = View.GONE
            debugWebView.loadUrl("https://docs.qq.com/dev/offline-debug/")
            findViewById<View>(R.id.debug_webview)!!.visibility = View.VISIBLE
            (findViewById<View>(R.id.debug_webview) as ViewGroup).addView(
                debugWebView, 0,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        // Downloads the offline package for the URL typed into specific_offline_url; an empty
        // field only shows a toast.
        findViewById<View>(R.id.specific_offline_download_button)!!.setOnClickListener {
            val url = findViewById<EditText>(R.id.specific_offline_url)!!.text.toString()
            if (url.isEmpty()) {
                Toast.makeText(this, "url为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            OfflinePackageDownloader.downloadPackage(this, url) { success, bid, version ->
                findViewById<Switch>(R.id.offline_auto_update_switch)!!.isChecked = false
                if (success) {
                    Toast.makeText(
                        this@WebDebugActivity,
                        "离线包下载完成 bid:$bid version:$version",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(this@WebDebugActivity, "离线包下载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Asks the background WebView service for the domain entered in the dialog and shows the
        // WebView it returns in the debug container.
        findViewById<View>(R.id.bring_background_webview_service)!!.setOnClickListener {
            val domain = EditText(this).apply {
                hint = "请填写后台服务域"
                setText("docs.qq.com")
            }
            AlertDialog.Builder(this).setView(domain).setNegativeButton("取消") { di, _ ->
                di.dismiss()
            }.setPositiveButton("查询") { di, _ ->
                val url = domain.text.toString()
                // The callback shows the returned WebView full screen; the WebView is
                // force-unwrapped, so the callback expects a non-null value.
                BackgroundWebViewServiceManager.backgroundServiceOperationHandler.evaluateJavascript(url) { webView ->
                    showWebViewInDebugContainer(webView!!)
                }
                di.dismiss()
            }.create().show()
        }

        findViewById<View>(R.id.media_cache_capacity)!!.setOnClickListener {
            // media_cache_config is a JSON string whose "config" object maps each package type key
            // to an object with a maxCacheSize field.
            val mediaCacheConfig = OfflineSDK.getManager(ConfigManager::class.java).configProvider.getConfig("Offline")["media_cache_config"] as String?
            var capacityInfo: LinearLayout? = null
            // With no config, capacityInfo stays null and the dialog opens with no content view.
            if (!mediaCacheConfig.isNullOrEmpty()) {
                capacityInfo = LinearLayout(this@WebDebugActivity)
                val json = JSONObject(mediaCacheConfig)
                json.getJSONObject("config").keys().forEach { key ->
                    val packageTypeDir = OfflinePackageManager.getPackageTypeDir(key)
                    val cacheDir = File(packageTypeDir)
                    val maxSize = json.getJSONObject("config").getJSONObject(key).getLong("maxCacheSize")
                    // Only the direct children of the type directory are summed, and a missing
                    // directory counts as 0.
                    val cacheSize = cacheDir.takeIf { it.exists() }?.listFiles()?.map { it.length() }?.sum()?.toFloat() ?: 0f
                    capacityInfo.addView(TextView(this@WebDebugActivity).apply {
                        // The usage percentage is cacheSize / maxSize * 100 to two decimals, for
                        // example 512 of 1024 gives "50.00".
                        val format = "%.2f".format((cacheSize / maxSize) * 100f)
                        text = "$key:${cacheSize.toLong()}/$maxSize(${format}%)"
                        // Tapping a row asks for confirmation and then deletes that type's whole
                        // cache directory; the row's text is not updated afterwards.
                        setOnClickListener {
                            AlertDialog.Builder(this@WebDebugActivity).setMessage("删除${key}的缓存吗").setPositiveButton("删除") { di, _ ->
                                cacheDir.deleteRecursively()
                                Toast.makeText(this@WebDebugActivity, "已删除${key}的缓存", Toast.LENGTH_SHORT).show()
                                di.dismiss()
                            }.setNegativeButton("取消") { di, _ ->
                                di.dismiss()
                            }.create().show()
                        }
                        textSize = 14f
                    }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                }

            }
            AlertDialog.Builder(this@WebDebugActivity).setView(capacityInfo).setNegativeButton("取消") { di, _ ->
                di.dismiss()
            }.create().show()
        }
    }

    companion object
}
