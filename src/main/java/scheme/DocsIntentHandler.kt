package scheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.tencent.docs.DocsApplication
import com.tencent.docs.DocsFlutterActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor
import java.io.File

/**
 * Turns the intents that open the app (a docs link, a shared file, a WeChat message) into the
 * launcher's actions and into the maps the "scheme" channel sends to Dart.
 */
class DocsIntentHandler private constructor() {

    /**
     * WeChat asks the app to show a message (request type 4): its ext is the docs link to open.
     */
    fun handle(req: BaseReq, activity: Activity?) {
        val url = (req as? ShowMessageFromWX.Req)?.message?.messageExt
        if (url.isNullOrEmpty() || activity == null) {
            return
        }
        handleDocsUrl(url)
        activity.startActivity(jumpIntent(activity, url))
    }

    companion object {
        const val EXTRA_SCHEME_DATA = "EXTRAS_SCHEME_DATA"
        val instance: DocsIntentHandler by lazy { DocsIntentHandler() }

        /** A link to open (http(s) or the app's own scheme), as opposed to a file to import. */
        fun isDocsIntent(intent: Intent?): Boolean {
            val scheme = intent?.data?.scheme ?: return false
            return scheme !in listOf("file", "content", "doc")
        }

        fun handleDocsUrl(url: String) {
            SchemeDateUtils.schemeUrl = url
        }

        /** Brings the launcher forward, with the link when the intent carries one. */
        fun dispatch(intent: Intent, activity: Activity) {
            val url = intent.dataString
            val launch = if (isDocsIntent(intent) && url != null) jumpIntent(activity, url)
            else Intent(activity, DocsFlutterActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(launch)
        }

        fun buildFileParams(intent: Intent, isFirst: Boolean): Map<String, Any> {
            val uri = intent.getParcelableExtra<Uri>("action_send_file_uri")
            val path = if (uri?.scheme == "file") uri.path ?: "" else uri?.toString() ?: ""
            // A content URI names no file here: its provider tells the size.
            val size = if (uri?.scheme == "content") runCatching {
                ContactsMonitor.query(DocsApplication.getInstance().contentResolver, uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getLong(0) else null }
            }.getOrNull() ?: 0L else File(path).length()
            val map = mutableMapOf<String, Any>(
                "url" to path,
                "fileSize" to size,
                "isActionSend" to intent.getBooleanExtra("isActionSend", true),
                "isFirst" to isFirst
            )
            intent.getStringExtra("action_send_file_type")?.let { map["fileType"] = it }
            return map
        }

        fun buildSchemeParams(intent: Intent, isFirst: Boolean): Map<String, Any> {
            val url = intent.getStringExtra(EXTRA_SCHEME_DATA) ?: intent.dataString ?: ""
            return mapOf("url" to url, "isFirst" to isFirst)
        }

        private fun jumpIntent(context: Context, url: String): Intent {
            return Intent("com.tencent.docs.scheme.jump")
                .setClass(context, DocsFlutterActivity::class.java)
                .putExtra(EXTRA_SCHEME_DATA, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
