/*
 * Checks the recent-language list of LanguageRepository. After adding a, b, c and d it holds only
 * the three newest, newest first. Re-adding b moves it to the front instead of duplicating it,
 * leaving b, d, c.
 */
package app.language

import com.evrovan.iot.voice.doc.bean.LanguageInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageRepositoryTest {
    @Test
    fun recentLanguagesKeepTheThreeNewestAndMoveAReusedOneFirst() = runBlocking {
        val repository = LanguageRepository(RuntimeEnvironment.getApplication())
        // Code and name are both set to the code, which is the only field the list check compares.
        fun lang(code: String) = LanguageInfo.newBuilder().setCode(code).setName(code).build()
        for (code in listOf("a", "b", "c", "d")) repository.addRecentLanguage(lang(code))
        assertEquals(listOf("d", "c", "b"), repository.recentLanguageFlow.first().languagesList.map { it.code })

        repository.addRecentLanguage(lang("b"))
        assertEquals(listOf("b", "d", "c"), repository.recentLanguageFlow.first().languagesList.map { it.code })
    }
}
