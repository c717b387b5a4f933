/*
 * Lets callers register or remove a ChangeListener for a given key.
 */
package offline.db

interface ChangeObservable {
    fun subscribeToChange(key: String, listener: ChangeListener)
    fun unsubscribeToChange(key: String, listener: ChangeListener?)
}
