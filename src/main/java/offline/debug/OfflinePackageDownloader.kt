/*
 * Downloads offline packages over HTTP on one background thread and unpacks them into package
 * directories. downloadPackage runs downloadAndUnzip, which saves a zip under downloadDir,
 * extracts it twice (outer archive, then the inner zip named after the bid), and reports success
 * with bid and version to a listener. downloadWithAuth runs downloadAndInstall, which can add
 * basic auth, empties the zip directory, unzips into the dist directory and records the applied
 * URL in the debug preferences. Every job is posted to the same handler, so downloads run one at a
 * time in the order they were posted.
 */
package offline.debug

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.widget.Toast
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.tdocsdk.OfflineSDK
import offline.AppRuntime
import offline.BuilderFactory
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.truncate
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import tdoc.offline.OfflinePackageManager
import java.io.File
import java.io.FileOutputStream

object OfflinePackageDownloader {

    /**
     * The HandlerThread is created on the first read of downloadHandler and reused for all later
     * posts.
     */
    private val handlerLazy = lazy(DownloadHandlerFactory)

    val downloadHandler: Handler get() = handlerLazy.value

    /**
     * The trailing separator lets file names and bids be appended directly.
     */
    val downloadDir: String get() = OfflinePackageManager.basePath + File.separator + "dev_specific_offline" + File.separator + "zip" + File.separator

    object DownloadHandlerFactory : Function0<Handler> {
        override fun invoke(): Handler {
            val threadName = "TdocOffline-download-handler-thread"
            // The thread has to be started before its looper can be used for the Handler.
            val handlerThread = HandlerThread(threadName).also { it.start() }
            return Handler(handlerThread.looper)
        }
    }

    /**
     * onComplete runs on the download thread, not on the main thread.
     */
    fun downloadWithAuth(context: Context, url: String, username: String, pwd: String, onComplete: (Function0<Unit>)?) {
        val handler = downloadHandler
        handler.post {
            downloadAndInstall(username, pwd, url, context, onComplete)
        }
    }

    /**
     * The listener runs on the download thread with (success, bid, version). Every failure path
     * passes empty strings for bid and version.
     */
    fun downloadPackage(context: Context, url: String, listener: ((Boolean, String, String) -> Unit)?) {
        val handler = downloadHandler
        handler.post { downloadAndUnzip(url, listener, context) }
    }

    private fun downloadAndUnzip(url: String, listener: ((Boolean, String, String) -> Unit)?, context: Context) {
        try {
            // download package
            val okHttpClient = BuilderFactory.createBuilder().let(NetOkHttpMonitor::inspectOkHttp)
            // A network exception logs the error, posts a toast, reports false to the listener and
            // ends the method through the elvis return.
            val response: Response = runCatching {
                val request = Request.Builder().get().url(url).build()
                okHttpClient.newCall(request).execute()
            }.onFailure { error ->
                runCatching {
                    // If the logger itself throws, the error is printed to stderr instead.
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + getClassTag(this), error, "download failed".truncate())
                }.onFailure { error.printStackTrace() }
                AppRuntime.mainHandler.post {
                    showDownloadFailedToast(context)
                }
                listener?.invoke(false, "", "")
            }.getOrNull() ?: return


            var bid: String
            var version = ""
            val file: File

            val downloadDirFile = File(downloadDir)
            if (!downloadDirFile.exists()) {
                downloadDirFile.mkdirs()
            }

            // save package
            val dataSegments = Uri.parse(url).pathSegments
            // The bid is the third-from-last path segment. For example, "/a/docs/x/pkg_1.2.zip"
            // has segments [a, docs, x, pkg_1.2.zip], giving bid "docs". A path with fewer than
            // three segments throws, and the outer catch reports false.
            bid = dataSegments.get(dataSegments.size - 3)
            val lastPathSegment = Uri.parse(url).lastPathSegment
            // For "pkg_1.2.zip", dropping the extension gives "pkg_1.2", and the text after the
            // last underscore is "1.2". A name without an underscore yields the whole name minus
            // its extension.
            version = lastPathSegment?.substringBeforeLast(".")?.substringAfterLast("_") ?: ""
            file = File(downloadDir + lastPathSegment)
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            val unzipDirPath = downloadDir + bid

            // A non-200 status reports false to the listener without showing a toast.
            if (response.code != 200) {
                OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "download offline package failed with code:${response.code}".truncate())
                listener?.invoke(false, "", "")
                return
            }

