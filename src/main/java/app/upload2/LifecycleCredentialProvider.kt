/*
 * When invoked, it installs a CredentialProvider built from the stored response, repository and
 * file name as the lifecycle credential provider of the service builder.
 */
package app.upload2

import com.evrovan.iot.voice.doc.api.GetUploadKeyResponse
import com.evrovan.iot.voice.doc.repo.upload.RenvaRex
import com.tencent.cos.xml.ktx.COSServiceBuilder

class LifecycleCredentialProvider(
    private val serviceBuilder: COSServiceBuilder,
    private val response: GetUploadKeyResponse,
    private val upload: RenvaRex,
    private val fileName: String
) : () ->Any? {
    override fun invoke(): Any? {
        // Each invoke creates a new CredentialProvider; the builder's return value is passed back
        // untyped.
        return serviceBuilder.lifecycleCredentialProvider(CredentialProvider(response,upload,fileName))
    }

}
