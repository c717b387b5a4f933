/*
 * Sends voice input commands to Flutter as method calls; each call is skipped when no voice
 * channel is available.
 */
package com.tencent.docs.app.jsplugins

import activity.FlutterEngineManager
import bridge.callback.JsBridgeCall
import io.flutter.plugin.common.MethodChannel

/**
 * Voice input for the docx page: each step goes to the Flutter side over the app bridge's
 * "VoiceInputChannel", and the recognized text comes back to the page's callback through the
 * bridge call (vassal) of the latest voiceInputStart.
 */
class VoiceInputHelper {
    var vassal: JsBridgeCall? = null

    /**
     * Looked up on every use, so a channel that is created or replaced later is picked up.
     */
    private val channel: MethodChannel?
        get() = FlutterEngineManager.getWxApi()?.voiceChannel

    fun init() {
        channel?.invokeMethod("init", null)
    }

    /** False when there is no voice channel to start on. */
    fun startRecognize(callback: String): Boolean {
        val ch = channel ?: return false
        // Captured now, so the result reaches the bridge call that started this recognition even
        // if vassal changes before Flutter answers.
        val caller = vassal
        ch.invokeMethod("startRecognize", mapOf("callback" to callback), object : MethodChannel.Result {
            override fun success(result: Any?) {
                caller?.sendCallbackArgs(callback, result?.toString() ?: "")
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                // An error still answers the page with an empty string, so the page is not left
                // waiting; notImplemented sends no answer.
                caller?.sendCallbackArgs(callback, "")
            }

            override fun notImplemented() {}
        })
        return true
    }

    fun stop() {
        channel?.invokeMethod("stop", null)
    }

    fun pause() {
        channel?.invokeMethod("pause", null)
    }

    fun destroy() {
        channel?.invokeMethod("destroy", null)
        // Cleared so a later start has no bridge call until a new one is set; results of earlier
        // starts still go to the call they captured.
        vassal = null
    }
}
