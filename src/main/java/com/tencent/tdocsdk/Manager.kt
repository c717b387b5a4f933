/*
 * Base for SDK managers: keeps the application-wide context and requires a destroy() teardown.
 */
package com.tencent.tdocsdk

import android.content.Context

import androidx.annotation.Keep

@Keep
abstract class Manager(applicationContext: Context) {

    val context: Context = applicationContext.applicationContext

    abstract fun destroy()
}
