/*
 * Both checks read AppConfig's privacy-policy consent on every call; nothing is cached.
 */
package app.common

/**
 * Features that may run only after the user agreed to the privacy policy.
 */
object FeatureFlags {
    @JvmStatic
    fun isEnabled(): Boolean = AppConfig.isAgreePrivacyPolicy()

    @JvmStatic
    fun isSplashEnabled(): Boolean = isEnabled()
}
