/*
 * Maps table names to their column name-to-type maps in a ConcurrentHashMap, with a flag recording
 * that initTables has seeded the full table list.
 */
package offline.db

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class TableCache {
     private var initialized = false
     private val tableColumns = ConcurrentHashMap<String, MutableMap<String, String>>()

     fun putColumn(tableName: String, columnName: String, columnType: String) {
          var columns = tableColumns[tableName]
          if (columns == null) {
               // Creates the inner map for a table seen for the first time.
               columns = HashMap<String, String>()
               tableColumns[tableName] = columns
          }
          columns[columnName] = columnType
     }

     fun putColumns(tableName: String, columnsInfo: MutableMap<String, String>) {
          tableColumns[tableName] = columnsInfo
     }

     fun removeTable(tableName: String) {
          tableColumns.remove(tableName)
     }

     fun getColumnsOf(tableName: String): Map<String, String> {
          // Throws if the table was never added, so callers must check containsTable or put it
          // first.
          return tableColumns[tableName]!!
     }

     fun initTables(tbs: Array<String>?) {
          // Null input leaves the cache uninitialized.
          if (tbs == null) return
          tbs.forEach { table ->
               tableColumns[table] = HashMap()
          }
          initialized = true
     }

     fun containsTable(tableName: String): Boolean {
          return tableColumns.containsKey(tableName)
     }
     fun isInitialized(): Boolean {
          return initialized
     }
}
