/*
 * Routes offline document traffic: it maps each document's secretId to a stored version record
 * (dver and page type), and each version and type pair to an offline package bid read from the
 * "Offline" configuration. start() loads the saved version records from the database into memory,
 * subscribes to configuration updates and applies the current configuration. Storage change
 * callbacks feed new secretId-to-dver records through handleTDocsOfflineData into both the memory
 * cache and the database. URL lookups then resolve a bid in order: from the URL itself, through
 * the secretId record, and finally through custom URL pattern rules. Other lookups rewrite
 * document URLs to a local page.
 */
package com.tencent.tdocsdk.offline

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.Keep
import app.offline2.OfflineBridge
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.container.ContainerWebViewManager
import com.tencent.tdocsdk.core.Manager
import com.tencent.tdocsdk.web.DomainManager
import app.config3.BaseConfigManager.ConfigListener
import model.DomainInfo
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import com.tencent.tdocsdk.web.DomainManager.Companion.parseDocUrl
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import offline.BidResolver
import offline.AppRuntime
import offline.getClassTag
import offline.truncate
import offline.db.ChangeListener
import offline.db.ChangeObservable
import offline.db.DatabaseManager
import org.json.JSONArray
import org.json.JSONObject
import tdoc.offline.OfflinePackageManager
import app.webdb.BidInfo
import app.webdb.SecretEntity as DocVersionInfo
import app.webdb.UrlRewriteRule as CustomUrlConfig

/**
 * 离线路由管理，使用secretId来做路由规则
 */
