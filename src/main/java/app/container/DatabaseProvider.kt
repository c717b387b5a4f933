/*
 * Supplies an offline database keyed by uid, host and name, or null.
 */
package app.container

import com.tencent.tdocsdk.database.OfflineDatabase

interface DatabaseProvider {
    fun getDatabase(uid: String, host: String, name: String) : OfflineDatabase?
}
