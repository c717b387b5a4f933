/*
 * Groups transcript sentences into display paragraphs on the Default dispatcher, so the walk over
 * a long list stays off the caller's thread. One open paragraph collects sentences until a
 * stopping sentence closes it.
 */
package i

import app.sentence.Sentence2
import com.evrovan.iot.voice.doc.business.paragraph.DisplaySentence
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//按 isStop 把句子分成段落，最后一段带上临时文本
suspend fun buildParagraphsJob(data: List<Sentence2>,temp: String) = withContext(Dispatchers.Default) {
    val paragraphs = mutableListOf<Paragraph>()
    var tempParagraph: Paragraph? = null
    for (element in data) {
        // Reuses the open paragraph or starts one at this sentence's startAt; the -100L end is
        // always overwritten by the endAt assignment just below.
        val paragraph = tempParagraph ?: Paragraph(
            element.startAt,
            -100L
        )
        tempParagraph = paragraph.apply {
            endAt = element.endAt
            sentences.add(
                DisplaySentence(
                    element,
                    isMark = false,
                    isPlay = false
                )
            )
            // Sums content lengths, e.g. sentences of 4 and 6 characters give size 10.
            size += element.content.length
        }
        if (element.isStop) {
            paragraphs.add(paragraph)
            tempParagraph = null
        }
    }
    // Sentences after the last stop still form a trailing, unclosed paragraph.
    if (tempParagraph != null) {
        paragraphs.add(tempParagraph)
    }
    // With empty input a single 0..0 paragraph is added, so the result is never empty and temp
    // always has a paragraph to sit on.
    val lastParagraph =
        if (paragraphs.isEmpty()) Paragraph(
            0,
            0
        ).apply {
            paragraphs.add(
                this
            )
        }
        else paragraphs.last()
    lastParagraph.temp = temp
    paragraphs
}
