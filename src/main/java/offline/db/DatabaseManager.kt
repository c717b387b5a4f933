/*
 * Holds the process-wide DatabaseConnection, built lazily for a file named after OfflineSDK.uid at
 * schema version 2. Its UpgradeHelper handles the move from version 1 by rewriting every row of
 * one table, passing string columns through sanitizeUrl. Each attempt is reported as a tracking
 * event with success and duration. close drops the connection so the next getConnection opens a
 * fresh one.
 */
package offline.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import com.tencent.tdocsdk.OfflineSDK
import app.webdb.DbOpenHelper
import app.webdb.SecretEntity as UpgradeTable
import app.webdb.UpgradeException
import app.webview2.VipReporter
import offline.getClassTag
import offline.sanitizeUrl
import offline.truncate

object DatabaseManager {

    @Volatile
    private var connection: DatabaseConnection? = null

    @Synchronized
    fun close() {
        this.connection?.close()
        // Clearing the field is what lets a later getConnection pick up a changed uid, since an
        // existing connection is returned as is.
        this.connection = null
    }

    /**
     * Returns a database connection which should not be stored.
     */
    @Synchronized
    fun getConnection(): DatabaseConnection {
        if (connection == null) {
            // e.g. uid abc gives file abc.db.
            val dbName = "${OfflineSDK.uid}.db"
            val helper = UpgradeHelper(dbName, 2)
            connection = DatabaseConnection(helper)
        }
        return connection!!
    }

    class UpgradeHelper(name: String, version: Int) : DbOpenHelper(name, version) {

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            val message = "[DB]${databaseName} onUpgrade oldVersion: $oldVersion newVersion: $newVersion"
            OfflineSDK.logger.i("tdocOfflineSdk_AccountStorageEntityManagerFactory", message.truncate())
            // Only a step from version 1 migrates: e.g. 1 to 2 runs migrateRows, while any other
            // pair only logs.
            if (oldVersion == 1 && newVersion >= 2) {
                val params = mutableMapOf<String, String>()
                params["dbCurrentVersion"] = oldVersion.toString()
                params["dbTargetVersion"] = newVersion.toString()
                val startTime = SystemClock.uptimeMillis()
                var success = true
                try {
                    migrateRows(db, params)
                } catch (e: Exception) {
                    success = false
                    params["error"] = e::class.java.simpleName
                    // tableName is only present if migrateRows got past its existence check;
                    // otherwise null appears in the message.
                    val errMsg = "update db table failed table:${params["tableName"]}, db:${this.databaseName}"
                    val tag = getClassTag(this)
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_$tag", e, errMsg.truncate())
                    }.onFailure {
                        e.printStackTrace()
                    }
                    // Rethrown so SQLiteOpenHelper rolls back its upgrade transaction; the finally
                    // block still reports the event with success false.
                    throw e
                } finally {
                    VipReporter.trackEvent(
                        "tdoc_sdk_offline_native_db_update",
                        params,
                        success,
                        SystemClock.uptimeMillis() - startTime
                    )
                }
            }
            OfflineSDK.logger.i("tdocOfflineSdk_" + "AccountStorageEntityManagerFactory", "[DB] onUpgrade end".truncate())
        }

        fun migrateRows(
            db: SQLiteDatabase,
            params: MutableMap<String, String>
        ) {
            // All rows are read into memory before any update, so the cursor is closed before
            // writing to the same table.
            val dataCache = mutableListOf<ContentValues>()
            val tableName = UpgradeTable().tableName
            val allTableNames = TableNameReader.queryTableNames(db).toList()
            if (!allTableNames.contains(tableName)) {
                OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), "$tableName has not created yet".truncate())
                // A missing table is not an error: nothing is migrated and onUpgrade still reports
                // success.
                return
            }
            params["tableName"] = tableName
            db.query(
                tableName,
                null,
                null,
                null,
                null,
                null,
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        dataCache += rowToValues(cursor)
                    } while (cursor.moveToNext())
                }
            }
            dataCache.forEach { values ->
                val effectRows =
                    db.update(tableName, values, " _id=? ", arrayOf(values.getAsString("_id")))
                // Each row is matched by its _id and must update exactly one row; zero or several
                // aborts the whole migration.
                if (effectRows != 1) {
                    val errMsg = "upgradeFrom1To2 update failed with $values"
                    OfflineSDK.logger.e("tdocOfflineSdk_" + "AccountStorageEntityManagerFactory", errMsg.truncate())
                    throw UpgradeException(errMsg)
                }
            }
        }

        /**
         * Builds the replacement values for one row. _id and type are copied as integers; every
         * other column is copied as a string through sanitizeUrl, with null kept as null.
         */
        fun rowToValues(cursor: Cursor): ContentValues {
            val values = ContentValues()
            val columns = cursor.columnNames
            columns.forEach { columnName ->
                when (columnName) {
                    "_id", "type" -> values.put(columnName, cursor.getInt(cursor.getColumnIndex(columnName)))
                    else -> values.put(columnName, cursor.getString(cursor.getColumnIndex(columnName))?.let { sanitizeUrl(it) })
                }
            }
            return values
        }
    }
}
