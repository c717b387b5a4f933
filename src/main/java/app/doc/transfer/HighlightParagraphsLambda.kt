/*
 * Rebuilds each paragraph's display text and records which of its sentences is marked and which is
 * playing. For every sentence, it asks the view model whether the sentence falls within the
 * segments' mark times and checks the playback time against the sentence bounds. It then appends
 * the text through appendHighlightedText with those two flags. The paragraphs are changed in
 * place, and the same list is returned.
 */
package app.doc.transfer

import app.business.mark.Mark
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph

internal class HighlightParagraphsLambda {

    var paragraphs: List<Paragraph>? = null
    var segments: List<Mark>? = null
    var playbackTime: Long = 0
    var viewModel: RecordDetailViewModel? = null

    suspend operator fun invoke(paragraphs: List<Paragraph>, segments: List<Mark>, playbackTime: Long, viewModel: RecordDetailViewModel): List<Paragraph> {
        this.paragraphs = paragraphs
        this.segments = segments
        this.playbackTime = playbackTime
        this.viewModel = viewModel
        // Only the mark times of the segments reach isSentenceInRanges; the rest of each Mark is
        // ignored.
        val markTimes = segments.map { it.markTime }
        paragraphs.forEach { paragraph ->
            paragraph.content.clear()
            // Content and both indices are reset first, so stale highlights from an earlier call
            // do not survive; -1 means no marked or playing sentence.
            paragraph.markSentence = -1
            paragraph.playSentence = -1
            paragraph.sentences.forEachIndexed { sentenceIdx, ds ->
                val isMark = viewModel.isSentenceInRanges(
                    markTimes,
                    ds
                )
                // a sentence already counts as playing 400 ms before its start
                val isPlaying = playbackTime > 0 && playbackTime > ds.sentence.startAt - 400 &&
                        playbackTime < ds.sentence.endAt
                // Example: a sentence with startAt 1000 and endAt 3000 counts as playing for
                // playbackTime 601 through 2999, and a playbackTime of 0 never counts as playing.
                if (!isMark && !isPlaying) {
                    viewModel.appendHighlightedText(
                        ds.sentence.startAt,
                        paragraph.content,
                        ds.sentence.content,
                        ds.sentence.sentenceId,
                        false,
                        false
                    )
                } else {
                    // If several sentences qualify, the index of the last one is kept, because
                    // later sentences overwrite it.
                    if (isMark) {
                        paragraph.markSentence = sentenceIdx
                    }
                    if (isPlaying) {
                        paragraph.playSentence = sentenceIdx
                    }
                    viewModel.appendHighlightedText(
                        ds.sentence.startAt,
                        paragraph.content,
                        ds.sentence.content,
                        ds.sentence.sentenceId,
                        isMark,
                        isPlaying
                    )
                }
            }
        }
        return paragraphs
    }
}
