/*
 * Hands out one OfflineDatabase per uid, host and name, creating it on first request and reusing
 * it afterwards from a map guarded by its own lock. A key whose creation failed is remembered, and
 * from then on getDatabase returns null for it without retrying. closeAll empties the database map
 * but not that failed set.
 */
package offline.db

import android.content.Context
import app.container.DatabaseProvider
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.database.OfflineDatabase
import offline.getClassTag
import offline.truncate
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet

object OfflineDatabaseFactory : DatabaseProvider {

    private val databases: MutableMap<String, OfflineDatabase> = HashMap()
    /**
     * Copy-on-write so getDatabase can test it before taking the lock.
     */
    private val failedDbKeys: MutableSet<String> = CopyOnWriteArraySet<String>()

    fun closeAll(uid:String) {
        synchronized(databases) {
            // A failure closing one database is logged and the rest are still closed.
            databases.values.forEach { database ->
                runCatching {
                    database.closeDatabase()
                }.onFailure { e ->
                    val tag = getClassTag(this)
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_$tag", e, "关闭数据库失败".truncate())
                    }.onFailure {
                        e.printStackTrace()
                    }
                }
            }
            databases.clear()
        }
    }

    fun createDatabase(context: Context, dbFileName: String, uid: String, host: String, dbName: String): OfflineDatabase {
        // The key becomes the file name, e.g. web_native_u1_h_docs.
        val db = OfflineDatabase("web_native_${dbFileName}", uid, host, dbName)
        db.initDatabaseConnection(context)
        return db
    }

    // uid_host_dbname
    fun buildKey(uid: String, host: String, dbName: String): String {
        // e.g. u1, h, docs gives u1_h_docs.
        return "${uid}_${host}_${dbName}"
    }

    override fun getDatabase(uid: String, host: String, name: String): OfflineDatabase? {
        // An empty uid throws rather than returning null.
        if (uid.isEmpty()) {
            throw IllegalStateException("uid is empty, please login")
        }

        val key = buildKey(uid, host, name)

        if (failedDbKeys.contains(key)) {
            return null
        }

        synchronized(databases) {
            databases[key]?.let {
                return it
            }

            val dbResult = runCatching {
                createDatabase(OfflineSDK.applicationContext, key, uid, host, name)
            }
            // The exception itself is dropped; only the key is recorded and null is returned.
            if (dbResult.isFailure) {
                failedDbKeys.add(key)
                OfflineSDK.logger.e(
                    "tdocOfflineSdk_" + getClassTag(this),
                    "get database failed, should fallback to old database implementation".truncate()
                )
            }

            return dbResult.getOrNull()?.also {
                databases[key] =  it
            }
        }
    }
}
