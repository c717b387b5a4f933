/*
 * Prints PDFs and images through the Android print framework and merges images into one PDF with
 * iText. printDocs streams an existing PDF file through FileDocumentAdapter, while
 * printSingleImage decodes a bitmap and hands it to PrintHelper. Both print methods need a live
 * context from plugin.getContextRef(); without one they log and return. In both, only the string
 * "landscape" under the "orientation" key selects landscape, and a missing, empty or non-string
 * value gives portrait. exportImagesToPdf is separate and builds the file that PrintPlugin then
 * passes to printDocs.
 */
package app.print

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager

import androidx.print.PrintHelper

import com.itextpdf.io.image.ImageDataFactory
import com.itextpdf.kernel.geom.PageSize
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.Image
import com.itextpdf.layout.properties.HorizontalAlignment
import com.tencent.docs.R
import com.tencent.mars.xlog.Log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * PrintPlugin 的 delegate
 * 负责处理 pdf, jpeg, png 的打印
 */
class PrintDelegate(plugin: PrintPlugin) : PluginDelegate<PrintPlugin>(plugin) {

    /**
     * 打印PDF
     * 支持 orientation 设置
     */
    fun printDocs(filePath: String, config: Map<*, *>) {
        Log.d("PrintDelegate", "printDocs filePath: $filePath")
        // The context sits behind a weak reference, so it can be null if it was never set or has
        // been collected.
        val context = plugin.getContextRef()?.get()
        if (context == null) {
            Log.e("PrintDelegate", "printDocs: contextImpl is null")
            return
        }

        val printOrientation = config["orientation"]
        // For example {"orientation": "landscape"} gives landscape A4, while {"orientation": ""},
        // as PrintPlugin sends for portrait, falls to the else branch.
        val mediaSize = when {
            printOrientation is String && printOrientation == "landscape" -> {
                PrintAttributes.MediaSize.ISO_A4.asLandscape()
            }
            else -> {
                PrintAttributes.MediaSize.ISO_A4.asPortrait()
            }
        }

        // These attributes are only the starting settings offered to the system print UI.
        val attributes = PrintAttributes.Builder()
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .setMediaSize(mediaSize)
            .build()
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        try {
            // The job name is the app name followed by "Document"; any exception from starting the
            // job is logged and swallowed.
            printManager.print("${context.getString(R.string.app_name)}Document", FileDocumentAdapter(filePath), attributes)
        } catch (e: Exception) {
            Log.e("PrintDelegate", "printDocs: Exception $e")
        }
    }

    /**
     * 打印图片文件
     * 支持 orientation 设置
     */
    fun printSingleImage(filePath: String, config: Map<*, *>) {
        Log.d("PrintDelegate", "printSingleImage filePath: $filePath")
        val contextImpl = plugin.getContextRef()?.get()
        if (contextImpl == null) {
            Log.e("PrintDelegate", "printSingleImage: contextImpl is null")
            return
        }

        val photoPrinter = PrintHelper(contextImpl)

        // Fit mode scales the whole image inside the printable area without cropping.
        photoPrinter.scaleMode = PrintHelper.SCALE_MODE_FIT

        val printOrientation = config["orientation"]
        when {
            printOrientation is String && printOrientation == "landscape" -> {
                photoPrinter.orientation = PrintHelper.ORIENTATION_LANDSCAPE
            }
            else -> {
                photoPrinter.orientation = PrintHelper.ORIENTATION_PORTRAIT
            }
        }

        try {
            val stream = FileInputStream(filePath)
            val bitmap = BitmapFactory.decodeStream(stream)
            // The job name swaps the extension for .pdf, e.g. "/a/photo.jpg" becomes "photo.pdf".
            val fileName = File(filePath).nameWithoutExtension
            val filePdfName = "$fileName.pdf"
            photoPrinter.printBitmap(filePdfName, bitmap)
        } catch (e: Exception) {
            Log.e("PrintDelegate", "printSingleImage exception: $e")
        }
    }

    /**
     * 多张图片转成一个PDF文件
     * imagePaths: 图片列表
     * outputPath: 输出PDF文件路径
     * landscape: 是否横屏模式
     */
    fun exportImagesToPdf(
        imagePaths: List<String>,
        outputPath: String,
        landscape: Boolean
    ): Boolean {
        // Returns true only when every image was added and the document closed without an
        // exception; any failure returns false and may leave a partial file at outputPath.
        try {
            val pdfWriter = PdfWriter(FileOutputStream(outputPath))
            val pdfDocument = PdfDocument(pdfWriter)
            val pageSize = if (landscape) {
                // rotate swaps A4 width and height to give a landscape page.
                PageSize.A4.rotate()
            } else {
                PageSize.A4
            }
            val document = Document(pdfDocument, pageSize)
            // With zero margins the effective page area is the whole sheet, so each image may use
            // the full page.
            document.setMargins(0f, 0f, 0f, 0f)

            imagePaths.forEach { imagePath ->
                val imageData = ImageDataFactory.create(imagePath)
                val image = Image(imageData)
                image.setHorizontalAlignment(HorizontalAlignment.CENTER)
                val effectiveArea = document.getPageEffectiveArea(pageSize)
                // Each image keeps its aspect ratio and is shrunk or grown to fit inside the page;
                // images are added in list order.
                image.scaleToFit(effectiveArea.width, effectiveArea.height)
                document.add(image)
            }
            // Closing flushes and finishes the PDF; the output is incomplete without it.
            document.close()
            return true
        } catch (e: Exception) {
            Log.e("PrintDelegate", "printDocs: Exception $e")
        }
        return false
    }

    companion object {
    }

    /**
     * Hands an existing PDF to the print framework byte for byte, without counting or rendering
     * its pages.
     */
    class FileDocumentAdapter(private val filePath: String) : PrintDocumentAdapter() {
        override fun onLayout(
            oldAttributes: PrintAttributes,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal,
            layoutResultCallback: LayoutResultCallback,
            bundle: Bundle,
        ) {
            // A cancelled layout must be reported through the callback rather than finished.
            if (cancellationSignal.isCanceled) {
                layoutResultCallback.onLayoutCancelled()
                return
            }
            val pdi =
                PrintDocumentInfo
                    .Builder(File(filePath).name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build()
            // No page count is set, and true reports the layout as changed so the framework goes
            // on to request a write.
            layoutResultCallback.onLayoutFinished(pdi, true)
        }

        override fun onWrite(
            pageRanges: Array<PageRange>,
            parcelFileDescriptor: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal,
            writeResultCallback: WriteResultCallback,
        ) {
            try {
                // The whole file is copied whatever pageRanges asks for, and use closes both
                // streams even on error.
                BufferedInputStream(FileInputStream(filePath)).use { input ->
                    BufferedOutputStream(
                        FileOutputStream(
                            parcelFileDescriptor.fileDescriptor
                        )
                    ).use { output ->
                        input.copyTo(output)
                    }
                }
                // ALL_PAGES matches the fact that the full file was written.
                writeResultCallback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (throwable: Throwable) {
                // Errors are only logged, and the callback is not told of them.
                Log.e("PrintDelegate", "onWrite Throwable $throwable")
            }
        }

    }
}
