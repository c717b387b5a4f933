/*
 * Connects the Flutter channel "widgetChannel" to the home-screen FastVisitAppWidget instances.
 * Flutter asks for the recent list to be refreshed, and each placed widget is then rebuilt or just
 * told to reload. A widget tap comes back through handleWidgetClick and is forwarded to Flutter as
 * "clickWidget". The companion object holds process-wide state shared with other widget code: the
 * cached login ticket, a read-once start-from-widget flag, and the useListWidget flag that
 * handleWidgetEnabled sets and refreshRecentList clears. It also reads recent documents from the
 * offline SDK database by merging four table queries.
 */
package widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import app.common.AttaReporter
import app.docs.model.DocsItemModel
import io.flutter.embedding.engine.plugins.FlutterPlugin
import com.tencent.docs.DocsApplication
import com.tencent.docs.DocsFlutterActivity
import com.tencent.docs.R
import com.tencent.docs.widget.FastVisitAppWidget
import com.tencent.docs.widget.FastVisitWidgetService
import com.tencent.mars.xlog.Log
import com.tencent.tdocsdk.OfflineSDK
import device.util.DeviceBuildInfo
import docs.preview.SyncManager
import io.flutter.plugin.common.JSONUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import login.DocsDomain
import login.LoginPersistence
import login.LoginTicket2
import offline.AppRuntime
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

class WidgetPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, KoinComponent {

    /**
     * Adds the instance hash so log lines from separate plugin instances can be told apart.
     */
    private val tag = "WidgetPlugin-${Integer.toHexString(hashCode())}"
    /**
     * Assigned only in onAttachedToEngine, and a lateinit property has no null state, so any read
     * before attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removes this handler so a detached engine no longer routes calls here, but the channel
        // reference stays assigned.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "widgetChannel")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.e(tag, "onMethodCall ${call.method}")
        when (call.method) {
            "updateRecentList" -> {
                refreshRecentList(call, result)
            }
            "isStartFromWidgetApp" -> {
                // The flag is read-once: it is answered and then cleared, so a second query gets
                // false unless setStartFromWidgetApp(true) runs again in between.
                result.success(startFromWidgetApp)
                startFromWidgetApp = false
            }
            "updateCategoryIconMap" -> {
                SyncManager.updateCategoryIconMap(DocsApplication.requireInstance(), true)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Both extras are read as they are and may be null when the tap intent lacks them. The call is
     * fire-and-forget, with no result callback.
     */
    fun handleWidgetClick(intent: Intent) {
        val method = intent.getStringExtra("custom_content_widget")
        val data = intent.getStringExtra("com.tencent.docs.FastVisitAppWidget.ITEM_DATA")
        Log.e(tag, "onHandleWidgetClick method: $method")
        channel?.invokeMethod(
                "clickWidget",
                mapOf(
                        "method" to method,
                        "data" to data,
                )
        )
    }

