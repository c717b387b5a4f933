/*
 * Produces COS session credentials each time it is invoked, requesting a new upload key for the
 * file name and blocking until it answers.
 */
package app.upload2

import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.GetUploadKeyResponse
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.repo.upload.RenvaRex
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import kotlinx.coroutines.runBlocking

/**
 * Fetches fresh upload credentials; falls back to the credentials of the
 * initial response when the request does not succeed.
 */
class CredentialProvider(
    private val response: GetUploadKeyResponse,
    private val upload: RenvaRex,
    private val fileName: String
) : () -> SessionQCloudCredentials {

    override fun invoke(): SessionQCloudCredentials {
        Logger.d("GetCredential")
        // runBlocking lets this synchronous callback run the suspend request, so the calling
        // thread waits for the result.
        val apiResponse = runBlocking {
            FetchUploadKeyCoroutine(upload, fileName)
        }
        Logger.d("CredentialProvider: $apiResponse")
        // Any result that is not an ApiSuccessResponse takes the fallback branch.
        return if (apiResponse is ApiSuccessResponse) {
            // Missing fields become empty strings and expiry 0; expireTime is divided by 1000 with
            // integer division, so 5999 becomes 5.
            SessionQCloudCredentials(
                apiResponse.data?.credential?.secretId ?: "",
                apiResponse.data?.credential?.secretKey ?: "",
                apiResponse.data?.credential?.token ?: "",
                (apiResponse.data?.credential?.expireTime?.div(1000) ?: 0L)
            )
        } else {
            // The fallback uses the credentials of the response given at construction, with the
            // same division by 1000.
            SessionQCloudCredentials(
                response.credential.secretId,
                response.credential.secretKey,
                response.credential.token,
                response.credential.expireTime / 1000
            )
        }

    }
}
