/*
 * Error subtype that createWithStatus returns when the status code is USER_NOT_CHECKIN.
 */
package com.evrovan.iot.arch.api

class ApiNotCheckinResponse<T>(code: String, message: String?) : ApiErrorResponse<T>(code, message)
