/*
 * Provides a lock that polls in 50 ms slices and runs a cancellation check between attempts. An
 * interruption goes to a supplied handler instead of being thrown.
 */
package lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(
        lock: Lock,
        private val checkCancelled: Runnable,
        private val interruptedExceptionHandler: (InterruptedException) -> Unit) : LockWrapper(lock) {

    constructor(
            checkCancelled: Runnable,
            interruptedExceptionHandler: (InterruptedException) -> Unit) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    override fun lock() {
        try {
            // Each failed 50 ms wait runs checkCancelled; if that throws, lock() exits without
            // holding the lock.
            while (!getLock().tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            // After an interrupt the handler runs and lock() returns without the lock held.
            interruptedExceptionHandler(e)
        }

    }


}
