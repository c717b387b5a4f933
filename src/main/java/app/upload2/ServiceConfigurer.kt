/*
 * Sets a COS service config builder to the region from the upload-key response and turns on HTTPS.
 */
package app.upload2

import com.evrovan.iot.voice.doc.api.GetUploadKeyResponse
import com.tencent.cos.xml.CosXmlServiceConfig

class ServiceConfigurer(private val response: GetUploadKeyResponse) : (CosXmlServiceConfig.Builder) -> Unit {
    override fun invoke(builder: CosXmlServiceConfig.Builder) {
        builder.setRegion(response.region)
        builder.isHttps(true)
    }
}
