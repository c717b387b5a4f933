/*
 * Computes the class that a Kotlin type erases to on the JVM. A class erases to itself. A type
 * parameter erases to one of its upper bounds through a recursive call to jvmErasureOfType, and to
 * Any when it has no bounds. Other classifier kinds, and types without a classifier, throw f0_2.
 */
package renvotix

import fs.c0_2
import fs.f0_2
import ls.e_2
import ls.f_2
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter

object JvmErasureUtils {
       fun jvmErasureOfClassifier(classifier: KClassifier): KClass<*> = when (classifier) {
        is KClass<*> -> classifier
        is KTypeParameter -> {
            val upperBounds = classifier.upperBounds
            // Prefer a bound whose classifier is a class (not an interface or annotation), else the first bound
            (upperBounds
                .firstOrNull {
                    // Each bound is cast to c0_2 to read its descriptor. For T : Comparable<T>, T
                    // : Number, Number is picked even though the interface comes first.
                    val descriptor = (it as c0_2).g().H0().o() as? e_2
                    descriptor != null && descriptor.kind != f_2.INTERFACE && descriptor.kind != f_2.ANNOTATION_CLASS
                } ?: upperBounds.firstOrNull())
                ?.let { jvmErasureOfType(it) } ?: Any::class
        }
        else -> throw f0_2("Cannot calculate JVM erasure for type: $classifier")
    }

    fun jvmErasureOfType(type: KType): KClass<*> =
        (type.classifier?.let(JvmErasureUtils::jvmErasureOfClassifier)
            ?: throw f0_2("Cannot calculate JVM erasure for type: $type"))
}
