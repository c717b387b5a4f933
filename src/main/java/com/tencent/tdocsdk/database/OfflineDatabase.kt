/*
 * Wraps a native database library, loaded once when the class is first used, that is driven by
 * JSON request strings. initDatabaseConnection must run first: it converts any legacy SQLite file
 * into the "migrated_" file, opens that file natively and installs default callbacks. execute then
 * runs the request callbacks to fill one params map, sends the request with a
 * RequestResponseCallback, and that wrapper passes the reply to the caller and then to every
 * response callback with the same map. The default callbacks use that map for timing reports and
 * notify per-table change listeners after successful writes.
 */
package com.tencent.tdocsdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import app.webview2.VipReporter
import offline.getClassTag
import offline.truncate
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import org.json.JSONObject
import offline.db.ChangeListener
import offline.db.ChangeObservable
import offline.db.DatabaseException
import offline.db.MigrationException
import offline.db.TableNameReader
import app.webdb.DbOpenHelper
import app.webdb.SchemaBuilder
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

class OfflineDatabase(
  private val dbFileName: String,
  val uid: String,
  val host: String,
  val dbName: String,
) : ChangeObservable {
  @Volatile
  internal var closed = true
  /**
   * Stays -1 until initDatabase returns a native handle, which every later native call receives.
   */
  internal var dbRef: Long = -1
  /**
   * Change listeners keyed by table name; filled by subscribeToChange and read by the second
   * default response callback.
   */
  private val changeListenerRegistry: MutableMap<String, MutableSet<ChangeListener>> = HashMap()
  /**
   * Run in insertion order before each native request. CopyOnWriteArrayList iterates a snapshot,
   * so adding or removing callbacks during a request does not disturb the running loop.
   */
  internal val onRequestCallbacks =
    CopyOnWriteArrayList<(requestJSON: JSONObject, request: String, params: MutableMap<String, Any>) -> Unit>()
  /**
   * Each one receives the same params map that the request callbacks filled for that request.
   */
  internal val onResponseCallbacks =
    CopyOnWriteArrayList<(requestJSON: JSONObject, request: String, response: String, code: Int, desc: String, params: MutableMap<String, Any>) -> Unit>()

  companion object {
    // Reported as the response code when execute itself throws, as opposed to codes returned by
    // the native library.
    const val DB_EXCEPTION_CODE: Int = -1000

    // Runs once, on first use of the class, so the external functions below resolve before any
    // instance calls them.
    init {
      OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(Companion)}", "loading OfflineDatabaseSDK".truncate())
      System.loadLibrary("OfflineDatabaseSDK")
      OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(Companion)}", "OfflineDatabaseSDK loaded".truncate())
    }
  }

  /**
   * For example "abc" gives "migrated_abc.db", the file the native library opens.
   */
  private fun createMigratedDatabaseName(dbFileName: String): String {
    return "migrated_${dbFileName}.db"
  }

  /**
   * Must run inside the caller's transaction so a failure part-way leaves no table half-rebuilt.
   * host and dbName come from the underscore-separated fifth and sixth parts of the file name:
   * "a_b_c_h_d" gives host "h" and dbName "d". Shorter names give empty strings.
   */
  private fun migrateDatabase(fileName: String, db: SQLiteDatabase) {
    val tableNames = TableNameReader.queryTableNames(db)
    val startTime = SystemClock.uptimeMillis()
    val components = fileName.split("_")
    val host = if (components.size > 3) components[3] else ""
    val dbName = if (components.size > 4) components[4] else ""
    var success = true
    val migrateTime = SystemClock.uptimeMillis()
    val params = mutableMapOf<String, Any>(
      "dbName" to dbName,
      "host" to host,
    )
    try {
      tableNames.forEach {
        val tableStartTime = SystemClock.uptimeMillis()
        // Skips the two SQLite and Android bookkeeping tables; only user tables are rebuilt.
        if (it != "android_metadata" && it != "sqlite_sequence") {
          // The new layout goes into "<table>_new". The old table's _id and _value columns are
          // copied, the old table is dropped, and the copy is renamed, so the table keeps its
          // original name.
          val builder = SchemaBuilder("${it}_new")
          db.execSQL(builder.getCreateTableSql())
          OfflineSDK.logger.d(
            tag = "tdocOfflineSdk_migrateToC++Database",
            msg = "create table ${builder.tableName} SQL:${builder.getCreateTableSql()}".truncate()
          )
          db.execSQL("INSERT INTO ${builder.tableName} SELECT _id,_value FROM $it")
          OfflineSDK.logger.d(
            tag = "tdocOfflineSdk_migrateToC++Database",
            msg = "copy data to from $it to ${builder.tableName}".truncate()
          )
          db.execSQL("DROP TABLE $it")
          OfflineSDK.logger.d(
            tag = "tdocOfflineSdk_migrateToC++Database",
            msg = "DROP TABLE $it".truncate()
          )
          db.execSQL("ALTER TABLE ${builder.tableName} RENAME TO $it")
          OfflineSDK.logger.d(
            tag = "tdocOfflineSdk_migrateToC++Database",
            msg = "rename ${builder.tableName} to $it".truncate()
          )
          OfflineSDK.logger.d(
            tag = "tdocOfflineSdk_migrateToC++Database",
            msg = "migrated table $it cost: ${SystemClock.uptimeMillis() - tableStartTime}".truncate()
          )
        }
      }
      // Set only after every table is rebuilt, marking the file as migrated.
      db.version = 1
    } catch (e: Exception) {
      // The exception class name goes into the report. Logging is wrapped in runCatching so a
      // logger failure cannot replace the original error, which is rethrown as MigrationException
      // carrying the file name.
      success = false
      params["error"] = e::class.java.simpleName
      runCatching {
        OfflineSDK.logger.printErrStackTrace(
          "tdocOfflineSdk_${getClassTag(this)}",
          e,
          "migrate db failed, db:$fileName".truncate()
        )
      }.onFailure { e.printStackTrace() }
      throw MigrationException(fileName, e)
    } finally {
      // Runs on both success and failure, reporting the duration and the success flag.
      VipReporter.trackEvent(
        "tdoc_sdk_offline_native_db_migrate_to_native",
        params,
        success,
        SystemClock.uptimeMillis() - migrateTime
      )
    }

    // Reached only when every table was migrated without an exception.
    OfflineSDK.logger.d(
      tag = "tdocOfflineSdk_migrateToC++Database",
      msg = "migrated all table count:${tableNames.size} cost: ${SystemClock.uptimeMillis() - startTime}".truncate()
    )
  }

  /**
   * An existing migrated file means the work is done. A missing legacy file means there is nothing
   * to convert. Otherwise the legacy file is migrated in place and then renamed.
   */
  private fun upgradeDatabase(context: Context, dbFileName: String) {
    val migratedFileName = createMigratedDatabaseName(dbFileName)
    val dbFile = context.getDatabasePath(migratedFileName)
    OfflineSDK.logger.d(
      tag = "tdocOfflineSdk_${getClassTag(this)}",
      msg = "upgradeDatabase for $dbFileName, check if $migratedFileName exists".truncate()
    )
    if (dbFile.exists()) {
      OfflineSDK.logger.i(
        tag = "tdocOfflineSdk_${getClassTag(this)}",
        msg = "migrated db exists: $migratedFileName, no need to upgrade".truncate()
      )
      return
    }
    OfflineSDK.logger.d(
      tag = "tdocOfflineSdk_${getClassTag(this)}",
      msg = "$migratedFileName does not exist, check if old db file $dbFileName.db exists".truncate()
    )
    val oldDbFile = context.getDatabasePath("${dbFileName}.db")
    if (!oldDbFile.exists()) {
      OfflineSDK.logger.i(
        tag = "tdocOfflineSdk_${getClassTag(this)}",
        msg = "old db does not exist: $dbFileName, no need to upgrade".truncate()
      )
      return
    }
    OfflineSDK.logger.d(
      tag = "tdocOfflineSdk_${getClassTag(this)}",
      msg = "$dbFileName.db exists, start migration from $dbFileName to $migratedFileName".truncate()
    )
    val db = SQLiteDatabase.openOrCreateDatabase(oldDbFile, DbOpenHelper.OpenConfigBuilder())
    // If migrateDatabase throws, setTransactionSuccessful is skipped, endTransaction rolls back,
    // and the exception propagates before the rename. A later call finds the legacy file again and
    // retries.
    db.beginTransaction()
    try {
      migrateDatabase(dbFileName, db)
      db.setTransactionSuccessful()
    } finally {
      db.endTransaction()
      db.close()
    }
    // Runs only after the connection is closed, moving the converted legacy file to the migrated
    // name.
    oldDbFile.renameTo(dbFile)
    OfflineSDK.logger.d(
      tag = "tdocOfflineSdk_${getClassTag(this)}",
      msg = "migrated from $dbFileName to $migratedFileName".truncate()
    )
  }

  /**
   * Sends the "clearTable" command. With no callback, a default one only logs the result.
   */
  fun dropTable(tableName: String, callback: DatabaseCallback?) {
    if (closed) {
      throw DatabaseException("database closed")
    }
    val request = JSONObject()
    request.put("command", "clearTable")
    request.put("tableName", tableName)
    val requestStr = request.toString()
    val c = callback ?: object : DatabaseCallback {
      override fun onDatabaseResponse(response: String, code: Int, desc: String) {
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "$tableName dropped".truncate())
      }
    }
    execute(request, requestStr, c)
  }

  /**
   * Releases the native handle and then marks the database closed. dbRef keeps its old value.
   */
  fun closeDatabase() {
    OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "closeDatabase ref:$dbRef name:$dbFileName".truncate())
    closeDatabase(dbRef)
    closed = true
  }

  /**
   * The upgrade must finish before initDatabase opens the migrated path. closed is cleared only
   * once a handle exists. Each call appends another pair of default callbacks.
   */
  fun initDatabaseConnection(context: Context) {
    upgradeDatabase(context, dbFileName)
    val dbPath = context.getDatabasePath(createMigratedDatabaseName(dbFileName)).absolutePath
    dbRef = initDatabase(dbPath)
    closed = false
    OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "create db connection ref:$dbRef, name:$dbFileName".truncate())
    initDefaultCallbacks()
  }

  /**
   * Sends "getAlltable"; the table list arrives through the callback.
   */
  fun getAllTables(callback: DatabaseCallback?) {
    if (closed) {
      throw DatabaseException("database closed")
    }
    val request = JSONObject()
    request.put("command", "getAlltable")
    val requestStr = request.toString()
    execute(request, requestStr, callback)
  }

  fun setDatabaseCallbacks(
    requestCallback: ((requestJSON: JSONObject, request: String, params: MutableMap<String, Any>) -> Unit)? = null,
    responseCallback: ((requestJSON: JSONObject, request: String, response: String, code: Int, desc: String, params: MutableMap<String, Any>) -> Unit)? = null
  ) {
    // Appends without checking for duplicates, so a callback added twice runs twice per request.
    requestCallback?.let { onRequestCallbacks.add(it) }
    responseCallback?.let { onResponseCallbacks.add(it) }
  }

  fun removeDatabaseCallbacks(
    requestCallback: ((requestJSON: JSONObject, request: String, params: MutableMap<String, Any>) -> Unit)? = null,
    responseCallback: ((requestJSON: JSONObject, request: String, response: String, code: Int, desc: String, params: MutableMap<String, Any>) -> Unit)? = null
  ) {
    // Removes one matching entry. Lambdas compare by identity, so the same instance passed to
    // setDatabaseCallbacks is needed.
    requestCallback?.let { onRequestCallbacks.remove(it) }
    responseCallback?.let { onResponseCallbacks.remove(it) }
  }

  private fun initDefaultCallbacks() {
    // These callbacks are added first, so the reporting response callback runs before the listener
    // callback below. The request side seeds params with host, startTime, command, dbName and
    // tableName.
    setDatabaseCallbacks(
      requestCallback = { requestJSON: JSONObject, _: String, params: MutableMap<String, Any> ->
        val startTime = SystemClock.uptimeMillis()
        params["host"] = host
        params["startTime"] = startTime
        val command = requestJSON.optString("command")
        params["command"] = command
        params["dbName"] = dbName
        val tableName = requestJSON.optString("tableName")
        params["tableName"] = tableName
        if (command == "init") {
          // An "init" command also registers this database with the routing manager.
          OfflineSDK.getManager(OfflineRoutingManager::class.java).registerListener(this)
        }
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "web_db_helper handleJsRequest command=$command".truncate())
      },
      responseCallback = { _: JSONObject, _: String, response: String, code: Int, desc: String, params: MutableMap<String, Any> ->
        OfflineSDK.logger.d(
          "tdocOfflineSdk_${getClassTag(this)}",
          "web_db_helper onDatabaseResponse command:${params["command"]} code:$code, error:$desc response:$response".truncate()
        )
        if (code != 0) {
          // An "error" key in params makes the reported event a failure.
          params["error"] = code.toString()
          params["errorDesc"] = desc
          OfflineSDK.logger.e(
            "tdocOfflineSdk_${getClassTag(this)}",
            "web_db_helper ${params["command"]}失败 code:$code msg:$desc".truncate()
          )
        }
        val startTime = params.remove("startTime") as Long
        VipReporter.trackEvent(
          "tdoc_sdk_offline_native_db_op",
          HashMap(params),
          !params.containsKey("error"),
          SystemClock.uptimeMillis() - startTime
        )
      }
    )
    // Notifies listeners only when the code is 0 and a command is present. Any failure here, such
    // as a missing "data" key, is caught and logged by the loop that calls the callback.
    setDatabaseCallbacks(
      requestCallback = null,
      responseCallback = { requestJSON: JSONObject, _: String, _: String, code: Int, _: String, _: MutableMap<String, Any> ->
        // Notify table listeners about successful writes
        val command = requestJSON.optString("command")
        val tableName = requestJSON.optString("tableName")
        if (code == 0 && command.isNotEmpty()) {
          when (command) {
            "set" -> changeListenerRegistry[tableName]?.forEach {
              it.onSuccess(tableName, requestJSON.getJSONObject("data"))
            }

            "update" -> changeListenerRegistry[tableName]?.forEach {
              it.onSuccess(tableName, requestJSON.getJSONObject("data"))
            }

            "updateField" -> changeListenerRegistry[tableName]?.forEach {
              it.onSuccess(tableName, requestJSON.getJSONObject("toBeUpdated"))
            }

            "deleteAndWrite" -> {
              val newData = requestJSON.getJSONArray("newData")
              for (i in 0 until newData.length()) {
                changeListenerRegistry[tableName]?.forEach {
                  it.onSuccess(tableName, newData.getJSONObject(i))
                }
              }
            }

            "updateMultiTableData" -> {
              // Each element names its own table, so one request can notify listeners of several
              // tables.
              val multiData = requestJSON.getJSONArray("multiData")
              for (i in 0 until multiData.length()) {
                val data = multiData.getJSONObject(i)
                val tName = data.optString("tableName")
                changeListenerRegistry[tName]?.forEach {
                  it.onSuccess(tName, data)
                }
              }
            }
          }
        }
      }
    )
  }

  /**
   * A closed database throws to the caller instead of answering through the callback. A failure in
   * one request callback is logged and does not stop the rest.
   */
  fun execute(requestJSON: JSONObject, request: String, callback: DatabaseCallback?) {
    if (closed) {
      throw DatabaseException("database closed")
    }
    val params = mutableMapOf<String, Any>()
    runCatching {
      onRequestCallbacks.forEach { func ->
        runCatching {
          func(requestJSON, request, params)
        }.onFailure { e ->
          runCatching {
            OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "onRequestCallback failed".truncate())
          }.onFailure { e.printStackTrace() }
        }
      }
      val c = RequestResponseCallback(
        callback, this, requestJSON, request, params
      )
      // The native side answers through the wrapper, not the caller's callback, so the response
      // callbacks always see the same params.
      databaseRequest(dbRef, request, c)
    }.onFailure {
      // If the wrapper or the native call throws, the caller gets DB_EXCEPTION_CODE with the
      // exception message (or the literal "javaClass"). Every response callback then gets an empty
      // response.
      val desc = it.message ?: "javaClass"
      callback?.onDatabaseResponse("", DB_EXCEPTION_CODE, desc.toString())
      onResponseCallbacks.forEach { func ->
        runCatching {
          func(requestJSON, request, "", DB_EXCEPTION_CODE, desc.toString(), params)
        }.onFailure { e ->
          runCatching {
            OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "onResponseCallback failed".truncate())
          }.onFailure { e.printStackTrace() }
        }
      }
    }
  }

  override fun subscribeToChange(tableName: String, listener: ChangeListener) {
    // The HashSet keeps each listener at most once per table.
    changeListenerRegistry.getOrPut(tableName) { HashSet() }.add(listener)
  }

  override fun unsubscribeToChange(tableName: String, listener: ChangeListener?) {
    changeListenerRegistry[tableName]?.remove(listener)
  }

  /**
   * Implemented in the native library loaded in the companion init.
   */
  external fun initDatabase(path: String): Long

  external fun databaseRequest(ref: Long, request: String, callback: DatabaseCallback?)

  external fun closeDatabase(ref: Long)

  /**
   * Handed to the native side for one request. It forwards the reply first to the caller's
   * callback and then to every response callback. Each response callback runs in its own
   * runCatching, so one failure does not stop the others.
   */
  private class RequestResponseCallback(
    private val callback: DatabaseCallback?,
    private val database: OfflineDatabase,
    private val requestJSON: JSONObject,
    private val request: String,
    private val params: MutableMap<String, Any>
  ) : DatabaseCallback {
    override fun onDatabaseResponse(response: String, code: Int, desc: String) {
      callback?.onDatabaseResponse(response, code, desc)
      database.onResponseCallbacks.forEach { func ->
        runCatching {
          func(requestJSON, request, response, code, desc, params)
        }.onFailure { e ->
          runCatching {
            OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "onResponseCallback failed".truncate())
          }.onFailure { e.printStackTrace() }
        }
      }
    }
  }
}
