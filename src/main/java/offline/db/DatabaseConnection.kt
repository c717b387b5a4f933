package offline.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate
import java.util.Locale

class DatabaseConnection constructor(
    private val helper: SQLiteOpenHelper
) {

    /**
     * Opened on first access rather than at construction, so creating a connection does no disk
     * I/O.
     */
    val writableDatabase: SQLiteDatabase by lazy {
        helper.writableDatabase
    }

    val readableDatabase: SQLiteDatabase by lazy {
        helper.readableDatabase
    }

    private val tableCache = TableCache()

    fun getTableNames(): Array<String> {
        return TableNameReader.queryTableNames(readableDatabase)
    }

    fun cacheColumn(tableName: String, columnName: String, columnType: String) {
        tableCache.putColumn(tableName, columnName, columnType)
    }

    @Synchronized
    fun buildTableNameCache() {
        // Runs only until initTables succeeds: a failure before that leaves the flag false so the
        // next call retries. Errors are logged and never rethrown.
        if (!tableCache.isInitialized()) {
            runCatching {
                val start = SystemClock.uptimeMillis()
                val tableNames = getTableNames()
                tableCache.initTables(tableNames)
                tableNames.forEach { tableName ->
                    getColumns(tableName)
                }
                OfflineSDK.logger.d(
                    "tdocOfflineSdk_" + getClassTag(this),
                    "init tableName cache cost:${SystemClock.uptimeMillis() - start}".truncate()
                )
            }.onFailure { e ->
                val tag = getClassTag(this)
                // If logging itself throws, the original stack trace is still printed.
                runCatching {
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_$tag", e, "buildTableNameCache exception".truncate())
                }.onFailure {
                    e.printStackTrace()
                }
            }
        }
    }

    @Synchronized
    fun close() {
        helper.close()
    }

    fun hasColumn(tableName: String, columnName: String): Boolean {
        return getColumns(tableName).containsKey(columnName)
    }

    fun hasTable(tableName: String): Boolean {
        buildTableNameCache()
        return tableCache.containsTable(tableName)
    }

    @Synchronized
    fun getColumns(table: String): Map<String, String> {
        if (!tableCache.containsTable(table) || tableCache.getColumnsOf(table).isEmpty()) {
            val start = SystemClock.uptimeMillis()
            val columns: MutableMap<String, String> = mutableMapOf()
            readableDatabase.rawQuery("PRAGMA table_info($table)", null).use {
                if (it.moveToFirst()) {
                    do {
                        // Types are lowercased, e.g. INTEGER becomes integer.
                        columns[it.getString(it.getColumnIndex("name"))] =
                            it.getString(it.getColumnIndex("type")).lowercase(Locale.getDefault())
                    } while (it.moveToNext())
                }
            }
            OfflineSDK.logger.d(
                "tdocOfflineSdk_" + getClassTag(this),
                "addToTableNameCache table: $table columns:$columns cost:${SystemClock.uptimeMillis() - start}".truncate()
            )
            tableCache.putColumns(table, columns)
        }
        return tableCache.getColumnsOf(table)
    }

    /**
     * Null table or column names return false without touching the database.
     */
    fun isColumnExists(tableName: String?, columnName: String?): Boolean {
        var isColumnExist = false
        if (tableName != null && columnName != null) {
            isColumnExist = hasColumn(tableName, columnName)
            OfflineSDK.logger.d(
                "tdocOfflineSdk_" + getClassTag(this),
                " TABLECACHE isColumnExists : tableName:$tableName columnName:$columnName isExist: $isColumnExist".truncate()
            )
        }
        return isColumnExist
    }

    fun removeTableCache(tableName: String) {
        tableCache.removeTable(tableName)
    }

    fun isTableExists(tableName: String?): Boolean {
        if (tableName == null) {
            return false
        }
        // sqlite_master does not list itself among its tbl_name rows, so it is answered without a
        // lookup, ignoring case.
        if ("Sqlite_master".equals(tableName, true)) {
            return true
        }
        val result = hasTable(tableName)
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            " TABLECACHE isColumnExists : tableName:$tableName isExist: $result".truncate()
        )
        return result
    }
}
