/*
 * Keeps the recognition language. The current choice and the recents go through the
 * LanguageRepository data source. fetchAllLanguages turns the transfer service's JSON into a
 * LanguageResult protobuf and saves it through that same source. setLanguage writes the current
 * choice and then the recents entry, as two separate calls.
 */
package app.language

import android.app.Application
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.ServiceTransfer
import com.evrovan.iot.voice.doc.api.SupportLangRequest
import com.evrovan.iot.voice.doc.bean.LanguageField
import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.bean.LanguageResult
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow

/**
 * The recognition language: the current choice and recents in dataSource's stores, and the
 * supported list fetched from the transfer service.
 */
class LanguageRepository2(
    val application: Application,
    val dataSource: LanguageRepository,
    private val serviceTransfer: ServiceTransfer
) {
    val languageInfo: Flow<LanguageInfo> = dataSource.currentLanguageFlow

    suspend fun getLanguage(): String = dataSource.getCurrentLanguageCode()

    suspend fun setLanguage(languageInfo: LanguageInfo) {
        dataSource.saveCurrentLanguage(languageInfo)
        dataSource.addRecentLanguage(languageInfo)
    }

    /**
     * Saves the server's language_support object ({version, languages: [...], fields: [...]});
     * a failed request keeps the stored list.
     */
    suspend fun fetchAllLanguages() {
        val response = serviceTransfer.supportLang(SupportLangRequest())
        if (response !is ApiSuccessResponse) return
        // A languageSupport that is absent, JSON null or not an object also returns here, so the
        // stored list stays as it was.
        val support = response.data?.languageSupport?.takeIf { it.isJsonObject }?.asJsonObject ?: return
        val result = LanguageResult.newBuilder().setVersion(support.text("version"))
        support.getAsJsonArray("languages")?.forEach { item ->
            val json = item.asJsonObject
            result.addLanguages(
                LanguageInfo.newBuilder()
                    .setCode(json.text("code"))
                    .setName(json.text("name"))
                    .setShortName(json.text("short_name"))
                    .setLaughterDesc(json.text("laughter_desc"))
                    .setSShortName(json.text("s_short_name"))
                    .setApplauseDesc(json.text("applause_desc"))
                    .addAllFields(json.getAsJsonArray("fields")?.map { it.asString } ?: emptyList())
                    .addAllFlags(json.getAsJsonArray("flags")?.map { it.asString } ?: emptyList())
                    .build()
            )
        }
        // This top-level fields array is separate from each language's own fields strings, and it
        // becomes LanguageField entries.
        support.getAsJsonArray("fields")?.forEach { item ->
            val json = item.asJsonObject
            result.addFields(
                LanguageField.newBuilder()
                    .setCode(json.text("code"))
                    .setName(json.text("name"))
                    .setShortName(json.text("short_name"))
                    .build()
            )
        }
        // Everything is built before this single save, so an exception while reading the JSON
        // leaves the stored list untouched.
        dataSource.saveLanguageResult(result.build())
    }

    /**
     * A missing key, JSON null, object or array gives "", while a number or boolean gives its
     * text; for example "version": 3 becomes "3".
     */
    private fun JsonObject.text(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
}
