/*
 * Collects the options for one log upload under a label through chainable setters and converts
 * them into an UploadTask. DiagSdk.upload calls toUploadTask and reads isSaveSync separately,
 * because saveSync is not copied into the task.
 */
package app.diag

import com.tencent.tddiag.protocol.UploadListener
import com.tencent.tddiag.upload.UploadTask

class UploadRequest(private val label: String){
    /**
     * Zero timestamps stand for an unset range until setTimeRange is called.
     */
    private var startTimestamp = 0L
    private var endTimestamp = 0L
    private var extraPathList: List<String>? = null
    private var summary: String? = null
    private var extraInfo: String? = null
    private var listener: UploadListener? = null
    private var disableAsyncRetry = false
    private var saveSync = false
    private var sizeLimit = Long.MAX_VALUE
    private var includeCache = false

    // 自定义摘要
    // @param extraInfo 摘要内容，key-json格式
    fun setSummary(summary: String?, extraInfo: String?) = this.apply {
        this.summary = summary;
        this.extraInfo = extraInfo;
    }

    // 上传结果回调，以及是否禁用失败之后的异步重试功能
    fun setListener(listener: UploadListener?, disableAsyncRetry: Boolean) = this.apply {
        this.listener = listener
        this.disableAsyncRetry = disableAsyncRetry
    }

    // 上传日志的时间范围
    fun setTimeRange(startTimestamp: Long, endTimestamp: Long) = this.apply {
        this.startTimestamp = startTimestamp
        this.endTimestamp = endTimestamp
    }

    /**
     * Builds a new task from the current field values, so setters called afterwards do not reach a
     * task already built; uploadType is always 3.
     */
    fun toUploadTask(): UploadTask {
        return UploadTask().also {
            it.uploadType = 3
            it.label = label
            it.startTimestamp = startTimestamp
            it.endTimestamp = endTimestamp
            it.extraPathList = extraPathList
            it.summary = summary
            it.extraInfo = extraInfo
            it.listener = listener
            it.disableAsyncRetry = disableAsyncRetry
            it.sizeLimit = sizeLimit
            it.includeCache = includeCache
        }
    }

    val isSaveSync: Boolean
        get() = saveSync

    fun setSaveSync(saveSync: Boolean) = this.apply{
        this.saveSync = saveSync
    }

}
