/*
 * Base for one-shot HTTP calls: subclasses supply method, path, body and response parsing, and
 * requestAsync runs requestSync then parseResponse on a StatusTask in the high-priority pool. The
 * task's onPostExecute sends a non-null response with retCode 0 to onRequestFinish. Any other
 * outcome becomes a RequestError: SERVER_FAILED with the server's ret and msg, or HTTP_FAILED when
 * the result is null. mIsTaskRunning blocks a second requestAsync until the task posts its result
 * or abort is called.
 */
package com.tencent.ams.dynamicwidget.http

import com.tencent.ams.dynamicwidget.DWConfig
import com.tencent.ams.dynamicwidget.utils.HttpUtil
import com.tencent.ams.dynamicwidget.utils.Log
import com.tencent.ams.dynamicwidget.utils.ThreadUtil
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

abstract class HttpRequest<Resp : HttpResponse?> {
    inner class Task(private val handler: RequestHandler<Resp>?) : StatusTask<Resp?>() {
        override fun doInBackground(): Resp? {
            val respJson = requestSync()
            return parseResponse(respJson)
        }

        /**
         * This runs on the executor thread, because StatusTask calls finish from its worker
         * callable, so UI work in the handlers needs its own thread switch.
         */
        override fun onPostExecute(result: Resp?) {
            Log.i(tag, "Task - onPostExecute, url: " + url())
            // Clearing the flag before the callbacks lets a handler start a new requestAsync from
            // inside its callback.
            mIsTaskRunning.set(false)

            // 发送回调
            if (result != null && result!!.retCode == 0) {
                if (handler != null) {
                    handler.onRequestFinish(this@HttpRequest, result)
                }
            } else {
                val requestError: RequestError
                if (result != null) {
                    // A parsed response with, for example, ret_code 1001 arrives here and yields
                    // SERVER_FAILED with ret 1001.
                    requestError = RequestError(ErrorCode.SERVER_FAILED)
                    requestError.ret = result!!.retCode
                    requestError.msg = result!!.msg
                } else {
                    requestError = RequestError(ErrorCode.HTTP_FAILED)
                }
                if (handler != null) {
                    handler.onRequestFailed(this@HttpRequest, requestError)
                }
            }
        }

        /**
         * This is called instead of onPostExecute after cancellation, so on this path only abort
         * clears mIsTaskRunning.
         */
        override fun onCancelled() {
            Log.w(tag, "Task - onCancelled, url: " + url())
        }

        override fun onPreExecute() {
            Log.d(tag, "Task - onPreExecute, url: " + url())
        }
    }

    private var mTask: Task? = null
    private val mIsTaskRunning = AtomicBoolean(false)
    @Method
    abstract val method: String
    abstract val path: String
    abstract fun body(): String?
    abstract fun parseResponse(data: String?): Resp?
    abstract val tag: String

    /**
     * 取消请求/后台任务
     *
     * @param mayInterruptIfRunning 是否允许中断
     */
    fun abort(mayInterruptIfRunning: Boolean) {
        if (mTask != null) {
            mTask!!.cancel(mayInterruptIfRunning)
        }
        // The flag is reset even when there is no task or cancel fails, so a later requestAsync is
        // not blocked.
        mIsTaskRunning.set(false)
    }

    /**
     * 异步执行请求
     *
     * @param handler 回调
     */
    @Synchronized
    fun requestAsync(handler: RequestHandler<Resp>?) {
        // Together with @Synchronized, this check-then-set stops two callers from both starting a
        // task; a dropped duplicate gets no handler callback.
        if (mIsTaskRunning.get()) {
            Log.w(tag, "request is running, cannot exec duplicate request")
            return
        }
        mIsTaskRunning.set(true)
        val task = Task(handler)
        task.executeOnExecutor(taskExecutor())
        mTask = task
    }

    /**
     * 同步执行请求
     *
     * @return 响应文本，null表示请求失败
     */
    fun requestSync(): String? {
        var result: String? = null
        // A method value other than the two constants leaves result null.
        when (method) {
            Method.GET -> result = HttpUtil.getHttpJson(url())
            Method.POST -> result = HttpUtil.postHttpJson(
                url(),
                body()?.toByteArray(charset = Charsets.UTF_8)
            )
        }
        return result
    }

    /**
     * 请求执行器，使用ThreadUtil的high priority thread pool
     */
    fun taskExecutor(): Executor {
        return ThreadUtil.highPriorityThreadPool
    }

    fun url(): String {
        // The test host wins, then a non-empty DWConfig.reqHost, then the default host; path is
        // appended unchanged, with no slash handling.
        return if (DWConfig.isReqTestEnv) {
            TEST_URL_HOST + path
        } else {
            if (!DWConfig.reqHost.isNullOrEmpty()) {
                DWConfig.reqHost + path
            } else {
                URL_HOST + path
            }
        }
    }

    companion object {
        private const val URL_HOST = "https://ads.example"
        private const val TEST_URL_HOST = "https://ads-test.example"
    }
}
