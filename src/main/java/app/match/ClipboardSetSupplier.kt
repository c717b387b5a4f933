/*
 * Supplies the clipboard values that NetworkCaptureHelper holds, returning that collection as is.
 */
package app.match

import app.httpmetrics.NetworkCaptureHelper

//剪切板
object ClipboardSetSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        return NetworkCaptureHelper.sClipBoardSet
    }
}
