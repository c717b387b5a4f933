package app.doc.transfer

import app.sentence.Sentence2
import com.evrovan.iot.voice.doc.db.SentenceDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The detail screen's view model as the app's Koin module builds it. */
@RunWith(RobolectricTestRunner::class)
class RecordDetailViewModelTest {
    @Test
    fun loadedSessionShowsItsSentencesAsTaggedParagraphs() = runBlocking {
        val koin = GlobalContext.get()
        koin.get<SentenceDao>().addNew(
            listOf(
                Sentence2("s1", "a", 0, 1000, "你好", false, 0),
                Sentence2("s1", "b", 1000, 2000, "世界", true, 0),
                Sentence2("s1", "c", 2000, 3000, "再见", true, 0)
            )
        )
        val viewModel = koin.get<RecordDetailViewModel>()

        viewModel.loadDetailInfo("s1")
        val paragraphs = viewModel.paragraphsFlow.first { it.isNotEmpty() }

        // A stop sentence closes its paragraph; each sentence is tagged with its id for saving edits.
        assertEquals(listOf("你好世界", "再见"), paragraphs.map { it.content.toString() })
        val content = paragraphs[0].content
        assertEquals(listOf("a_0", "b_1000"), content.getSpans(0, content.length, IdSpan::class.java).map { it.id })
    }
}
