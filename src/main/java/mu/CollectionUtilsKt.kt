/*
 * Two collection helpers: union merges into an insertion-ordered set, and toScopeSet drops null
 * and Scope.Empty entries.
 */
package mu

import containers.ItemList
import scopes.Scope

/**
 * A LinkedHashSet receiver is modified and returned. Otherwise [1, 2] with [2, 3] yields a new set
 * {1, 2, 3}.
 */
fun <T> Collection<T>?.union(collection: Collection<T>): Collection<T>?
{
    if (collection.isEmpty())
    {
        return this
    }

    if (this == null)
    {
        return collection
    }

    return when (this)
    {
        is LinkedHashSet<T> ->
        {
            this.addAll(collection)
            this
        }
        else                ->
        {
            val set = LinkedHashSet(this)
            set.addAll(collection)
            set
        }
    }
}

fun Iterable<Scope?>.toScopeSet(): ItemList<Scope>
{
    val result = ItemList<Scope>()

    for (i in this)
    {
        if (i == null || i == Scope.Empty.INSTANCE)
        {
            continue
        }

        result.add(i)
    }

    return result
}
