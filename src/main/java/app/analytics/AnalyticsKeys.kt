package app.analytics

import config.KeyPrefixProvider

/**
 * Both keys are built once, on first access to this object, from the prefix at that time.
 */
object AnalyticsKeys {
    /**
     * SDK start time
     */
    val sdkStartTimeKey = "${KeyPrefixProvider.prefix()}_sdk_start_time"

    /**
     * API Invoke Analyse
     */
    val apiInvokeAnalyseKey = "${KeyPrefixProvider.prefix()}_api_invoke_analyse"
}
