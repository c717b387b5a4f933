// Stand-in for the log-diagnosis SDK's protocol: the JSON messages of its log-config and upload-status services, and their int types.
package com.tencent.tddiag.protocol

import com.tencent.cylaza.protocol.TmpCosSecretInfo

/** Log levels, 1 (verbose) to 7 (off). */
@Retention(AnnotationRetention.SOURCE)
annotation class LogLevel

@Retention(AnnotationRetention.SOURCE)
annotation class PlatformType

/** 1 pulled by the server, 2 by the user, 3 automatic. */
@Retention(AnnotationRetention.SOURCE)
annotation class UploadType

@Retention(AnnotationRetention.SOURCE)
annotation class UploadLogFailReasonType

class ColorCmdDetail {
    var taskId: String? = null
    var level: Int = 7
    var endTimestamp: Long = 0
}

class ColorStateLongTerm {
    var enabled: Boolean = false
    var level: Int = 7
}

class ColorInfo {
    var resetColorLevel: Boolean? = null
    var colorCmd: ColorCmdDetail? = null
    var colorStateLongTerm: ColorStateLongTerm? = null
}

class ColorLogCmdInfo(var taskId: String?)

class PullLogCmdInfo(var taskId: String?) {
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0
    var pathList: List<String>? = null
}

class PullLogInfo {
    var cmdInfos: List<PullLogCmdInfo>? = null
}

class ReqGetLogConfig {
    var clientInfo: ClientInfo? = null
    var isColorState: Boolean = false
    var seq: Long = 0
    var timestamp: Long = 0
    var version: String? = null
}

class RspGetLogConfig {
    var code: Int = 0
    var msg: String? = null
    var version: String? = null
    var serverTime: Long = 0
    var reqInterval: Long = 0
    var colorInfo: ColorInfo? = null
    var pullLogInfo: PullLogInfo? = null
}

class ReqUpdateLogConfigStatus {
    var clientInfo: ClientInfo? = null
    var seq: Long = 0
    var timestamp: Long = 0
    var colorLogCmdInfo: ColorLogCmdInfo? = null
    var pullLogCmdInfos: List<PullLogCmdInfo>? = null
}

class RspUpdateLogConfigStatus {
    var code: Int = 0
    var msg: String? = null
}

class ReqUpdateLogUploadStatus {
    var pullLogCmdInfo: PullLogCmdInfo? = null
    var autoLogInfo: AutoLogInfo? = null
    var uploadType: Int = 0
    var uploadStatus: Int = 0
    var clientInfo: ClientInfo? = null
    var seq: Long = 0
    var timestamp: Long = 0
    var extInfo: String? = null
    var reasonType: Int = 0
    var uploadFailReason: String? = null
    var cosUrl: String? = null
    var encryptedVersion: String? = null
}

class RspUpdateLogUploadStatus {
    var code: Int = 0
    var msg: String? = null
    var serverTime: Long = 0
    var cosSecretInfo: TmpCosSecretInfo? = null
    var uploadUrl: String? = null
}
