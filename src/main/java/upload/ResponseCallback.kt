/*
 * Receives an upload result: JSON text, or an error code and message.
 */
package upload

interface ResponseCallback {
    fun onSuccess(json: String)
    fun onFailure(code: Int, error: String)
}
