/*
 * Wraps the transfer service calls for a single record id and turns each ApiResponse into either a
 * nullable value or a BaseResult. A successful response yields its payload. Any other response is
 * logged through Logger and becomes null or a BaseFailResult carrying the response code. The
 * content request and the save request both send client format version "1.0".
 */
package app.session

import com.evrovan.iot.arch.api.ApiResponse
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.GetRecordContentRequest
import com.evrovan.iot.voice.doc.api.GetRecordContentResponse
import com.evrovan.iot.voice.doc.api.GetRecordInfoRequest
import com.evrovan.iot.voice.doc.api.GetRecordInfoResponse
import com.evrovan.iot.voice.doc.api.GetRecordStatusRequest
import com.evrovan.iot.voice.doc.api.GetRecordStatusResponse
import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.SaveTransferResultRequest
import com.evrovan.iot.voice.doc.api.SaveTransferResultResponse
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.api.ServiceTransfer
import com.evrovan.iot.voice.doc.api.TransferStatus
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult

class RecordTransferRepository(
    serviceRecord: ServiceRecord,
    private val transfer: ServiceTransfer,
) {

    /**
     * Returns the response data only on ApiSuccessResponse; any other response gives null and is
     * not logged.
     */
    suspend fun saveTransferResult(recordId: String, content: RecordContent): SaveTransferResultResponse? {
        val request = SaveTransferResultRequest(recordId = recordId, clientFormatVer = "1.0", content = content)
        val rsp = transfer.saveTransferResult(request)
        if (rsp is ApiSuccessResponse) {
            return rsp.data
        }
        return null
    }

    suspend fun fetchRecordContent(recordId: String): BaseResult {
        val rsp = transfer.getRecordContent(GetRecordContentRequest(recordId = recordId, clientFormatVer = "1.0"))
        // A success whose data is null still gives a success result, holding null content.
        return when (rsp) {
            is ApiSuccessResponse -> BaseSuccessResult(rsp.data?.content)
            else -> {
                Logger.d(rsp.toString())
                BaseFailResult(rsp.code)
            }
        }
    }

    suspend fun fetchRecordInfo(recordId: String): BaseResult {
        val rsp = transfer.getRecordInfo(GetRecordInfoRequest(recordId))
        return when (rsp) {
            is ApiSuccessResponse -> {
                // Missing data or recordInfo gives BaseSuccessResult(null), so callers must check
                // the value as well as the result type.
                rsp.data?.recordInfo?.let {
                    BaseSuccessResult(it)
                } ?: BaseSuccessResult(null)
            }

            else -> {
                Logger.d("getRecordInfo error:$rsp")
                BaseFailResult(rsp.code)
            }
        }
    }

    /**
     * Asks for one id, so the first status in the list is taken as that record's status; an empty
     * list or a null list gives null.
     */
    suspend fun fetchTransferStatus(recordId: String): TransferStatus? {
        val rsp = transfer.getRecordStatus(GetRecordStatusRequest(listOf(recordId)))
        if (rsp is ApiSuccessResponse) {
            return rsp.data?.statusList?.firstOrNull()
        } else {
            // Only the message is logged here, while the other fetches log the whole response.
            Logger.d(rsp.message.toString())
        }
        return null
    }
}
