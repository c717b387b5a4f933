/*
 * Keeps one config group per logged-in user in a SharedPreferences file named uid_group,
 * persisting only a fixed list of keys plus the version. Every storage and network call first
 * needs OfflineSDK.uid; without it the call logs an error and returns false or null, or passes
 * null to the callback. The group name is built from the main domain, the build environment and
 * phone or tablet, so changing any of them switches to another file. Server text is parsed as JSON
 * whose config_data field holds a second JSON string.
 */
package app.config3

import android.content.Context
import android.content.SharedPreferences
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.web.DomainManager
import offline.getClassTag
import offline.getNonEmptyString
import offline.truncate
import offline.debug.DebugPrefs
import org.json.JSONObject

class OfflineConfigClient (connector: RemoteConfigClient) : BaseConfigClient(connector){
    init {
        initClientInfo()
    }

    /**
     * Save, load and clear all lock on this instance, so within this process they do not
     * interleave; apply() updates memory at once and writes to disk later.
     */
    @Synchronized
    override fun saveConfig(config: ConfigSnapshot?): Boolean {
        log("saveConfigToLocal " + config)
        val uid = OfflineSDK.uid
        if (uid.isNullOrEmpty()) {
            val e = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "uid is empty when save config to local, please login".truncate()
                )
            }.onFailure {
                e.printStackTrace()
            }
            return false
        }
        // A null snapshot returns false. Only the listed keys with non-empty values are written,
        // so from {t_docs=a, t_pdf="", response=...} just t_docs is kept; the response entry added
        // by parseTableConfigs is never stored. Keys missing from the map are not removed here;
        // buildConfig clears the file before saving.
        return config?.let {
            val sp =
                OfflineSDK.applicationContext.getSharedPreferences(uid + "_" + getConfigGroup(), Context.MODE_PRIVATE)
            sp.edit().apply {
                val map = it.getConfig()
                putIfNotEmpty(map,CONFIG_KEY_PRELOAD_CONFIG, this)
                putIfNotEmpty(map,CONFIG_KEY_LOCAL_PRELOAD_WEBVIEW_CONFIG, this)
                putIfNotEmpty(map,CONFIG_KEY_CONTAINER_WEBVIEW_CONFIG, this)
                putIfNotEmpty(map,CONFIG_KEY_DOC, this)
                putIfNotEmpty(map,CONFIG_KEY_SHEET, this)
                putIfNotEmpty(map,CONFIG_KEY_SLIDE, this)
                putIfNotEmpty(map,CONFIG_KEY_PDF, this)
                putIfNotEmpty(map,CONFIG_KEY_SMARTSHEET, this)
                putIfNotEmpty(map,CONFIG_KEY_AIO, this)
                putIfNotEmpty(map,CONFIG_KEY_DRIVE, this)
                putIfNotEmpty(map,CONFIG_KEY_CUSTOM_URL_TO_HTML, this)
                putIfNotEmpty(map,CONFIG_KEY_MEDIA_CACHE_CONFIG, this)
                putIfNotEmpty(map,CONFIG_KEY_DOC_URL_RULE, this)
                // The version is kept only when non-empty; getLocalConfig reads it back with a
                // null default.
                it.getVersion()?.takeIf { !it.isEmpty()}?.let { version ->
                    putString(CONFIG_KEY_VERSION, version)
                }
                apply()
            }
            true
        } ?: false
    }

    @Synchronized
    override fun getLocalConfig(): ConfigSnapshot? {
        // Returns a snapshot even when nothing is stored, and its empty map is what makes
        // loadConfig start a refresh. Only the group, the listed keys and the version survive a
        // round trip; versionName and versionId are not stored.
        var result = mutableMapOf<String, String>()
        val uid = OfflineSDK.uid
        if (uid.isNullOrEmpty()) {
            val e = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "uid is empty when getting config from local, please login".truncate()
                )
            }.onFailure {
                e.printStackTrace()
            }
            return null
        }
        // For example, uid 123 with group Prod.Offline.Mobile opens the file
        // 123_Prod.Offline.Mobile, so each user and group pair has its own file.
        val sp = OfflineSDK.applicationContext.getSharedPreferences(uid + "_" + getConfigGroup(), Context.MODE_PRIVATE)
        sp.apply {
            getNonEmptyString(CONFIG_KEY_PRELOAD_CONFIG, "")?.let { result[CONFIG_KEY_PRELOAD_CONFIG] = it }
            getNonEmptyString(CONFIG_KEY_LOCAL_PRELOAD_WEBVIEW_CONFIG, "")?.let { result[CONFIG_KEY_LOCAL_PRELOAD_WEBVIEW_CONFIG] = it }
            getNonEmptyString(CONFIG_KEY_CONTAINER_WEBVIEW_CONFIG, "")?.let { result[CONFIG_KEY_CONTAINER_WEBVIEW_CONFIG] = it }
            getNonEmptyString(CONFIG_KEY_DOC, "")?.let { result[CONFIG_KEY_DOC] = it }
            getNonEmptyString(CONFIG_KEY_SHEET, "")?.let { result[CONFIG_KEY_SHEET] = it }
            getNonEmptyString(CONFIG_KEY_SLIDE, "")?.let { result[CONFIG_KEY_SLIDE] = it  }
            getNonEmptyString(CONFIG_KEY_PDF, "")?.let { result[CONFIG_KEY_PDF] = it }
            getNonEmptyString(CONFIG_KEY_SMARTSHEET, "")?.let { result[CONFIG_KEY_SMARTSHEET] = it }
            getNonEmptyString(CONFIG_KEY_AIO, "")?.let { result[CONFIG_KEY_AIO] = it }
            getNonEmptyString(CONFIG_KEY_DRIVE, "")?.let { result[CONFIG_KEY_DRIVE] = it }
            getNonEmptyString(CONFIG_KEY_CUSTOM_URL_TO_HTML, "")?.let { result[CONFIG_KEY_CUSTOM_URL_TO_HTML] = it }
            getNonEmptyString(CONFIG_KEY_MEDIA_CACHE_CONFIG, "")?.let { result[CONFIG_KEY_MEDIA_CACHE_CONFIG] = it }
            getNonEmptyString(CONFIG_KEY_DOC_URL_RULE, "")?.let { result[CONFIG_KEY_DOC_URL_RULE] = it }
        }
        return ConfigSnapshot(
            getConfigGroup(),
            result,
            sp.getString(CONFIG_KEY_VERSION, null)
        )
    }

    @Synchronized
    override fun deleteLocalConfig(): Boolean {
        log("deleteAllConfig")
        val uid = OfflineSDK.uid
        if (uid.isNullOrEmpty()) {
            val e = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "uid is empty when delete all configs, please login".truncate()
                )
            }.onFailure {
                e.printStackTrace()
            }
            return false
        }
        val sp = OfflineSDK.applicationContext.getSharedPreferences(uid + "_" + getConfigGroup(), Context.MODE_PRIVATE)

        // Removes every key of this user's group file, the version included; true is returned
        // before the asynchronous disk write finishes.
        sp.edit().clear().apply()
        return true
    }

    override fun getConfigFromServer(
        configGroup: String?,
        callback: (ConfigSnapshot?) -> Unit
    ) {
        val uid = OfflineSDK.uid
        // Without a uid no request is made and the callback gets null at once.
        if (uid.isNullOrEmpty()) {
            val e = IllegalStateException()
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "uid is empty when getting config from server, please login".truncate()
                )
            }.onFailure {
                e.printStackTrace()
            }
            callback(null)
            return
        }
        // The uid goes into clientInfo before the base merge so the request carries it, and it
        // stays in that map afterwards.
        clientInfo[CLIENTINFO_UIN] = uid
        super.getConfigFromServer(configGroup,callback)
    }

    override fun getConfigGroup(): String {
        // Example: main domain a.b.com gives the prefix a_b_com., so in production on a phone the
        // group is a_b_com.Prod.Offline.Mobile. A null domain, or the one compared against below,
        // gives no prefix: Prod.Offline.Mobile. Outside production the config_env debug preference
        // takes the place of Prod.
        var domain: String? = OfflineSDK.getManager(DomainManager::class.java).mainDomain
        if (domain == "docs.qq.com") domain = null
        val prefix = domain?.let { it.replace('.', '_') + "." } ?: ""
        return if (!OfflineSDK.isProduction) {
            (prefix + DebugPrefs.getString("config_env")) + ".Offline." + (if (!OfflineSDK.isPad) "Mobile" else "Pad")
        } else {
            prefix + "Prod.Offline." + (if (!OfflineSDK.isPad) "Mobile" else "Pad")
        }
    }

    /**
     * If config_data holds the text {"t_docs":{"a":1},"n":2}, the result is t_docs={"a":1} and
     * n=2, each value turned into its JSON text, plus the raw body under response. A body that is
     * not JSON or lacks config_data makes JSONObject throw JSONException here.
     */
    override fun parseTableConfigs(response: String): Map<String, String> {
        // The body is parsed once here only for the log, and again on the next line.
        log("parseTableConfigsFromResponse : " + JSONObject(response))
        val configDataArr = JSONObject(response).getString("config_data")
        val configDataObj = JSONObject(configDataArr)
        val configData: MutableMap<String, String> = mutableMapOf()
        for (key in configDataObj.keys()) {
            configData[key] = configDataObj[key].toString()
        }
        configData["response"] = response
        return configData
    }

    private fun log(info: String) {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), info.truncate())
    }

    /**
     * Runs from init, after the base constructor has set clientInfo, and writes the fixed app
     * fields that every request sends.
     */
    private fun initClientInfo() {
        clientInfo[CLIENTINFO_PLATFORM] = "Android"
        clientInfo[CLIENTINFO_CHANNAL_NAME] = OfflineSDK.channelName
        clientInfo[CLIENTINFO_APP_VER_CODE] = OfflineSDK.appVersionCode.toString()
        clientInfo[CLIENTINFO_APP_VER] = OfflineSDK.appVersionName
        clientInfo[CLIENTINFO_APP_ID] = OfflineSDK.appID
    }

    private fun putIfNotEmpty(
        map: Map<String, String>,
        key: String,
        editor: SharedPreferences.Editor
    ) {
        // Null and empty values are skipped, so an empty server value writes nothing.
        map[key]?.takeIf { !it.isEmpty() }?.let {
            editor.putString(key, it)
        }
    }

    /**
     * These keys are both the storage names and the whitelist; a new key must be added to both the
     * save list and the load list.
     */
    companion object {
        private const val CONFIG_KEY_PRELOAD_CONFIG = "preload_config"
        private const val CONFIG_KEY_LOCAL_PRELOAD_WEBVIEW_CONFIG = "tdoc_preload_webview_config"
        private const val CONFIG_KEY_CONTAINER_WEBVIEW_CONFIG = "container_webview_config"
        private const val CONFIG_KEY_DOC = "t_docs"
        private const val CONFIG_KEY_SHEET = "t_sheet"
        private const val CONFIG_KEY_SLIDE = "t_slide"
        private const val CONFIG_KEY_PDF = "t_pdf"
        private const val CONFIG_KEY_SMARTSHEET = "t_smartsheet"
        private const val CONFIG_KEY_AIO = "t_aio"
        private const val CONFIG_KEY_DRIVE = "t_drive"
        private const val CONFIG_KEY_CUSTOM_URL_TO_HTML = "t_custom_url_2_html"
        private const val CONFIG_KEY_MEDIA_CACHE_CONFIG = "media_cache_config"
        private const val CONFIG_KEY_DOC_URL_RULE = "doc_url_rule"
        private const val CONFIG_KEY_VERSION = "version"

        /**
         * Field names of the request parameters written into clientInfo.
         */
        private const val CLIENTINFO_UIN = "uin"
        private const val CLIENTINFO_PLATFORM = "platform"
        private const val CLIENTINFO_CHANNAL_NAME = "channel_name"
        private const val CLIENTINFO_APP_VER_CODE = "app_ver_code"
        private const val CLIENTINFO_APP_VER = "app_ver"
        private const val CLIENTINFO_APP_ID = "app_id"
    }
}
