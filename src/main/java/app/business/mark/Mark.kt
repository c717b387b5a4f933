package app.business.mark

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mark")
data class Mark constructor(
    val sessionId: String,
    val markTime: Long,
    var startTime: Long,
    var endTime: Long,
    var text: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
) {
    /**
     * startTime, endTime and text are var and part of this hash, so change a Mark only while it is
     * not held as a key in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + markTime.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
}
