/*
 * Drives uploads for the signed-in user while observe runs. Inside its coroutineScope, a child
 * coroutine reads uploadSignal and resumes each listed session in turn. Meanwhile the caller adds
 * missing tasks and then combines the user id, network state and task list. Each combined value
 * either sends null, resets the user's failed tasks, or sends all of the user's session ids.
 */
package app.upload2

import com.evrovan.iot.voice.doc.log.Logger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class UserUploadObserver(val manager: UploadManager) {


    suspend fun observe() = coroutineScope {
        // Each upload signal resumes the listed sessions one after another; null pauses.
        launch {
            // Sessions are resumed one after another, so lists sent during a run collapse into the
            // latest one. The loop ends only when the channel closes or the scope is cancelled.
            for (sessionIds in manager.uploadSignal) {
                sessionIds?.forEach { manager.resumeSession(it) }
            }
        }
        // 1. 为本用户未上传的会话补建上传任务
        manager.resumeUnfinishedSessions()
        // 2. 监听网络依赖项，采取对应策略
        val userId = manager.userRepo.userIdFlow
        combine(userId, manager.networkRepo.getNetworkState(), manager.uploadDao.getUploadTask()) { userId, dataState, uploadState ->
            Logger.d("userId: $userId dataState: $dataState tasks: $uploadState")
            if (userId.isBlank() || dataState != 4) {
                // 如果用户id为空或者中继网络没有连接好，则发送空信号
                manager.uploadSignal.trySend(null)
            } else {
                // 网络是可达状态
                val uploadStatusExceptionTasks = uploadState.filter {
                    it.userId == userId
                }.filter {
                    // A negative state code counts as a failure here.
                    it.state.code < 0
                }
                if (uploadStatusExceptionTasks.isEmpty()) {
                    // 本用户没有上传失败的数据，只取本用户的任务
                    val list = uploadState.filter { it.userId == userId }.map { it.sessionId }
                    Logger.d("list: $list")
                    manager.uploadSignal.trySend(list)
                } else {
                    // 有上传失败的数据，并且网络是可达状态，需要恢复失败的任务
                    manager.resumeUpload(uploadStatusExceptionTasks.map { it.sessionId }, uploadStatusExceptionTasks.map { it.state })
                    // Suspends the combine block for two seconds after the reset before the next
                    // combined value is handled.
                    delay(2000)
                }
            }
        }.collect()
    }

}
