/*
 * Extension functions on suspending request lambdas, giving the same wrapping as CommonHandler
 * without needing an instance; application defaults to null. asCode and asCommon repeat the
 * handlerCode and handler logic, while asStatus delegates so check-in and logout use that
 * handler's callbacks.
 */
@file:JvmName("CommonHandlerKt")

package com.evrovan.iot.arch.api

import android.app.Application
import com.evrovan.iot.arch.api.ApiResponse.Companion.create
import retrofit2.Response

/**
 * 业务码处理
 */
suspend fun <T> (suspend () -> ApiResponse<T>).asCode(application: Application? = null): ApiResponse<T> {
    return try {
        val response = this()
        if (response.code == "200") {
            ApiSuccessResponse(response.data)
        } else {
            ApiErrorResponse(response.code, response.message)
        }
    } catch (e: Exception) {
        create(application, e)
    }
}

/**
 * 正常的API接口调用
 */
suspend fun <T> (suspend () -> Response<T>).asCommon(application: Application? = null): ApiResponse<T> {
    return try {
        create(application, this())
    } catch (e: Exception) {
        create(application, e)
    }
}

/**
 * 需要处理业务状态码的API接口调用, 包括签到、登录过期
 */
suspend fun <T> (suspend () -> Response<T>).asStatus(commonHandler: CommonHandler): ApiResponse<T> {
    return commonHandler.handlerStatus(this)
}
