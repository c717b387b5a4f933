// Stand-in for the object-storage SDK's service-side error (an HTTP status and an error code).
package com.tencent.cos.xml.exception

class CosXmlServiceException(val statusCode: Int, val errorCode: String) : Exception("$statusCode $errorCode")
