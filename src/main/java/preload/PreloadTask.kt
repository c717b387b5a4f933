/*
 * Runs a document preload as a CacheTask. The task loads docs for the info's key through
 * FilePreloadManager, and completion passes the result into a deferred that coroutines await.
 */
package preload

import localedit.cache.CacheTask
import com.tencent.localedit.LocalEditSDK
import com.tencent.localedit.fakenative.preload.FilePreloadManager
import info.LogDispatcher
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import log.LocalEditLogger

internal class PreloadTask(info: LogDispatcher, private val deferred:
CompletableDeferred<Any> = CompletableDeferred()) : CacheTask(
    task = {
        LocalEditLogger.instance.debug("Local_edit_preload", "start run task: ${info.getKey()}")
        LocalEditSDK.getManager(FilePreloadManager::class.java).loadDocs(info)
    },
    complete = {
        LocalEditLogger.instance.debug("Local_edit_preload", "task finish: ${info.getKey()}")
        deferred.complete(it)
    }
) {

    private val mutex = Mutex()

    // Waiters are serialized by the mutex and hold it while suspended until completion. All of
    // them get the same result.
    suspend fun runPreload(): Any? {
        mutex.withLock {
            return deferred.await()
        }
    }
}
