/*
 * Resolves which offline resource package serves each document type and where its files live on
 * disk. Construction starts a background load of default package ids per type: it asks a remote
 * config service first and falls back to a JSON asset bundled with the app. getBid consults the
 * routing manager's local-edit map before these loaded defaults. getResourcePath and prefetch both
 * route through getBid, falling back to the base class or reporting failure when no id is found.
 */
package localedit

import android.content.Context
import com.google.gson.Gson
import com.tencent.docs.DocsApplication
import com.tencent.docs.biz.localedit.Config
import com.tencent.docs.biz.localedit.Data
import com.tencent.mmkv.MMKV
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import app.common.isTablet
import offline.debug.DebugPrefs
import log.LocalEditLogger
import tdoc.offline.OfflinePackageManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import docs.resource.ResourcePackage
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocalEditResourcePackage : ResourcePackage() {

    /**
     * Swapped whole by the background load in loadDefaultBids; until that finishes it is empty, so
     * getBid depends on the routing manager alone.
     */
    private var defaultBids: MutableMap<String, String> = mutableMapOf()

    // After defaultBids' initializer, which would otherwise replace what a quick load put there.
    init {
        loadDefaultBids()
    }

    override fun getResourcePath(docsType: String?): String {
        // In non-production builds a debug switch points every type at the local dist directory
        // instead, with one trailing slash dropped, e.g. "/x/dist/" becomes "/x/dist".
        if (!OfflineSDK.isProduction) {
            val applyDevOffline = DebugPrefs.getBoolean("apply_dev_offline")
            if (applyDevOffline) {
                val path = OfflinePackageManager.getDistDir()
                return path.removeSuffix("/")
            }
        }

        // With no id for this type, the base class decides the path.
        val bid = getBid(docsType) ?: return super.getResourcePath(docsType)
        return OfflinePackageManager.getPackageDir(bid)
    }

    override fun prefetch(docsType: String?, callback: ((Boolean) -> Unit)?, checkInnerZip: Boolean?) {
        // Without an id the callback reports false at once. Otherwise it reports true only when
        // the package loader calls back.
        val bid = getBid(docsType) ?: run {
            callback?.invoke(false)
            return
        }
        OfflinePackageManager.loadOfflinePackage(bid) { callback?.invoke(true) }
    }

    fun getBid(docsType: String?): String? {
        // The routing map is keyed by the type index, but the fallback map is keyed by the raw
        // docsType string. So "sheet" falls back to defaultBids["sheet"].
        val localEditType = OfflineRoutingManager.getTypeIndex(docsType)
        val bidInfo = OfflineSDK.getManager(OfflineRoutingManager::class.java).defaultLocalEditMap[localEditType]
        // The routing manager's defaults take precedence over the bids loaded at startup
        val bid = bidInfo?.bid ?: docsType?.let { defaultBids[it] }
        LocalEditLogger.debug("LocalEditResourcePackage", "getBid docsType:$docsType, bid:$bid")
        return bid
    }

    private fun loadDefaultBids() {
        val context = DocsApplication.getInstance().applicationContext
        // When this stored flag is true, no defaults are loaded and defaultBids stays empty.
        val defaultBidsFailed = MMKV.defaultMMKV().getBoolean("empty_offline_config", false)
        if (defaultBidsFailed) {
            LocalEditLogger.error("LocalEditResourcePackage", "getDefaultBids failed, config disable")
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val isPad = isTablet(context) == true
            // Chooses which config group and asset file are used, e.g. "Pad" reads
            // "Pad_rainbow_config.json".
            val platform = if (isPad) "Pad" else "Mobile"
            // Prefer the server config, fall back to the config bundled in the assets
            val serverBids = loadBidsFromServer(platform)
            // An empty server result, from an error or from no section marked as default, switches
            // to the assets.
            val finalBids = serverBids.takeIf { it.isNotEmpty() } ?: loadBidsFromAssets(platform)
            defaultBids = finalBids
        }
    }

    private fun loadBidsFromAssets(platform: String): MutableMap<String, String> {
        val bids = mutableMapOf<String, String>()
        val filePath = "${platform}_rainbow_config.json"
        val json = readAssetFile(DocsApplication.getInstance().applicationContext, filePath)
        // readAssetFile returns an empty string when the asset cannot be opened, which yields an
        // empty map here.
        if (json.isEmpty()) return bids
        val config = Gson().fromJson(json, Config::class.java)
        config?.let {
            putDefaultBids(it, bids)
        }
        LocalEditLogger.debug("LocalEditResourcePackage", "getBidsFromAssets bids:$bids")
        return bids
    }

    private fun loadBidsFromServer(platform: String): MutableMap<String, String> {
        val bids = mutableMapOf<String, String>()
        try {
            // Non-production builds take the environment from debug prefs; it forms the group
            // name, e.g. "Prod.Offline.Mobile".
            val configEnv = if (!OfflineSDK.isProduction) DebugPrefs.getString("config_env") else "Prod"
            LocalEditLogger.debug("LocalEditResourcePackage", "getBidsFromServer configEnv:$configEnv")
            val body = "{\"client_infos\":[{\"client_identified_name\":\"platform\",\"client_identified_value\":\"Android\"}],\"pullItem\":{\"app_id\":\"YOUR_APP_ID\",\"group\":\"$configEnv.Offline.$platform\"}}"
            val request = Request.Builder()
                .url(System.getProperty("docs.config.url", "https://config.example/rainbow/config.v2.ConfigService/PullConfigReq"))
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            val client = NetOkHttpMonitor.inspectOkHttp(OkHttpClient.Builder())
            // The blocking call is fine here because the caller runs on the IO dispatcher.
            client.newCall(request).execute().use { response ->
                val config = response.body?.use { responseBody ->
                    val responseString = responseBody.string()
                    // 解析 data 对象
                    val data = Gson().fromJson(responseString, com.tencent.docs.biz.localedit.Response::class.java)
                    // The payload is nested three deep: the response holds rows, the first row is
                    // a JSON string, and its configData is another JSON string holding the Config.
                    // An empty items or rows list throws. The catch below handles that, along with
                    // network errors and null fields, so the map comes back empty.
                    val item = data.config.items[0]
                    // 解析 data[0].rows[0] 字符串
                    val configDataResponse = Gson().fromJson(item.rows[0], Data::class.java)
                    // 解析 data[0].rows[0].configData 字符串
                    Gson().fromJson(configDataResponse.configData, Config::class.java)
                }
                // A response without a body gives a null config, which leaves the map empty.
                config?.let {
                    putDefaultBids(it, bids)
                }
            }
        } catch (e: Throwable) {
            LocalEditLogger.error("LocalEditResourcePackage", "getBidsFromServer e=$e")
        }
        LocalEditLogger.debug("LocalEditResourcePackage", "getBidsFromServer bids:$bids")
        return bids
    }

    /**
     * For each section, the first entry whose localEditDefault is "1" wins; null sections or
     * sections with no such entry add nothing. The keys must match the docsType strings used in
     * getBid. Drive entries are stored under "document".
     */
    private fun putDefaultBids(config: Config, bids: MutableMap<String, String>) {
        config.docConfig?.find { it.localEditDefault == "1" }?.let { bids["doc"] = it.bid }
        config.sheetConfig?.find { it.localEditDefault == "1" }?.let { bids["sheet"] = it.bid }
        config.slideConfig?.find { it.localEditDefault == "1" }?.let { bids["slide"] = it.bid }
        config.pdfConfig?.find { it.localEditDefault == "1" }?.let { bids["pdf"] = it.bid }
        config.smartsheetConfig?.find { it.localEditDefault == "1" }?.let { bids["smartsheet"] = it.bid }
        config.aioConfig?.find { it.localEditDefault == "1" }?.let { bids["aio"] = it.bid }
        config.driveConfig?.find { it.localEditDefault == "1" }?.let { bids["document"] = it.bid }
    }

    private fun readAssetFile(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            // Lines are joined without newlines, which leaves JSON content unchanged. On an
            // IOException, whatever text was read so far is returned.
            context.assets.open(fileName).bufferedReader().use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            LocalEditLogger.errorWithThrowable("LocalEditResourcePackage", "getFileDataFromAssets error: ", e)
        }
        return stringBuilder.toString()
    }
}
