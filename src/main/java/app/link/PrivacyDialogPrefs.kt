/*
 * Keeps one flag, in the "docs.pref.privacy" preferences file, that records whether the privacy
 * dialog may still be shown. It reads true until disablePrivacyDialog stores false.
 */
package app.link

import android.content.Context
import android.content.SharedPreferences
import com.tencent.docs.DocsApplication
import kotlin.jvm.JvmStatic

object PrivacyDialogPrefs {

    fun isPrivacyDialogAvailable(): Boolean =
            getPrefs().getBoolean(KEY_LAUNCH_PRIVACY_DIALOG_AVAILABLE_V2, true)

    @JvmStatic
    fun disablePrivacyDialog() {
        // commit writes synchronously, so a read made right after this call already sees false.
        getPrefs()
                .edit()
                .putBoolean(KEY_LAUNCH_PRIVACY_DIALOG_AVAILABLE_V2, false)
                .commit()
    }

    private fun getPrefs(): SharedPreferences =
            DocsApplication.requireInstance()
                    .getSharedPreferences("docs.pref.privacy", Context.MODE_MULTI_PROCESS)

    private const val KEY_LAUNCH_PRIVACY_DIALOG_AVAILABLE_V2 = "KEY_LAUNCH_PRIVACY_DIALOG_AVAILABLEV2"
}
