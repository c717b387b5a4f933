/*
 * Holds app and environment settings in one process-wide object: package name, version, OS,
 * language, paths, online flag and a time limit. Startup code sets them and other code reads them
 * through the getters. Reading a lateinit value before its setter has run throws
 * UninitializedPropertyAccessException. isOnline, versionCode and maxTime instead start at false,
 * 0 and 17_100_000.
 */
package com.evrovan.iot.voice.doc.ex

import androidx.annotation.Keep
import com.evrovan.iot.voice.doc.bean.LanguageResult

/**
 * The Keep annotation stops code shrinking from removing or renaming this object and its members.
 */
@Keep
object SystemFacade {
    /**
     * Each lateinit field must be set through its setter before its getter is called.
     */
    private lateinit var packageName: String
    private var isOnline: Boolean = false
    private lateinit var versionName: String
    private var versionCode: Int = 0
    private lateinit var osVersion: String
    private lateinit var osName: String
    private lateinit var language: String
    private lateinit var languageResult: LanguageResult
    private lateinit var middlePath: String
    private var maxTime = 17_100_000L
    private lateinit var apiPath: String

    fun setApiPath(path: String) {
        apiPath = path
    }

    fun setAppVersionName(versionName: String) {
        this.versionName = versionName
    }

    fun setLanguage(language: String) {
        this.language = language
    }

    fun setLanguageResult(default: LanguageResult) {
        languageResult = default
    }

    fun setMiddlePath(path: String) {
        middlePath = path
    }

    fun setOSName(osName: String) {
        this.osName = osName
    }

    fun setOSVersion(osVersion: String) {
        this.osVersion = osVersion
    }

    fun setPackageName(packageName: String) {
        this.packageName = packageName
    }

    fun getApiPath(): String = apiPath

    /**
     * The code is stored as an Int but returned as text, so the default 0 is returned as "0".
     */
    fun getAppVersionCode(): String = versionCode.toString()

    fun getAppVersionName(): String = versionName

    fun getLanguage(): String = language

    fun getLanguageResult(): LanguageResult = languageResult

    fun getMaxTime(): Long = maxTime

    fun getMiddlePath(): String = middlePath

    fun getOSName(): String = osName

    fun getOSVersion(): String = osVersion

    fun getPackageName(): String = packageName

    fun isOnline(): Boolean = isOnline

    fun setAppVersionCode(versionCode: Int) {
        this.versionCode = versionCode
    }

    fun setIsOnline(isOnline: Boolean) {
        this.isOnline = isOnline
    }

    fun setMaxTime(maxTime: Long) {
        this.maxTime = maxTime
    }
}
