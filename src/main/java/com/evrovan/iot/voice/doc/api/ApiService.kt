/*
 * Declares the Retrofit endpoints of the record service as suspend functions. Each returns the raw
 * Response so that CommonHandler.handlerStatus can check both the HTTP status and the body's
 * status code. Read calls pass record_id or device_id as query parameters. Write calls take a
 * RequestBody that the caller has already built, so the caller also sets its content type and
 * encoding. Paths come from APIName.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kept from shrinking and renaming because Retrofit builds its implementation by reading these
 * annotations through reflection at runtime.
 */
@Keep
interface ApiService {
    @GET(APIName.SUPPORT_LANG)
    suspend fun supportLang(): Response<SupportLangResponse>

    @GET(APIName.GET_ASR_TOKEN)
    suspend fun getAsrToken(@Query("device_id") deviceId: String): Response<GetAsrTokenResponse>

    @GET(APIName.GET_RECORD_INFO)
    suspend fun getRecordInfo(@Query("record_id") recordId: String): Response<GetRecordInfoResponse>

    @GET(APIName.GET_RECORD_CONTENT)
    suspend fun getRecordContent(
        @Query("record_id") recordId: String,
        @Query("client_format_ver") clientFormatVer: String
    ): Response<GetRecordContentResponse>

    @GET(APIName.GET_MARKS)
    suspend fun getMarks(@Query("record_id") recordId: String): Response<GetMarksResponse>

    @POST(APIName.START_RECORD)
    suspend fun startRecord(@Body body: RequestBody): Response<StartRecordResponse>

    @POST(APIName.FINISH_RECORD)
    suspend fun finishRecord(@Body body: RequestBody): Response<FinishRecordResponse>

    /**
     * Although it only queries state, this call is a POST whose parameters travel in the body
     * rather than the query string.
     */
    @POST(APIName.GET_RECORD_STATUS)
    suspend fun getRecordStatus(@Body body: RequestBody): Response<GetRecordStatusResponse>

    @GET(APIName.GET_UPLOAD_URL)
    suspend fun getUploadUrl(@Query("record_id") recordId: String): Response<GetUploadUrlResponse>

    @GET(APIName.GET_UPLOAD_KEY)
    suspend fun getUploadKey(@Query("record_id") recordId: String): Response<GetUploadKeyResponse>

    @POST(APIName.START_TRANSFER)
    suspend fun startTransfer(@Body body: RequestBody): Response<StartTransferResponse>

    @POST(APIName.SAVE_TRANSFER_RESULT)
    suspend fun saveTransferResult(@Body body: RequestBody): Response<SaveTransferResultResponse>

    @POST(APIName.SAVE_MARKS)
    suspend fun saveMarks(@Body body: RequestBody): Response<SaveMarksResponse>

    @POST(APIName.RENAME)
    suspend fun rename(@Body body: RequestBody): Response<RenameResponse>
}
