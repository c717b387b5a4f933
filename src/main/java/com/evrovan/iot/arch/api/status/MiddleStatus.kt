/*
 * Status block of a response; every field is optional and defaults to null.
 */
package com.evrovan.iot.arch.api.status

data class MiddleStatus constructor(
    val code: String? = null,
    val message: String? = null,
    val requestid: String? = null,
    val current_time: String? = null)
