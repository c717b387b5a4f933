/*
 * Keeps a record's marks in MarkDao and syncs them with ServiceMark. Local reads come as a Flow,
 * while server reads and writes are single requests. Deleting sends the remaining list first and
 * deletes locally only after the server accepts it, so a failed request leaves the marks in place
 * on both sides.
 */
package app.marks

import app.business.mark.Mark
import app.doc.transfer.insertMarksForSession
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.GetMarksRequest
import com.evrovan.iot.voice.doc.api.SaveMarksRequest
import com.evrovan.iot.voice.doc.api.ServiceMark
import com.evrovan.iot.voice.doc.db.MarkDao
import kotlinx.coroutines.flow.Flow

/**
 * A record's marks (times in seconds): stored locally, and synced with the mark service.
 */
class MarkRepository(
    private val markDao: MarkDao,
    private val serviceMark: ServiceMark
) {
    fun getMarksFlow(sessionId: String): Flow<List<Mark>> = markDao.getMarkList(sessionId)

    suspend fun addMarks(sessionId: String, markTime: Long) {
        // A new local mark starts with 0, 0 and "" in its other fields.
        markDao.insert(Mark(sessionId, markTime, 0, 0, ""))
    }

    /** The server's mark times of the record, or null when the request fails. */
    suspend fun getMarks(sessionId: String): List<Long>? {
        val response = serviceMark.getMarks(GetMarksRequest(sessionId))
        // A success response without data also gives null.
        return if (response is ApiSuccessResponse) response.data?.marks else null
    }

    suspend fun insertMarks(sessionId: String, marks: List<Long>) {
        insertMarksForSession(markDao, sessionId, marks)
    }

    /**
     * Sends the marks that stay to the server; once it accepts them the deleted ones are removed
     * locally.
     */
    suspend fun deleteCalmeLio(sessionId: String, marks: List<Mark>, deleted: List<Mark>): Boolean {
        // Only the times are sent; for example, keeping marks at 12 and 30 s sends [12, 30].
        val response = serviceMark.saveMarks(SaveMarksRequest(sessionId, marks.map { it.markTime }))
        if (response !is ApiSuccessResponse) return false
        markDao.removeMarks(deleted)
        return true
    }
}
