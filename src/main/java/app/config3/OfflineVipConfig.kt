/*
 * Fetches, stores and deletes one remote config group for each logged-in user. The group name
 * depends on whether the SDK is in production. Local reads, server fetches, deletes and saves each
 * check that `OfflineSDK.uid` is non-empty first; if it is empty they log an error and return
 * null, false or a null callback. Locally only the "rules" and "version" values are kept, in a
 * SharedPreferences file named from the uid and the group. Server responses carry the config
 * entries as a JSON string nested in "config_data".
 */
package app.config3

import android.content.Context
import android.content.SharedPreferences
import com.tencent.tdocsdk.OfflineSDK
import offline.debug.DebugPrefs
import offline.getClassTag
import offline.truncate
import org.json.JSONObject

class OfflineVipConfig(connector: RemoteConfigClient) : BaseConfigClient(connector) {

    companion object {

    }

    override fun getConfigGroup(): String {
        // Outside production the prefix comes from the debug pref "config_env", so a value of
        // "Test" gives "Test.OfflineVipReport.Mobile"; because the group is part of the prefs file
        // name, each environment reads its own file.
        return if (OfflineSDK.isProduction) {
            "Prod.OfflineVipReport.Mobile"
        } else {
            "${DebugPrefs.getString("config_env")}.OfflineVipReport.Mobile"
        }
    }

    @Synchronized
    override fun getLocalConfig(): ConfigSnapshot? {
        val configMap = mutableMapOf<String, String>()
        if (OfflineSDK.uid.isEmpty()) {
            val throwable = IllegalStateException()
            val tag = getClassTag(this)
            // If the logger itself throws, the stack trace is printed instead, so the method still
            // returns normally.
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$tag",
                    throwable,
                    "uid is empty when getting config from local, please login".truncate()
                )
            }.onFailure { throwable.printStackTrace() }
            return null
        }
        getPreferences().let { preference ->
            preference.getString("rules", "")
                ?.ifBlank { null }
                ?.let { value -> configMap["rules"] = value }
            val version = preference.getString("version", null)
            return ConfigSnapshot(getConfigGroup(), configMap, version)
        }
    }

    override fun getConfigFromServer(version: String?, callback: (ConfigSnapshot?) -> Unit) {
        if (OfflineSDK.uid.isEmpty()) {
            val throwable = IllegalStateException()
            val tag = getClassTag(this)
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$tag",
                    throwable,
                    "uid is empty when getting config from server, please login".truncate()
                )
            }.onFailure { throwable.printStackTrace() }
            callback(null)
            return
        }

        // The uid goes into the inherited clientInfo under "uin" before the base class builds the
        // request.
        clientInfo["uin"] = OfflineSDK.uid

        super.getConfigFromServer(version, callback)
    }

    /**
     * The response holds "config_data" as a JSON string whose entries become the config map.
     */
    override fun parseTableConfigs(response: String): Map<String, String>? {
        // "config_data" holds JSON text, so it is parsed a second time; a missing key or malformed
        // text throws JSONException rather than returning null.
        val redirect = JSONObject(response).getString("config_data")
        val jsonObject = JSONObject(redirect)
        val configMap = mutableMapOf<String, String>()
        for (key in jsonObject.keys()) {
            // Nested objects, arrays and numbers are all stored as their JSON text form.
            configMap[key] = jsonObject.get(key).toString()
        }
        return configMap
    }

    @Synchronized
    override fun deleteLocalConfig(): Boolean {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "deleteAllConfig".truncate())
        if (OfflineSDK.uid.isEmpty()) {
            val throwable = IllegalStateException()
            val tag = getClassTag(this)
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$tag",
                    throwable,
                    "uid is empty when delete all configs, please login".truncate()
                )
            }.onFailure { throwable.printStackTrace() }
            return false
        }
        // apply() writes asynchronously, so true is returned before the clear reaches disk.
        getPreferences().edit().clear().apply()
        return true
    }

    @Synchronized
    override fun saveConfig(config: ConfigSnapshot?): Boolean {
        val message = "saveConfigToLocal $config"
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", message.truncate())
        if (OfflineSDK.uid.isEmpty()) {
            val throwable = IllegalStateException()
            val tag = getClassTag(this)
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$tag",
                    throwable,
                    "uid is empty when save config to local, please login".truncate()
                )
            }.onFailure { throwable.printStackTrace() }
            return false
        }
        if (config == null) {
            return false
        }
        getPreferences().edit().apply {
            // Keys other than "rules" are dropped, and an empty rules value or version skips the
            // put, so the value already stored is kept.
            config.getConfig()["rules"]?.ifEmpty { null }
                ?.let { value -> putString("rules", value) }
            config.getVersion()?.takeIf { it.isNotEmpty() }?.let { v -> putString("version", v) }
        }.apply()
        return true
    }

    fun getPreferences(): SharedPreferences {
        // With uid "42" in production this gives "42_Prod.OfflineVipReport.Mobile".
        val preferenceName = "${OfflineSDK.uid}_${getConfigGroup()}"
        return OfflineSDK.applicationContext.getSharedPreferences(
            preferenceName,
            Context.MODE_PRIVATE
        )
    }
}
