/*
 * Runs a container's lifecycle as a string-based state machine driven by named events. handleEvent
 * holds a lock on the container and maps the current state and event to the next state. The normal
 * path is CREATED to INITIALIZING to READY, then READY to BUSY while content switches, BUSY to
 * ACTIVE on success, and ACTIVE back to READY on exit. Unexpected state and event pairs are logged
 * and lead to DISPOSED. onDisposed runs when a transition first enters DISPOSED, before the new
 * state is stored.
 */
package app.container

import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate

interface OfflineContainer {
    var state: String

    fun postEvent(event: String, args: Map<String, Any?>?)

    fun onEvent(event: String, args: Map<String, Any?>?)

    fun dispatchEvent(event: String, args: Map<String, Any?>?)

    /**
     * container 销毁后的清理工作
     */
    fun onDisposed(event: String?)

    /**
     * Only READY counts, so a container that is BUSY or ACTIVE reports false.
     */
    fun isReady(): Boolean {
        return state == "READY"
    }

    /**
     * Fallback for any state and event pair not listed. Returning DISPOSED makes a bad event end
     * the lifecycle, so handleEvent then calls onDisposed.
     */
    private fun handleInvalidEvent(event: String): String {
        OfflineSDK.logger.e(
            "tdocOfflineSdk_${getClassTag(this)}",
            "invalid event, cannot handle state change, possibly in an error state: ${state}, event: $event".truncate(),
        )
        return "DISPOSED"
    }

    fun handleEvent(event: String) {
        synchronized(this) {
            var finalState = ""
            when (state) {
                "CREATED" -> // 完成初始化
                    when (event) {
                        "EventInitialize" -> finalState = "INITIALIZING"
                        "EventSwitchedToNewPage" -> finalState = "DISPOSED"
                        else -> finalState = handleInvalidEvent(event)
                    }
                "INITIALIZING" -> // 推进容器初始化到完成
                    when (event) {
                        "EventReady" -> finalState = "READY"
                        "EventInitTimeout" -> finalState = "DISPOSED"
                        "EventDispose" -> finalState = "DISPOSED"
                        else -> finalState = handleInvalidEvent(event)
                    }
                "READY" -> // 处理容器添加
                    when (event) {
                        "EventSwitchContent" -> finalState = "BUSY"
                        "EventDispose" -> finalState = "DISPOSED"
                        "EventSwitchedToNewPage" -> finalState = "DISPOSED"
                        else -> finalState = handleInvalidEvent(event)
                    }
                "BUSY" -> // 处理容器添加
                    when (event) {
                        "EventSwitchContentSuccess" -> finalState = "ACTIVE"
                        "EventSwitchContentTimeout" -> finalState = "DISPOSED"
                        "EventDispose" -> finalState = "DISPOSED"
                        "EventSwitchedToNewPage" -> finalState = "DISPOSED"
                        else -> finalState = handleInvalidEvent(event)
                    }
                "ACTIVE" -> // 处理容器被移除
                    when (event) {
                        "EventExitContent" -> finalState = "READY"
                        "EventDispose" -> finalState = "DISPOSED"
                        "EventSwitchedToNewPage" -> finalState = "DISPOSED"
                        else -> finalState = handleInvalidEvent(event)
                    }
                "DISPOSED" -> {
                    OfflineSDK.logger.e(
                        "tdocOfflineSdk_${getClassTag(this)}",
                        "container already disposed, event: $event".truncate(),
                    )
                    // DISPOSED is terminal. Later events are only logged, the state is kept, and
                    // onDisposed is not called again.
                    finalState = state
                }
                else -> finalState = handleInvalidEvent(event)
            }
            // Compares against the old state before it is overwritten. For example, READY plus
            // EventDispose calls onDisposed("EventDispose"), while a second EventDispose arriving
            // in DISPOSED does not.
            if (finalState == "DISPOSED" && state != "DISPOSED") {
                onDisposed(event)
            }
            OfflineSDK.logger.i(
                "tdocOfflineSdk_${getClassTag(this)}",
                "Container State Machine: changed state ${state} -> $finalState, with event: $event".truncate(),
            )
            // Assigned last so the log above prints the old and new state, and onDisposed still
            // sees the previous state.
            state = finalState
        }
    }

    /**
     * 容器切换内容完成后的回调
     * @param error 错误
     */
    fun onSwitchContentComplete(videoId: String, error: Map<String, Any?>? = null)
}
