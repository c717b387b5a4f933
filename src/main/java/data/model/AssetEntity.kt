/*
 * Holds a Long id that is fixed at construction; e returns it.
 */
package data.model

class AssetEntity(private val id: Long) {
    fun e(): Long = id
}
