/*
 * Defines a Room row for the uploadTask table, tracking one session's upload: user, session id,
 * upload id, current UploadState and last update time.
 */
package app.business.mark

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "uploadTask")
data class UploadTask constructor(
    val userId: String,
    val sessionId: String,
    val uploadId: String,
    val state: UploadState,
    val updateTime: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
) {
    /**
     * Hashes all six properties in constructor order, the same set the data-class equals compares.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + uploadId.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
}
