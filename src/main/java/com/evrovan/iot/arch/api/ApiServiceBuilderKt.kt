@file:JvmName("ApiServiceBuilderKt")

package com.evrovan.iot.arch.api

// 连接超时（秒）
const val CONNECT_TIME_OUT = 5L

// 读数据超时（秒）
const val READ_TIME_OUT = 10L

// 写数据超时（秒）
const val WRITE_TIME_OUT = 10L
