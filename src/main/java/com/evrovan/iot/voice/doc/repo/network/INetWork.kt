/*
 * Exposes a network data state as an integer StateFlow.
 */
package com.evrovan.iot.voice.doc.repo.network

import kotlinx.coroutines.flow.StateFlow

internal interface INetWork {
    val dataState: StateFlow<Int>
}
