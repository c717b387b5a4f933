@file:JvmName("EngineUrl")

package com.evrovan.iot.voice.engine

import com.evrovan.iot.voice.engine.engine.Engine

/** Host of the speech servers, as Engine.setUrl/setDebug set it. */
fun getUrl(isOnline: Boolean): String = Engine.url
