/*
 * Builds the script that calls window.preloadManager.preload with the given JSON, after writing a
 * priority into that JSON.
 */
package offline.webdb

import org.json.JSONObject

class PreloadCommand(from : String?, private var data: JSONObject?) : JsCommand {
    private var priority = 0
    private var script : String? = ""
    init {
        // A priority in the data wins; otherwise it comes from the source name. For example,
        // "preloadFromAIO" gives 5, "preloadFromWeb" gives 3, and anything else gives 0.
        priority = if(data !=null && data!!.has("priority")) {
            data!!.optInt("priority")
        } else {
            preloadPriorityMap[from] ?: 0
        }
        data?.put("priority", priority);
        script = data?.toString();
    }
    override fun getScript(): String {
        return String.format("window.preloadManager.preload(%s)", script)
    }
    companion object  {
        val preloadPriorityMap = HashMap<String?, Int>();

        init {
            preloadPriorityMap["preloadFromAIO"] = 5;
            preloadPriorityMap["preloadFromWeb"] = 3;
        }
    }
}
