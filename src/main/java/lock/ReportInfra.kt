/*
 * Lock and unlock are separate calls, so callers must pair them themselves.
 */
package lock

interface ReportInfra {
    fun lock()

    fun unlock()
}
