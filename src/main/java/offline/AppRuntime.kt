package offline

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Shared runtime: 每进程前台 Handler（主循环） + 单例背景 Handler（专用工作 HandlerThread）。
 */
object AppRuntime {

    /** 每进程前台 handler：主循环。 */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** WorkerThread + handler，prio=10。 */
    val workerHandler: Handler by lazy {
        val workerThread = HandlerThread("TdocOffline-handler-thread", 10)
        // The looper can only be read after the thread starts, and lazy makes sure the thread is
        // created just once.
        workerThread.start()
        Handler(workerThread.looper)
    }

    /**
     * 工作 Handler 异步 post
     */
    fun postWorker(task: () -> Unit) {
        workerHandler.post {
            task()
        }
    }

    /**
     * Run a block on the main thread, posting if necessary.
     */
    fun runOnMainThread(block: () -> Unit) {
        // Off the main thread the block is queued, but on it the block runs at once, ahead of
        // anything already posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { block() }
        } else {
            block()
        }
    }
}
