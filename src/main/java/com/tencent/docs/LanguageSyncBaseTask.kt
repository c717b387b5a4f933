/*
 * Sets the locale of the base context's resources to the app language read through LocaleHelper.
 */
package com.tencent.docs

import android.content.Context
import android.content.res.Configuration
import app.common.LocaleHelper

/**
 * Applies the app's language to the base context before any resource is read from it.
 */
class LanguageSyncBaseTask(private val base: Context) : () -> Unit {
    override fun invoke() {
        val resources = base.resources
        // Works on a copy of the configuration and then writes it back, so the resources change
        // only in the single update call.
        val config = Configuration(resources.configuration)
        config.setLocale(LocaleHelper.toLocale(LocaleHelper.appLanguage))
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
