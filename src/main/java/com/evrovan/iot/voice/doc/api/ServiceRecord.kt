/*
 * Exposes six apiService calls as suspend functions, each wrapped in commonHandler.handlerStatus
 * so callers receive an ApiResponse. Each request either contributes one identifier or is passed
 * whole through createBody, and the class holds nothing but its two constructor dependencies.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep

import com.evrovan.iot.arch.api.ApiResponse

@Keep
class ServiceRecord(private val commonHandler: CommonHandler, private val apiService: ApiService) {

    suspend fun finishRecord(request: FinishRecordRequest): ApiResponse<FinishRecordResponse> = commonHandler.handlerStatus {
        // The whole request goes through createBody, unlike the id-only calls further down.
        apiService.finishRecord(createBody(request))
    }

    suspend fun getAsrToken(request: GetAsrTokenRequest): ApiResponse<GetAsrTokenResponse> = commonHandler.handlerStatus {
        // Only deviceId is sent, while the other calls here use recordId or a body.
        apiService.getAsrToken(request.deviceId)
    }

    suspend fun getUploadKey(request: GetUploadKeyRequest): ApiResponse<GetUploadKeyResponse> = commonHandler.handlerStatus {
        apiService.getUploadKey(request.recordId)
    }

    suspend fun getUploadUrl(request: GetUploadUrlRequest): ApiResponse<GetUploadUrlResponse> =  commonHandler.handlerStatus {
        apiService.getUploadUrl(request.recordId)
    }

    suspend fun rename(request: RenameRequest): ApiResponse<RenameResponse> = commonHandler.handlerStatus {
        apiService.rename(createBody(request))
    }

    suspend fun startRecord(request: StartRecordRequest): ApiResponse<StartRecordResponse> = commonHandler.handlerStatus {
        apiService.startRecord(createBody(request))
    }
}
