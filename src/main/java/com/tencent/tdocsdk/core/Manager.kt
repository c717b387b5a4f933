/*
 * Base for the SDK's managers: it keeps the application-level context and offers an optional start
 * hook and a required destroy.
 */
package com.tencent.tdocsdk.core

import android.content.Context

import androidx.annotation.Keep

/**
 * 离线容器模块基础类
 */
@Keep
abstract class Manager(applicationContext: Context) {
    open fun start() {}
    abstract fun destroy()
    val context: Context = applicationContext.applicationContext
}
