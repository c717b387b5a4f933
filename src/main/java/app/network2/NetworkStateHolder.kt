/*
 * Exposes the shared network state, which starts at 1, as a read-only StateFlow through INetWork.
 */
package app.network2

import com.evrovan.iot.voice.doc.repo.network.INetWork

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object NetworkStateHolder : INetWork {
    override val dataState: StateFlow<Int>
        get() = networkState

    val networkState = MutableStateFlow(1)
}
