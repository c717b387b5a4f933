/*
 * Error subtype that createWithStatus returns when the status code is USER_NOT_LOGIN.
 */
package com.evrovan.iot.arch.api

class ApiNotLoginResponse<T>(code: String, message: String?) : ApiErrorResponse<T>(code, message)
