/*
 * Gives engine messages a common marker type and the single method they are delivered through.
 */
package com.evrovan.iot.voice.engine.base

/** What an engine reports: sentences, errors, completion and the other models. */
interface MessageData

/** Receives an engine's messages. */
interface MessageCallback {
    fun sendMessage(data: MessageData)
}