    /**
     * For each widget id, chooses one of three paths. Xiaomi devices get a single-layout view
     * filled by FastVisitWidgetUpdater. Otherwise, when useListWidget is set, the full list view
     * is built with a remote adapter. In the remaining case the existing adapter is only told to
     * reload. The Flutter result is success(null) in every case, including when no widget is
     * placed.
     */
    fun refreshRecentList(call: MethodCall, result: MethodChannel.Result) {
        Log.e(tag, "updateRecentList")
        val application = DocsApplication.requireInstance()
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(application, FastVisitAppWidget::class.java))
        if (ids != null) {
            Log.e(tag, "ids is not null: ${ids.contentToString()}")
            for (id in ids) {
                // This check comes first, so on such devices the list path is never taken,
                // whatever useListWidget holds.
                if (isXiaomiDevice()) {
                    val remoteViewsS = RemoteViews(application.packageName, R.layout.layout_widget)
                    FastVisitWidgetUpdater.updateWidgetData(
                            null,
                            id,
                            appWidgetManager,
                            remoteViewsS,
                            application
                    )
                } else if (useListWidget) {
                    val remoteViews = RemoteViews(application.packageName, R.layout.docs_widget_list)
                    val adapter = Intent(application, FastVisitWidgetService::class.java)
                    adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    // Intent.filterEquals ignores extras, so two adapter intents that differ only
                    // in the widget id would match. A distinct type string keeps each widget's
                    // adapter intent from being treated as the same one.
                    adapter.type = adapter.hashCode().toString()
                    remoteViews.setRemoteAdapter(R.id.widget_frame, adapter)
                    // The empty_view is shown in place of the list while the adapter reports no
                    // items.
                    remoteViews.setEmptyView(R.id.widget_frame, R.id.empty_view)
                    val doc = Intent(application, DocsFlutterActivity::class.java).setAction("com.tencent.docs.widget_jump")
                            .putExtra("custom_content_widget", "openDetailPage")
                    // Serves as the template that each list item's fill-in intent merges into. Its
                    // "openDetailPage" extra marks taps that come from list items.
                    val docPendingIntent =
                            PendingIntent.getActivity(application, 666, doc, getPendingIntentFlags())
                    remoteViews.setPendingIntentTemplate(R.id.widget_frame, docPendingIntent)
                    appWidgetManager.updateAppWidget(id, remoteViews)
                } else {
                    // Only asks the existing remote adapter to re-query its data, leaving the
                    // layout and click templates as they were.
                    appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.widget_frame)
                }
            }
            // Cleared after the loop, and only when ids is non-null. The full list setup therefore
            // runs once per handleWidgetEnabled, and later refreshes only notify.
            useListWidget = false
        }
        result.success(null)
    }

    companion object {

        private const val TAG = "WidgetPlugin"

        val requestCodes = listOf(6661, 6662, 6663, 6664)

        /**
         * Null until initConfig finds a persisted ticket, and null again after resetWidgets.
         */
        fun config(): LoginTicket2? = widgetConfig

        @JvmStatic
        fun handleWidgetEnabled() {
            useListWidget = true
            initConfig(DocsApplication.requireInstance())
        }

        @JvmStatic
        fun resetWidgets() {
            widgetConfig = null
            val application = DocsApplication.requireInstance()
            val appWidgetManager = AppWidgetManager.getInstance(application)
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(application, FastVisitAppWidget::class.java))
            if (ids != null) {
                Log.e(TAG, "ids is not null: ${ids.contentToString()}")
                for (id in ids) {
                    val doc = Intent(application, DocsFlutterActivity::class.java).setAction("com.tencent.docs.widget_jump")
                    val docPendingIntent = PendingIntent.getActivity(application, 555, doc, getPendingIntentFlags())
                    val remoteViewsL = RemoteViews(application.packageName, R.layout.docs_widget_default)

                    remoteViewsL.setOnClickPendingIntent(R.id.widget_default, docPendingIntent)
                    appWidgetManager.updateAppWidget(id, remoteViewsL)
                }
            }
        }


        @JvmStatic
        suspend fun requestDatabase(
                uid: String,
                dbName: String,
                tableName: String,
                domain: String?,
        ): List<DocsItemModel> = suspendCoroutine { cont ->
            Log.e(TAG, "requestDatabase: $uid, $domain")
            val params = buildQueryParams(uid, dbName, tableName)

            // The SDK gets the query map as a JSONObject, and the callback receives the rows, an
            // error code and an error.
            OfflineSDK.coreAPI.handleDatabaseRequest(JSONObject(params), domain!!) { result, code, error ->
                Log.e(TAG, "successResult: callback")
                when {
                    code != null -> {
                        Log.e(TAG, "errorResult: $error")
                        cont.resume(emptyList())
                    }

                    else -> {
                        // The SDK answers the rows as JSON text (a list of maps); each map becomes
                        // one DocsItemModel.
                        val list = JSONUtil.unwrap(JSONArray(result.toString())) as java.util.ArrayList<HashMap<String, Any?>>
                        val temp = java.util.ArrayList<DocsItemModel>()
                        for (item in list) {
                            temp.add(DocsItemModel.fromMap(item))
                        }
                        cont.resume(temp)
                    }
                }
            }
        }

        internal fun setStartFromWidgetApp(flag: Boolean) {
            startFromWidgetApp = flag
        }

        fun initConfig(context: Context) {
            // The ticket loads only while none is cached. When loadTicket returns null, the next
            // call tries again. A cached ticket stays in place until resetWidgets clears it.
            if (config() == null) {
                widgetConfig = LoginPersistence().loadTicket(context)
            }
        }

        /**
         * runBlocking holds the calling thread until the launched block finishes, and the four
         * requestDatabase calls run one after another. The first two use the caller's uid and the
         * TencentDocs database. The last two use the fixed uid "9223372036854775807" and
         * TencentDocsPublicDB. Each query asks for at most 11 rows, so the merged list holds up to
         * 44.
         */
        suspend fun queryRecentList(uid: String): List<DocsItemModel> = suspendCoroutine { cont ->
            runBlocking {
                launch {
                    val result = java.util.ArrayList<DocsItemModel>()
                    val subTaskResultPad =
                            requestDatabase(uid, "TencentDocs", "PadInfo", domain = DocsDomain.getDomain())
                    val subTaskResultLocal =
                            requestDatabase(uid, "TencentDocs", "ImportLocalFileInfo", domain = DocsDomain.getDomain())
                    val subTaskResultPublicLocal = requestDatabase(
                            "9223372036854775807",
                            "TencentDocsPublicDB",
                            "ImportLocalFileInfo",
                            domain = DocsDomain.getDomain()
                    )
                    val subTaskResultPublicExport = requestDatabase(
                            "9223372036854775807",
                            "TencentDocsPublicDB",
                            "ExportItemInfo",
                            domain = DocsDomain.getDomain()
                    )
                    result.addAll(subTaskResultPad)
                    result.addAll(subTaskResultLocal)
                    result.addAll(subTaskResultPublicLocal)
                    result.addAll(subTaskResultPublicExport)
                    // sortWith is stable and compareValues puts null before non-null. Since the
                    // arguments are swapped, nulls end up last. For example, browse times 100,
                    // null and 300 sort to 300, 100, null.
                    if (result.size > 1) {
                        // Most recently browsed first
                        result.sortWith { o1, o2 -> compareValues(o2.lastBrowseTimeS, o1.lastBrowseTimeS) }
                    }
                    cont.resume(result)
                }
            }
        }

        /**
         * Sets OfflineSDK.uid, then sends an "init" command to TencentDocs describing three
         * tables. Each table is keyed on "key" and given its listed index columns. The outcome
         * goes to the optional callback as true or false.
         */
        fun initDatabase(uid: String, domain: String?, callback: ((isSuccess: Boolean) -> Unit)?) {
            Log.e(TAG, "initDatabase: $uid, $domain")
            val params = mapOf(
                    "table" to listOf(                        mapOf(
                            "keyName" to "key",                                "indexs" to listOf("globalPadId", "secretId", "title", "owner_nick"),                                "tableName" to "PadInfo"
                    ),
                            mapOf(
                                    "keyName" to "key",                                "indexs" to listOf("create_ts", "last_modify_ts", "title"),                                "tableName" to "ExportItemInfo"
                            ),
                            mapOf(
                                    "keyName" to "key",                                "indexs" to listOf("create_ts", "last_modify_ts", "title"),                                "tableName" to "ImportLocalFileInfo"
                            )
                    ),
                    "command" to "init",                    "dbName" to "TencentDocs",                    "uid4Database" to uid,            )
            OfflineSDK.uid = uid
            OfflineSDK.coreAPI.handleDatabaseRequest(JSONObject(params), domain!!) { _, code, error ->
                AppRuntime.runOnMainThread {
                    if (code != null) {
                        Log.e(TAG, "errorResult: $error")
                        callback?.let {
                            callback(false)
                        }
                    } else {
                        Log.e(TAG, "initDatabase successfully")
                        callback?.let {
                            callback(true)
                        }
                    }
                }
            }
        }

        /**
         * A null or empty manufacturer gives false. Otherwise the name is lowercased with the
         * default locale and must equal "xiaomi" exactly.
         */
        fun isXiaomiDevice(): Boolean = if (!TextUtils.isEmpty(DeviceBuildInfo.getManufacturer())) {
            TextUtils.equals(DeviceBuildInfo.getManufacturer().lowercase(Locale.getDefault()), "xiaomi")
        } else {
            false
        }

        private var widgetConfig: LoginTicket2? = null
        /**
         * Because the setter is private, the only writer outside the class body is
         * setStartFromWidgetApp.
         */
        internal var startFromWidgetApp: Boolean = false
            private set

        /**
         * Public and unsynchronized, and written from handleWidgetEnabled and refreshRecentList.
         */
        var useListWidget = false

        fun reportWidgetAdd(context: Context, type: String) {
            // Loads the ticket first so the report can carry it through config() whenever
            // persistence has one.
            initConfig(context)
            val params = mapOf(
                    "opername" to "doc_tool_app",                    "module" to "widget",                    "action" to "add",                    "ver5" to type,            )
            AttaReporter.reportEvent(
                    "doc_tool_app-widget-add", "add", params, context, null, 0, config(),
            )
        }

        /**
         * Builds a "getAll" query for one table. It has a single type-4 condition that column
         * "isRencent" equals true, and returns 11 rows from offset 0. Rows are ordered by
         * list_info_type, then last_browse_ts, then title, with order types 2, 1 and 2.
         */
        private fun buildQueryParams(uid: String, dbName: String?, tableName: String?): Map<String, Any?> {
            val conditionList = mapOf("type" to 4, "column" to "isRencent", "value" to true)
            val orders = listOf(
                    mapOf(
                            "type" to 2,                         "key" to "list_info_type",
                    ),
                    mapOf(
                            "type" to 1,                         "key" to "last_browse_ts",
                    ),
                    mapOf(
                            "type" to 2,                         "key" to "title"
                    )
            )
            val where = mapOf(
                    "_limitCount" to 11,
                    "_offsetCount" to 0,
                    "_conditions" to listOf(conditionList),
                    "_orders" to orders,
                    "_index" to null,
            )
            return mapOf(
                    "tableName" to tableName,                    "where" to where,                    "command" to "getAll",                    "dbName" to dbName,                    "uid4Database" to uid,            )
        }

        fun getPendingIntentFlags(): Int {
            // From Android 12 (API S) a PendingIntent must declare its mutability, and a list
            // item's fill-in intent can only add its extras to a mutable template. Below S no flag
            // is passed.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        }
    }


}
