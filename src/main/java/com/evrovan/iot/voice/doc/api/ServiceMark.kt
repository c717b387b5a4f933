/*
 * Wraps the two mark calls of apiService in commonHandler.handlerStatus, so each suspend method
 * returns an ApiResponse rather than the raw result.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep

import com.evrovan.iot.arch.api.ApiResponse

@Keep
class ServiceMark(private val apiService: ApiService, private val commonHandler: CommonHandler) {

    suspend fun getMarks(request: GetMarksRequest): ApiResponse<GetMarksResponse> = commonHandler.handlerStatus {
        // Only recordId from the request reaches apiService.
        apiService.getMarks(request.recordId)
    }

    suspend fun saveMarks(request: SaveMarksRequest): ApiResponse<SaveMarksResponse> = commonHandler.handlerStatus {
        apiService.saveMarks(createBody(request))
    }
}
