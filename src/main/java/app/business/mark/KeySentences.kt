package app.business.mark

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "keySentence")
data class KeySentences constructor(
    val sessionId: String,
    val keyId: Int,
    /**
     * 句子列表
     */
    val sentenceIds: List<Int>,
    /**
     *  aI字词id
     */
    val aiKeyId: Int,
    /**
     * 非语音声音id
     */
    val nonSpeechSoundId: Int,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
) {
    /**
     * Combines every constructor property, id included, with the 31-multiplier scheme, so it stays
     * consistent with the data-class equals over the same properties.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + keyId.hashCode()
        result = 31 * result + sentenceIds.hashCode()
        result = 31 * result + aiKeyId.hashCode()
        result = 31 * result + nonSpeechSoundId.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
}
