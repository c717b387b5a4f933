/*
 * Fills a COS bucket builder with the given service and a name taken from the upload-key response.
 */
package app.upload2

import com.evrovan.iot.voice.doc.api.GetUploadKeyResponse
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.ktx.COSBucketBuilder

class BucketConfigurer3(
    private val service: CosXmlService,
    private val response: GetUploadKeyResponse
) : (COSBucketBuilder) -> Unit {
    override fun invoke(builder: COSBucketBuilder) {
        builder.service = service
        // The name is bucket plus "-" plus appId, so "logs" and "100" become "logs-100".
        builder.name = response.bucket + "-" + response.appId
    }
}
