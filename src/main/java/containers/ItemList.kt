/*
 * An ArrayList subtype that adds no members of its own, so it behaves exactly like ArrayList.
 */
package containers

class ItemList<E> : ArrayList<E>()
