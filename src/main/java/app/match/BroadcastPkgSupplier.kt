/*
 * Supplies the broadcast package set that NetworkCaptureHelper holds, returning that collection
 * directly.
 */
package app.match

import app.httpmetrics.NetworkCaptureHelper

object BroadcastPkgSupplier: DataSupplier {
    override fun invoke(): Collection<String> {
        return NetworkCaptureHelper.sBroadcastPkgSet
    }
}
