/*
 * Pulls a document id out of a doc link, either by matching a plain link against a list of regex
 * patterns or by searching a scenario link whose embedded doc link is URL-encoded. The patterns
 * and host list are public mutable fields, so callers can replace them before extraction.
 */
package login

import android.text.TextUtils
import app.common.LogHelper
import java.util.regex.Pattern

object DocUrls {
    private const val TAG = "ToolbarManager"
    @JvmField
    var lastDocId: String? = null
    @JvmField
    var lastDocUrl: String? = null
    @JvmField
    var docUrlPatterns = listOf(
        "(http:|https:)?//docs.qq.com/(doc|sheet)/([a-zA-Z0-9]*)(\\s|/|\\?).*",
        "(http:|https:)?//docs.weixin.qq.com/(txdoc|desktop|doc|sheet|slide|form/edit|form/fill|form/page|pdf|flowchart|mind|aio|mall|document)/([a-zA-Z0-9]*)(\\s|/|\\?).*"
    );
    @JvmField
    var docHosts = listOf(
        "docs.qq.com",
        "doc.weixin.qq.com"
    );

    @JvmStatic
    fun extractDocId(url: String?): String? {
        // Null or empty input gives an empty string, the same result as no match.
        if (TextUtils.isEmpty(url))
            return "";

        try {
            if (url!!.contains("scenario")) {
                // the doc url is url-encoded inside the scenario link
                val idPatternScenario = ".*docs.qq.com%2Fdoc%2F([a-zA-Z0-9]*)(&|%3F).*";
                val compileScenario = Pattern.compile(idPatternScenario)
                val matchTemplate = compileScenario.matcher(url)
                if (matchTemplate.find()) {
                    return matchTemplate.group(1)
                }
            } else {
                for (docUrlPattern in docUrlPatterns) {
                    val idStartPattern = Pattern.compile(docUrlPattern);
                    val metchStartPattern = idStartPattern.matcher(url);
                    if (metchStartPattern.find()) {
                        return metchStartPattern.group(3);
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            LogHelper.logError(TAG, 1, "IndexOutOfBoundsException = $e");
        }
        return "";
    }
}
