/*
 * Base class for response bodies carrying an optional MiddleStatus, which defaults to null.
 */
package com.evrovan.iot.arch.api.status

open class BaseResponse(val status: MiddleStatus?=null)
