/*
 * Room database that holds sessions, marks, sentences, key sentences and upload tasks, with
 * Converters handling column types that SQLite cannot store directly. Room generates the
 * implementations of the four abstract DAO getters. Because version is 1 and exportSchema is
 * false, no migration or schema file exists.
 */
package com.evrovan.iot.voice.doc.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.business.mark.Converters
import app.business.mark.KeySentences
import app.business.mark.Mark
import app.business.mark.UploadTask
import app.business.mark.UploadTaskDaoImpl
import app.sentence.Sentence2

@Database(
    entities = [Session::class, Mark::class, Sentence2::class, KeySentences::class, UploadTask::class],
    exportSchema = false,
    version = 1,
)
@TypeConverters(Converters::class)

abstract class SessionDatabase : RoomDatabase() {
    abstract fun sessionDao(): SessionDao
    abstract fun markDao(): MarkDao
    abstract fun sentenceDao(): SentenceDao
    abstract fun keySentenceDao(): KeySentenceDao
    /**
     * Room does not generate this method because it is not abstract, and each call returns a new
     * UploadTaskDaoImpl bound to this database.
     */
    open fun uploadTaskDao(): UploadTaskDao = UploadTaskDaoImpl(this)
}
