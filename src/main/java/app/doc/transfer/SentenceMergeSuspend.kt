/*
 * Rebuilds each mark from the sentence whose time span covers the mark's moment, so the mark takes
 * that sentence's bounds and text.
 */
package app.doc.transfer

import app.business.mark.Mark
import app.sentence.Sentence2

/**
 * markTime is in seconds and segment bounds are in milliseconds, hence the factor 1000: markTime
 * 12 matches a segment spanning 10000 to 15000, and the first such segment in list order wins when
 * spans overlap.
 */
class SentenceMergeSuspend {
    /**
     * 将给定的文本片段列表 (cachedSegments) 与标记列表 (sentences) 进行匹配，
     * 根据匹配结果调整标记的 startTime、endTime 和 text 属性。
     *
     * @param cachedSegments 可选，已缓存的文本片段列表，用于匹配和合并标记。
     * @param sentences 原始的标记列表。
     * @return 返回调整后的标记列表。
     */
    suspend fun merge(cachedSegments: List<Sentence2>?, sentences: List<Mark>): List<Mark?> {
        // 创建一个存储调整后标记的数组列表
        val sentences = sentences.map { mark ->
            val newMark = Mark(mark.sessionId, mark.markTime, mark.startTime, mark.endTime, mark.text, mark.id)

            // 在缓存的片段中寻找第一个匹配的片段
            val matchingSegment: Sentence2? = cachedSegments?.firstOrNull { segment ->
                segment.startAt <= mark.markTime * 1000 && segment.endAt >= mark.markTime * 1000
            }

            // 如果找到匹配的片段，调整标记的时间和文本
            if (matchingSegment != null) {
                newMark.startTime = matchingSegment.startAt
                newMark.endTime = matchingSegment.endAt
                newMark.text = matchingSegment.content
            } else {
                // 如果未找到匹配的片段, 将标记时间从秒转换为毫秒，文本设为空字符串
                newMark.startTime = mark.markTime * 1000
                // A mark at 12 s with no covering segment, or with a null segment list, ends as
                // the zero-length span 12000 to 12000.
                newMark.endTime = newMark.startTime
                newMark.text = ""
            }

            // 返回调整后的标记
            newMark
        }

        // Each element is a fresh Mark, so the input marks are left unchanged, and none of the
        // returned elements is null.
        return sentences
    }

}
