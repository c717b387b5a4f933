package com.tencent.ams.dynamicwidget.http

import com.tencent.ams.dynamicwidget.utils.Log
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Single-use task modelled on AsyncTask but with no main-thread handoff: every callback except
 * onPreExecute runs on the executor thread.
 */
abstract class StatusTask<Result> {
    enum class Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED
    }

    @Volatile
    var status = Status.PENDING
        private set
    /**
     * Set once the worker starts, so done() knows whether finish has already been called from
     * call().
     */
    private val mTaskInvoked = AtomicBoolean()
    private val mWorker: Callable<Result?> = object : Callable<Result?> {
        @Throws(Exception::class)
        override fun call(): Result? {
            mTaskInvoked.set(true)
            // finish runs inside the worker before the future completes, so onPostExecute sees
            // isCancelled only if cancel raced ahead of it.
            val result = try {
                doInBackground()
            } catch (t: Throwable) {
                postResult(null)
                throw t
            }
            return postResult(result)
        }
    }
    private val mFuture: FutureTask<Result?> = object : FutureTask<Result?>(mWorker) {
        // Covers the case where the worker never ran (cancelled before start) so onCancelled still
        // fires exactly once.
        override fun done() {
            try {
                var result: Result? = null
                // get() on a cancelled future would throw, so it is skipped and null is posted.
                if (!isCancelled) {
                    result = get()
                }
                postResultIfNotInvoked(result)
            } catch (e: InterruptedException) {
                Log.w(TAG, "An error occurred while executing doInBackground(): " + e.message)
            } catch (e: ExecutionException) {
                // An exception from doInBackground surfaces here, on the executor thread, after
                // finish has already posted a null result.
                Log.w(TAG, "An error occurred while executing doInBackground(): " + e.cause?.message)
            } catch (e: CancellationException) {
                postResultIfNotInvoked(null)
            } catch (t: Throwable) {
                throw RuntimeException("An error occurred while executing doInBackground()", t)
            }
        }
    }

    /**
     * Runs on the calling thread before [doInBackground].
     *
     * @see onPostExecute
     * @see doInBackground
     */
    abstract fun onPreExecute()

    /**
     * Override this method to perform a computation on a background thread.
     *
     * @return A result, defined by the subclass of this task.
     *
     * @see onPreExecute
     * @see onPostExecute
     */
    abstract fun doInBackground(): Result?

    /**
     * Runs on the background thread after [doInBackground].
     * The specified result is the value returned by [doInBackground].
     *
     * This method won't be invoked if the task was cancelled.
     *
     * @param result The result of the operation computed by [doInBackground].
     *
     * @see onPreExecute
     * @see doInBackground
     * @see onCancelled
     */
    abstract fun onPostExecute(result: Result?)

    /**
     * Invoked instead of [onPostExecute] when the task was cancelled.
     *
     * @see cancel
     * @see isCancelled
     */
    abstract fun onCancelled()

    /**
     * Returns `true` if this task was cancelled before it completed
     * normally.
     *
     * @return `true` if task was cancelled before it completed
     *
     * @see cancel
     */
    val isCancelled: Boolean
        get() = mFuture.isCancelled

    /**
     * Status becomes FINISHED only after the callback returns, so a callback still sees RUNNING.
     */
    private fun finish(result: Result?) {
        if (isCancelled) {
            onCancelled(result)
        } else {
            onPostExecute(result)
        }
        status = Status.FINISHED
    }

    private fun onCancelled(result: Result?) {
        onCancelled()
    }

    /**
     * Attempts to cancel execution of this task. This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when `cancel` is called,
     * this task should never run. If the task has already started,
     * then the `mayInterruptIfRunning` parameter determines
     * whether the thread executing this task should be interrupted in
     * an attempt to stop the task.
     *
     * @param mayInterruptIfRunning `true` if the thread executing this
     * task should be interrupted; otherwise, in-progress tasks are allowed
     * to complete.
     *
     * @return `false` if the task could not be cancelled,
     * typically because it has already completed normally;
     * `true` otherwise
     *
     * @see isCancelled
     * @see onCancelled
     */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return mFuture.cancel(mayInterruptIfRunning)
    }

    private fun postResult(result: Result?): Result? {
        finish(result)
        return result
    }

    /**
     * Executes the task with the specified executor.
     */
    fun executeOnExecutor(executor: Executor?) {
        if (executor == null) {
            throw IllegalArgumentException("Cannot execute task in a null executor.")
        }
        // Guards reuse: a task runs at most once, even after cancellation.
        if (status != Status.PENDING) {
            when (status) {
                Status.RUNNING -> throw IllegalStateException("Cannot execute task: the task is already running.")
                Status.FINISHED -> throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
                else -> {}
            }
        }
        // Set before onPreExecute so a reentrant executeOnExecutor from it throws.
        status = Status.RUNNING
        onPreExecute()
        executor.execute(mFuture)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun get(): Result? {
        return mFuture.get()
    }

    @Throws(
        InterruptedException::class, ExecutionException::class, TimeoutException::class
    )
    operator fun get(timeout: Long, unit: TimeUnit?): Result? {
        return mFuture[timeout, unit]
    }

    private fun postResultIfNotInvoked(result: Result?) {
        val wasTaskInvoked = mTaskInvoked.get()
        if (!wasTaskInvoked) {
            postResult(result)
        }
    }

    companion object {
        private const val TAG = "StatusTask"
    }
}
