/*
 * Implements the upload-task DAO by hand on top of Room. It writes UploadTask rows with a
 * replace-on-conflict insert and changes state, update time or upload id through reusable update
 * statements. It reads rows back either as one-shot suspend queries or as flows that re-query
 * whenever the uploadTask table changes, always turning the stored state code back into an
 * UploadState through Converters. The two updateState overloads hand work to updateUploadState
 * helpers that receive this DAO and run inside withTransaction. Each acquired query or statement
 * is released after use, or together with the flow's callable.
 */
package app.business.mark

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import app.doc.transfer.updateUploadState
import app.doc.transfer.updateUploadStates
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Every query, statement and transaction below uses this one database instance, so the flows here
 * see invalidations caused by writes made through it.
 */
class UploadTaskDaoImpl(private val database: RoomDatabase) : UploadTaskDao {
    /**
     * Used only when reading, to turn a stored state integer back into an UploadState; writes bind
     * state.code directly.
     */
    private val converters = Converters()
    private val insertAdapter = object : EntityInsertionAdapter<UploadTask>(database) {
        override fun createQuery(): String {
            // INSERT OR REPLACE overwrites a conflicting row instead of failing. nullif(?, 0)
            // turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A task with the default
            // id 0 is added as a new row, while one with id 5 replaces row 5.
            return "INSERT OR REPLACE INTO `uploadTask` (`userId`,`sessionId`,`uploadId`,`state`,`updateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"
        }

        // Parameters are bound by 1-based position, following the column order in the INSERT text,
        // so reordering that column list requires reordering these binds.
        override fun bind(statement: SupportSQLiteStatement, value: UploadTask) {
            if (value.userId == null) {
                statement.bindNull(1)
            } else {
                statement.bindString(1, value.userId)
            }
            if (value.sessionId == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, value.sessionId)
            }
            if (value.uploadId == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, value.uploadId)
            }
            // Stores the enum's code, the same value Converters.codeOf returns, so stateOf can
            // read it back.
            statement.bindLong(4, value.state.code.toLong())
            statement.bindLong(5, value.updateTime)
            statement.bindLong(6, value.id)
        }
    }
    /**
     * SharedSQLiteStatement compiles the UPDATE once and hands it out through acquire and release,
     * so every acquire must be paired with a release even when execution throws.
     */
    private val updateStateStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            // Matches by sessionId, so every row with that session gets the new state and time,
            // not just one.
            return "UPDATE uploadTask SET state = ?, updateTime = ? WHERE sessionId = ?"
        }
    }
    private val updateUploadIdStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            return "UPDATE uploadTask SET uploadId = ? WHERE sessionId = ?"
        }
    }

    /**
     * Returns the task for a session, or null when none matches. A null argument binds SQL NULL,
     * which never satisfies '=', so it also yields null.
     */
    override suspend fun getUploadTask(sessionId: String?): UploadTask? {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM uploadTask WHERE sessionId = ?",
            1
        )
        if (sessionId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, sessionId)
        }
        // Passed to Room so that cancelling the calling coroutine can cancel the running query.
        val cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = false,
            cancellationSignal = cancellationSignal,
            callable = {
                try {
                    // Columns are looked up by name, so the mapping does not depend on the column
                    // order of SELECT *; a missing column throws.
                    query(database, query, false, null).use { cursor ->
                        val userIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "userId")
                        val sessionIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "sessionId")
                        val uploadIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "uploadId")
                        val stateColumnIndex =
                            getColumnIndexOrThrow(cursor, "state")
                        val updateTimeColumnIndex =
                            getColumnIndexOrThrow(cursor, "updateTime")
                        val rowIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "id")
                        // Only the first row is read. If several rows share the sessionId, the
                        // query has no ORDER BY, so it does not fix which row comes first.
                        if (cursor.moveToFirst()) {
                            // The !! asserts make a NULL in userId, sessionId or uploadId throw
                            // instead of producing a task; an unknown state code becomes CREATE
                            // through stateOf.
                            UploadTask(
                                userId = (if (cursor.isNull(userIdColumnIndex)) null else cursor.getString(
                                    userIdColumnIndex
                                ))!!,
                                sessionId = (if (cursor.isNull(sessionIdColumnIndex)) null else cursor.getString(
                                    sessionIdColumnIndex
                                ))!!,
                                state = converters.stateOf(
                                    cursor.getInt(stateColumnIndex)
                                ),
                                updateTime = cursor.getLong(
                                    updateTimeColumnIndex
                                ),
                                id = cursor.getLong(
                                    rowIdColumnIndex
                                ),
                                uploadId = (if (cursor.isNull(uploadIdColumnIndex)) null else cursor.getString(
                                    uploadIdColumnIndex
                                ))!!
                            )
                        } else {
                            null
                        }
                    }
                } finally {
                    // Releasing in finally returns the pooled query even when reading throws, so
                    // it must not be used after this call.
                    query.release()
                }
            }
        )
    }

    /**
     * Performs the same lookup as the suspend getUploadTask, but as a Flow that re-runs call
     * whenever the uploadTask table is invalidated, emitting the first matching task or null.
     */
    override fun getUploadTaskFlow(sessionId: String?): Flow<UploadTask?> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM uploadTask WHERE sessionId = ?",
            1
        )
        if (sessionId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, sessionId)
        }
        return CoroutinesRoom.createFlow(
            db = database,
            inTransaction = false,
            tableNames = arrayOf("uploadTask"),
            callable = object : Callable<UploadTask?> {
                override fun call(): UploadTask? {
                    return query(database, query, false, null).use { cursor ->
                        val userIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "userId")
                        val sessionIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "sessionId")
                        val uploadIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "uploadId")
                        val stateColumnIndex =
                            getColumnIndexOrThrow(cursor, "state")
                        val updateTimeColumnIndex =
                            getColumnIndexOrThrow(cursor, "updateTime")
                        val rowIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "id")
                        // Maps rows exactly as the suspend version does, including the !! checks
                        // and the CREATE fallback for unknown state codes.
                        if (cursor.moveToFirst()) {
                            UploadTask(
                                userId = (if (cursor.isNull(userIdColumnIndex)) null else cursor.getString(
                                    userIdColumnIndex
                                ))!!,
                                sessionId = (if (cursor.isNull(sessionIdColumnIndex)) null else cursor.getString(
                                    sessionIdColumnIndex
                                ))!!,
                                state = converters.stateOf(
                                    cursor.getInt(stateColumnIndex)
                                ),
                                updateTime = cursor.getLong(
                                    updateTimeColumnIndex
                                ),
                                id = cursor.getLong(
                                    rowIdColumnIndex
                                ),
                                uploadId = (if (cursor.isNull(uploadIdColumnIndex)) null else cursor.getString(
                                    uploadIdColumnIndex
                                ))!!
                            )
                        } else {
                            null
                        }
                    }
                }

                // The query stays bound for the lifetime of the flow and is released with the callable.
                protected fun finalize() {
                    query.release()
                }
            }
        )
    }

    /**
     * Runs the updateUploadState helper, passing this DAO, inside withTransaction, so the database
     * work it does through this DAO commits or rolls back together.
     */
    override suspend fun updateState(sessionId: String, state: UploadState) {
        database.withTransaction {
            updateStateTransaction(sessionId, state)
        }
    }

    /**
     * Batch form of the overload above; both lists are passed on in their given order to the
     * helper within a single transaction.
     */
    override suspend fun updateState(sessionIds: List<String>, states: List<UploadState>) {
        database.withTransaction {
            updateStatesTransaction(sessionIds, states)
        }
    }

    /**
     * Emits every task not yet settled. state > -100 drops the enum's -1001, -1002 and -1003
     * codes, and != 0 drops FINISH, leaving in-progress steps and the -2 to -4 failures, oldest
     * updateTime first. For example, rows with states 2, 0, -3 and -1002 emit only the 2 and -3
     * tasks.
     */
    override fun getUploadTask(): Flow<List<UploadTask>> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM uploadTask WHERE state > -100 AND state != 0 ORDER BY updateTime",
            0
        )
        return CoroutinesRoom.createFlow(
            db = database,
            inTransaction = false,
            tableNames = arrayOf("uploadTask"),
            callable = object : Callable<List<UploadTask>> {
                override fun call(): List<UploadTask> {
                    return query(database, query, false, null).use { cursor ->
                        val userIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "userId")
                        val sessionIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "sessionId")
                        val uploadIdColumnIndex =
                            getColumnIndexOrThrow(cursor, "uploadId")
                        val stateColumnIndex = getColumnIndexOrThrow(cursor, "state")
                        val updateTimeColumnIndex =
                            getColumnIndexOrThrow(cursor, "updateTime")
                        val rowIdColumnIndex = getColumnIndexOrThrow(cursor, "id")
                        // The list is pre-sized to the row count; with no matching rows the flow
                        // emits an empty list, not null.
                        val _result: MutableList<UploadTask> = ArrayList<UploadTask>(cursor.count)
                        // The cursor starts before the first row, so moveToNext visits every row
                        // in updateTime order.
                        while (cursor.moveToNext()) {
                            val _item: UploadTask
                            val userIdTmp: String?
                            if (cursor.isNull(userIdColumnIndex)) {
                                userIdTmp = null
                            } else {
                                userIdTmp = cursor.getString(userIdColumnIndex)
                            }
                            val sessionIdTmp: String?
                            if (cursor.isNull(sessionIdColumnIndex)) {
                                sessionIdTmp = null
                            } else {
                                sessionIdTmp = cursor.getString(sessionIdColumnIndex)
                            }
                            val uploadIdTmp: String?
                            if (cursor.isNull(uploadIdColumnIndex)) {
                                uploadIdTmp = null
                            } else {
                                uploadIdTmp = cursor.getString(uploadIdColumnIndex)
                            }
                            val _tmpState: Int
                            _tmpState = cursor.getInt(stateColumnIndex)
                            val _tmpUpdateTime: Long
                            _tmpUpdateTime = cursor.getLong(updateTimeColumnIndex)
                            val _tmpRowId: Long
                            _tmpRowId = cursor.getLong(rowIdColumnIndex)
                            // The !! checks throw on a NULL text column, which fails the whole
                            // emission rather than skipping that row.
                            _item = UploadTask(
                                userId = userIdTmp!!,
                                sessionId = sessionIdTmp!!,
                                uploadId = uploadIdTmp!!,
                                state = converters.stateOf(_tmpState),
                                updateTime = _tmpUpdateTime,
                                id = _tmpRowId
                            )
                            _result.add(_item)
                        }
                        _result
                    }
                }

                // The query stays bound for the lifetime of the flow and is released with the callable.
                protected fun finalize() {
                    query.release()
                }
            }
        )
    }

    /**
     * updateUploadState receives this DAO itself, so DAO calls it makes run on the same database
     * and join the transaction the caller opened.
     */
    private suspend fun updateStateTransaction(sessionId: String, state: UploadState) =
        updateUploadState(this, sessionId, state)

    /**
     * toMutableList copies both lists, so the helper can change its copies without touching the
     * caller's lists.
     */
    private suspend fun updateStatesTransaction(
        sessionIds: List<String>,
        states: List<UploadState>,
    ) = updateUploadStates(this, sessionIds.toMutableList(), states.toMutableList())

    /**
     * Runs on Room's transaction executor inside an explicit transaction, so the row is committed
     * only if the insert returns normally.
     */
    override suspend fun insert(task: UploadTask) {
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = true,
            callable = {
                database.beginTransaction()
                try {
                    insertAdapter.insert(task)
                    // Reached only when insert did not throw; without this call, endTransaction
                    // would roll the insert back.
                    database.setTransactionSuccessful()
                    Unit
                } finally {
                    database.endTransaction()
                }
            }
        )
    }

    /**
     * Writes state.code and updateTime to every row with this sessionId; a null sessionId binds
     * NULL and matches no rows.
     */
    override suspend fun updateStateInternal(
        sessionId: String?,
        state: UploadState,
        updateTime: Long,
    ) {
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = true,
            callable = {
                updateStateStatement.acquire().let { statement ->
                    statement.bindLong(1, state.code.toLong())
                    statement.bindLong(2, updateTime)
                    if (sessionId == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindString(3, sessionId)
                    }
                    database.beginTransaction()
                    try {
                        // The count of changed rows is discarded, so a session with no row is not
                        // reported.
                        statement.executeUpdateDelete()
                        database.setTransactionSuccessful()
                        Unit
                    } finally {
                        database.endTransaction()
                        // Released after endTransaction in the same finally block, so the shared
                        // statement goes back to the pool whether or not the update succeeded.
                        updateStateStatement.release(statement)
                    }
                }
            }
        )
    }

    /**
     * Sets uploadId on every row with this sessionId inside a transaction; a null uploadId stores
     * SQL NULL, and a null sessionId updates nothing.
     */
    override suspend fun updateUploadId(sessionId: String?, uploadId: String?) {
        return CoroutinesRoom.execute(
            db = database,
            inTransaction = true,
            callable = {
                updateUploadIdStatement.acquire().let { statement ->
                    if (uploadId == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindString(1, uploadId)
                    }
                    if (sessionId == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindString(2, sessionId)
                    }
                    database.beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        database.setTransactionSuccessful()
                        Unit
                    } finally {
                        database.endTransaction()
                        updateUploadIdStatement.release(statement)
                    }
                }
            }
        )
    }
}
