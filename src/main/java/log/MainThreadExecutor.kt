/*
 * Holds two lazily created handlers, one on the main looper and one on a background HandlerThread.
 * That thread is started only when backgroundHandler is first read.
 */
package log

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

object MainThreadExecutor {

    val backgroundHandler: Handler by lazy(BackgroundHandlerFactory)
    val mainHandler: Handler by lazy(MainHandlerFactory)

    fun runOnMainThread(runnable: () -> Unit) {
        // Off the main thread the runnable is posted and runs later; on the main thread it runs at
        // once, before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { runnable() }
        } else {
            runnable()
        }
    }

    private object BackgroundHandlerFactory : () -> Handler {

        override fun invoke(): Handler {
            val handlerThread =
                HandlerThread("local-edit-sub-thread", Process.THREAD_PRIORITY_BACKGROUND)
            handlerThread.start()
            return Handler(handlerThread.looper)
        }
    }

    private object MainHandlerFactory : () -> Handler {

        override fun invoke(): Handler {
            return Handler(Looper.getMainLooper())
        }
    }
}
