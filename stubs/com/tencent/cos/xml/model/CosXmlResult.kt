// Stand-in for the object-storage SDK's result model: names where the object was stored.
package com.tencent.cos.xml.model

open class CosXmlResult(val bucket: String, val key: String, val accessUrl: String) {
    fun printResult(): String = "$bucket/$key -> $accessUrl"
}
