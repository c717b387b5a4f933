/*
 * An ApiResponse subtype for errors that passes the code and message straight to ApiResponse.
 */
package com.evrovan.iot.arch.api

open class ApiErrorResponse<T>(code: String, message: String?) : ApiResponse<T>(code, message)
