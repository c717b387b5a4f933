/*
 * Adds a sig entry to the common request parameters, computed natively over those parameters.
 */
package com.evrovan.iot.arch.api.parmas

import android.app.Application

import com.evrovan.upd.x1.utils.NativeUtils

class SignCommonParams(application: Application) : CommonParams(application) {

    override fun applyCommonParams(params: HashMap<String, String>) {
        super.applyCommonParams(params)
        // Keeps the text after "sig="; first() throws if no such pair exists.
        val sigTemp = NativeUtils.signUrl("", params, 3).split("&").first { it.startsWith("sig=") }.substring(4)
        params["sig"] = sigTemp
    }
}
