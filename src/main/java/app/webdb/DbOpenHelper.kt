/*
 * Base SQLiteOpenHelper that leaves table creation and upgrades to subclasses and tunes SQLite
 * each time a database opens. Its default cursor factory gives every query cursor a 10 MB window.
 * onOpen also tries, by reflection, to raise the process-wide CursorWindow size and the statement
 * cache limit to 150. Each reflective step runs inside runCatching, so a failure is only logged
 * and the database still opens.
 */
package app.webdb

import android.database.Cursor
import android.database.CursorWindow
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabase.CursorFactory
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQuery
import android.text.TextUtils
import androidx.core.database.CursorWindowCompat
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * A helper built without an explicit factory gets its own OpenConfigBuilder, so its cursors get
 * the larger window described below.
 */
open class DbOpenHelper(
    databaseName: String,
    version: Int,
    factory: CursorFactory? = OpenConfigBuilder()
) : SQLiteOpenHelper(OfflineSDK.applicationContext, databaseName, factory, version) {
    override fun onCreate(db: SQLiteDatabase) {} // 不处理，既不创建表, 把决策权交给子类
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {} // 不处理，每个子类策略不同
    /**
     * Overriding this stops SQLiteOpenHelper from throwing on a version downgrade, so the file
     * opens with its tables as they are.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {} // 不处理
    /**
     * 当open 之后调用
     *
     * @param db
     */
    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        OfflineSDK.logger.i(
            "tdocOfflineSdk_" + getClassTag(this),
            "$databaseName onOpen".truncate()
        )
        //通过反射 修改cursorWindow 的大小为10M
        val runCatching = runCatching {
            // sCursorWindowSize is a static field, hence the null receiver in set; 10 * 1024 *
            // 1024 is 10485760 bytes.
            val sCursorWindowSizeField: Field =
                CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            sCursorWindowSizeField.setAccessible(true)
            sCursorWindowSizeField.set(null, 10 * 1024 * 1024)
        }

        // If logging the failure throws as well, the stack trace goes to standard error instead,
        // so neither error escapes onOpen.
        runCatching.onFailure { error ->
            val classTag = getClassTag(this)
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$classTag",
                    error,
                    "cannot hack sCursorWindowSize".truncate()
                )
            }.onFailure { error.printStackTrace() }
        }

        //修改最大残留数量为150 个
        val runCatching1 = runCatching {

            // maxSqlCacheSize is changed on the database's own configuration object, and that same
            // object is then passed to the connection pool's reconfigure so the pool receives the
            // new limit as well.
            val mConfigurationLocked = SQLiteDatabase::class.java.getDeclaredField("mConfigurationLocked")
            mConfigurationLocked.isAccessible = true
            val mConfigurationLockedconTemp = mConfigurationLocked[db]
            val maxSqlCacheSize = mConfigurationLockedconTemp.javaClass.getDeclaredField("maxSqlCacheSize")
            maxSqlCacheSize.isAccessible = true
            maxSqlCacheSize.set(mConfigurationLockedconTemp, 150)

            val mConnectionPoolLocked = SQLiteDatabase::class.java.getDeclaredField("mConnectionPoolLocked")
            mConnectionPoolLocked.isAccessible = true
            val mConnectionPoolLockedTemp = mConnectionPoolLocked[db]
            // The first declared method named reconfigure is taken without checking its parameter
            // types and is invoked with the configuration object as its only argument.
            val reconfigure: Method? = mConnectionPoolLockedTemp.javaClass.declaredMethods.firstOrNull {
                //查找reconfigure 方法
                TextUtils.equals(it.name, "reconfigure")
            }
            if (reconfigure != null) {
                reconfigure.isAccessible = true
                reconfigure.invoke(mConnectionPoolLockedTemp, mConfigurationLockedconTemp)
                OfflineSDK.logger.i(
                    "tdocOfflineSdk_" + getClassTag(this),
                    "$databaseName LRU MAX SIZE = 150".truncate()
                )
            } else {
                OfflineSDK.logger.i(
                    "tdocOfflineSdk_" + getClassTag(this),
                    "$databaseName not find reconfigure()".truncate()
                )
            }
        }

        // Same logging fallback as above, but the message names only the database.
        runCatching1.onFailure { error ->
            val message = "$databaseName onOpen"
            val classTag = getClassTag(this)
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_$classTag", error, message.truncate())
            }.onFailure { error.printStackTrace() }
        }

    }

    /**
     * 基于 系统默认CursorFactory build 出来的自定义CursorFactory
     */
    open class OpenConfigBuilder : CursorFactory {
        /**
         * Builds a plain SQLiteCursor and replaces its window with a 10 MB one named after the
         * database path; the name is null when db is null.
         */
        override fun newCursor(
            db: SQLiteDatabase?,
            masterQuery: SQLiteCursorDriver?,
            editTable: String?,
            query: SQLiteQuery?
        ): Cursor {
            val cursor = SQLiteCursor(masterQuery, editTable, query)
            // 创建后立即设置 10M 的 CursorWindow
            cursor.setWindow(CursorWindowCompat.create(db?.path, 10 * 1024 * 1024)) //10Mb
            return cursor
        }
    }

    companion object

}
