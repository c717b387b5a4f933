/*
 * Records the user's privacy-policy consent and, on the first consent only, starts the components
 * that must wait for it. The flag lives in a multi-process MMKV store, so every process reads the
 * same answer. initAfterAgreed returns early when consent is already recorded. Otherwise it stores
 * the flag, tells AppVisibility, then initialises the SDK, the QQ open SDK, the share delegates
 * and the optional Flutter features in that order, timing each step with PerfTimer. It always
 * stores true, so callers should invoke it only after the user accepts.
 */
package app.common

import activity.FlutterEngineManager
import android.content.SharedPreferences
import app.link.PrivacyDialogPrefs
import com.qq.gdt.action.GDTAction
import com.tencent.docs.DocsApplication
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import privacy.AppVisibility

object AppConfig {
    @JvmField
    val FeatureFlags = app.common.FeatureFlags


    @JvmField
    val sharedPrefLazy = lazy { MMKV.mmkvWithID("docs.pref.privacy", MMKV.MULTI_PROCESS_MODE) }

    /**
     * 用户同意隐私同意弹窗后，才开始初始化业务组件，也就是隐私场景SDK的初始化逻辑要前置
     */
    @JvmStatic
    fun initAfterAgreed() {
        // Also true when the privacy dialog is unavailable, so in that case none of the
        // initialisation below runs from here.
        if (isAgreePrivacyPolicy()) {
            return
        }

        // 隐私弹窗开关，打开时，用户同意后，设置已同意状态
        PerfTimer.measureTime({
            // The flag is stored first, so any later call returns at the check above and the SDKs
            // are not initialised a second time.
            setAgreePrivacyPolicy(true)
        }, "AppLifeCycle UserPrivacyManager setAgreePrivacyPolicy")

        PerfTimer.measureTime({
            AppVisibility.setPrivacyAgreed(true)
        }, "AppLifeCycle UserPrivacyManager PrivacyProtection.setAgreePrivacy")

        val application = DocsApplication.requireInstance()
        PerfTimer.measureTime({
            application.initSdkAfterPrivacy()
        }, "AppLifeCycle UserPrivacyManager initSDKAfterAgreePrivacy")

        // Reached only on the first-consent path, which is why firstOpenApp is always true here.
        GDTAction.logAction("START_APP", JSONObject().put("firstOpenApp", true))

        PerfTimer.measureTime({
            // If no login plugin is available yet, the call is skipped and the step does nothing.
            FlutterEngineManager.getLoginPlugin()?.initQqOpenSdk()
        }, "AppLifeCycle UserPrivacyManager initQQOpenSDKAfterAgreePrivacy")

        PerfTimer.measureTime({
            FlutterEngineManager.getSharePlugin()?.initDelegates()
        }, "AppLifeCycle UserPrivacyManager initShareDelegateAfterAgreePrivacy")

        PerfTimer.measureTime({
            FlutterEngineManager.setupOptionalFeatures(application)
        }, "AppLifeCycle UserPrivacyManager configurePluginsAfterAgreePrivacy")

    }


    fun setAgreePrivacyPolicy(isAgree: Boolean) {
        Log.d("UserPrivacyManager", "setAgreePrivacyPolicy: $isAgree")
        // commit() writes synchronously, so the flag is persisted before the SDK initialisation
        // that follows it.
        getSharedPref().edit().putBoolean("is_agree_privacy_policy", isAgree).commit()
    }

    fun getSharedPref(): SharedPreferences = sharedPrefLazy.value

    fun isAgreePrivacyPolicy(): Boolean {
        // An unwritten key reads as false.
        return getSharedPref().getBoolean("is_agree_privacy_policy", false) ||
                !PrivacyDialogPrefs.isPrivacyDialogAvailable()
    }


}
