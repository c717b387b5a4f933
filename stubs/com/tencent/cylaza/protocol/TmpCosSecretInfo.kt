// Stand-in for the log-diagnosis SDK's temporary object-storage credentials (sent by its upload-status service).
package com.tencent.cylaza.protocol

class TmpCosSecretInfo {
    var secretId: String? = null
    var secretKey: String? = null
    var securityToken: String? = null
    var expiredTime: Long = 0
}
