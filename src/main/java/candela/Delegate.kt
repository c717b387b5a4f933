/*
 * Identifies a delegate by id alone: equals and hashCode ignore info and the mutable state, so a
 * Delegate stays findable as a map key after its state is replaced.
 */
package candela

class Delegate(val id: Int, val info: DelegateInfo, var state: DelegateState) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Delegate

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "Delegate(id=$id, info=$info, state=$state)"
    }
}
