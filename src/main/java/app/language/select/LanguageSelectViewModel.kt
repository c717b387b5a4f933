/*
 * Builds the ordered rows of a language picker and starts language changes. The rows are the
 * current language first, then up to two recent languages, then any fixed default codes not
 * already listed. These are followed by a minority section and a dialect section. The fields list
 * stays empty until loadLanguages fills it. The changeLanguage call is not tied to the view
 * model's lifetime.
 */
package app.language.select

import androidx.lifecycle.ViewModel

import app.language.LanguageRepository2

import com.evrovan.iot.voice.doc.bean.LanguageField
import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.repo.record.RecordRepo

import java.util.ArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LanguageSelectViewModel(
    val languageRepo: LanguageRepository2,
    private val recordRepo: RecordRepo
) : ViewModel() {

    /**
     * Each loadLanguages call clears and refills this list, so readers see the fields from the
     * most recent load.
     */
    val fields = ArrayList<LanguageField>()

    suspend fun fetchLanguages() {
        languageRepo.fetchAllLanguages()
    }

    // Runs detached so the change completes even after the dialog is dismissed
    fun changeLanguage(languageInfo: LanguageInfo) {
        GlobalScope.launch {
            recordRepo.changeLanguage(languageInfo)
        }
    }

    /**
     * Example: current en-US, with recent [en-US, fr-FR, de-DE, ja-JP]. This yields en-US
     * (current), then fr-FR and de-DE (recent), then zh-cmn-Hans-CN appended if it is present in
     * allLanguages. The fixed en-US is skipped because it is already in the list.
     */
    suspend fun loadLanguages(
        currentInfo: LanguageInfo,
        recentInfo: List<LanguageInfo>,
        allLanguages: List<LanguageInfo>,
        allFields: List<LanguageField>
    ): List<LanguageInfoWrapper> {
        fields.clear()
        fields.addAll(allFields)
        val currentElement = LanguageInfoWrapper(
            info = currentInfo,
            type = 0,
            current = true,
            recent = false
        )
        val finalList = ArrayList<LanguageInfoWrapper>()
        finalList.add(currentElement)

        // recent
        val recentList = recentInfo.filter { it.code != currentInfo.code }.take(2).map {
            LanguageInfoWrapper(
                info = it,
                type = 0,
                current = false,
                recent = true,
                isLast = false
            )
        }
        finalList.addAll(recentList)

        val fixedLanguageCodes = arrayOf("zh-cmn-Hans-CN", "en-US")

        fixedLanguageCodes.forEach { code ->
            if (finalList.none { it.info.code == code }) {
                allLanguages.firstOrNull { it.code == code }?.let {
                    val recent = recentList.any { recent: LanguageInfoWrapper -> recent.info.code == it.code }
                    finalList.add(
                        LanguageInfoWrapper(
                            info = it,
                            type = 0,
                            current = false,
                            recent = recent,
                            isLast = false
                        )
                    )
                }
            }
        }

        // Marks the end of the top section. This always succeeds because finalList holds at least
        // the current entry at this point.
        finalList.lastOrNull()?.isLast = true

        // minority language
        val minorityLanguagesList = allLanguages.filter { it.flagsList.contains("minority") }
            .filter { it.code != currentInfo.code }

        // Languages already shown as recent are left out of this section, as is the current
        // language.
        val minorityLanguageWrappers = minorityLanguagesList
            .filter { language -> recentList.none { recent -> recent.info.code == language.code } }
            .map {
                LanguageInfoWrapper(
                    info = it,
                    type = 1,
                    current = false,
                    recent = recentList.any { recent -> recent.info.code == it.code },
                    isLast = false
                )
            }.toMutableList()

        // The wrapper objects are the same ones added below, so setting the flag before addAll
        // still affects the list. An empty section flags nothing.
        minorityLanguageWrappers.lastOrNull()?.isLast = true
        finalList.addAll(minorityLanguageWrappers)

        // dialect
        val dialectLanguages = allLanguages.filter { it.flagsList.contains("dialect") }
            .filter { it.code != currentInfo.code }
        // Uses the same filtering as the minority section. A language carrying both flags appears
        // in both sections.
        val dialectLanguageWrappers = dialectLanguages.filter { language -> recentList.none { recent -> recent.info.code == language.code } }.map {
            LanguageInfoWrapper(
                info = it,
                type = 2,
                current = false,
                recent = recentList.any { recent -> recent.info.code == it.code },
                isLast = false
            )
        }.toMutableList()
        dialectLanguageWrappers.lastOrNull()?.isLast = true
        finalList.addAll(dialectLanguageWrappers)

        return finalList
    }
}
