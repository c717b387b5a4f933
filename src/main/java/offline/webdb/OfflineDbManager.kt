/*
 * Wraps one DatabaseConnection; dropTables checks hasTable first and only then issues the DROP.
 */
package offline.webdb

import offline.db.DatabaseConnection

/** The web-native SQLite store of one page database (the debug JS APIs read and drop its tables). */
class OfflineDbManager(val databaseConnection: DatabaseConnection) {

    /** Returns the number of tables dropped: 1, or 0 when there was no such table. */
    fun dropTables(tableName: String): Int {
        if (!databaseConnection.hasTable(tableName)) return 0
        // The name is quoted as an SQL identifier with inner quotes doubled, e.g. a"b becomes
        // "a""b".
        databaseConnection.writableDatabase.execSQL("DROP TABLE IF EXISTS \"${tableName.replace("\"", "\"\"")}\"")
        return 1
    }
}
