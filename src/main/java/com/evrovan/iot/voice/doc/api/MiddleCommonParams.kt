/*
 * Fills a shared request parameter map with the user token, a fixed app id and APP_VERSION; the
 * token comes from UserStore through the suspending TokenAwaiter.
 */
package com.evrovan.iot.voice.doc.api

import android.app.Application
import com.evrovan.iot.arch.api.parmas.CommonParams
import app.user.TokenAwaiter
import app.user.UserStore
import kotlinx.coroutines.runBlocking

const val APP_VERSION = "0.1.1"

class MiddleCommonParams(
    application: Application,
    private val userDataStore: UserStore,
) : CommonParams(
    application
) {
    override fun applyCommonParams(params: HashMap<String, String>) {
        // Blocks the calling thread until the stored token is read
        val token = runBlocking {
            TokenAwaiter(userDataStore)()
        }
        // HashMap.put overwrites any token, app_id or app_ver entries already in the map.
        params.put("token", token)
        params.put("app_id", "tdoc_AND")
        params.put("app_ver", APP_VERSION)
    }
}