            // The whole body is read into memory before writing. A null body writes nothing.
            response.body?.bytes()?.let { data ->
                FileOutputStream(file).use {
                    it.write(data)
                }
            }

            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "package downloaded for bid:$bid and version:$version".truncate())

            file.absolutePath.let { filePath ->
                // unzip tmp
                OfflineResourceLoader.unzipFolder(filePath, downloadDir + bid + "_tmp")
                // unzip
                OfflineResourceLoader.unzipFolder(downloadDir + bid + "_tmp/$bid.zip", unzipDirPath)
            }

            // This removes the downloaded zip and the temporary extraction directory.
            file.delete()
            File(downloadDir + bid + "_tmp").deleteRecursively()

            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "unzipped for bid:$bid".truncate())

            File(unzipDirPath).let {
                // The "old" package for this bid is deleted before the unpacked directory is
                // renamed into the bid's package directory.
                OfflinePackageManager.deleteOfflinePackage(bid, "old")
                it.renameTo(File(OfflinePackageManager.getPackageDir(bid)))

                OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), "new package version is older for bid:$bid, remove new package".truncate())
                it.deleteRecursively()
            }

            listener?.invoke(true, bid, version)

        } catch (e: Throwable) {
            // Any throwable from the save or unzip steps ends here and is reported as false.
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + getClassTag(this), e, "download unzip offline package failed".truncate())
            }.onFailure { e.printStackTrace() }
            listener?.invoke(false, "", "")
        }
    }

    private fun downloadAndInstall(username: String, password: String, downloadUrl: String, context: Context, onComplete: Function0<Unit>?) {
        var okHttpClientBuilder = BuilderFactory.createBuilder()
        // Basic auth is added only when both the username and the password are non-empty.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            okHttpClientBuilder = okHttpClientBuilder.authenticator(BasicAuthenticator(username, password))
        }
        val okHttpClient = okHttpClientBuilder.let(NetOkHttpMonitor::inspectOkHttp)
        // On a network exception, the error message is shown in a toast and onComplete is not
        // called.
        val response: Response = runCatching {
            val request = Request.Builder().get().url(downloadUrl).build()
            okHttpClient.newCall(request).execute()
        }.onFailure { error ->
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + getClassTag(this), error, "download failed".truncate())
            }.onFailure { error.printStackTrace() }
            AppRuntime.mainHandler.post {
                showDownloadErrorToast(context, error)
            }
        }.getOrNull() ?: return

        // download
        var pkgDir = OfflinePackageManager.getZipDir()
        // A non-empty zip directory is deleted wholesale and then recreated, so only the new
        // download is kept in it.
        File(pkgDir).run {
            val fileList = this.listFiles()
            if (fileList?.isNotEmpty() == true) {
                this.deleteRecursively()
            }
            if (!this.exists()) {
                this.mkdirs()
            }
        }
        // The URL's last path segment becomes the file name inside the zip directory.
        pkgDir += Uri.parse(downloadUrl).lastPathSegment
        val file = File(pkgDir)
        response.body?.bytes()?.let { data ->
            FileOutputStream(file).use {
                it.write(data)
            }
        }
        // unzip
        val path = file.path
        // An unzipFolder result of 0 is treated as success. Any other code is shown in a toast.
        OfflineResourceLoader.unzipFolder(path, OfflinePackageManager.getDistDir()).also { code ->
            if (code != 0) {
                AppRuntime.mainHandler.post {
                    showUnzipErrorToast(context,code)
                }
                OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "unzip failed".truncate())
            } else {
                OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "unzip success".truncate())
                // This writes the same file that DebugPrefs reads, and sets "apply_dev_offline",
                // which DebugPrefs otherwise reads as false. Credentials are stored as
                // "username:password" only when both are present.
                val preference = context.getSharedPreferences("web_debug_shared_pref", Context.MODE_PRIVATE)
                preference.edit().putBoolean("apply_dev_offline", true).apply()
                if (username.isNotEmpty() && password.isNotEmpty()) {
                    preference.edit().putString("dev_offline_creds", "$username:$password").apply()
                }
                preference.edit().putString("dev_offline_url", downloadUrl).apply()
                // onComplete is invoked only after a successful unzip.
                onComplete?.invoke()
            }
        }
    }

    /**
     * The toast helpers must run on the main thread, so callers post them through
     * AppRuntime.mainHandler.
     */
    private fun showDownloadErrorToast(context: Context, it: Throwable) {
        Toast.makeText(context, "下载失败 ${it.message}", Toast.LENGTH_SHORT).show()
    }

    private fun showDownloadFailedToast(context: Context){
        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
    }

    private fun showUnzipErrorToast(context: Context, code: Int) {
        Toast.makeText(context, "解压失败 $code", Toast.LENGTH_SHORT).show()
    }

    /**
     * OkHttp calls authenticate after a 401 response. The first retry adds a basic Authorization
     * header. If a request that already carried the header gets another 401, returning null stops
     * the retries and that response is returned.
     */
    private class BasicAuthenticator(private val username: String, private val password: String) : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            return if (response.request.header("Authorization") != null) null // Give up, we've already attempted to authenticate.
            else response.request.newBuilder().header("Authorization", Credentials.basic(username, password)).build()
        }
    }
}
