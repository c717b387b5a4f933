/*
 * Connects JavaScript calls from the docx web plugin to native Android features: audio recording,
 * voice input, device info, the system clipboard, the camera, and a native editing toolbar with
 * style panels. On attach it registers a permission handler and a per-command filter with the
 * bridge controller. After that, handleJsRequest dispatches each call by method name and answers
 * the page through the JsBridgeCall, usually under a callback name taken from the JSON argument.
 * The recorder and voice-input helpers are created on first use, reused across calls, and released
 * on detach, when the shared ToolbarManager state is also cleared. Toolbar and panel JSON is
 * turned into ButtonData and PanelConfig objects by parseToolbarButton and parsePanelConfig before
 * it is handed to ToolbarManager.
 */
package com.tencent.docs.jsplugins

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipData.Item
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.tencent.docs.BaseActivity
import com.tencent.docs.camera.CameraHelper
import com.tencent.docs.editor.toolbar.ToolbarManager
import com.tencent.docs.editor.toolbar.model.ButtonData
import com.tencent.docs.editor.toolbar.model.PanelConfig
import com.tencent.docs.media.AudioRecorder
import com.tencent.docs.media.PendingHelper
import com.tencent.docs.media.VoiceInputHelper
import com.tencent.docs.permission.PermissionUtils
import com.tencent.docs.permission.state.PermissionState
import com.tencent.docs.util.CommandChecker
import com.tencent.docs.util.DeviceInfo
import com.tencent.mars.xlog.Log
import com.tencent.webutter.bridge.BridgeController
import com.tencent.webutter.bridge.EventBridge
import com.tencent.webutter.jsbridge.JsBridgeCall
import com.tencent.webutter.request.WebPermission
import com.tencent.webutter.request.WebRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Calls that this class does not claim make handleJsRequest return false, and events are passed on
 * to the parent after local handling.
 */
open class DocxApiExtension : MqqApiExtension() {

    private var pendingHelper: PendingHelper? = null
    /**
     * Created by voiceInputSetup and kept until onDetach releases it; voiceInputStart and
     * voiceInputStop do nothing while it is null.
     */
    private var voiceInputHelper: VoiceInputHelper? = null
    /**
     * Created by the first startRecord that has arguments, then reused by later recordings, and
     * released in onDetach.
     */
    private var audioRecorder: AudioRecorder? = null
    private val TAG = "DocxApiExtension"

    /**
     * JSON key under which the page passes the name of the JavaScript function that should receive
     * a result.
     */
    private val CALLBACK_KEY = "callback"
    private val WRITE_CLIPBOARD_CMD = "writeSystemClipboard"
    private val READ_CLIPBOARD_CMD = "readSystemClipboard"

    /**
     * The same keys are used to read the text to copy and to write the text read back, so the page
     * sees one shape in both directions.
     */
    private val PLAIN_KEY = "plain"
    private val HTML_KEY = "html"

    /**
     * Kept as a field so that onAttach registers a single lambda; it defers to isCommandAllowed,
     * which subclasses may override.
     */
    private var commandFilter: (String) -> Boolean = { cmdName -> isCommandAllowed(cmdName) }

    override fun onAttach(controller: BridgeController, data: Any?): Boolean {
        // Permission requests from the page are routed to permissionRequest, and every JavaScript
        // command name passes through commandFilter before it runs.
        controller.requests.register(permissionRequest = this::permissionRequest)
        controller.javascript.register(commandFilter = commandFilter)
        return super.onAttach(controller, data)
    }

    override fun onDetach() {
        this.pendingHelper = null

        // release() runs before the field is cleared, so the helper can free its resources, and a
        // later setup then builds a fresh instance.
        this.voiceInputHelper?.let {
            it.release()
            this.voiceInputHelper = null
        }

        this.audioRecorder?.let {
            it.release()
            this.audioRecorder = null
        }
        // ToolbarManager is a shared instance, so its toolbar and panel state is cleared here and
        // does not carry over to the next attach.
        ToolbarManager.instance().clear()
    }

