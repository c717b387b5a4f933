/*
 * Callback contract receiving a key plus a JSON object on success or failure.
 */
package offline.db

import org.json.JSONObject

interface ChangeListener {
    fun onSuccess(key: String?, updateObj: JSONObject?)
    fun onFailure(key: String?, deleteObj: JSONObject?)
}
