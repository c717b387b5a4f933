/*
 * Forwards ReportInfra's lock and unlock to a wrapped Lock, a new ReentrantLock by default.
 */
package lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class LockWrapper(private val lock: Lock = ReentrantLock()) : ReportInfra {

    fun getLock() = lock


    override fun lock() = lock.lock()
    override fun unlock() = lock.unlock()
}
