/*
 * Wraps every ApiService call in commonHandler.handlerStatus, so each suspend method returns
 * whatever that handler builds around the call's result. getRecordContent and getRecordInfo pass
 * single request fields as arguments. getRecordStatus, saveTransferResult and startTransfer pass
 * the whole request through createBody. supportLang sends nothing from its request.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep

@Keep
class ServiceTransfer constructor(private val commonHandler: CommonHandler, private val apiService: ApiService) {
    suspend fun getRecordContent(request: GetRecordContentRequest) =
        commonHandler.handlerStatus { apiService.getRecordContent(request.recordId, request.clientFormatVer) }

    suspend fun getRecordInfo(request: GetRecordInfoRequest) =
        commonHandler.handlerStatus { apiService.getRecordInfo(request.recordId) }

    suspend fun getRecordStatus(request: GetRecordStatusRequest) =
        commonHandler.handlerStatus { apiService.getRecordStatus(createBody(request)) }

    suspend fun saveTransferResult(request: SaveTransferResultRequest) =
        commonHandler.handlerStatus { apiService.saveTransferResult(createBody(request)) }

    suspend fun startTransfer(request: StartTransferRequest) =
        commonHandler.handlerStatus { apiService.startTransfer(createBody(request)) }

    suspend fun supportLang(request: SupportLangRequest) =
        commonHandler.handlerStatus { apiService.supportLang() }
}
