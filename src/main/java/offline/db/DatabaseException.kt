/*
 * Plain Exception subclass carrying only a message string.
 */
package offline.db

class DatabaseException(msg: String) : Exception(msg)
