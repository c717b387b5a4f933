/*
 * Room access to the mark table, where a mark is identified by its session id together with its
 * markTime. Marks are read per session in time order. The batch insert and the batch removal each
 * run inside one transaction, so a failure partway through rolls back the whole batch.
 */
package com.evrovan.iot.voice.doc.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.business.mark.Mark
import kotlinx.coroutines.flow.Flow

@Dao
interface MarkDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mark: Mark)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mark: List<Mark>)

    @Transaction
    suspend fun insert(sessionId: String, marks: List<Long>) {
        // Each timestamp becomes a Mark whose other constructor fields are 0, 0 and an empty
        // string; for example [1200, 5400] gives two rows for the session.
        val list = marks.map {
            Mark(sessionId, it, 0, 0, "")
        }
        insert(list)
    }

    @Query("SELECT * FROM mark WHERE sessionId = :sessionId ORDER by markTime")
    fun getMarkList(sessionId: String): Flow<List<Mark>>

    @Transaction
    suspend fun removeMarks(marks: List<Mark>) {
        // Deletes by session and markTime only, so the other fields of the passed marks are
        // ignored, and a mark with no matching row is skipped without error.
        marks.forEach {
            removeBySessionIdAndMarkId(it.sessionId, it.markTime)
        }
    }

    /**
     * Returns the number of rows deleted, which is 0 when nothing matched.
     */
    @Query("DELETE FROM mark WHERE sessionId = :sessionId AND markTime = :markTime ")
    suspend fun removeBySessionIdAndMarkId(sessionId: String, markTime: Long): Int?

    @Query("DELETE FROM mark WHERE sessionId = :sessionId")
    suspend fun removeBySessionId(sessionId: String)

}
