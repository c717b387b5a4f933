/*
 * Maps Kotlin reflection objects to their Java reflection counterparts through n0_2 and related
 * helpers, returning null when a lookup finds nothing.
 */
package renvotix

import cs.x_2
import fs.c0_2
import fs.n0_2
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType

object JavaReflectionUtils {
       /**
        * javaConstructor and javaMethod use the same lookup chain and differ only in the cast, so
        * a function yields at most one of a Constructor or a Method.
        */
       fun <T> javaConstructor(function: KFunction<T>): Constructor<T>? = n0_2.b(function)?.v()?.b() as? Constructor<T>

    fun javaField(property: KProperty<*>): Field? =
        n0_2.d(property)?.G()

    fun javaGetter(property: KProperty<*>): Method? =
        javaMethod(property.getter)

    fun javaMethod(function: KFunction<*>): Method? =
        n0_2.b(function)?.v()?.b() as? Method

    fun javaSetter(property: KMutableProperty<*>): Method? =
        javaMethod(property.setter)

    /**
     * Falls back to x_2.f when the type is not a c0_2 or when d() returns null.
     */
    fun javaType(type: KType): Type =
        (type as? c0_2)?.d() ?: x_2.f(type)
}
