package androidx.window.embedding

/** The rule to configure activity embedding. */
abstract class EmbeddingRule internal constructor(
    /**
     * The tag of this object, which can be `null`.
     */
    val tag: String?
) {

    /**
     * Equality depends only on tag, so rules of different subclasses with equal tags compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EmbeddingRule) {
            return false
        }
        return tag == other.tag
    }

    override fun hashCode(): Int {
        // Null tags hash to 0, consistent with equals.
        return tag?.hashCode() ?: 0
    }
}
