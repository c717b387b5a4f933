/*
 * Forwards session inserts and updates to SessionDao, with one suspend DAO call for each change.
 */
package app.session

import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao

class SessionLocalStore(
    val sessionDao: SessionDao,
) {

    /**
     * Writes only the title, duration, transfer state and location of the row matching sessionId.
     * Play speed, version info and a title-only change each go through their own methods.
     */
    suspend fun updateSession(session: Session) {
        sessionDao.updateSession(
            sessionId = session.sessionId,
            title = session.title,
            duration = session.audioDuration,
            recordState = session.transferState,
            location = session.location,
        )
    }

    suspend fun insertSession(session: Session) {
        sessionDao.insert(session)
    }

    suspend fun updatePlaySpeed(sessionId: String, speed: Float) {
        sessionDao.updatePlaySpeed(sessionId, speed)
    }

    suspend fun updateVersionInfo(
        sessionId: String,
        appVersion: String,
        buildVersion: String,
        updateTime: Long,
    ) {
        sessionDao.updateVersionInfo(sessionId, appVersion, buildVersion, updateTime)
    }

    suspend fun updateTitle(sessionId: String, title: String) {
        sessionDao.updateTitle(sessionId, title)
    }

}
