/*
 * Declares a read and write pair for one string bid.
 */
package tdoc.offline

/**
 * Holds the bid of the offline package that a web view's requests are served from.
 */
interface BidHolder {
    fun setBid(id: String)
    fun getBid(): String
}
