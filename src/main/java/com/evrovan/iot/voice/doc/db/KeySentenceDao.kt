/*
 * Room data access for the keySentence table, where rows are removed by session id or by one of
 * two other ids, aiKeyId and nonSpeechSoundId. The list query returns a Flow that emits again when
 * the table changes. Every write suspends except insert, which is a plain blocking call.
 */
package com.evrovan.iot.voice.doc.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.business.mark.KeySentences
import kotlinx.coroutines.flow.Flow

@Dao
interface KeySentenceDao {
    /**
     * A row whose primary key already exists is overwritten instead of being rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sentence: KeySentences)

    /**
     * Rows come in keyId order, limited to one session.
     */
    @Query("SELECT * FROM keySentence WHERE sessionId = :sessionId ORDER BY keyId")
    fun getList(sessionId: String): Flow<List<KeySentences>>

    @Query("DELETE FROM keySentence WHERE sessionId = :sessionId")
    suspend fun removeBySessionId(sessionId: String)

    @Query("DELETE FROM keySentence WHERE aiKeyId=:aiKeyId")
    suspend fun removeByKeyAiKeyId(aiKeyId: Int)

    @Query("DELETE FROM keySentence WHERE nonSpeechSoundId=:nonSpeechSoundId")
    suspend fun removeByNonSpeechSoundId(nonSpeechSoundId: Int)

    /**
     * Every row of the session gets the same sentenceIds list.
     */
    @Query("UPDATE keySentence Set sentenceIds =:sentenceIds WHERE sessionId = :sessionId ")
    suspend fun updateBySessionId(sentenceIds: List<Int>, sessionId: String)

    @Query("DELETE FROM keySentence")
    suspend fun deleteAllKeySentence()
}
