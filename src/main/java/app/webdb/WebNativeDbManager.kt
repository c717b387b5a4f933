/*
 * Hands out one OfflineDbManager per uid, host and database name and caches it in memory, so
 * repeat requests share one helper. Each file is named "web_native_" plus the cache key and opened
 * at schema version 2. A file still at version 1 is therefore migrated on open: every user table
 * is rebuilt through a temporary copy, and each table's migration is timed and reported.
 */
package app.webdb

import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import app.webview2.VipReporter
import com.tencent.tdocsdk.OfflineSDK
import offline.db.DatabaseConnection
import offline.db.TableNameReader
import offline.getClassTag
import offline.truncate
import offline.webdb.OfflineDbManager

object WebNativeDbManager {
    /**
     * Keyed by buildDbKey and filled by getDatabase under this object's lock; nothing in this
     * object removes entries.
     */
    val dbCache: MutableMap<String, OfflineDbManager> = HashMap()
    private fun createDatabase(dbName: String): OfflineDbManager {
        // The helper receives the full cache key, so the key "u1_h1_db" opens the file
        // "web_native_u1_h1_db".
        return OfflineDbManager(DatabaseConnection(WebNativeDbHelper("web_native_${dbName}", 2)))
    }

    /**
     * Synchronized so that two threads asking for the same key get one manager rather than two
     * helpers on one file.
     */
    @Synchronized
    fun getDatabase(uid: String, host: String, dbName: String): OfflineDbManager {
        if (uid.isEmpty()) throw IllegalStateException("uid is empty, please login")

        val key = buildDbKey(uid, host, dbName)
        return dbCache.getOrPut(key) { createDatabase(key) }
    }

    /**
     * Joins the parts with underscores, so "u1", "h1" and "db" give "u1_h1_db".
     */
    fun buildDbKey(uid: String, host: String, dbName: String): String {
        return "${uid}_${host}_$dbName"
    }


    class WebNativeDbHelper(name: String, version: Int) : DbOpenHelper(
       name, version
    ) {

        /**
         * 迁移数据库表到最新结构
         * 创建新的表替换旧表
         *
         */
        private fun migrateTables(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            val tableNames = TableNameReader.queryTableNames(database)
            val start = SystemClock.uptimeMillis()
            // "web_native_u1_h1_db" splits into web, native, u1, h1 and db, so index 3 holds the
            // host and index 4 the dbName. A shorter split leaves them empty, and an underscore
            // inside uid or host shifts these positions.
            val misNamed = databaseName.split("_")
            val hostId: String = if (misNamed.size > 3) misNamed[3] else ""
            val _dbName: String = if (misNamed.size > 4) misNamed[4] else ""

            for (table in tableNames) {
                // A fresh map for each table keeps an error entry from one table out of the next
                // table's report.
                val params: MutableMap<String, String> = LinkedHashMap<String, String>()
                params["dbCurrentVersion"] = oldVersion.toString()
                params["dbTargetVersion"] = newVersion.toString()
                params["host"] = newVersion.toString()
                params["dbName"] = _dbName
                params["host"] = hostId
                val startMigrate = SystemClock.uptimeMillis()
                var success = true
                try {
                    val startMigrateTable = SystemClock.uptimeMillis()
                    // continue inside try still runs the finally block, so these SQLite and
                    // Android bookkeeping tables are reported as successes without being touched.
                    if (table == "android_metadata" ||
                        table == "sqlite_sequence"
                    ) continue
                    //step1: 创建一个 old table 的 镜像表 table_temp----------------------')
                    val newTable = SchemaBuilder(table+"_new")
                    database.execSQL(newTable.getCreateTableSql())
                    OfflineSDK.logger.d("tdocOfflineSdk_", "create table ${newTable.tableName} SQL:${newTable.getCreateTableSql()}".truncate())
                    //step2: 将老表数据插入镜像表----------------------')
                   val sql= "INSERT INTO ${newTable.tableName} SELECT _id,_value FROM $table"
                    database.execSQL(sql)
                    OfflineSDK.logger.d("tdocOfflineSdk_", "copy data to from $table${newTable.tableName}".truncate())
                    //step3: drop old table----------------------')
                    val dropSql = ("DROP TABLE $table")
                    database.execSQL(dropSql)
                    OfflineSDK.logger.d("tdocOfflineSdk_", "DROP TABLE $table".truncate())
                    //step4: alter table----------------------')
                    val alterSql =        ("ALTER TABLE "
                            + newTable.tableName + " RENAME TO "
                            + table)
                    database.execSQL(alterSql)
                    OfflineSDK.logger.d("tdocOfflineSdk_", "rename ${newTable.tableName}$table".truncate())
                    OfflineSDK.logger.d("tdocOfflineSdk_", "migrated table $table cost: ${SystemClock.uptimeMillis() - startMigrateTable}".truncate())
                } catch (e: Exception) {
                    success = false
                    params["error"] = e.javaClass.simpleName
                    val errorLog = "update db table failed table:$table$databaseName"
                    val classTag = getClassTag(this)
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace(
                            "tdocOfflineSdk_$classTag",
                            e,
                            errorLog.truncate()
                        )
                    }.onFailure { e.printStackTrace() }
                    // Rethrowing ends the loop and leaves onUpgrade. SQLiteOpenHelper runs
                    // onUpgrade inside a transaction, so earlier table changes roll back and the
                    // stored version stays at the old number.
                    throw e
                } finally {
                    // Report
                    val costMs = SystemClock.uptimeMillis() - startMigrate
                    // Sends one report per table, whether it succeeded, was skipped or failed.
                    VipReporter.trackEvent(
                        "tdoc_sdk_offline_native_db_update",
                        params,
                        success,
                        costMs
                    )
                }
            }
            val migrateCost = SystemClock.uptimeMillis() - start
            OfflineSDK.logger.d("tdocOfflineSdk_", "migrated all table count:${tableNames.size} cost: $migrateCost".truncate())
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            OfflineSDK.logger.i("tdocOfflineSdk_${databaseName} onUpgrade oldVersion: ${oldVersion} newVersion: $newVersion", "WebNativeStorageEntityManagerFactory".truncate())
            // Only an upgrade that starts from version 1 migrates. A new file goes through the
            // empty onCreate instead, so it is never migrated.
            if (oldVersion == 1 && newVersion >= 2) {
                migrateTables(db, oldVersion, newVersion)
            }
            OfflineSDK.logger.i("tdocOfflineSdk_[DB] onUpgrade end", "WebNativeStorageEntityManagerFactory".truncate())
        }

    }
}
