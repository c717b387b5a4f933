/*
 * Turns each ApiService call into an ApiResponse. handlerStatus runs the request and traps
 * exceptions, and createWithStatus sorts the Response. Success requires an HTTP success code and a
 * BaseResponse body whose status code equals SUCCESS. Every other path gives an ApiErrorResponse
 * with code UNKNOWN_ERROR, unless the server sent its own status code.
 */
package com.evrovan.iot.voice.doc.api

import android.app.Application
import androidx.annotation.Keep
import com.evrovan.iot.arch.api.ApiErrorResponse
import com.evrovan.iot.arch.api.ApiResponse
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.arch.api.status.BaseResponse
import retrofit2.Response

@Keep
class CommonHandler(private val application: Application) {
    private fun <T> createWithStatus(response: Response<T>): ApiResponse<T> {
        return if (response.isSuccessful) {
            val body = response.body()
            // A 204 or an empty body counts as an error even though the HTTP call succeeded.
            if (response.code() == 204 || body == null)
                ApiErrorResponse("UNKNOWN_ERROR", "unknown error")
            else {
                if (body is BaseResponse) {
                    val status = body.status
                    if (status != null) {
                        // Example: status code "Success" returns the body as ApiSuccessResponse;
                        // "InvalidToken" becomes ApiErrorResponse("InvalidToken", message), and a
                        // null code becomes an empty string.
                        if (status.code == SUCCESS) {
                            return ApiSuccessResponse(body)
                        } else {
                            ApiErrorResponse(status.code ?: "", status.message)
                        }
                    } else
                        ApiErrorResponse("UNKNOWN_ERROR", "status is empty")
                } else {
                    ApiErrorResponse("UNKNOWN_ERROR", "body is not BaseResponse")
                }
            }
        } else {
            // For an HTTP 500 with an empty error body and the message "Internal Server Error",
            // the result is ApiErrorResponse("UNKNOWN_ERROR", "Internal Server Error").
            val msg = response.errorBody()?.string()
            val errorMsg =
                if (msg.isNullOrEmpty()) {
                    response.message()
                } else {
                    msg
                }
            ApiErrorResponse(
                "UNKNOWN_ERROR",
                errorMsg ?: "code: ${response.code()} message: ${response.message()}"
            )
        }
    }

    suspend fun <T> handlerStatus(request: suspend () -> Response<T>): ApiResponse<T> {
        return try {
            createWithStatus(response = request())
        } catch (throwable: Exception) {
            // Exceptions thrown by the request or while sorting its result are converted here
            // instead of reaching the caller.
            ApiResponse.create(application, throwable)
        }
    }
}
