/*
 * Builds the JSON requests for two log-config endpoints, posts them through NetworkMonitor2 and
 * parses the replies into protocol objects. Both methods stamp each request with a sequence id and
 * the current server time, then derive the headers from the serialized body before posting that
 * same string. getLogConfig passes network and parse errors up to its caller and adds the raw
 * response to parse errors. updateLogConfigStatus catches those two error types itself and returns
 * null.
 */
package cylaza.core

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.ColorLogCmdInfo
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.ReqGetLogConfig
import com.tencent.tddiag.protocol.ReqUpdateLogConfigStatus
import com.tencent.tddiag.protocol.RspGetLogConfig
import com.tencent.tddiag.protocol.RspUpdateLogConfigStatus
import java.io.IOException
import app.diag2.NetworkMonitor2
import util.TddiagLogger

/**
 * Holds no state; post returns the response text directly, so each method waits on the network,
 * and LogConfigManager calls both from its executor.
 */
internal object LogConfigApi {
    @Throws(IOException::class, JsonSyntaxException::class)
    fun getLogConfig(
        appId: String,
        appKey: String,
        clientInfo: ClientInfo,
        isColored: Boolean,
        version: String,
    ): RspGetLogConfig {
        // isColorState tells the server whether short-term color logging is on, and version is the
        // caller's last stored config version ("0" before any update).
        val req = ReqGetLogConfig().apply {
            this.clientInfo = clientInfo
            this.isColorState = isColored
            this.seq = NetworkMonitor2.nextRequestId()
            this.timestamp = NetworkMonitor2.serverTime
            this.version = version
        }
        val reqStr = NetworkMonitor2.toJson(req)
        // The headers are computed from reqStr, so the body must be serialized first and that
        // exact string posted; changing the body afterwards would leave the headers describing
        // different content.
        val httpReq = NetworkMonitor2.buildSignedHeaders(appId, appKey, reqStr)
        TddiagLogger.i("cylaza.config", "getLogConfig req=$reqStr")
        val rspStr = NetworkMonitor2.post(
            "log_config/trpc.rconfig.log_task_svr.GetLogConfigService/GetLogConfig",
            httpReq,
            reqStr
        )
        TddiagLogger.i("cylaza.config", "getLogConfig rsp=$rspStr")
        try {
            return NetworkMonitor2.fromJson(rspStr, RspGetLogConfig::class.java)
        } catch (e: JsonSyntaxException) {
            // The raw response is appended so that logs and the failure report (extra1 = 3, cut to
            // 500 characters) show what the server sent; the original exception is not chained as
            // the cause.
            throw JsonSyntaxException("${e.message} rsp=$rspStr")
        }
    }

    /**
     * Best effort: network or JSON failures are logged and give null, and LogConfigManager ignores
     * the result, so a failed acknowledgement never stops a config update.
     */
    fun updateLogConfigStatus(
        appId: String,
        appKey: String,
        clientInfo: ClientInfo,
        colorInfo: ColorLogCmdInfo?,
        logInfos: List<PullLogCmdInfo>?,
    ): RspUpdateLogConfigStatus? {
        try {
            val req = ReqUpdateLogConfigStatus().apply {
                this.clientInfo = clientInfo
                this.seq = NetworkMonitor2.nextRequestId()
                this.timestamp = NetworkMonitor2.serverTime
                // Either list may be null; each holds only the task ids being acknowledged.
                this.colorLogCmdInfo = colorInfo
                this.pullLogCmdInfos = logInfos
            }
            val reqStr = NetworkMonitor2.toJson(req)
            val httpReq = NetworkMonitor2.buildSignedHeaders(appId, appKey, reqStr)
            TddiagLogger.i("cylaza.config", "updateLogConfigStatus req=$reqStr")
            val rspStr = NetworkMonitor2.post(
                "log_config/trpc.rconfig.log_task_svr.UploadLogStatusService/UpdateLogConfigStatus",
                httpReq,
                reqStr
            )
            TddiagLogger.i("cylaza.config", "updateLogConfigStatus rsp=$rspStr")
            return NetworkMonitor2.fromJson(rspStr, RspUpdateLogConfigStatus::class.java)
        } catch (e: IOException) {
            TddiagLogger.e("cylaza.config", "updateLogConfigStatus error", e)
        } catch (e: JsonSyntaxException) {
            TddiagLogger.e("cylaza.config", "updateLogConfigStatus error", e)
        }
        return null
    }
}
