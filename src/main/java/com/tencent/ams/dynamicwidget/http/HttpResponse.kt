package com.tencent.ams.dynamicwidget.http

import android.util.Log
import org.json.JSONObject

abstract class HttpResponse(var data: String?) {
    var retCode = 0
    var msg: String? = null

    /**
     * Parsing runs in the superclass constructor, so subclass properties with initializers are not
     * yet set inside parse and may be overwritten afterwards.
     */
    init {
        parseData()
    }

    private fun parseData() {
        // Malformed JSON is logged and sets retCode -1, so the response counts as a failure.
        try {
            parse(if (data != null) JSONObject(data) else null)
        } catch (e: Exception) {
            Log.w(tag, "parse failed: " + e.message)
            retCode = -1
        }
    }

    open fun parse(json: JSONObject?) {
        // A missing ret_code reads as 0, which callers treat as success.
        retCode = json?.optInt("ret_code") ?: 0
        msg = json?.optString("msg")
    }

    abstract val tag: String
}
