/*
 * An OkHttp interceptor that rewrites each request URL with the query parameters that a subclass's
 * applyCommonParams adds. The base adds nothing.
 */
package com.evrovan.iot.arch.api.parmas

import android.app.Application
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the parameters that [applyCommonParams] collects to the query of every request.
 */
open class CommonParams(val application: Application) : Interceptor {

    open fun applyCommonParams(params: HashMap<String, String>) {
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val params = HashMap<String, String>()
        applyCommonParams(params)
        val url = chain.request().url.newBuilder()
        // setQueryParameter replaces every existing value of the key. For example, ?v=1 becomes
        // ?v=2 when the map holds v=2.
        params.forEach { (key, value) -> url.setQueryParameter(key, value) }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build())
    }
}
