/*
 * Receives the local-edit SDK's init result and only writes it to xlog at info level.
 */
package com.tencent.docs

import com.tencent.localedit.LocalEditSDK
import com.tencent.mars.xlog.Log

/**
 * Logs whether the local-edit SDK came up at start.
 */
class LocalEditCallback : LocalEditSDK.InitCallback {
    override fun onInit(success: Boolean) {
        Log.i("LocalEditCallback", "Local_edit init success=$success")
    }
}
