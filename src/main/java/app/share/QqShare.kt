/*
 * Builds parameter Bundles for the QQ SDK and hands each one to a caller-supplied Tencent
 * instance, which reports results through the given IUiListener; it also checks whether a package
 * is installed. The share methods are independent of one another. Each fills string keys plus a
 * numeric req_type that selects the kind of share, then makes one SDK call, so no state is kept
 * between calls.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

object QqShare {
    /**
     * Returns false both when getPackageInfo yields null and when it throws, so a missing package
     * and a failed lookup look the same to callers.
     */
    fun isTimInstalled(context: Context): Boolean {
        return try {
            InstalledAppListMonitor.getPackageInfo(context.packageManager, "com.tencent.tim", 256) != null
        } catch (ex: Exception) {
            false
        }
    }

    fun shareToQzone(
        qqApi: Tencent, activity: Activity, title: String,
        summary: String, targetUrl: String,
        imageUrl: ArrayList<String>, imagePath: String,
        appName: String, uiListener: IUiListener
    ) {
        // Sends the remote image list and a local image path together, under separate keys.
        val params = Bundle()
        params.putString("title", title)
        params.putString("summary", summary)
        params.putString("targetUrl", targetUrl)
        params.putStringArrayList("imageUrl", imageUrl)
        params.putString("imageLocalUrl", imagePath)
        params.putString("appName", appName)
        params.putInt("req_type", 1)
        qqApi.shareToQzone(activity, params, uiListener)
    }

    fun shareToQQ(
        qqApi: Tencent, activity: Activity, url: String,
        title: String, content: String, thumbPath: String,
        appName: String, uiListener: IUiListener
    ) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", title)
        params.putString("summary", content)
        params.putString("imageUrl", thumbPath)
        params.putString("targetUrl", url)
        params.putString("appName", appName)
        params.putInt("cflag", 2)
        qqApi.shareToQQ(activity, params, uiListener)
    }


    /**
     * Unlike shareToQQ, this sets no appName or cflag; isTest picks the string "1" for
     * mini_program_type, and otherwise "3".
     */
    fun shareMiniProgram(
        qqApi: Tencent, activity: Activity, title: String,
        summary: String, targetUrl: String, programPath: String,
        imageUrl: String, isTest: Boolean, uiListener: IUiListener
    ) {
        val params = Bundle()
        params.putString("title", title)
        params.putString("summary", summary)
        params.putString("targetUrl", targetUrl)
        params.putString("imageUrl", imageUrl)
        params.putString("mini_program_appid", "YOUR_QQ_MINI_PROGRAM_APPID")
        params.putString("mini_program_path", programPath)
        params.putString("mini_program_type", if (isTest) "1" else "3")

        params.putInt("req_type", 7)
        qqApi.shareToQQ(activity, params, uiListener)
    }

    fun shareImageToQQ(
        qqApi: Tencent, activity: Activity, imagePath: String, appName: String,
        uiListener: IUiListener
    ) {
        // An empty path skips the SDK call entirely, so uiListener gets no callback in that case.
        if (imagePath.isNotEmpty()) {
            val params = Bundle()
            params.putString("imageLocalUrl", imagePath)
            params.putString("appName", appName)
            params.putInt("req_type", 5)
            params.putInt("cflag", 2)
            qqApi.shareToQQ(activity, params, uiListener)
        }
    }
}
