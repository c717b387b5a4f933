/*
 * Reads debug switches and strings from the "web_debug_shared_pref" preferences file. Each known
 * key has its own fallback for when nothing has been stored yet. Unknown keys return false or an
 * empty string without reading any stored value. The fallback for "demo_mode" comes from an
 * in-memory flag that setDemoMode changes, so that flag matters only until a value is written for
 * the key.
 */
package offline.debug

import android.content.Context
import android.content.SharedPreferences
import com.tencent.tdocsdk.OfflineSDK

object DebugPrefs {
    fun getBoolean(key: String): Boolean {
        val prefs = getPrefs()
        // A stored value always wins. The literal here only applies to a key that has never been
        // written; for example, "apply_dev_offline" reads false until OfflinePackageDownloader
        // stores true.
        return when (key) {
            "enable_offline" -> prefs.getBoolean(key, true)
            "js_interface" -> prefs.getBoolean(key, true)
            "enable_preload" -> prefs.getBoolean(key, true)
            "use_native_memory_cache" -> prefs.getBoolean(key, true)
            "KEY_PRELOAD_ENGINE_SELF_DESTROY_SWITCH" -> prefs.getBoolean(key, true)
            "container_ready_fallback" -> prefs.getBoolean(key, false)
            "bypass_container_ready_remove_timeout" -> prefs.getBoolean(key, false)
            "offline_update_control" -> prefs.getBoolean(key, true)
            "local_quick_look" -> prefs.getBoolean(key, true)
            "dye_webview_mask" -> prefs.getBoolean(key, false)
            "enable_auto_offline_update" -> prefs.getBoolean(key, true)
            "apply_dev_offline" -> prefs.getBoolean(key, false)
            "test_env" -> prefs.getBoolean(key, false)
            "delay_container_load" -> prefs.getBoolean(key, false)
            "demo_mode" -> prefs.getBoolean(key, demoMode)
            // preload switch
            "preload_word_container" -> prefs.getBoolean(key, true)
            "preload_excel_container" -> prefs.getBoolean(key, true)
            "preload_other" -> prefs.getBoolean(key, false)
            "preload_iframe_container" -> prefs.getBoolean(key, true)

            // quick look
            "show_native_quick_look" -> prefs.getBoolean(key, true)
            "show_native_quick_look_html" -> prefs.getBoolean(key, false)

            else -> false
        }
    }

    fun getString(key: String): String {
        val prefs = getPrefs()
        // The "config_env" fallback is "Test", and the other known keys fall back to an empty
        // string.
        return when (key) {
            "config_env" -> prefs.getString(key, "Test")!!
            "test_env_id" -> prefs.getString(key, "")!!
            "test_env_fd" -> prefs.getString(key, "")!!

            // quick look
            "show_native_quick_look_html_url" -> prefs.getString(key, "")!!

            else -> ""
        }
    }

    /**
     * This flag is held in memory only, so it resets on each process start and is never persisted
     * by setDemoMode.
     */
    private var demoMode: Boolean = false

    fun setDemoMode(value: Boolean) {
        demoMode = value
    }

    /**
     * The file is looked up again on every call. MODE_MULTI_PROCESS asks Android to reload it when
     * another process has changed it.
     */
    fun getPrefs(): SharedPreferences = OfflineSDK.applicationContext.getSharedPreferences("web_debug_shared_pref", Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)

}