@Keep
class OfflineRoutingManager(
    context: Context,
) : Manager(context), ConfigListener {

    /**
     * Prefixes turn a dver into a per-type cache key, so that equal version strings for different
     * page types never collide in mTDocsBidInfoCache.
     */
    companion object {
        private const val KEY_PREFIX_DOC = "doc_"
        private const val KEY_PREFIX_SHEET = "sheet_"
        private const val KEY_PREFIX_SLIDE = "slide_"
        private const val KEY_PREFIX_PDF = "pdf_"
        private const val KEY_PREFIX_SMARTSHEET = "smartsheet_"
        private const val KEY_PREFIX_DRIVE = "drive_"
        private const val KEY_PREFIX_AIO = "aio_"

        const val DOCUMENT_DATA_TABLE_NAME = "DocumentData"

        const val OFFLINE_TABLE_NAME = "OfflineData"

        /**
         * Returns an empty string, never null, when the URL has no stored version record or no
         * configured bid matches that record's version and type.
         */
        fun getBidByUrl(url: String): String {
            val docInfo = getDocVersionByUrl(url)
            val manager = OfflineSDK.getManager(OfflineRoutingManager::class.java)
            val bid = if (docInfo == null) {
                ""
            } else {
                // Only the version part of dver is passed on, because loadOfflineConfigs keys its
                // entries by the configured "version" field and not by the full dver.
                manager.getBidByVersion(BidResolver.extractVersion(docInfo.dver), docInfo.type)
            }
            return bid ?: ""
        }

        /**
         * A null or unknown type gives -1, which checkAndSaveUrl2BidByVersion rejects, so such
         * documents get no stored mapping.
         */
        fun getTypeIndex(type: String?): Int {
            // 页面类型
            // doc: 文档
            // sheet: 表格
            // slide: 幻灯片
            // pdf: pdf
            // smartsheet: 智能表格
            // aio：一页纸
            // document: 文档选择页
            return when (type) {
                "doc" -> 0
                "sheet" -> 1
                "slide" -> 2
                "pdf" -> 3
                "smartsheet" -> 4
                "aio" -> 5
                "document" -> 6
                else -> -1
            }
        }

        /**
         * Reads only the in-memory record cache, and returns "" when the secretId is empty or has
         * no record.
         */
        fun getDverBySecretId(secretId: String?): String {
            val manager = OfflineSDK.getManager(OfflineRoutingManager::class.java)
            val docInfo = manager.getDocVersion(secretId)
            return docInfo?.dver ?: ""
        }

        fun getDverByUrl(url: String): String {
            val docInfo = getDocVersionByUrl(url)
            return docInfo?.dver ?: ""
        }

        /**
         * 构建缓存key 形如 *_3342ewqdw23242
         */
        fun makeCacheKey(dver: String?, type: Int): String {
            // An empty or null dver gives "" for every type, and so does a type outside 0..6.
            if (TextUtils.isEmpty(dver)) return ""
            return when (type) {
                0 -> "$KEY_PREFIX_DOC$dver"
                1 -> "$KEY_PREFIX_SHEET$dver"
                2 -> "$KEY_PREFIX_SLIDE$dver"
                3 -> "$KEY_PREFIX_PDF$dver"
                4 -> "$KEY_PREFIX_SMARTSHEET$dver"
                5 -> "$KEY_PREFIX_AIO$dver"
                // Index 6 gets the drive prefix, matching loadOfflineConfig, which loads the
                // "t_drive" entries under type 6.
                6 -> "$KEY_PREFIX_DRIVE$dver"
                else -> ""
            }
        }

        /**
         * The secretId is the document id parsed from the URL; URLs without one return null before
         * the cache is consulted.
         */
        fun getDocVersionByUrl(url: String): DocVersionInfo? {
            val secretId = url.getDocId()
            if (TextUtils.isEmpty(secretId)) return null
            val secretIdRelation =
                OfflineSDK.getManager(OfflineRoutingManager::class.java).getDocVersion(secretId)
            return secretIdRelation
        }
    }

    /**
     * Both callbacks do the same thing: any change reported for the OfflineData or DocumentData
     * table is parsed for a new secretId-to-dver mapping, and other tables are only logged.
     */
    inner class StorageChangeListener : ChangeListener {
        override fun onSuccess(tableName: String?, json: JSONObject?) {
            OfflineSDK.logger.i(
                "tdocOfflineSdk_" + getClassTag(this),
                "WebNativeStorageChangeListener onSet tableName : $tableName".truncate()
            )
            if (OFFLINE_TABLE_NAME == tableName || DOCUMENT_DATA_TABLE_NAME == tableName) {
                handleTDocsOfflineData(json)
            }
        }

        /**
         * Failure callbacks are handled exactly like success ones, so the row data carried by a
         * failed write is still recorded.
         */
        override fun onFailure(tableName: String?, json: JSONObject?) {
            OfflineSDK.logger.i(
                "tdocOfflineSdk_" + getClassTag(this),
                "WebNativeStorageChangeListener onUpdate tableName : $tableName".truncate()
            )
            if (OFFLINE_TABLE_NAME == tableName || DOCUMENT_DATA_TABLE_NAME == tableName) {
                handleTDocsOfflineData(json)
            }
        }
    }

    /**
     * key: makeCacheKey生成的key
     *
     * value: BidInfo
     */
    private val mTDocsBidInfoCache = ConcurrentHashMap<String?, BidInfo>()

    /**
     * key: secretId
     *
     * value: DocVersionInfo
     */
    private val urlDocInfoCache = ConcurrentHashMap<String?, DocVersionInfo>()

    /**
     * key:type
     *
     * value: 默认创建使用的BidInfo
     */
    val defaultCreateMap = ConcurrentHashMap<Int?, BidInfo?>()

    /**
     * key:type
     *
     * value: CustomUrlConfig
     */
    private val defaultCustomUrl2HtmlMap = ConcurrentHashMap<Int?, CustomUrlConfig?>()

    /**
     * key:type
     *
     * value: 本地编辑默认使用的BidInfo
     */
    val defaultLocalEditMap = ConcurrentHashMap<Int?, BidInfo?>()


    /**
     * Held weakly so that this manager does not keep the observable alive; if it has been
     * collected, unregisterListener has nothing left to unsubscribe.
     */
    private var emitter: WeakReference<ChangeObservable?>? = null
    private var mListener: ChangeListener =
        StorageChangeListener()

    /**
     * Checks the rule types in the order given by CustomUrlConfig.allTypes() and returns the first
     * one whose pattern matches the whole URL, not just a part of it; returns -1 when no rule
     * matches.
     */
    private fun checkUrlPattern2Html(url: String?): Int {
        for (type in CustomUrlConfig.allTypes()) {
            val urlPattern2Html =
                defaultCustomUrl2HtmlMap[type]?.urlPattern2HtmlPath
            if (urlPattern2Html?.isNotEmpty() == true) {
                // Only the first key of the pattern map is used. A pattern that does not compile
                // is caught and logged here like a matching failure, and the next type is tried.
                try {
                    val pattern: Pattern = Pattern.compile(urlPattern2Html.keys.first())
                    if (pattern.matcher(url).matches()) {
                        return type
                    }
                } catch (e: Exception) {
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace(
                            "tdocOfflineSdk_" + getClassTag(this),
                            e,
                            "route url for pattern failed".truncate()
                        )
                    }.onFailure { e.printStackTrace() }

                }
            }
        }
        // -1 is the no-match value that getBidFromCustom and routeDocumentUrl test for.
        return -1
    }

    /**
     * On a cache miss this reloads the whole configuration and looks the key up once more, so a
     * version that is not configured costs a full reload on every call and then gives null.
     */
    private fun getBidByVersion(dver: String?, type: Int): String? {
        val bidInfo: BidInfo? = mTDocsBidInfoCache[makeCacheKey(dver, type)]
        return if (bidInfo == null) {
            loadOfflineConfig()
            mTDocsBidInfoCache[makeCacheKey(dver, type)]?.bid
        } else {
            bidInfo.bid
        }
    }

    /**
     * Reads the configs object from the web config of the package used by default for creating
     * documents of this type; returns null when no such default exists or the package has no
     * readable web config.
     */
    private fun getOfflineWebConfigForType(type: Int): JSONObject? {
        val bid = defaultCreateMap[type]?.bid ?: return null
        val offlineWebConfig = OfflinePackageManager.readWebConfig(bid) ?: return null
        return offlineWebConfig.getJSONObject("configs")
    }

    /**
     * 处理存储变更数据，目前只存储dver和secretId的映射关系
     */
    private fun handleTDocsOfflineData(json: JSONObject?) {
        if (json == null) {
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "handleTDocsOfflineData null value".truncate())
            return
        }
        // The raw dver is stored, while the extracted version serves only to reject records whose
        // dver has no usable version.
        val dver = json.optString("dver")
        val ver = BidResolver.extractVersion(dver)
        if (TextUtils.isEmpty(ver)) {
            OfflineSDK.logger.e(
                "tdocOfflineSdk_" + getClassTag(this),
                "handleTDocsOfflineData empty dver:$dver".truncate()
            )
            return
        }

        var padType: String? = null
        val secretId = json.optString("secretId")
        // The page type lives in a JSON string under "_data"; if that string is missing or
        // malformed, padType stays null, the type becomes -1 and the mapping is not saved.
        runCatching {
            val clientVars = json.optString("_data")
            val clientVarsJson = JSONObject(clientVars)
            if (clientVarsJson.has("padType")) {
                padType = clientVarsJson.optString("padType")
            }
        }.onFailure {
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this), it, "parse clientVars failed".truncate()
                )
            }.onFailure { _ -> it.printStackTrace() }
        }

        val type: Int = getTypeIndex(padType)
        OfflineSDK.logger.i(
            "tdocOfflineSdk_" + getClassTag(this),
            "handleTDocsOfflineData dver: $dver, ver: $ver, secretId: $secretId, padType: $padType".truncate()
        )
        // Invalid secretIds or types are filtered inside the callee, so this call is made even
        // when they are empty.
        checkAndSaveUrl2BidByVersion(
            secretId,
            type, dver
        )
    }

    /**
     * 初始化缓存信息。
     */
    private fun initCache() {
        // An empty "Offline" configuration leaves every cache empty until onConfigUpdated is
        // called later by the provider.
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "initCache".truncate())
        val configProvider = OfflineSDK.getManager(ConfigManager::class.java).configProvider
        val configMap = configProvider.getConfig("Offline")
        if (configMap.isEmpty()) {
            return
        }
        onConfigUpdated(configMap)
    }

    private fun initDocVersionCache() {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "initDocVersionCache".truncate())
        val tableName = DocVersionInfo().tableName
        // A missing table is created empty, and the method returns because there are no rows to
        // load yet.
        if (!DatabaseManager.getConnection().isTableExists(tableName)) {
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "$tableName not exists, create table".truncate())
            DocVersionInfo().createTable(DatabaseManager.getConnection().writableDatabase)
            return
        }

        // Loads every saved row into urlDocInfoCache so that later lookups never touch the
        // database; any error is logged and the rows read before it stay cached.
        runCatching {
            DatabaseManager.getConnection().writableDatabase.let {
                it.query(
                    DocVersionInfo().tableName,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                ).use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            val docInfo = DocVersionInfo()
                            docInfo.type = cursor.getInt(cursor.getColumnIndex("type"))
                            docInfo.dver = cursor.getString(cursor.getColumnIndex("dver"))
                            val secretId = cursor.getString(cursor.getColumnIndex("secretId"))
                            // Rows without a secretId cannot be looked up, so they are skipped.
                            if (secretId != null) {
                                docInfo.secretId = secretId
                                OfflineSDK.logger.d(
                                    "tdocOfflineSdk_" + getClassTag(this), "initDocVersionCache $docInfo".truncate()
                                )
                                urlDocInfoCache[secretId] = docInfo
                            }
                        } while (cursor.moveToNext())
                    }
                }
            }
        }.onFailure {
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this), it, "initDocVersionCache failed".truncate()
                )
            }.onFailure { _ -> it.printStackTrace() }
        }
    }

    /**
     * Clears the bid cache before reading, so if the configuration is now null or empty, every bid
     * lookup misses until the next load.
     */
    private fun loadOfflineConfig() {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "load offline configs".truncate())
        // Only this cache is cleared; the default create, local edit and custom URL maps keep
        // their old entries unless the new configuration replaces them for the same type.
        mTDocsBidInfoCache.clear()
        val configProvider = OfflineSDK.getManager(ConfigManager::class.java).configProvider
        var configMap: Map<String, String>? = configProvider.getConfig("Offline")
        if (configMap?.isEmpty() == true) configMap = null
        if (configMap == null) {
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "offline configs is null".truncate())
            return
        }
        val docConfigs = configMap["t_docs"]
        val sheetConfigs = configMap["t_sheet"]
        val slideConfigs = configMap["t_slide"]
        val pdfConfigs = configMap["t_pdf"]
        val smartsheetConfigs = configMap["t_smartsheet"]
        val aioConfigs = configMap["t_aio"]
        val driveConfigs = configMap["t_drive"]
        val customUrl2HtmlConfigs = configMap["t_custom_url_2_html"]

        // 加载新配置
        loadOfflineConfigs(docConfigs, 0)
        loadOfflineConfigs(sheetConfigs, 1)
        loadOfflineConfigs(slideConfigs, 2)
        loadOfflineConfigs(pdfConfigs, 3)
        loadOfflineConfigs(smartsheetConfigs, 4)
        loadOfflineConfigs(aioConfigs, 5)
        loadOfflineConfigs(driveConfigs, 6)
        // The same custom rule array is read once for each custom type, and loadOfflineConfigs
        // uses the type as an index into that array.
        CustomUrlConfig.allTypes().forEach {
            loadOfflineConfigs(customUrl2HtmlConfigs, it)
        }
    }

    /**
     * 加载并解析配置信息，存储到缓存
     * @param configStr 配置信息JSON字符串
     * @param type 分类type
     */
    private fun loadOfflineConfigs(configStr: String?, type: Int) {
        // Parses a JSON array of bid entries, caches each one under makeCacheKey(version, type)
        // and starts loading its package; a parse error stops the rest of the array, but entries
        // already stored stay.
        if (configStr.isNullOrEmpty()) return

        runCatching {
            val jsonArray = JSONArray(configStr)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val jsonObj = jsonArray.getJSONObject(i)
                if (jsonObj != null) {
                    val bidInfo = BidInfo()
                    if (jsonObj.has("bid")) {
                        bidInfo.bid = jsonObj.getString("bid")
                    }
                    if (jsonObj.has("version")) {
                        bidInfo.version = jsonObj.getString("version")
                    }
                    val createDefault = jsonObj.optString("createDefault")
                    // When several entries in one array carry createDefault "1", the last one
                    // wins.
                    if (createDefault == "1") {
                        defaultCreateMap[type] = bidInfo
                    }
                    val localEditDefault = jsonObj.optString("localEditDefault")
                    if (localEditDefault == "1") {
                        defaultLocalEditMap[type] = bidInfo
                    }
                    bidInfo.type = type
                    OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "loadOfflineConfigs $bidInfo".truncate())
                    // An entry without "version" gets a null version, and makeCacheKey turns that
                    // into the key "", which every entry without a version shares.
                    mTDocsBidInfoCache[makeCacheKey(bidInfo.version, bidInfo.type)] = bidInfo
                    bidInfo.bid?.let { bid ->
                        OfflinePackageManager.loadOfflinePackage(bid)
                    }
                }
            }
            // The element at index type is read as a custom URL rule for every type; a shorter
            // array makes getJSONObject throw, and that failure is logged after the entries above
            // are already cached.
            val customConfig = jsonArray.getJSONObject(type)
            if (customConfig != null) {
                val config = CustomUrlConfig()

                // Maps each URL pattern to its HTML path; checkUrlPattern2Html and routeCustomUrl
                // read only the first key of this map.
                if (customConfig.has("url_pattern_2_html_path")) {
                    config.urlPattern2HtmlPath =
                        customConfig.getJSONObject("url_pattern_2_html_path").keys()
                            .asSequence().associateWith {
                                customConfig.getJSONObject("url_pattern_2_html_path").get(it)
                            }
                    config.bid = customConfig.getString("bid")
                    defaultCustomUrl2HtmlMap[type] = config
                }

                config.bid?.let { bid ->
                    OfflinePackageManager.loadOfflinePackage(bid)
                }
            }
        }.onFailure {
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this), it, "loadOfflineConfigs failed with type $type".truncate()
                )
            }.onFailure { _ -> it.printStackTrace() }
        }
    }


    /**
     * Keeps the scheme, host and query of the URL and replaces only its path with the HTML path of
     * the type's first pattern; without a rule, the URL is returned unchanged.
     */
    private fun routeCustomUrl(url: String, type: Int): String {
        val config = defaultCustomUrl2HtmlMap[type]
        val urlPattern2Html = config?.urlPattern2HtmlPath ?: return url
        if (urlPattern2Html.isEmpty()) return url
        return Uri.parse(url).buildUpon()
            .path("${urlPattern2Html[urlPattern2Html.keys.first()]}").toString()
    }

    private fun unregisterListener() {
        emitter?.get()?.unsubscribeToChange(OFFLINE_TABLE_NAME, mListener)
        emitter?.get()?.unsubscribeToChange(DOCUMENT_DATA_TABLE_NAME, mListener)
        // Clears the weak reference so that a second call unsubscribes nothing.
        emitter?.clear()
    }


    /**
     * Secures nothing unless the secretId is non-empty, the dver yields a version and the type is
     * known; the client is told about the mapping before it is cached and written.
     */
    fun checkAndSaveUrl2BidByVersion(secretId: String?, type: Int, dver: String?) {
        if (secretId.isNullOrEmpty() || BidResolver.extractVersion(dver).isEmpty() || type <= -1) {
            return
        }
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            "save url version mapping $secretId:$dver for type $type".truncate()
        )
        OfflineBridge.notifyClientCall(
            java.util.HashMap<String, Any?>().apply {
                // Client payload shape: the method name plus a map holding the single entry
                // secretId -> dver.
                put("method", "documentVersionMapped")
                put("data", java.util.HashMap<String, Any?>().apply {
                    put(secretId, dver)
                })
            }
        )
        val secretIdRelation = DocVersionInfo().apply {
            this.secretId = secretId
            this.type = type
            this.dver = dver
        }
        urlDocInfoCache[secretId] = secretIdRelation
        // replace inserts the row or overwrites an existing one with the same key, so saving the
        // same secretId twice keeps one record.
        DatabaseManager.getConnection().writableDatabase.replace(
            secretIdRelation.tableName,
            null,
            secretIdRelation.toContentValues(ContentValues())
        )
    }

    /**
     * Undoes both subscriptions made during setup: the storage change listener and the "Offline"
     * configuration listener.
     */
    override fun destroy() {
        unregisterListener()
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.removeListener(
            "Offline",
            this
        )
    }

    /**
     * Null when the secretId is null, has no version record, or its version and type have no
     * configured bid even after a reload.
     */
    fun getBidBySecretId(secretId: String?): String? {
        secretId ?: return null
        val docInfo = getDocVersion(secretId)
        if (docInfo == null) {
            OfflineSDK.logger.w(
                "tdocOfflineSdk_" + getClassTag(this), "secretId $secretId has no dver mapping".truncate()
            )
            return null
        }
        val bid: String? =
            getBidByVersion(BidResolver.extractVersion(docInfo.dver), docInfo.type)
        if (bid == null) {
            OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), "secretId $secretId cannot locate bid".truncate())
        } else OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            "getBidByUrl , secretId=$secretId bid=$bid".truncate()
        )
        return bid
    }

    /**
     * A null URL gives "", but a URL matching no rule gives null.
     */
    fun getBidFromCustom(url: String?): String? {
        url ?: return ""
        val type: Int = checkUrlPattern2Html(url)
        return if (type != -1) {
            defaultCustomUrl2HtmlMap[type]?.bid
        } else null
    }

    /**
     * 根据url查询本地离线包的bid。
     * 1.首先直接从URL中解析bid。如果能直接查到，那么就直接返回。
     * 2.如果没有查到，则根据URL中的secretId查询bid。
     * 3.如果仍没有查到，则根据预定义的URL规则匹配bid。
     */
    fun getBidFromUrl(url: String?): String? {
        // A null URL yields "" instead of null.
        url ?: return ""
        // Whatever BidResolver.extractBid returns is treated as the bid. Only null moves on to
        // the secretId lookup, but an empty result still falls through to custom rules below.
        var bid = BidResolver.extractBid(url)
        if (bid == null) {
            runCatching {
                bid = getBidBySecretId(url.getDocId())
            }.onFailure {
                runCatching {
                    OfflineSDK.logger.printErrStackTrace(
                        "tdocOfflineSdk_" + getClassTag(this), it, "getBidBySecretId failed $url".truncate()
                    )
                }.onFailure { _ -> it.printStackTrace() }
            }
        }
        // Both null and empty bids fall back to the custom URL rules.
        return if (bid.isNullOrEmpty()) {
            getBidFromCustom(url)
        } else bid
    }

    /**
     * The type is a page type name such as "sheet"; names that getTypeIndex does not know find no
     * default package and give null.
     */
    fun getFeatureConfig(featureName: String, type: String, condition: JSONObject? = null): Any? {
        val webConfig = getOfflineWebConfigForType(getTypeIndex(type))
        return webConfig?.opt(featureName)
    }

    /**
     * Synchronized so that two configuration updates cannot interleave their clears and reloads;
     * loadOfflineConfig performs the same reload without this lock.
     */
    @Synchronized
    override fun onConfigUpdated(configuration: Map<String, String>) {
        mTDocsBidInfoCache.clear()
        loadOfflineConfigs(configuration["t_docs"], 0)
        loadOfflineConfigs(configuration["t_sheet"], 1)
        loadOfflineConfigs(configuration["t_slide"], 2)
        loadOfflineConfigs(configuration["t_pdf"], 3)
        loadOfflineConfigs(configuration["t_smartsheet"], 4)
        loadOfflineConfigs(configuration["t_aio"], 5)
        loadOfflineConfigs(configuration["t_drive"], 6)
        CustomUrlConfig.allTypes().forEach {
            loadOfflineConfigs(configuration["t_custom_url_2_html"], it)
        }
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "config updated".truncate())
    }

    /**
     * Both tables go to the same listener, and only a weak reference to the emitter is kept for
     * unregisterListener.
     */
    fun registerListener(emitter: ChangeObservable) {
        emitter.subscribeToChange(OFFLINE_TABLE_NAME, mListener)
        emitter.subscribeToChange(DOCUMENT_DATA_TABLE_NAME, mListener)
        this.emitter = WeakReference(emitter)
    }

    /**
     * The client is notified and the cached entry is dropped even when no database row exists;
     * true is returned only when exactly one row was deleted.
     */
    fun removeUrlVersionMapping(secretId: String?): Boolean {
        if (secretId.isNullOrEmpty()) return false
        val removedIds = ArrayList<String>()
        removedIds.add(secretId)
        OfflineBridge.notifyClientCall(
            java.util.HashMap<String, Any?>().apply {
                put("method", "documentVersionRemoved")
                put("data", removedIds)
            }
        )
        urlDocInfoCache.remove(secretId)
        return DatabaseManager.getConnection().writableDatabase.delete(
            DocVersionInfo().tableName, " secretId=? ", arrayOf(secretId)
        ) == 1
    }

    /**
     * Custom URL rules take priority; otherwise every occurrence of the parsed base URL is
     * replaced with "index.html", and the original URL is returned when parsing gives nothing or
     * fails.
     */
    fun routeDocumentUrl(url: String): String {
        val type = checkUrlPattern2Html(url)
        if (type != -1) {
            return routeCustomUrl(url, type)
        }
        var customUrl = url
        runCatching {
            val domainInfo: DomainInfo? = url.parseDocUrl()
            if (domainInfo == null) {
                customUrl = url
            } else customUrl =
                url.replace(domainInfo.baseUrl, "index.html")
        }.onFailure {
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this), it, "route url for bid failed".truncate()
                )
            }.onFailure { _ -> it.printStackTrace() }
        }
        return customUrl
    }

    /**
     * The database records are loaded before the configuration, and the listener is added before
     * initCache reads the current configuration, so an update made in between is still received.
     */
    override fun start() {
        super.start()
        initDocVersionCache()
        val configProvider = OfflineSDK.getManager(ConfigManager::class.java).configProvider
        configProvider.addListener("Offline", this)
        initCache()
    }

    /**
     * Looks only in memory: records written elsewhere reach this cache only through
     * initDocVersionCache or checkAndSaveUrl2BidByVersion.
     */
    fun getDocVersion(secretId: String?): DocVersionInfo? {
        if (secretId.isNullOrEmpty()) return null
        return urlDocInfoCache[secretId]
    }

    /**
     * On the worker thread, starts loading the packages for every default create bid, every custom
     * rule bid and every container's offline_resource_id; the local edit defaults are not
     * included.
     */
    fun updateMainOfflinePackagesAsync() {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "updateMainOfflinePackagesAsync".truncate())
        AppRuntime.workerHandler.post {
            val downloadList = ArrayList<String>()
            defaultCreateMap.values.forEach {
                it?.bid?.let { bid -> downloadList.add(bid) }
            }
            downloadList.forEach {
                OfflinePackageManager.loadOfflinePackage(it)
            }

            val customList = ArrayList<String>()

            defaultCustomUrl2HtmlMap.values.forEach {
                it?.bid?.let { bid -> customList.add(bid) }
            }
            customList.forEach {
                OfflinePackageManager.loadOfflinePackage(it)
            }

            OfflineSDK.getManager(ContainerWebViewManager::class.java).containerConfigs.values.forEach {
                val bid = it.getString("offline_resource_id")
                OfflinePackageManager.loadOfflinePackage(bid)
            }
        }
    }

}
