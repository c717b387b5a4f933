// Stand-in for the object-storage SDK's client-side error.
package com.tencent.cos.xml.exception

class CosXmlClientException(val errorCode: Int, message: String) : Exception(message)
