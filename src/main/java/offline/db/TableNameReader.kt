/*
 * Lists the distinct tbl_name values of sqlite_master and logs how long the query took.
 */
package offline.db

import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate

object TableNameReader {

    fun queryTableNames(readableDatabase: SQLiteDatabase): Array<String> {
        // Uptime clock, so elapsed time ignores wall-clock changes.
        val start = SystemClock.uptimeMillis()
        val tableNames = mutableListOf<String>()
        // distinct removes repeats, since indexes and triggers share their table's tbl_name.
        readableDatabase.rawQuery("select distinct tbl_name from Sqlite_master", null).use {
            if (it.moveToFirst()) {
                do {
                    tableNames.add(it.getString(0))
                } while (it.moveToNext())
            }
        }
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            "getAllTableNameFromDB cost:${SystemClock.uptimeMillis() - start}".truncate()
        )
        // An empty database yields an empty array.
        return tableNames.toTypedArray()
    }
}
