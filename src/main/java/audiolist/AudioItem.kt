/*
 * Holds one audio file's metadata; equality and hash both go by path alone, and a null path hashes
 * to 0.
 */
package audiolist

class AudioItem {
    var uri: String? = null
    var duration: Long? = null
    var path: String? = null
    var title: String? = null
    var dateAdded: Long? = null

    override fun equals(other: Any?): Boolean {
        return (this === other) || (other is AudioItem && this.path == other.path)
    }

    override fun hashCode(): Int {
        return path?.hashCode() ?: 0
    }
}
