/*
 * Success variant with empty code and message; its string form is its data.
 */
package com.evrovan.iot.arch.api

class ApiSuccessResponse<T>(data: T?) : ApiResponse<T>("", "", data) {
    override fun toString() = data.toString()
}