    /**
     * Allows or blocks a command by passing the current page URL and the command name to
     * CommandChecker. The URL must be non-null here, or the !! throws.
     */
    open fun isCommandAllowed(cmdName: String): Boolean {
        val url = controller().navigator.currentUrl()
        val checker = CommandChecker
        return checker.isAllowed(url!!, cmdName)
    }

    /**
     * Asks for the permissions named in the web request through the current Activity and returns
     * true at once, before the user answers; the result arrives later in PermissionCallback.
     */
    private fun permissionRequest(request: WebPermission): Boolean {
        val activity = controller().shell.context() as Activity?
        PermissionUtils.request(
            activity,
            request.permissions().toTypedArray(),
            PermissionCallback(request))
        return true
    }

    /**
     * Handles only biz "jsbridge" with plugin "docx" and returns false for anything else. Most
     * branches parse args[0] as a JSON object and read a callback name from it.
     */
    override fun handleJsRequest(jsBridgeCall: JsBridgeCall, biz: String?, pluginName: String?, method: String?, args: Array<String?>?): Boolean {
        if ("jsbridge" == biz && "docx" == pluginName) {
            if ("startRecord" == method) {
                // A startRecord call with no arguments skips this block, matches no later branch,
                // and reaches the final else, which returns false.
                if (args!!.isNotEmpty()) {
                    try {
                        val request = JSONObject(args[0])
                        val encode = request.optString("encode")
                        // limit is read in seconds and turned into milliseconds, with a default of
                        // 600 s. For example, limit 30 gives 30000, and a missing limit gives
                        // 600000.
                        val limit = request.optLong("limit", 600) * 1000
                        val callback = request.optString("callback")
                        var recorder = this.audioRecorder
                        if (recorder == null) {
                            recorder = AudioRecorder(this)
                            this.audioRecorder = recorder
                        }
                        // The recorder is bound on every call so that a reused recorder answers
                        // the most recent bridge call.
                        recorder.bind(jsBridgeCall)
                        // Only encode "native" passes the time limit; any other value, including a
                        // missing one, starts with the callback alone.
                        if (encode == "native") {
                            recorder.start(limit, callback)
                        } else {
                            recorder.start(callback)
                        }
                    } catch (ignore: Throwable) {
                    }
                    // Returns true even when parsing or starting failed, because the catch above
                    // swallows every Throwable.
                    return true
                }
            }
            if ("stopRecord" == method) {
                try {
                    // Does nothing if no recorder was ever created, and any exception thrown by
                    // stop is ignored.
                    this.audioRecorder?.stop()
                } catch (ignore: Throwable) {
                }
                return true
            }
            // Repeated setup calls are harmless: prepare() runs only when the helper is first
            // created, until onDetach clears it.
            if ("voiceInputSetup" == method && args!!.size <= 1) {
                if (this.voiceInputHelper == null) {
                    this.voiceInputHelper = VoiceInputHelper(this)
                    this.voiceInputHelper?.prepare()
                }
                return true
            }
            // Needs an earlier voiceInputSetup; without the helper this returns true and does
            // nothing. With one JSON argument, the value returned by helper.start becomes the
            // result.
            if ("voiceInputStart" == method && args!!.size <= 1) {
                val helper = this.voiceInputHelper
                if (helper != null) {
                    helper.bind(jsBridgeCall)
                    if (args.size == 1) {
                        try {
                            val request = JSONObject(args[0])
                            val callback = request.optString(CALLBACK_KEY)
                            return helper.start(callback)
                        } catch (ignore: Throwable) {
                            return true
                        }
                    }
                }
                return true
            }
            if ("voiceInputStop" == method && args!!.size <= 1) {
                this.voiceInputHelper?.stop()
                return true
            }
            // These methods take no action here. Like every branch in this chain that does not
            // return, they end at the final return false after the chain.
            if ("requestPermissions" == method || "importFile" == method) {
            } else if ("getDeviceInfo" == method && args!!.size <= 1) {
                try {
                    if (args.size == 1) {
                        // The callback must be a String stored under "callback". A missing key or
                        // a value of another type throws, the exception is ignored, and nothing is
                        // sent back.
                        val callback = JSONObject(args[0]).get(CALLBACK_KEY) as String
                        if (!TextUtils.isEmpty(callback)) {
                            val info = DeviceInfo.getInfo()
                            val result = JSONObject()
                            result.put("deviceInfo", info)
                            jsBridgeCall.resolve(callback, result.toString())
                        }
                    }
                } catch (ex: java.lang.Exception) {
                }
            } else if ("refresh" == method || "detailLog" == method) {
                // These method names are left to other handlers, which this false return allows.
                return false
            } else if (WRITE_CLIPBOARD_CMD == method && args!!.size <= 1) {
                if (args.size == 1) {
                    writeClipboard(args[0]!!)
                    return true
                } else {
                    return false;
                }
            } else if (READ_CLIPBOARD_CMD == method && args!!.size <= 1) {
                if (args.size == 1) {
                    readClipboard(args[0]!!, jsBridgeCall)
                    return true
                } else {
                    return false;
                }
            } else if ("closeDocsListLoadingAnim" == method) {
            } else if ("initToolbarConfig" == method) {
                if (args!!.isNotEmpty()) {
                    val jobj = JSONObject(args[0]);
                    val buttons = ArrayList<ButtonData?>() // 全部button数据列表
                    val itemKeys = ArrayList<String?>() // 中间按钮名称列表
                    //解析toolbar
                    val toolbar = jobj.getJSONObject("toolbar");
                    //解析stylePanel
                    val stylePanel = jobj.getJSONArray("stylepanel")

                    // The key is passed unchanged to ToolbarManager along with the parsed data.
                    val key = jobj.getString("key")

                    val leftButton = toolbar.getJSONObject("leftButton");
                    val leftArray = leftButton.getJSONArray("buttons");
                    val centerArray = if (toolbar["centerButton"] is JSONObject) {
                        toolbar.getJSONObject("centerButton").getJSONArray("buttons")
                    } else if (toolbar["centerButton"] is JSONArray){
                        toolbar.getJSONArray("centerButton").getJSONObject(0).getJSONArray("buttons")
                    } else {
                        null
                    }
                    if (centerArray == null) {
                        Log.d(TAG, "initToolbarConfig error, invalid centerButtons")
                    }
                    val rightButton = toolbar.getJSONObject("rightButton");
                    val rightArray = rightButton.getJSONArray("buttons");
                    // A button that fails to parse is left out, so the list can be shorter than
                    // the JSON.
                    val leftButtonData = parseToolbarButton(leftArray.getJSONObject(0), "toolbarButton")
                    if (leftButtonData != null) {
                        buttons.add(leftButtonData)
                    }
                    // The buttons list ends up ordered as left button, center buttons in JSON
                    // order, then right button.
                    for (idx in 0 until centerArray!!.length()) {
                        val item = parseToolbarButton(centerArray.getJSONObject(idx), "toolbarButton")
                        if (item != null) {
                            itemKeys.add(item.name)
                            buttons.add(item)
                        }
                    }
                    val rightButtonData = parseToolbarButton(rightArray.getJSONObject(0), "toolbarButton")
                    if (rightButtonData != null) {
                        buttons.add(rightButtonData)
                    }
                    // The LinkedHashMap keeps panels in the order in which parsePanelConfig stores
                    // them, and a nested sub-panel is stored before the panel that contains it.
                    val panels = LinkedHashMap<String, PanelConfig>()
                    // Each stylepanel entry is parsed into the same map, so a panel name that
                    // appears twice keeps only the later definition.
                    for (i in 0 until stylePanel.length()) {
                        parsePanelConfig(stylePanel.getJSONObject(i), panels);
                    }
                    Log.d(TAG, "initToolbarConfig")
                    ToolbarManager.instance().initToolbar(buttons, panels, key, controller().shell.view(), jsBridgeCall)
                    return true
                }
            } else if ("updateToolbarConfig" == method) {
                if (args!!.isNotEmpty()) {
                    val jobj = JSONObject(args[0]);
                    val buttons = ArrayList<ButtonData?>() // 全部button数据列表
                    //解析toolbar
                    val toolbar = jobj.getJSONObject("toolbar");

                    val key = jobj.getString("key")

                    val leftButton = toolbar.getJSONObject("leftButton");
                    val leftArray = leftButton.getJSONArray("buttons");
                    // Here the array form of centerButton is checked first, and the buttons are
                    // read from its first element.
                    val centerArray = if (toolbar["centerButton"] is JSONArray) {
                        (toolbar["centerButton"] as JSONArray).getJSONObject(0).getJSONArray("buttons");
                    } else if (toolbar.getJSONObject("centerButton") is JSONObject) {
                        toolbar.getJSONObject("centerButton").getJSONArray("buttons")
                    } else {
                        null
                    };
                    if (centerArray == null || centerArray.length() == 0) {
                        return false
                    }
                    val rightButton = toolbar.getJSONObject("rightButton");
                    val rightArray = rightButton.getJSONArray("buttons");
                    buttons.add(parseToolbarButton(leftArray.getJSONObject(0), "toolbarButton"))
                    for (idx in 0 until centerArray.length()) {
                        buttons.add(parseToolbarButton(centerArray.getJSONObject(idx), "toolbarButton"))
                    }
                    buttons.add(parseToolbarButton(rightArray.getJSONObject(0), "toolbarButton"))
                    Log.d(TAG, "updateToolbarConfig")
                    ToolbarManager.instance().updateToolbar(buttons, key, controller().shell.view(), jsBridgeCall)
                    return true
                }
            } else if ("updateStylePanelConfig" == method) {
                // args[0] is a single panel definition with its own key. parsePanelConfig puts it,
                // together with any nested sub-panels, into a new map for the update.
                if (args!!.isNotEmpty()) {
                    Log.d(TAG, "updateStylePanelConfig");
                    val jobj = JSONObject(args[0]);
                    val panelData = PanelConfig();
                    panelData.name = jobj.getString("name");
                    panelData.type = jobj.getString("type");
                    val key = jobj.getString("key")
                    val panels = LinkedHashMap<String, PanelConfig>()
                    parsePanelConfig(jobj, panels)
                    ToolbarManager.instance().updateStylePanel(panels, key, controller().shell.view(), jsBridgeCall)
                    return true
                }
            } else if ("setNativeToolbarShow" == method) {
                if (args!!.isNotEmpty()) {
                    val jobj = JSONObject(args[0]);
                    val key = jobj.getString("key")
                    // getBoolean and getString throw if a field is missing or has the wrong type,
                    // and these toolbar branches do not catch JSONException, so it reaches the
                    // caller.
                    val show = jobj.getBoolean("show");
                    Log.d(TAG, "setNativeToolbarShow:" + show)
                    val toolbar = ToolbarManager.instance()
                    toolbar?.setToolbarShow(show, key, controller().shell.view(), jsBridgeCall)
                    return true
                }
            } else if ("setNativePanelShow" == method) {
                if (args!!.isNotEmpty()) {
                    val jobj = JSONObject(args[0]);
                    val show = jobj.getBoolean("show");
                    val panelName = jobj.getString("name");
                    val key = jobj.getString("key")
                    Log.d(TAG, "setNativePanelShow:" + show + " panelName:" + panelName)
                    val toolbar = ToolbarManager.instance()
                    toolbar?.setPanelShow(show, panelName, key, controller().shell.view(), jsBridgeCall)
                    return true
                }
            } else if ("openCamera" == method){
                // as? yields null when the context is not a BaseActivity; in that case the camera
                // is not opened, but true is still returned.
                val activity = controller().shell.context() as? BaseActivity
                // An empty callback makes OpenCameraCallback drop the result instead of resolving
                // it.
                var callback = ""
                if (args != null && args.size == 1) {
                    callback = JSONObject(args[0]).get(CALLBACK_KEY) as String
                }
                if (activity != null) {
                    val action = OpenCameraCallback(callback, jsBridgeCall)
                    val helper = activity.cameraHelper()
                    helper?.open(activity, action)
                }
                return true
            } else {
                return false
            }
        }
        return false
    }

