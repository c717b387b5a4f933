// Stand-in for the log-diagnosis SDK's upload task: one log upload, saved as JSON while it waits.
package com.tencent.tddiag.upload

import com.tencent.cylaza.protocol.TmpCosSecretInfo
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.UploadListener

class UploadTask {
    var taskKey: String? = null
    var taskId: String? = null
    var label: String? = null
    var summary: String? = null
    var extraInfo: String? = null
    var urlPrefix: String? = null
    var url: String? = null
    var tmpPath: String? = null
    var objectKey: String? = null
    var uploadId: String? = null
    var zipName: String? = null
    var uploadType: Int = 0
    var retryCount: Int = 0
    var partCount: Int = 0
    var disableAsyncRetry: Boolean = false
    var includeCache: Boolean = false
    var zipSize: Long = 0
    var sizeLimit: Long = 0
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0
    var packStartTime: Long = 0
    var uploadStartTime: Long = 0
    var finishStartTime: Long = 0
    var etagList: Array<String?>? = null
    var extraPathList: List<String>? = null
    var clientInfo: ClientInfo? = null
    var ticket: TmpCosSecretInfo? = null
    @Transient
    var listener: UploadListener? = null
}
