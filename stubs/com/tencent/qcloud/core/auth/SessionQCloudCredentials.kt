// Stand-in for the object-storage SDK's temporary credentials (com.tencent.qcloud): holds what the service signs with.
package com.tencent.qcloud.core.auth

class SessionQCloudCredentials(val secretId: String, val secretKey: String, val token: String, val expiredTime: Long)
