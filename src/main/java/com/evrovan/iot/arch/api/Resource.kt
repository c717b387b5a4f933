/*
 * Pairs a value with a Status and a string code. Factories fix the code: "200" for success, "0"
 * for loading and progress, and the caller's code for errors.
 */
package com.evrovan.iot.arch.api

/**
 * A generic class that holds a value with its loading status.
 */
data class Resource<T>(
    val status: Status,
    val data: T?,
    val code: String,
    val message: String?,
) {
    companion object {
        fun <T> error(errorCode: String, errorMsg: String?, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, errorCode, errorMsg)
        }

        fun <T> percent(percent: Float, data: T?): Resource<T> {
            // percent is a fraction; 0.456 becomes message "45" because toInt truncates.
            return Resource(Status.PERCENT, data, "0", (percent * 100).toInt().toString())
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, "0", null)
        }

        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, "200", null)
        }
    }
}
