/*
 * Prints a WebView's content to a PDF file by driving a PrintDocumentAdapter by hand. printToPdf
 * opens the target file and starts layout, LayoutCallback starts the write once layout finishes,
 * and WriteCallback reports the outcome. These steps share the descriptor, page ranges, adapter
 * and caller callback in singleton state, so only one job runs at a time. A non-null callback
 * marks a job in progress, and reset clears the state after every outcome.
 */
package print

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.util.Log
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.lang.ref.WeakReference

object HtmlPrinter {

    /**
     * Held weakly so this singleton does not keep the Context alive.
     */
    private var context: WeakReference<Context>? = null

    fun setContext(context: WeakReference<Context>?) {
        HtmlPrinter.context = context
    }

    private var fileDescriptor: ParcelFileDescriptor? = null
    private var pageRanges: Array<PageRange>? = null
    private var adapter: PrintDocumentAdapter? = null
    private var callback: ((Boolean) -> Unit)? = null

    /**
     * Called after every success, failure or cancellation so that a new job can start.
     */
    fun reset() {
        fileDescriptor = null
        pageRanges = null
        adapter = null
        callback = null
    }

    fun printToPdf(
        webView: WebView,
        pdfFilePath: String,
        callback: (status: Boolean) -> Unit
    ) {
        // A second call while a job is pending fails at once without touching the first job's
        // file.
        if (HtmlPrinter.callback != null) {
            callback(false)
            return
        }
        try {
            // Set first because the adapter callbacks only see this shared field.
            HtmlPrinter.callback = callback
            val file = File(pdfFilePath)
            // Deleting and then recreating leaves an empty file, so no bytes from an older PDF
            // remain.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
            val mediaSize = PrintAttributes.MediaSize.ISO_A4
            // A4 at 240 dpi, in colour, with no margins; the same attributes are passed as both
            // old and new layout.
            val attributes = PrintAttributes.Builder()
                .setMediaSize(mediaSize)
                .setResolution(PrintAttributes.Resolution("id", "print", 240, 240))
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()
            // Request every page the laid-out document contains, so the range never exceeds it.
            pageRanges = arrayOf(PageRange.ALL_PAGES)
            // as? yields null instead of throwing if the returned object is not a framework
            // adapter.
            val activeAdapter =
                webView.createPrintDocumentAdapter("TencentAppPrint") as? PrintDocumentAdapter
            if (activeAdapter == null) {
                Log.e("HtmlPrinter", "[webViewToPDFFile] createPrintDocumentAdapter is null")
                this.callback?.invoke(false)
                reset()
                return
            }
            adapter = activeAdapter
            // onStart then onLayout follows the print framework's order; onWrite comes only from
            // LayoutCallback.
            activeAdapter.onStart()
            activeAdapter.onLayout(
                attributes, attributes, CancellationSignal(), LayoutCallback(), Bundle()
            )
        } catch (e: Exception) {
            Log.e("HtmlPrinter", "webViewToPdf: Exception $e")
            // Uses the parameter, not the field, so the caller hears back even if the field was
            // never set.
            callback(false)
            reset()
        }
    }

    class LayoutCallback : PrintDocumentAdapter.LayoutResultCallback() {
        override fun onLayoutCancelled() {
            callback?.invoke(false)
            reset()
        }

        override fun onLayoutFailed(error: CharSequence?) {
            callback?.invoke(false)
            reset()
        }

        /**
         * If reset already ran, adapter is null and nothing is written.
         */
        override fun onLayoutFinished(info: PrintDocumentInfo?, changed: Boolean) {
            adapter?.onWrite(
                pageRanges,
                fileDescriptor,
                CancellationSignal(),
                WriteCallback()
            )
        }
    }

    class WriteCallback : PrintDocumentAdapter.WriteResultCallback() {
        override fun onWriteCancelled() {
            callback?.invoke(false)
            reset()
        }

        override fun onWriteFailed(error: CharSequence?) {
            callback?.invoke(false)
            reset()
        }

        override fun onWriteFinished(pages: Array<PageRange>?) {
            callback?.invoke(true)
            reset()
        }
    }

    /**
     * A non-null result means a job is still pending.
     */
    fun getCallback(): ((status: Boolean) -> Unit)? {
        return callback
    }
}
