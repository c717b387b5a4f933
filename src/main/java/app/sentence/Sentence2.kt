/*
 * Stores one transcribed sentence as a Room row in the sentence table and can be passed between
 * components as a Parcelable. id is generated by Room on insert, and content stays mutable after
 * creation.
 */
package app.sentence

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Entity(tableName = "sentence")
@Parcelize
data class Sentence2(
    val sessionId :String,
    val sentenceId :String,
    val startAt :Long,
    val endAt :Long,
    var content :String,
    val isStop : Boolean,
    @PrimaryKey(autoGenerate = true)
    val id: Long,
) : Parcelable {
    /**
     * Output is labelled Sentence, not Sentence2, so log lines read as the shorter name.
     */
    override fun toString(): String =
        "Sentence(sessionId=$sessionId, sentenceId=$sentenceId, startAt=$startAt, endAt=$endAt, content=$content, isStop=$isStop, id=$id)"
}
