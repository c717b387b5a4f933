/*
 * Reports whether the Java reflection objects behind a Kotlin callable all have accessibility
 * turned on, choosing field, getter, setter, method or constructor by the callable's kind. A
 * backing object that is absent (null) counts as accessible, so the result is false only when an
 * existing object reports isAccessible false. Branch order matters: KMutableProperty is tested
 * before KProperty, since every mutable property is also a property.
 */
package renvotix

import fs.n0_2
import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty

object AccessibleChecker {
    fun isAccessible(member: KCallable<*>): Boolean = when (member) {
        is KMutableProperty<*> -> JavaReflectionUtils.javaField(member)?.isAccessible != false
                && JavaReflectionUtils.javaGetter(member)?.isAccessible != false
                && JavaReflectionUtils.javaSetter(member)?.isAccessible != false
        is KProperty<*> -> JavaReflectionUtils.javaField(member)?.isAccessible != false
                && JavaReflectionUtils.javaGetter(member)?.isAccessible != false
        is KProperty.Getter<*> -> JavaReflectionUtils.javaField(member.property)?.isAccessible != false
                && JavaReflectionUtils.javaMethod(member)?.isAccessible != false
        is KMutableProperty.Setter<*> -> JavaReflectionUtils.javaField(member.property)?.isAccessible != false
                && JavaReflectionUtils.javaMethod(member)?.isAccessible != false
        is KFunction<*> -> JavaReflectionUtils.javaMethod(member)?.isAccessible != false
                && (n0_2.b(member)?.x()?.b() as? AccessibleObject)?.isAccessible != false
                && JavaReflectionUtils.javaConstructor(member)?.isAccessible != false
        else -> throw UnsupportedOperationException("Unknown callable: $member (${member.javaClass})")
    }
}
