/*
 * Turns a Retrofit call into LiveData that enqueues the call once, when the first observer becomes
 * active, and posts the ApiResponse built from the result. If a check-in call is configured and
 * that first response maps to ApiNotCheckinResponse, it runs a clone of the check-in call. When
 * check-in succeeds, it repeats a clone of the original request once. Every result goes through
 * postValue, which may be called from the background callback threads.
 */
package com.evrovan.iot.arch.api.status

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.evrovan.iot.arch.api.ApiNotCheckinResponse
import com.evrovan.iot.arch.api.ApiNotLoginResponse
import com.evrovan.iot.arch.api.ApiResponse
import com.evrovan.iot.arch.api.ApiSuccessResponse

import okhttp3.HttpUrl

import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

class LiveDataCallAdapterWithStatus<R, T>(
    private val application: Application,
    private val responseType: Type,
    private val checkInCall: Call<T>?,
    private val isEnableCheckIn: ((HttpUrl) -> Boolean)? = null
) : CallAdapter<R, LiveData<ApiResponse<R>>> {
    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> {
        return object : MutableLiveData<ApiResponse<R>>() {
            /**
             * The compareAndSet stops the same Call from being enqueued again when observers leave
             * and return, since a Retrofit Call can run only once.
             */
            private var started = AtomicBoolean(false)
            override fun onActive() {
                super.onActive()
                if (started.compareAndSet(false, true)) {
                    originCall(call, this, true)
                }
            }
        }
    }

    /**
     * Retrofit uses this type to pick the converter for the response body.
     */
    override fun responseType() = responseType

    private fun checkIn(
        originCall: Call<R>,
        liveData: MutableLiveData<ApiResponse<R>>,
        originResponse: Response<R>
    ) {
        // Cloning lets the shared check-in call be enqueued again on every use.
        val checkInCallClone = checkInCall?.clone()
        checkInCallClone?.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                liveData.postValue(ApiResponse.create(application, throwable))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val checkInApiResponse = ApiResponse.createWithStatus(response)
                if (checkInApiResponse is ApiSuccessResponse) {
                    // The retry runs with isCheck false, so a second not-checked-in answer is
                    // posted instead of triggering another check-in.
                    originCall(originCall, liveData)
                } else if (checkInApiResponse is ApiNotLoginResponse) {
                    liveData.postValue(ApiNotLoginResponse("USER_NOT_LOGIN", ""))
                } else {
                    // Any other check-in result posts the original request's first response.
                    liveData.postValue(ApiResponse.createWithStatus(originResponse))
                }
            }
        })
    }

    private fun originCall(
        originCall: Call<R>,
        liveData: MutableLiveData<ApiResponse<R>>,
        isCheck:Boolean = false
    ) {
        originCall.enqueue(object : Callback<R> {
            override fun onResponse(call: Call<R>, originResponse: Response<R>) {
                // Check-in is tried only on the first attempt, when isCheck is true.
                if (checkInCall != null && ApiResponse.createWithStatus(originResponse) is ApiNotCheckinResponse && isCheck) {
                    // A URL filter returning false skips check-in; with no filter, every URL
                    // qualifies.
                    if (isEnableCheckIn != null
                        && !isEnableCheckIn.invoke(originCall.request().url)
                    ) {
                        liveData.postValue(ApiResponse.createWithStatus(originResponse))
                    } else {
                        // The original Call has already run, so a clone is handed on for the
                        // retry.
                        val apiCall = originCall.clone()
                        checkIn(apiCall, liveData, originResponse)
                    }
                } else {
                    liveData.postValue(ApiResponse.createWithStatus(originResponse))
                }
            }

            override fun onFailure(call: Call<R>, throwable: Throwable) {
                liveData.postValue(ApiResponse.create(application, throwable))
            }
        })
    }
}
