/*
 * Room access to upload tasks, which are looked up and updated by sessionId. State changes go
 * through updateState, which stamps updateTime with the current time. The listing Flow orders
 * tasks by that time, so a task whose state changes moves to the end.
 */
package com.evrovan.iot.voice.doc.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.business.mark.UploadState
import app.business.mark.UploadTask
import kotlinx.coroutines.flow.Flow

@Dao
interface UploadTaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(sentence: UploadTask)

    /**
     * Leaves out state 0 and every state at or below -100, and lists the rest with the least
     * recently updated first.
     */
    @Query("SELECT * FROM uploadTask WHERE state > -100 AND state != 0 ORDER BY updateTime")
    fun getUploadTask(): Flow<List<UploadTask>>

    @Query("SELECT * FROM uploadTask WHERE sessionId = :sessionId")
    suspend fun getUploadTask(sessionId: String?): UploadTask?

    @Query("SELECT * FROM uploadTask WHERE sessionId = :sessionId")
    fun getUploadTaskFlow(sessionId: String?): Flow<UploadTask?>

    /**
     * Changes only uploadId, so updateTime keeps its old value.
     */
    @Query("UPDATE uploadTask SET uploadId = :uploadId WHERE sessionId = :sessionId")
    suspend fun updateUploadId(sessionId: String?, uploadId: String?)

    @Query("UPDATE uploadTask SET state = :state, updateTime = :time WHERE sessionId = :sessionId")
    suspend fun updateStateInternal(sessionId: String?, state: UploadState, time: Long)

    @Transaction
    suspend fun updateState(sessionId: String, state: UploadState) {
        updateStateInternal(sessionId, state, System.currentTimeMillis())
    }

    @Transaction
    suspend fun updateState(sessionIds: List<String>, states: List<UploadState>) {
        // One timestamp is shared by every row in the batch.
        val time = System.currentTimeMillis()
        sessionIds.forEach {
            // The states are matched to sessionIds by position, and a shorter states list throws,
            // which rolls back the transaction. indexOf finds the first match, so with ids [a, b,
            // a] and states [S1, S2, S3], a is written with S1 twice and S3 is never used.
            val state = states[sessionIds.indexOf(it)]
            updateStateInternal(it, state, time)
        }
    }
}
