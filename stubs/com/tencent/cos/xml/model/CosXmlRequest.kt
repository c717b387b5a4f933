// Stand-in for the object-storage SDK's request model.
package com.tencent.cos.xml.model

open class CosXmlRequest(val bucket: String, val cosPath: String)
