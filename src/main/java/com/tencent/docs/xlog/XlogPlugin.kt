/*
 * init fills the path fields that the getters return, so until it runs neither getter names a
 * folder. Each folder is created if it is missing, and the appender is opened only after both
 * paths are set.
 */
package com.tencent.docs.xlog

import android.content.Context
import com.tencent.mars.xlog.Log
import java.io.File

/**
 * Sets up the xlog folders (files/xlog for logs, cache/xlog for the write cache), opens xlog's appender on them, and levels.
 */
object XlogPlugin {
    private var logPath: String = ""
    private var cachePath: String = ""
    private var consoleLevel: Int = 0

    @JvmStatic
    fun init(context: Context, debug: Boolean, pubKey: String) {
        logPath = File(context.filesDir, "xlog").apply { mkdirs() }.path
        cachePath = File(context.cacheDir, "xlog").apply { mkdirs() }.path
        // Debug builds get console level 0 and other builds get 2. A later setConsoleLogLevel call
        // overwrites this value.
        consoleLevel = if (debug) 0 else 2
        Log.appenderOpen(logPath, "main")
        Log.i("XlogPlugin", "init log=$logPath cache=$cachePath")
    }

    @JvmStatic
    fun getLogPath(): String = logPath

    @JvmStatic
    fun getCachePath(): String = cachePath

    @JvmStatic
    fun setConsoleLogLevel(level: Int) {
        consoleLevel = level
    }

    @JvmStatic
    @JvmOverloads
    fun flush(sync: Boolean = false) {
        Log.i("XlogPlugin", "flush sync=$sync")
    }
}
