/*
 * A rectangle named by id; equality and hash use the id only, so a Shadow works as a key and list
 * entry while its state is swapped.
 */
package candela

/**
 * 虚拟图层
 * */
class Shadow(val id: Int, val info: ShadowInfo, var state: ShadowState) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Shadow

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "Shadow(id=$id, info=$info, state=$state)"
    }
}
