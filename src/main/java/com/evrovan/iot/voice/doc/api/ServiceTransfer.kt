package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep

/**
 * Every call goes through commonHandler.handlerStatus. getRecordContent passes the record id and
 * format version directly, and the other calls send a body built by createBody().
 */
@Keep
class ServiceTransfer constructor(private val commonHandler: CommonHandler, private val apiService: ApiService) {
    suspend fun getRecordContent(request: GetRecordContentRequest) =
        commonHandler.handlerStatus { apiService.getRecordContent(request.recordId, request.clientFormatVer) }

    suspend fun getRecordInfo(request: GetRecordInfoRequest) =
        commonHandler.handlerStatus { apiService.getRecordInfo(request.recordId) }

    suspend fun getRecordStatus(request: GetRecordStatusRequest) =
        commonHandler.handlerStatus { apiService.getRecordStatus(request.createBody()) }

    suspend fun saveTransferResult(request: SaveTransferResultRequest) =
        commonHandler.handlerStatus { apiService.saveTransferResult(request.createBody()) }

    suspend fun startTransfer(request: StartTransferRequest) =
        commonHandler.handlerStatus { apiService.startTransfer(request.createBody()) }

    /**
     * No field of the request is sent.
     */
    suspend fun supportLang(request: SupportLangRequest) =
        commonHandler.handlerStatus { apiService.supportLang() }
}
