/*
 * Keeps three DataStore files (the current language, the full language list and a recent-languages
 * list) and exposes each as a flow with suspend writers. The save methods replace the stored
 * message wholesale. addRecentLanguage instead edits the recent list, newest first, capped at
 * maxRecentLanguages.
 */
package app.language

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.bean.LanguageResult
import com.evrovan.iot.voice.doc.bean.RecentLanguageInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class LanguageRepository(val appContext: Context) {

    val Context.currentDataStore: DataStore<LanguageInfo> by dataStore(
        fileName = "settings.pb",
        serializer = LanguageInfoSerializer
    )

    val Context.listDataStore: DataStore<LanguageResult> by dataStore(
        fileName = "language_list_data",
        serializer = LanguageResultSerializer
    )

    val Context.recentDataStore: DataStore<RecentLanguageInfo> by dataStore(
        fileName = "language_recent",
        serializer = RecentLanguageInfoSerializer
    )

    val currentLanguageFlow: Flow<LanguageInfo> = appContext.currentDataStore.data
    val languageResultFlow: Flow<LanguageResult> = appContext.listDataStore.data
    val recentLanguageFlow: Flow<RecentLanguageInfo> = appContext.recentDataStore.data

    suspend fun saveCurrentLanguage(languageInfo: LanguageInfo) {
        appContext.currentDataStore.updateData { languageInfo }
    }

    suspend fun saveLanguageResult(languageResult: LanguageResult) {
        appContext.listDataStore.updateData { languageResult }
    }

    suspend fun getCurrentLanguageCode(): String {
        // first() suspends until the store emits, which is either the stored message or
        // LanguageInfoSerializer's default when the file is missing.
        return currentLanguageFlow.first().code
    }

    val maxRecentLanguages = 3

    // Moves an already known language to the front; otherwise inserts it at the front,
    // dropping the oldest entry once the list is full.
    suspend fun addRecentLanguage(languageInfo: LanguageInfo) {
        // Example: with stored [A, B, C], adding D drops C at index 2 and gives [D, A, B]; adding
        // B instead gives [B, A, C].
        appContext.recentDataStore.updateData { currentRecentResult ->
            val index = currentRecentResult.languagesList.indexOfFirst { it.code == languageInfo.code }
            if (index == -1) {
                if (currentRecentResult.languagesCount >= maxRecentLanguages) {
                    currentRecentResult.toBuilder()
                        .removeLanguages(maxRecentLanguages - 1)
                        .addLanguages(0, languageInfo)
                        .build()
                } else {
                    currentRecentResult.toBuilder()
                        .addLanguages(0, languageInfo)
                        .build()
                }
            } else {

                // The stored entry is reinserted, not the argument, so other fields of a passed
                // LanguageInfo with a known code are not saved.
                val oldLanguageInfo = currentRecentResult.languagesList[index]
                currentRecentResult.toBuilder()
                    .removeLanguages(index)
                    .addLanguages(0, oldLanguageInfo)
                    .build()
            }
        }
    }
}
