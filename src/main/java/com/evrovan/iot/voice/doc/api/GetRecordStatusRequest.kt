/*
 * Request body with a list of record ids, so one request can cover several records.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetRecordStatusRequest(
    @SerializedName("record_ids") val recordIds: List<String>,
)
