/*
 * Retrofit call-adapter factory that claims only service methods declared to return
 * LiveData<ApiResponse<X>> and hands each one a LiveDataCallAdapterWithCode whose response type is
 * the full ApiResponse<X>.
 */
package com.evrovan.iot.arch.api.code

import android.app.Application
import androidx.lifecycle.LiveData
import com.evrovan.iot.arch.api.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class LiveDataCallAdapterFactoryWithCode(private val application: Application) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit to ask the next registered factory, so other return types
        // are left alone.
        if (getRawType(returnType) != LiveData::class.java)
            return null

        // A raw LiveData without a type argument fails this cast with a ClassCastException.
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        val rawObservableType = getRawType(observableType)
        require(rawObservableType == ApiResponse::class.java) { "type must be a resource" }
        // Both checks throw IllegalArgumentException when Retrofit builds the adapter for a
        // mismatched method.
        require(observableType is ParameterizedType) { "resource must be parameterized" }

        // The ApiResponse<X> type itself is passed on as the response type, so the converter
        // decodes bodies into it; the Any type arguments only satisfy the compiler.
        return LiveDataCallAdapterWithCode<Any, ApiResponse<Any>>(application, observableType)
    }
}
