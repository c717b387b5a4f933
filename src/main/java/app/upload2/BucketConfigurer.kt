/*
 * Sets up a COS bucket builder from an upload-key response, binding it to the given service.
 */
package app.upload2

import com.evrovan.iot.voice.doc.api.GetUploadKeyResponse
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.ktx.COSBucketBuilder

class BucketConfigurer(
    private val service: CosXmlService,
    private val response: GetUploadKeyResponse
) : (COSBucketBuilder) -> Unit {
    override fun invoke(builder: COSBucketBuilder) {
        builder.service = service
        // The bucket name joins bucket and appId with a hyphen, so "docs" and "42" give "docs-42".
        builder.name = response.bucket + "-" + response.appId
    }
}
