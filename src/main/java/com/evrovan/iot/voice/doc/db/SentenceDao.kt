/*
 * Room access to the sentence rows of a session. updateSentences replaces a session's whole set of
 * sentences in one transaction. updateContents rewrites the text of several sentences, matched by
 * id from RecordContentSentence, in one transaction as well.
 */
package com.evrovan.iot.voice.doc.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.sentence.Sentence2
import com.evrovan.iot.voice.doc.api.RecordContentSentence
import kotlinx.coroutines.flow.Flow

@Dao
interface SentenceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addNew(sentence: Sentence2): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addNew(sentence: List<Sentence2>)

    @Transaction
    suspend fun updateSentences(sessionId: String, sentences: List<Sentence2>) {

        // Deleting first drops any old sentence that is missing from the new list, and inside the
        // transaction a failed insert also undoes the delete.
        removeBySessionId(sessionId)
        addNew(sentences)
    }

    /**
     * isStop is set only on the matching sentence within the given session.
     */
    @Query("UPDATE sentence SET isStop = '1' WHERE sessionId = :sessionId AND sentenceId = :sentenceId")
    suspend fun updateEnd(sessionId: String, sentenceId: String)

    /**
     * Matches on sentenceId alone, in every session.
     */
    @Query("UPDATE Sentence SET content=:content WHERE sentenceId=:sentenceId")
    suspend fun updateContent(sentenceId: String, content: String)

    @Transaction
    suspend fun updateContents(dataList: List<RecordContentSentence>) {
        // Ids with no matching row change nothing.
        dataList.forEach {
            updateContent(it.id, it.text)
        }
    }

    @Query("SELECT * FROM sentence WHERE sessionId = :sessionId")
    fun getSentence(sessionId: String): Flow<List<Sentence2>>

    /**
     * Returns null on an empty table, because MAX over no rows yields NULL.
     */
    @Query("SELECT MAX(id) FROM sentence")
    suspend fun getMaxId(): Long?

    @Query("DELETE FROM Sentence WHERE sessionId = :sessionId")
    suspend fun removeBySessionId(sessionId: String)

}
