/*
 * Looks the database up through the provider and runs the request on it, counting it in
 * NativeTransactionCounter meanwhile; execute sends the JSON's own text as the request, marked as
 * from Flutter.
 */
package offline.db

import app.container.DatabaseProvider
import app.container.NativeTransactionCounter
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.database.OfflineDatabase
import org.json.JSONObject

/**
 * Runs a page's or the client's database request on the database it names ("dbName"), for its
 * "uid4Database" or the signed-in user, and the host; the callback gets (response, code, desc),
 * the code null on success.
 */
class DatabaseBridge(private val provider: DatabaseProvider) {
    fun handleRequest(request: String, requestJSON: JSONObject, host: String, from: String, callback: (Any?, String?, String?) -> Unit) {
        // optString gives an empty string for a missing key, so a missing uid4Database means
        // OfflineSDK.uid and a missing dbName an empty name.
        val database = provider.getDatabase(requestJSON.optString("uid4Database").ifEmpty { OfflineSDK.uid }, host, requestJSON.optString("dbName"))
        if (database == null) {
            callback(null, OfflineDatabase.DB_EXCEPTION_CODE.toString(), "database unavailable for $from")
            return
        }
        // The count goes back down only inside the database's callback, so it covers requests
        // still waiting for their answer.
        NativeTransactionCounter.transactionCount.incrementAndGet()
        database.execute(requestJSON, request) { response, code, desc ->
            NativeTransactionCounter.transactionCount.decrementAndGet()
            // Code 0 becomes null; e.g. code 5 becomes the string 5.
            callback(response, if (code == 0) null else code.toString(), desc)
        }
    }

    fun execute(requestJSON: JSONObject, host: String, callback: (Any?, String?, String?) -> Unit) =
        handleRequest(requestJSON.toString(), requestJSON, host, "Flutter", callback)

    companion object {
        val instance = DatabaseBridge(OfflineDatabaseFactory)
    }
}
