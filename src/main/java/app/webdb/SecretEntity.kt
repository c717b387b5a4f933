/*
 * Row model for a table with a unique secretId, a dver text and an integer type. toContentValues
 * copies these three fields into the given ContentValues and returns it. Because of IF NOT EXISTS,
 * a repeated createTable call does nothing.
 */
package app.webdb

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class SecretEntity(): DbTable("") {
    var secretId: String? = null
    var dver: String? = null
    var type: Int = 0
    fun toContentValues(cv: ContentValues): ContentValues {
        cv.put("secretId", secretId)
        cv.put("dver", dver)
        cv.put("type", type)
        return cv
    }

    fun createTable(database: SQLiteDatabase) {
        val createTableSql =
            "CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "secretId TEXT UNIQUE, " + "dver TEXT, " + "type INTEGER)"
        database.execSQL(createTableSql)
    }

    override fun toString(): String {
        return "url=$secretId,dver=$dver,type=$type"
    }
}
