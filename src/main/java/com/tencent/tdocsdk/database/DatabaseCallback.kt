package com.tencent.tdocsdk.database

import org.json.JSONException

/**
 * Receives responses from the database layer.
 */
fun interface DatabaseCallback {
    /**
     * Handles a database response.
     *
     * @param module module name
     * @param callbackId callback id
     * @param response response data string (usually JSON)
     */
    @Throws(JSONException::class)
    fun onDatabaseResponse(module: String, callbackId: Int, response: String)
}
