/*
 * Turns each emitted sentence list into paragraphs and pushes the result downstream. Each
 * paragraph runs from its first sentence up to and including the next sentence marked as a stop,
 * and accumulates that span's end time and total text length.
 */
package app.doc.transfer

import app.sentence.Sentence2
import com.evrovan.iot.voice.doc.business.paragraph.DisplaySentence
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import kotlinx.coroutines.flow.FlowCollector

class ParagraphCollector(private val downstream: FlowCollector<List<Paragraph>>) : FlowCollector<List<Sentence2>?> {
    override suspend fun emit(sentences: List<Sentence2>?) {
        // A null list emits nothing downstream, while an empty list emits an empty paragraph list.
        sentences?.let { list ->
            val rst = ArrayList<Paragraph>()
            var paragraph: Paragraph? = null
            for (sentence in list) {
                if (paragraph == null) {
                    paragraph = Paragraph(sentence.startAt, -100)
                }
                paragraph.endAt = sentence.endAt
                paragraph.sentences.add(DisplaySentence(sentence, false, false))
                paragraph.size += sentence.content.length
                if (sentence.isStop) {
                    rst.add(paragraph)
                    paragraph = null
                }
            }
            // Trailing sentences with no stop still form a last paragraph, so A, B(stop), C gives
            // [A, B] and [C].
            if (paragraph != null) {
                rst.add(paragraph)
            }
            downstream.emit(rst)
        }
    }
}
