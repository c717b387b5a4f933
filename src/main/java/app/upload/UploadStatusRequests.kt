/*
 * Builds the upload-status reports for the log task service, with status 1 for started, 2 for
 * succeeded and 3 for failed, from an UploadTask, and posts them. Each builder fills in the
 * pull-command or auto-log identity according to uploadType. send then stamps client info, a
 * sequence number and server time, signs the JSON body and posts it. clientInfo, seq and timestamp
 * are set only in send.
 */
package app.upload

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.AutoLogInfo
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.ReqUpdateLogUploadStatus
import com.tencent.tddiag.protocol.RspUpdateLogUploadStatus
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.upload.UploadTask
import java.io.IOException
import app.diag2.CosCrypto
import app.diag2.NetworkMonitor2
import util.TddiagLogger as CylazaLogger

internal object UploadStatusRequests {
  private const val TAG = "cylaza.upload"

  /**
   * Type 1 carries the pull command's taskId and type 3 carries the label, with null as empty, and
   * summary; other types set only type and status.
   */
  fun buildStartedStatus(task: UploadTask): ReqUpdateLogUploadStatus {
    val reqUpdateLogUploadStatus = ReqUpdateLogUploadStatus()
    when (task.uploadType) {
      1 -> {
        reqUpdateLogUploadStatus.pullLogCmdInfo = PullLogCmdInfo(task.taskId)
      }
      3 -> {
        reqUpdateLogUploadStatus.autoLogInfo = AutoLogInfo(task.label ?: "", task.summary)
      }
      else -> {}
    }
    reqUpdateLogUploadStatus.uploadType = task.uploadType
    reqUpdateLogUploadStatus.uploadStatus = 1
    return reqUpdateLogUploadStatus
  }

  @Throws(IOException::class)
  fun ReqUpdateLogUploadStatus.send(appId: String, appKey: String, clientInfo: ClientInfo, retryCount: Int = 0): RspUpdateLogUploadStatus {
    this.clientInfo = clientInfo
    val monitor = NetworkMonitor2
    this.seq = monitor.nextRequestId()
    this.timestamp = monitor.serverTime

    val reqJson = monitor.toJson(this)
    val headers = monitor.buildSignedHeaders(appId, appKey, reqJson)

    CylazaLogger.warn(TAG, "updateLogUploadStatus req=$reqJson")
    val rspJson = monitor.post(
      "log_status/trpc.rconfig.log_task_svr.UploadLogStatusService/UpdateLogUploadStatus",
      headers,
      reqJson,
      retryCount
    )
    CylazaLogger.warn(TAG, "updateLogUploadStatus rsp=$rspJson")

    return try {
      // A response that cannot be parsed surfaces as an IOException carrying the raw body, so JSON
      // errors reach callers through the declared exception type.
      monitor.fromJson(rspJson, RspUpdateLogUploadStatus::class.java)
    } catch (e: JsonSyntaxException) {
      throw IOException("${e.message} rsp=$rspJson")
    }
  }

  /**
   * Only type 1 gets command info; no autoLogInfo is set here even for type 3. extInfo and the
   * message are each passed through cutTo with 1024.
   */
  fun buildFailedStatus(task: UploadTask, @UploadLogFailReasonType reason: Int, msg: String): ReqUpdateLogUploadStatus {
    val reqUpdateLogUploadStatus = ReqUpdateLogUploadStatus()
    if (task.uploadType == 1) {
      reqUpdateLogUploadStatus.pullLogCmdInfo = PullLogCmdInfo(task.taskId)
    }
    reqUpdateLogUploadStatus.uploadType = task.uploadType
    reqUpdateLogUploadStatus.uploadStatus = 3
    val extInfo = task.extraInfo
    reqUpdateLogUploadStatus.extInfo = extInfo?.let { NetworkMonitor2.cutTo(it, 1024) }
    reqUpdateLogUploadStatus.reasonType = reason
    reqUpdateLogUploadStatus.uploadFailReason = NetworkMonitor2.cutTo(msg, 1024)
    return reqUpdateLogUploadStatus
  }

  @Throws(IOException::class)
  fun buildSuccessStatus(task: UploadTask, pubKey: String?): ReqUpdateLogUploadStatus {
    val reqUpdateLogUploadStatus = ReqUpdateLogUploadStatus()

    when (task.uploadType) {
      1 -> {
        reqUpdateLogUploadStatus.pullLogCmdInfo = PullLogCmdInfo(task.taskId)
      }

      3 -> {
        reqUpdateLogUploadStatus.autoLogInfo = AutoLogInfo(task.label ?: "", task.summary)
      }
    }
    reqUpdateLogUploadStatus.uploadType = task.uploadType
    reqUpdateLogUploadStatus.uploadStatus = 2
    reqUpdateLogUploadStatus.cosUrl = task.url
    val extInfo = task.extraInfo
    reqUpdateLogUploadStatus.extInfo = extInfo?.let { NetworkMonitor2.cutTo(it, 1024) }
    if (!pubKey.isNullOrEmpty()) {
      reqUpdateLogUploadStatus.encryptedVersion = CosCrypto.keyVersion(CosCrypto.decodePublicKey(pubKey))
    }
    return reqUpdateLogUploadStatus
  }
}
