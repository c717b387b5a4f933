/*
 * Wraps one Retrofit Call in a LiveData that starts the request when the LiveData first gets an
 * active observer and posts a single ApiResponse. The response is built from either the thrown
 * error or the HTTP response. The Application is passed into both ApiResponse factory methods.
 */
package com.evrovan.iot.arch.api.code

import android.app.Application
import androidx.lifecycle.LiveData
import com.evrovan.iot.arch.api.ApiResponse
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * T is the payload type and R is the ApiResponse type that the converter produces for each call.
 */
class LiveDataCallAdapterWithCode<T, R : ApiResponse<T>>(
    internal val application: Application, private val responseType: Type
) : CallAdapter<R, LiveData<ApiResponse<T>>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<T>> {

        return object : LiveData<ApiResponse<T>>() {

            /**
             * Kept per LiveData instance, so each adapted Call is enqueued at most once. A retry
             * needs a new call passed through adapt.
             */
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                // enqueue the call only once, on the first activation
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            val response = ApiResponse.create<T>(application, throwable)
                            // postValue may be called from any thread, so this does not depend on
                            // which executor delivers the callback.
                            postValue(response)
                        }

                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            // Retrofit sends non-2xx HTTP responses here rather than to onFailure,
                            // so error status codes also reach createWithCode.
                            val apiResponse = ApiResponse.createWithCode(application, response)
                            postValue(apiResponse)
                        }
                    })
                }
            }
        }
    }
}
