/*
 * Instances come from reflection and an unchecked cast to T, so a wrong T fails later, where the
 * result is used.
 */
package jp

import android.content.Context

/** Creates framework parts by class or class name, through a (Context) or a no-argument constructor. */
object ObjectFactory {

    fun <T> createByClass(context: Context, type: Class<out T>): T {
        // Only a public constructor taking exactly Context qualifies. Otherwise the no-argument
        // constructor is used, and if there is none, getDeclaredConstructor throws.
        val withContext = type.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Context::class.java)) }
        @Suppress("UNCHECKED_CAST")
        return (withContext?.newInstance(context) ?: type.getDeclaredConstructor().newInstance()) as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createByName(context: Context, name: String): T = createByClass(context, Class.forName(name) as Class<out T>)
}
