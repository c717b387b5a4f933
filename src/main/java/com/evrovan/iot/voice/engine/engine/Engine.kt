/*
 * Holds process-wide settings shared by every engine class: the Application, device name, network
 * handler, token provider and recognition config that their tasks read. init must be called before
 * any engine's start, because application is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. init also extracts vad.zip and initializes the network
 * handler, and it may throw IOException.
 */
package com.evrovan.iot.voice.engine.engine

import android.app.Application
import com.evrovan.iot.voice.engine.RecognizeConfig
import com.evrovan.iot.voice.engine.base.NetworkHandler
import com.evrovan.iot.voice.engine.token.DefaultTokenProvider
import java.io.IOException
import config.ConfigAssets

object Engine {
    internal lateinit var application: Application
    internal var deviceName: String = "";
    internal var networkHandler = NetworkHandler()
    /**
     * Replaced by setTokenProvider. Engines read it when start builds their tasks, so a change
     * only applies to sessions started afterwards.
     */
    internal var tokenProvider: TokenProvider = DefaultTokenProvider()
    internal val recognizeConfig = RecognizeConfig("", "", "")
    internal var appKey: String = ""
    internal var url: String = "api.speech.example"

    @Throws(IOException::class)
    fun init(application: Application, appId: String, uuid: String, deviceName: String) {
        this.application = application
        this.deviceName = deviceName
        recognizeConfig.setAppId(appId)
        recognizeConfig.setUuid(uuid)
        ConfigAssets.extract(application, "vad.zip")
        networkHandler.init(application)
    }

    fun release(application: Application) {
        networkHandler.release(application)
    }

    fun setAppKey(key: String) {
        appKey = key
    }

    fun setDebug(debug: Boolean) {
        url = if (debug) "api.speech.example" else "canary.speech.example"
    }

    fun setToken(token: String) {
        recognizeConfig.setToken(token)
    }

    fun setTokenProvider(provider: TokenProvider) {
        tokenProvider = provider
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun setUuid(uuid: String) {
        // Only a blank uuid is replaced, so the value set by init wins unless it was blank.
        if (recognizeConfig.getUuid().isBlank()) {
            recognizeConfig.setUuid(uuid)
        }
    }
}
