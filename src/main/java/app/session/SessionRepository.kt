/*
 * Takes the session DAO, user store and record transfer repository; only the DAO becomes a
 * property.
 */
package app.session

import app.user.UserStore

import com.evrovan.iot.voice.doc.db.SessionDao

class SessionRepository(
    /** 会话信息表 */
    val sessionDao: SessionDao,
    userDataStore: UserStore,
    remoteSource: RecordTransferRepository,
)
