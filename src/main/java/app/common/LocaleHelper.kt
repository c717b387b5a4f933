/*
 * Maps between Locale objects and the tags zh-CN, zh-HK and en-US, caches the system and app
 * languages, and applies the app language to contexts and resources. Property initializers run in
 * order, so systemLanguage is computed from currentLocale and appLanguage starts as a copy of it.
 * applyLanguage first reads and reports the system language, then sets the default Locale and
 * updates the application resources from appLanguage.
 */
package app.common

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import activity.FlutterEngineManager
import com.tencent.docs.DocsApplication
import java.util.Locale

/**
 * 语言设置工具类
 */
object LocaleHelper {
    /**
     * 当前Locale
     */
    var currentLocale: Locale = Locale.getDefault()
        private set

    /**
     * 系统语言缓存
     */
    var systemLanguage: String = languageTagOf(currentLocale)
        private set

    /**
     * 应用设置语言缓存
     */
    var appLanguage: String = systemLanguage

    /**
     * 将语言标识转换为Locale
     */
    fun toLocale(language: String): Locale {
        // Any other tag, including an empty string, falls back to simplified Chinese.
        return when (language) {
            "zh-CN" -> Locale.SIMPLIFIED_CHINESE
            "zh-HK" -> Locale.TRADITIONAL_CHINESE
            "en-US" -> Locale.ENGLISH
            else -> Locale.SIMPLIFIED_CHINESE
        }
    }

    /**
     * 获取语言标签
     */
    fun languageTagOf(locale: Locale): String {
        val lang = locale.language
        val country = locale.country
        // Chinese locales other than zh with country CN, such as zh-TW or bare zh, become zh-HK;
        // any English locale becomes en-US; all other languages become zh-CN.
        return when {
            lang == "zh" && country == "CN" -> "zh-CN"
            lang == "zh" -> "zh-HK"
            lang == "en" -> "en-US"
            else -> "zh-CN"
        }
    }
     
    /**
     * 应用语言设置
     */
    fun applyLanguage(context: Context?) {
        // The system language is read from the system resources, which wrapContext's
        // Locale.setDefault with the app language does not change, so the report does not echo the app setting.
        if (context != null) {
            // 1.刷新系统语言缓存（转为浏览器支持语言）
            reportSystemLanguage()
            // 包装Context
            wrapContext(context)
            // 应用语言设置
            applyAppLanguage(context)
        }
    }

    /**
     * 根据当前语言设置包装Context
     */
    fun wrapContext(context: Context): Context {
        val locale = toLocale(appLanguage)
        // Changing the JVM default Locale is a side effect beyond the returned Context.
        Locale.setDefault(locale)

        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)

        return context.createConfigurationContext(config)
    }

    /**
     * 应用设置语言到当前Context
     */
    fun applyAppLanguage(context: Context) {
        updateConfiguration(context, appLanguage)
    }

    /**
     * 刷新系统语言缓存并上报
     */
    fun reportSystemLanguage() {
        // The first entry of the system locale list is used, and the report is skipped when
        // getPluginH returns null.
        val locale = Resources.getSystem().configuration.locales.get(0)
        val language = languageTagOf(locale)
        systemLanguage = language
        FlutterEngineManager.getPluginH()?.sendChangeLanguage(mapOf("systemLanguage" to systemLanguage))
    }

    /**
     * 更新应用配置
     */
    fun updateConfiguration(context: Context, language: String) {
        val resources = context.applicationContext.resources
        val config = resources.configuration
        val locale = toLocale(language)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        // The configuration is the resources' own object, edited in place; updateConfiguration
        // below pushes it into those resources.
        context.applicationContext.createConfigurationContext(config)
        val app = DocsApplication.instanceOrNull
        if (app != null) {
            app.applicationContext?.createConfigurationContext(config)
        }
        Locale.setDefault(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
