/*
 * Lists three cache modes; the companion object makes HASH_MAP the default.
 */
package app.cache2

enum class CacheMode {
    SPARSE_ARRAY,
    HASH_MAP,
    NO_CACHE,
    ;

    companion object {
        val DEFAULT: CacheMode = HASH_MAP
    }
}
