/*
 * Holds the SDK setup as three mutable groups: app metadata, factory lambdas that build containers
 * and web views, and feature switches. Every field has a default, so a caller only assigns what
 * differs, and a factory left null counts as unset.
 */
package com.tencent.tdocsdk.core

import android.content.Context

import androidx.annotation.Keep

import app.container.ContainerCommands
import app.container.OfflineWebContainer

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.preload.BackgroundServiceWebview

@Keep
class OfflineSDKConfig {

    /**
     * Factories are keyed by app ID, except the base WebView factory, which takes a Context.
     */
    val factoryProvider = FactoryProvider()
    val appMeta = AppMeta()
    val featureConfig = FeatureConfig()

    @Keep
    class AppMeta {
        /**
         * process name
         */
        var processName: String = ""
        /**
         * deviceInfo
         */
        var deviceInfo: Map<String, String>? = null

        var isProduction = false
        var isPad = false

        @Suppress("MemberVisibilityCanBePrivate")
        var appVersionName = ""
        var appVersionCode = -1
        @Suppress("unused")
        var channelName = ""
        // Default app ID used unless the host assigns another.
        var appID = "tencentDocsApp"

        /**
         * Base offline resource path
         */
        var baseResourcePath = ""
    }

    @Keep
    class FactoryProvider {
        /**
         * 容器工厂
         */
        var containerFactory: ((appID: String) -> OfflineWebContainer)? = null

        /**
         * Unlike the other factories, this one may return null for an app ID.
         */
        var containerActionProtocolRegistry: ((appID: String) -> ContainerCommands<*>?)? = null
        /**
         * 后台常驻Webview
         */
        var backgroundServiceWebViewFactory: ((appID: String) -> BackgroundServiceWebview)? = null
        /**
         * 基础Webview
         */
        var baseWebViewFactory: ((context: Context) -> WebView)? = null
    }

    @Keep
    class FeatureConfig {
        /**
         * Plain flags that start false, except unzipping and offline storage, which start true.
         */
        var disableConfig = false

        var turnOnDebugToast = false

        var preInitX5 = false

        var disableX5 = false

        var unzipOfflinePackage = true

        var enableOfflineResourceMemoryCache = false

        /**
         * number of webviews to pre init
         */
        var preInitWebviewCount = 3


        /**
         * 本地离线存储开关
         */
        var enableOfflineStorage = true

    }
}
