/*
 * Lets both provider types back read-only `by` properties, invoking them on every read.
 */
package lock

import kotlin.reflect.KProperty

operator fun <T : Any> ValueProvider<T>.getValue(thisRef: Any?, p: KProperty<*>): T = invoke()

operator fun <T> NullableValueProvider<T>.getValue(thisRef: Any?, p: KProperty<*>): T? = invoke()
