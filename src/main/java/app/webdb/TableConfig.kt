/*
 * Immutable record of a table name, a key configuration and optional index settings held as a JSON
 * array.
 */
package app.webdb

import org.json.JSONArray

class TableConfig {
    val tableName: String
    val keyConfig: String
    val indexesConfig: JSONArray?
    val escapedKeyConfig: String




    constructor(tableName: String, keyConfig: String, indexesConfig: JSONArray?) {
        this.tableName = tableName
        this.keyConfig = keyConfig
        this.indexesConfig = indexesConfig
        // Every underscore is doubled, so "a_b" becomes "a__b".
        escapedKeyConfig = keyConfig.replace("_", "__")
    }


}
