/*
 * Turns Retrofit results and thrown errors into ApiResponse values: an ApiSuccessResponse carrying
 * data, or an ApiErrorResponse (or its not-login and not-checkin subtypes) carrying a code and a
 * message. create(error) maps exceptions. createWithCode unwraps a body whose own code must be
 * "200". createWithStatus checks a BaseResponse status. create(application, response) accepts any
 * non-empty successful body. All three response factories handle HTTP failures the same way: they
 * use the error body text, else the HTTP reason phrase, always under UNKNOWN_ERROR.
 */
package com.evrovan.iot.arch.api

import android.app.Application
import com.evrovan.iot.arch.api.status.BaseResponse
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response

/**
 * ApiResponse : 接口返回定义及统一处理，若有其他自定义结构返回，需新增自定义ApiResponse
 *
 * code：接口返回code
 * message：接口出错信息
 * data：接口返回，可空
 * msg：接口出错信息，使用方请忽略
 */
open class ApiResponse<T>(
    val code: String = "",
    val message: String? = null,
    val data: T? = null,
    val msg: String = "",
    val uuid: String? = null
) {
    /**
     * Error messages come from application string resources when an Application is given, and from
     * fixed English text otherwise.
     */
    companion object {
        private fun getNetworkError(application: Application?): String {
            return application?.getString(R.string.network_error) ?: "network error"
        }

        private fun getUnknownError(application: Application?): String {
            return application?.getString(R.string.unknown_error) ?: "unknown error"
        }

        /**
         * Generate custom ApiErrorResponse from application & error msg
         */
        fun <T> create(application: Application? = null, error: Throwable): ApiErrorResponse<T> {
            // HttpException is also tagged NETWORK_ERROR, but it carries its HTTP reason phrase
            // instead of the localized text; any other throwable keeps its own message when it has
            // one.
            return when (error) {
                is IOException -> ApiErrorResponse(NETWORK_ERROR, getNetworkError(application))
                is HttpException -> ApiErrorResponse(NETWORK_ERROR, error.message())
                else -> ApiErrorResponse(UNKNOWN_ERROR, error.message ?: getUnknownError(application))
            }
        }

        /**
         * Generate ApiResponse from application & response, checking the body's code
         */
        fun <T, R : ApiResponse<T>> createWithCode(application: Application, response: Response<R>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A 204 counts as successful in Retrofit but has no body to wrap, so it becomes an
                // error, as does a 200 with a null body.
                if (body == null || response.code() == 204) {
                    ApiErrorResponse(UNKNOWN_ERROR, getUnknownError(application))
                } else {
                    // Only the exact string "200" is success, and success unwraps body.data so
                    // callers get T rather than the envelope; for example, body code "500" with a
                    // null message gives ApiErrorResponse("500", unknown-error text).
                    if (body.code != "200") {
                        ApiErrorResponse(body.code, body.message ?: getUnknownError(application))
                    } else {
                        ApiSuccessResponse(body.data)
                    }
                }
            } else {
                // string() consumes the error body; if the result is null or empty, the HTTP
                // reason phrase is used, so a 500 with an empty body yields a message such as
                // "Internal Server Error".
                val errorMsg = response.errorBody()?.string()
                val msg = if (errorMsg.isNullOrEmpty()) {
                    response.message()
                } else {
                    errorMsg
                }
                // The HTTP status number is not kept; every non-2xx result is coded UNKNOWN_ERROR.
                ApiErrorResponse(UNKNOWN_ERROR, msg ?: getUnknownError(application))
            }
        }

        /**
         * Needs no Application, so all of its own fallback messages are the literal "unknown
         * error", and success wraps the whole body rather than a data field.
         */
        fun <T> createWithStatus(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                if (body == null || response.code() == 204) {
                    ApiErrorResponse(UNKNOWN_ERROR, "unknown error")
                } else {
                    // A body of any type other than BaseResponse is treated as an unknown error.
                    if (body !is BaseResponse) {
                        ApiErrorResponse(UNKNOWN_ERROR, "unknown error")
                    } else {
                        val status = body.status
                        if (status == null) {
                            ApiErrorResponse(UNKNOWN_ERROR, "unknown error")
                        } else {
                            // Login and check-in failures get their own subtypes so callers can
                            // tell them apart from ordinary errors by type.
                            when (status.code) {
                                MIDDLE_SUCCESS -> {
                                    ApiSuccessResponse(body)
                                }
                                MIDDLE_USER_NOT_LOGIN -> {
                                    ApiNotLoginResponse(MIDDLE_USER_NOT_LOGIN, status.message)
                                }
                                MIDDLE_USER_NOT_CHECKIN -> {
                                    ApiNotCheckinResponse(MIDDLE_USER_NOT_CHECKIN, status.message)
                                }
                                else -> {
                                    // Any other status keeps the server's code, and a null code
                                    // becomes an empty string.
                                    ApiErrorResponse(status.code ?: "", status.message)
                                }
                            }
                        }
                    }
                }
            } else {
                val errorMsg = response.errorBody()?.string()
                val msg = if (errorMsg.isNullOrEmpty()) {
                    response.message()
                } else {
                    errorMsg
                }
                ApiErrorResponse(UNKNOWN_ERROR, msg ?: "unknown error")
            }
        }

        /**
         * Generate ApiResponse from application & response
         */
        fun <T> create(application: Application?, response: Response<T>): ApiResponse<T> {
            // No envelope check is made here: any non-null body of a non-204 success is passed
            // through as is.
            return if (response.isSuccessful) {
                val body = response.body()
                if (body == null || response.code() == 204) {
                    ApiErrorResponse(UNKNOWN_ERROR, getUnknownError(application))
                } else {
                    ApiSuccessResponse(body)
                }
            } else {
                val errorMsg = response.errorBody()?.string()
                val msg = if (errorMsg.isNullOrEmpty()) {
                    response.message()
                } else {
                    errorMsg
                }
                ApiErrorResponse(UNKNOWN_ERROR, msg ?: getUnknownError(application))
            }
        }
    }
}
