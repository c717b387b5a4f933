/*
 * Single callback that signals a pending URL load was rejected.
 */
package app.dorratix

interface Callback2 {
    fun onRejected()
}