    /**
     * Copies the plain and/or HTML text from {plain, html} to the system clipboard. It returns
     * quietly if both are empty, and any exception is printed and swallowed.
     */
    private fun writeClipboard(jsonArgs: String) {
        try {
            if (TextUtils.isEmpty(jsonArgs)) return

            val activity = controller().shell.context() as Activity

            val obj: JSONObject = JSONObject(jsonArgs)
            // optString gives an empty string for a missing key, so the emptiness checks below
            // also cover absent fields.
            val plain: String? = obj.optString(PLAIN_KEY)
            val html: String? = obj.optString(HTML_KEY)
            if (TextUtils.isEmpty(plain) && TextUtils.isEmpty(html)) return

            val manager = activity
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            var item: Item
            var mimeTypes: Array<String>? = null
            // From API 16 one Item can hold both forms, and the MIME list names only the non-empty
            // ones. For example, html alone gives [text/html], and both present gives [text/plain,
            // text/html].
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                item = Item(plain, html)
                if ((!TextUtils.isEmpty(plain)) && (!TextUtils.isEmpty(html))) {
                    mimeTypes = arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN, ClipDescription.MIMETYPE_TEXT_HTML)
                } else if ((!TextUtils.isEmpty(plain)) && TextUtils.isEmpty(html)) {
                    mimeTypes = arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN)
                } else if (TextUtils.isEmpty(plain) && (!TextUtils.isEmpty(html))) {
                    mimeTypes = arrayOf(ClipDescription.MIMETYPE_TEXT_HTML)
                }

            } else {
                // Older API levels cannot store HTML in an Item, so only the plain text is copied.
                item = Item(plain)
                mimeTypes = arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN)
            }

            // The clip gets an empty label and carries one item.
            val cd = ClipData("", mimeTypes, item)

            manager.primaryClip = cd
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replies to the callback with a two-element array [errorCode, resultJson]. The code is 0 when
     * the first clip item has plain or HTML text, -1 when neither is present, and -3 when anything
     * throws, for example a context that is not an Activity.
     */
    private fun readClipboard(jsonArgs: String, call: JsBridgeCall) {
        try {
            // With empty arguments there is no callback name to answer, so the method returns
            // without a reply.
            if (TextUtils.isEmpty(jsonArgs)) {
                return
            }

            val obj: JSONObject = JSONObject(jsonArgs)
            val callback = obj.optString(CALLBACK_KEY)

            var errorCode = -1
            var plain: String? = null
            var html: String? = null
            val resultObj = JSONObject()

            val activity = controller().shell.context() as Activity
            if (activity == null) {
                errorCode = -2
                call.resolve(
                    callback,
                    arrayOf(errorCode.toString(), resultObj.toString())
                )
                return
            }

            val manager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clip = manager.primaryClip
            if (clip != null && clip.itemCount > 0) {
                // Only the first clip item is read; any further items are ignored.
                val item = clip.getItemAt(0)
                // text is converted with toString(), so styled text reaches the page as plain
                // characters.
                plain = item.text?.toString()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    html = item.htmlText
                }
            }

            // The result fields are filled only when at least one form is non-empty. Because
            // org.json put with a null value removes the key, plain "a" with no HTML gives code 0
            // and {"plain":"a"}.
            if (!(TextUtils.isEmpty(plain) && TextUtils.isEmpty(html))) {
                errorCode = 0
                resultObj.put(PLAIN_KEY, plain)
                resultObj.put(HTML_KEY, html)
            }
            call.resolve(callback, arrayOf<String?>(errorCode.toString(), resultObj.toString()))
        } catch (e: Exception) {
            e.printStackTrace()

            // The fallback parses the arguments again to find the callback. If that also fails,
            // the inner catch ends the call with no reply.
            try {
                val obj: JSONObject = JSONObject(jsonArgs)
                val callback = obj.optString(CALLBACK_KEY)

                val errorCode = -3
                val resultObj = JSONObject()
                call.resolve(
                    callback,
                    arrayOf(errorCode.toString(), resultObj.toString())
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the camera result string to the page, but only when a callback name was given.
     */
    private class OpenCameraCallback(private val callback: String, private val call: JsBridgeCall) : CameraHelper.Callback {

        override fun onResult(data: String?) {
            if (!TextUtils.isEmpty(callback)) {
                call.resolve(
                    callback,
                    data
                )
            }
        }

    }

    /**
     * Does not look at the per-permission results it receives. Instead it grants the web request
     * whatever PermissionState reports as held: camera, record audio, and any extra permissions.
     */
    private class PermissionCallback(private val request: WebPermission) : PermissionUtils.ResultListener {

        override fun onResult(perms: Array<PermissionUtils.PermissionResult>) {
            val permissions = ArrayList<String>()
            if (PermissionState.hasCamera()) {
                permissions.add(Manifest.permission.CAMERA)
            }
            if (PermissionState.hasRecordAudio()) {
                permissions.add(Manifest.permission.RECORD_AUDIO)
            }
            permissions.addAll(PermissionState.extraPermissions())
            this.request.grant(permissions, false)
        }

    }

    /**
     * Tells the voice input helper when the activity pauses, then still lets the parent class
     * handle the same event.
     */
    override fun handleEvent(method: String, data: Map<String, Any>?, result: EventBridge.Result): Boolean {
        if ("extension.event_activity_pause" == method) {
            this.voiceInputHelper?.onActivityPause()
        }
        return super.handleEvent(method, data, result)
    }

    /**
     * Passes every web request to the hosting BaseActivity and always reports it as handled.
     */
    override fun handleWebRequest(request: WebRequest): Boolean {
        val activity = controller().shell.context() as BaseActivity
        activity?.handleWebRequest(request)
        return true
    }

    /**
     * Builds ButtonData from one JSON button. The name field is required, and a missing name or a
     * field of the wrong type makes the method return null. activable, show and enable default to
     * true, active and showBadge default to false, and the strings default to "".
     */
    fun parseToolbarButton(json :JSONObject, buttonType: String) : ButtonData? {
        try {
            // buttonType 为空时使用 json 中的 type 字段
            var type = buttonType
            if (TextUtils.isEmpty(type) && json.has("type")) {
                type = json.getString("type")
            }
            val data = ButtonData(json.getString("name"), type);
            data.activable = !json.has("activable") || json.getBoolean("activable")
            data.active = json.has("active") && json.getBoolean("active")
            data.show = !json.has("show") || json.getBoolean("show")
            data.enable = !json.has("enable") || json.getBoolean("enable")
            data.value = if (json.has("value")) json.getString("value") else ""
            data.text = if (json.has("text")) json.getString("text") else ""
            data.showBadge = json.has("showBadge") && json.getBoolean("showBadge")
            data.title = if (json.has("title")) json.getString("title") else ""
            // Only the presence of subPanel is recorded here; parsePanelConfig reads its contents.
            data.hasSubPanel = json.has("subPanel")
            data.subItemsType = if (json.has("subItemsType")) json.getString("subItemsType") else ""
            data.onClick = if (json.has("onClick")) json.getString("onClick") else ""
            if (json.has("actions")) {
                val actions = json.getJSONArray("actions")
                // Each action is stored as its toString() form, so nested JSON objects become JSON
                // text.
                data.actions = Array(actions.length()){idx: Int -> actions.get(idx).toString()}
            } else {
                data.actions = arrayOf();
            }
            return data
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Stores a panel in panelConfigs under its name and follows subPanel objects recursively into
     * the same map; a panel with an existing name replaces the earlier one. A JSONException stops
     * only the panel currently being parsed.
     */
    fun parsePanelConfig(panelEntry: JSONObject, panelConfigs: MutableMap<String, PanelConfig>) {
        try {
            // 样式面板
            val currentPanel = PanelConfig()
            currentPanel.name = panelEntry.getString("name")
            currentPanel.type = panelEntry.getString("type")
            // For example, rows [[a,b],[c]] gives two rows, with two buttons in the first and one
            // in the second.
            if (currentPanel.type == "linear") {
                // 线性列表,有rows字段列表
                // rows中每个列表对应一行
                val rows = panelEntry.getJSONArray("rows");
                for (rowIdx in 0 until rows.length()) {
                    // Each row must itself be a JSONArray. Any other value throws
                    // ClassCastException, which the JSONException catch below does not handle.
                    val panelRowEntries = rows.get(rowIdx) as JSONArray
                    val rowLen = panelRowEntries.length();
                    var items = arrayOfNulls<ButtonData>(rowLen);
                    for (itemIdx in 0 until rowLen) {
                        val buttonData = panelRowEntries.getJSONObject(itemIdx)
                        // Passing an empty type lets the button's own JSON "type" field decide its
                        // type.
                        items[itemIdx] = parseToolbarButton(buttonData,"")
                        if (buttonData.has("subPanel")) {
                            val subPanelEntry = buttonData.getJSONObject("subPanel")
                            parsePanelConfig(subPanelEntry, panelConfigs)
                        }
                    }
                    // Empty rows are dropped, but a linear panel is stored even when it has no
                    // rows, which is not true of grid and list panels.
                    if (items.isNotEmpty()) {
                        currentPanel.rows.add(items)
                    }
                }
                panelConfigs[currentPanel.name] = currentPanel
            } else if (currentPanel.type == "grid") {
                // 方格列表,没有rows字段，只有一个列表
                val itemsArr = panelEntry.getJSONArray("items");
                val panelRowEntries = itemsArr
                val rowLen = panelRowEntries.length();
                val rowItems = arrayOfNulls<ButtonData>(rowLen);
                for (itemIdx in 0 until rowLen) {
                    val buttonData = panelRowEntries.getJSONObject(itemIdx)
                    rowItems[itemIdx] = parseToolbarButton(buttonData,"")
                }
                // Grid and list panels with no items are not stored at all.
                if (rowItems.isNotEmpty()) {
                    currentPanel.rows.add(rowItems)
                    panelConfigs[currentPanel.name] = currentPanel
                }
            } else if (currentPanel.type == "list") {
                // list有items属性列表跟linear type很像
                val itemsArr = panelEntry.getJSONArray("items")
                val panelRowEntries = itemsArr as JSONArray
                var rowLen = panelRowEntries.length();
                var rowItems = arrayOfNulls<ButtonData>(rowLen);
                for (itemIdx in 0 until rowLen) {
                    val buttonData = panelRowEntries.getJSONObject(itemIdx)
                    val buttonItem = parseToolbarButton(buttonData, "")
                    rowItems[itemIdx] = buttonItem

                    if (buttonData.has("subPanel")) {
                        val subPanelEntry = buttonData.getJSONObject("subPanel")
                        parsePanelConfig(subPanelEntry, panelConfigs)
                    }
                    // Sub-items are attached to the parsed button and not stored as a panel; if
                    // the button itself failed to parse, its sub-items are skipped.
                    if (buttonData.has("subItems")) {
                        val subItemsEntry =  buttonData.getJSONArray("subItems")
                        val subItemsLen = subItemsEntry.length()
                        if (buttonItem != null) {
                            val subItems = arrayOfNulls<ButtonData>(subItemsLen)
                            buttonItem.subItems = subItems
                            for (subItemsIdx in 0 until subItemsLen) {
                                val buttonData = subItemsEntry.getJSONObject(subItemsIdx)
                                val item = parseToolbarButton(buttonData,"")
                                subItems[subItemsIdx] = item
                            }
                        }
                    }
                }
                if (rowItems.isNotEmpty()) {
                    currentPanel.rows.add(rowItems)
                    panelConfigs[currentPanel.name] = currentPanel
                }
            }
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }
    }

    companion object
}
