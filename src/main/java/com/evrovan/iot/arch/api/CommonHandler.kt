/*
 * Wraps suspending Retrofit calls so every outcome, including a thrown Exception, comes back as an
 * ApiResponse instead of propagating. handlerStatus adds recovery: a not-checked-in result may
 * trigger the optional checkIn call and, if that succeeds, one replay of the original request. A
 * not-logged-in result from the request or from checkIn runs the optional logout callback. When a
 * callback is null, its step is skipped and the first response is returned.
 */
package com.evrovan.iot.arch.api

import android.app.Application
import com.evrovan.iot.arch.api.ApiResponse.Companion.create
import com.evrovan.iot.arch.api.ApiResponse.Companion.createWithStatus
import retrofit2.Response

class CommonHandler(
    private val application: Application,
    private val isEnableCheckIn: ((Any?) -> Boolean)? = null,
    private val checkIn: (suspend () -> Response<*>)? = null,
    private val logout: (() -> Unit)? = null,
) {
    /**
     * 处理网络请求
     * 无论网络请求是否成功, 都会直接创建ApiResponse。
     */
    suspend fun <T> handler(request: suspend () -> Response<T>): ApiResponse<T> {
        return try {
            create(application, request.invoke())
        } catch (e: Exception) {
            create(application, e)
        }
    }

    /**
     * 业务错误码
     */
    suspend fun <T> handlerCode(request: suspend () -> ApiResponse<T>): ApiResponse<T> {
        return try {
            val response = request()
            // Success is decided only by the literal code "200"; any other code becomes an
            // ApiErrorResponse carrying the code and message.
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
     * 处理网络请求
     * 按状态创建ApiResponse，并处理签到与登录过期。
     */
    suspend fun <T> handlerStatus(request: suspend () -> Response<T>): ApiResponse<T> {
        return try {
            val response = createWithStatus(request.invoke())

            when (response) {
                is ApiNotCheckinResponse -> {
                    // A missing predicate, or one that returns false, skips check-in entirely.
                    if (isEnableCheckIn?.invoke(response) != true) {
                        return response
                    }

                    // 未设置签到处理时直接返回
                    val checkInResponse = checkIn?.invoke() ?: return response

                    // The replay below happens once; if it is again not checked in, that result is
                    // returned without another check-in.
                    when (val checkInHandled = createWithStatus(checkInResponse)) {
                        is ApiSuccessResponse -> {
                            // 签到成功, 重新发起请求返回
                            return createWithStatus(request.invoke())
                        }
                        is ApiNotLoginResponse -> {
                            logout?.invoke()
                            // A fixed not-login response replaces the original, so callers see the
                            // expired login rather than the check-in failure.
                            return ApiNotLoginResponse(code = "USER_NOT_LOGIN", message = "user not login")
                        }
                        else -> {
                            return response
                        }
                    }
                }
                is ApiNotLoginResponse -> {
                    // 登出账号
                    logout?.invoke()
                    return response
                }
                else -> {
                    return response
                }
            }
        } catch (e: Exception) {
            // Exceptions from checkIn or the replay are caught here too.
            create(application, e)
        }
    }
}
