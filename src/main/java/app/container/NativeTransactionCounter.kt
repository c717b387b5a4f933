/*
 * A process-wide counter that threads can change without locking.
 */
package app.container

import java.util.concurrent.atomic.AtomicInteger

/** Native offline-database transactions under way in this process ("getNumOfNativeDatabaseTransactions"). */
object NativeTransactionCounter {
    val transactionCount = AtomicInteger()
}
