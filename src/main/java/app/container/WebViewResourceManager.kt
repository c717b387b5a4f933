/*
 * Holds at most one database reference; initialize and release both clear it, and cacheDatabase
 * replaces whatever was held.
 */
package app.container

import com.tencent.tdocsdk.database.OfflineDatabase

/**
 * What one container web view holds while it lives: the offline database its page opened first.
 * The database itself is shared through OfflineDatabaseFactory, so release only drops the hold.
 */
class WebViewResourceManager {
    /**
     * Volatile, so a reference set on one thread is seen by another without locking.
     */
    @Volatile
    private var cachedDatabase: OfflineDatabase? = null

    fun initialize() {
        cachedDatabase = null
    }

    fun getCachedDatabase(): OfflineDatabase? = cachedDatabase

    fun cacheDatabase(database: OfflineDatabase?) {
        cachedDatabase = database
    }

    fun release() {
        cachedDatabase = null
    }
}
