package offline.db

import android.net.Uri

/**
 * Builds a container's page URL from its config entry, tied to its offline package by the "_bid"
 * query parameter that BidResolver.extractBid reads back.
 */
object UrlBuilder {
    fun buildUrl(entry: String, offlineResourceId: String): String =
        Uri.parse(entry).buildUpon().appendQueryParameter("_bid", offlineResourceId).build().toString()
}
