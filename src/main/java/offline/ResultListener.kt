/*
 * Callback that receives the boolean outcome of an operation.
 */
package offline

interface ResultListener {
    fun onResult(result: Boolean)
}
