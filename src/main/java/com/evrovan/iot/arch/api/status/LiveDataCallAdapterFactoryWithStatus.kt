/*
 * A Retrofit call adapter factory that handles only methods returning LiveData<ApiResponse<X>>. It
 * hands X, as the body type, to LiveDataCallAdapterWithStatus, together with the check-in call and
 * URL filter it was built with.
 */
package com.evrovan.iot.arch.api.status

import android.app.Application

import androidx.lifecycle.LiveData

import com.evrovan.iot.arch.api.ApiResponse

import okhttp3.HttpUrl

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class LiveDataCallAdapterFactoryWithStatus<T>(
    private val application: Application,
    private val checkInCall: Call<T>?,
    private val isEnableCheckIn: ((HttpUrl) -> Boolean)? = null
) : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next registered factory for other return types.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }
        // Example: LiveData<ApiResponse<User>> gives ApiResponse<User> here and User as bodyType
        // below.
        val observableType =
            getParameterUpperBound(0, returnType as ParameterizedType)
        val rawObservableType = getRawType(observableType)
        if (rawObservableType != ApiResponse::class.java) {
            throw IllegalArgumentException("type must be a resource")
        }
        // A raw ApiResponse without a type argument cannot supply a body type, so it is rejected.
        if (observableType !is ParameterizedType) {
            throw IllegalArgumentException("resource must be parameterized")
        }
        val bodyType = getParameterUpperBound(0, observableType)
        return LiveDataCallAdapterWithStatus<Any, T>(application, bodyType, checkInCall,isEnableCheckIn)
    }
}
