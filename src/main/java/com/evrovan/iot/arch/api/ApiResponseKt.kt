/*
 * String codes that the ApiResponse factories set for local failures or match against server
 * status codes.
 */
@file:JvmName("ApiResponseKt")

package com.evrovan.iot.arch.api

const val NETWORK_ERROR = "NETWORK_ERROR"
const val UNKNOWN_ERROR = "UNKNOWN_ERROR"

// 中台定义
const val MIDDLE_SUCCESS = "SUCCESS"
const val MIDDLE_USER_NOT_LOGIN = "USER_NOT_LOGIN"
const val MIDDLE_USER_NOT_CHECKIN = "USER_NOT_CHECKIN"
