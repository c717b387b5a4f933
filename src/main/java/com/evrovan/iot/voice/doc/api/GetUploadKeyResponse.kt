/*
 * Gson response body for an upload key lookup: where to upload (URL, bucket, app id, region), the
 * audio, ASR and waveform object keys, and a Credential.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class GetUploadKeyResponse(
    @SerializedName("upload_url")
    val uploadUrl: String,
    @SerializedName("bucket")
    val bucket: String,
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("region")
    val region: String,
    @SerializedName("audio_object_key")
    val audioObjectKey: String,
    @SerializedName("asr_object_key")
    val asrObjectKey: String,
    @SerializedName("waveform_key")
    val waveformKey: String,
    @SerializedName("credential")
    val credential: Credential,
) : BaseResponse()
