/*
 * Builds the Room database kept in the file logging.db and hands out its five DAOs through small
 * provider functions. Each DAO provider takes an already built SessionDatabase, so the database
 * must be created first.
 */
package com.evrovan.iot.voice.doc.di

import android.content.Context

import androidx.room.Room

import com.evrovan.iot.voice.doc.db.KeySentenceDao
import com.evrovan.iot.voice.doc.db.MarkDao
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.db.SessionDatabase
import com.evrovan.iot.voice.doc.db.UploadTaskDao

object DatabaseModule {
    /**
     * Each call builds a new database instance, so sharing one instance is left to the caller,
     * such as the Koin singleton in roomModule.
     */
    fun provideDatabase(appContext: Context): SessionDatabase =
        Room.databaseBuilder(appContext, SessionDatabase::class.java, "logging.db").build()

    fun providerKeySentenceDao(db: SessionDatabase): KeySentenceDao {
        return db.keySentenceDao()
    }

    fun providerMarkDao(db: SessionDatabase): MarkDao {
        return db.markDao()
    }

    fun providerSentenceDao(db: SessionDatabase): SentenceDao {
        return db.sentenceDao()
    }

    fun providerSessionDao(db: SessionDatabase): SessionDao {
        return db.sessionDao()
    }

    fun providerUploadDao(db: SessionDatabase): UploadTaskDao {
        return db.uploadTaskDao()
    }
}
