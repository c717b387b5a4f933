/*
 * Lists MagicEngine model choices; model is the string forwarded to MagicTask.
 */
package com.evrovan.iot.voice.engine.engine

enum class MagicType(val model: String) {
    MODEL_TYPE_LOW_LATENCY("lowlatency"),
    MODEL_TYPE_DEFAULT("default")
}
