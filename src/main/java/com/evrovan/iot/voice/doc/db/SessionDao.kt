/*
 * Room access to the session table. It covers inserts, reads per user and per session, updates of
 * single columns keyed by sessionId, and deletes by session or by user. The Flow queries emit
 * again when the table changes, which lets callers observe one session or a user's list, while the
 * suspend queries read once. Each update sets only the named columns, and only updateModifyTime
 * and updateVersionInfo change lastModifiedTime.
 */
package com.evrovan.iot.voice.doc.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao

interface SessionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE) // 冲突策略
    suspend fun insert(session: Session)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSessions(session: List<Session>)

    /**
     * Newest sessions first, ordered by createStamp descending.
     */
    @Query("SELECT * FROM session WHERE userId = :userId ORDER BY createStamp DESC")
    fun getSessionList(userId: String): Flow<List<Session>>

    /**
     * Emits null while no row has this sessionId.
     */
    @Query("SELECT * FROM session WHERE sessionId = :sessionId")
    fun getSession(sessionId: String): Flow<Session?>

    /**
     * If several rows share the sessionId, only the first row the query returns is used.
     */
    @Query("SELECT * FROM session WHERE sessionId = :sessionId")
    suspend fun getSessionById(sessionId: String): Session?

    @Query("SELECT * FROM session WHERE sessionId = :sessionId")
    suspend fun getSessionSync(sessionId: String): Session?

    @Query("UPDATE session SET title = :title WHERE sessionId =:sessionId")
    suspend fun updateTitle(sessionId: String, title: String)

    /**
     * Only the recognition language changes, and targetLanguage is left as it is.
     */
    @Query("UPDATE session SET sourceLanguage = :language WHERE sessionId =:sessionId")
    suspend fun updateLanguage(sessionId: String, language: String)

    /**
     * Writes the recognizePath column.
     */
    @Query("UPDATE session SET recognizePath = :path WHERE sessionId = :sessionId")
    suspend fun updateMp3Path(sessionId: String, path: String)

    @Query("UPDATE session SET wavePath = :path WHERE sessionId = :sessionId")
    suspend fun updateWavePath(sessionId: String, path: String)

    /**
     * The recordState argument is stored in the transferState column, and the title, duration and
     * location change in the same statement.
     */
    @Query("UPDATE session SET title = :title, audioDuration = :duration, transferState = :recordState, location = :location WHERE sessionId =:sessionId")
    suspend fun updateSession(
        sessionId: String,
        title: String,
        duration: Long,
        recordState: Int,
        location: String
    )

    @Query("UPDATE session SET audioDuration = :duration WHERE sessionId =:sessionId")
    suspend fun updateDuration(sessionId: String, duration: Long)

    @Query("UPDATE session SET playSpeed = :playSpeed WHERE sessionId =:sessionId")
    suspend fun updatePlaySpeed(sessionId: String, playSpeed: Float)

    @Query("UPDATE session SET lastModifiedTime = :modifyTime WHERE sessionId =:sessionId")
    suspend fun updateModifyTime(sessionId: String, modifyTime: Long)

    /**
     * Returns an empty list, not null, when the user has no session with transferState 0.
     */
    @Query("SELECT * FROM session WHERE userId = :userId AND transferState = 0")
    suspend fun getUnUploadSession(userId: String): List<Session>?

    @Query("DELETE FROM session WHERE sessionId = :sessionId")
    suspend fun deleteSessionById(sessionId: String)

    /**
     * Removes every session of the user, but the user's marks, sentences and key sentences stay in
     * their tables.
     */
    @Query("DELETE FROM session WHERE userId = :userId")
    suspend fun deleteSession(userId: String)

    @Query(
        "UPDATE session SET " +
                "mainVersion = :mainVersion, " +
                "subVersion = :subVersion, " +
                "lastModifiedTime = :lastModifiedTime " +
                "WHERE sessionId = :sessionId"
    )
    /**
     * Both version strings and lastModifiedTime are set in one statement, so they change together.
     */
    suspend fun updateVersionInfo(
        sessionId: String,
        mainVersion: String,
        subVersion: String,
        lastModifiedTime: Long
    )
}
