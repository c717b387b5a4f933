/*
 * Downloads and decodes images over HTTP. fetchBitmap runs downloadBitmap on a one-thread executor
 * and waits for it, so downloads through one instance happen one at a time and the caller blocks.
 */
package image.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NetworkImageFetcher {
    companion object {
        fun downloadBitmap(url: String): Bitmap? {
            var bitmap: Bitmap? = null
            var inputStream: InputStream? = null
            try {
                // Any failure, whether a bad URL, a connection error or undecodable data, is
                // logged and leaves bitmap null.
                val connection = NetHttpMonitor.openConnection(URL(url)) as HttpURLConnection
                connection.setRequestProperty("Referer", "https://docs.example")
                connection.doInput = true
                connection.connect()
                inputStream = connection.inputStream
                bitmap = BitmapFactory.decodeStream(inputStream)
            } catch (exception: MalformedURLException) {
                Log.e("NetworkImageFetcher", "create url error when get bitmap from url", exception)
            } catch (throwable: Throwable) {
                Log.e("NetworkImageFetcher", "http request error when get bitmap from url", throwable)
            } finally {
                try {
                    inputStream?.close()
                } catch (t: Throwable) {
                    Log.e(
                        "NetworkImageFetcher",
                        "close inputStream error when get bitmap from url",
                        t
                    )
                }
            }
            return bitmap
        }
    }
    /**
     * A pool of one thread queues concurrent fetchBitmap calls, so only one download runs at a
     * time.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(1)
    fun fetchBitmap(url: String): Bitmap? {
        val future = executor.submit(Callable<Bitmap?> { downloadBitmap(url) })
        return future.get()
    }
}
