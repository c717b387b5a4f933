/*
 * Wraps a migration failure cause with a message naming the database.
 */
package offline.db

class MigrationException(
    dbName: String,
    throwable: Throwable,
) : Exception("database $dbName migration failed", throwable)
