/*
 * Abstract base whose subclasses fix their table name at construction.
 */
package app.webdb

abstract class DbTable(val tableName: String)
