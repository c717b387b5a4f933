/*
 * Requests an upload key for one file name through the repository's service record.
 */
package app.upload2

import com.evrovan.iot.voice.doc.api.GetUploadKeyRequest
import com.evrovan.iot.voice.doc.repo.upload.RenvaRex

suspend fun FetchUploadKeyCoroutine(upload: RenvaRex, fileName: String) =
    upload.serviceRecord.getUploadKey(GetUploadKeyRequest(fileName))
