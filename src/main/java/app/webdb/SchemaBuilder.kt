/*
 * Describes one key-value table whose create statement holds an autoincrement _id and a text
 * _value column. toContentValues fills only _value, so an insert lets SQLite assign _id. The table
 * name goes into the SQL unquoted.
 */
package app.webdb

import android.content.ContentValues

class SchemaBuilder(tableName: String) : DbTable(tableName) {
    @JvmField
    var value: String? = null

    fun toContentValues(cv: ContentValues): ContentValues {
        cv.put(valueColumnName, value)
        return cv
    }

    fun getCreateTableSql(): String {
        return String.format(
            "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,_value TEXT)",
            tableName
        )
    }

    fun setValue(value: String?) {
        this.value = value
    }

    companion object {
        // _id 是主键 自增
        val valueColumnName = "_value"

    }
}
