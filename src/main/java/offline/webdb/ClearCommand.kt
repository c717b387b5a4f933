/*
 * Builds the script that calls window.preloadManager.clear with the given JSON, after writing a
 * priority into that JSON.
 */
package offline.webdb

import org.json.JSONObject

class ClearCommand(from : String?, private var data: JSONObject?) : JsCommand {
    private var priority = 0
    private var script : String? = ""

    init {
        // A priority already in the data wins; otherwise it comes from the caller source. For
        // example, "clearFromWeb" gives 3, and an unknown or null source gives 0.
        priority = if(data !=null && data!!.has("priority")) {
            data!!.optInt("priority")
        } else {
            priorityMap[from] ?: 0
        }
        data?.put("priority", priority);
        script = data?.toString();
    }

    override fun getScript(): String {
        return String.format("window.preloadManager.clear(%s)", script)
    }
    companion object  {
        val priorityMap = HashMap<String?, Int>();
        init {
            priorityMap["clearFromAIO"] = 5;
            priorityMap["clearFromWeb"] = 3;
        }
    }
}
