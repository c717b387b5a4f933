/*
 * Builds a fixed set of top-level ClassIds once, when the object is initialized: one for each
 * primitive type's name, plus the string, boolean and enum names.
 */
package builtins

import names.ClassId
import names.FqName

object BuiltInsSpecialClasses {
    val specialClassIds: Set<ClassId> = run {
        // Each `+` creates a new list. Duplicate names collapse when the list is mapped into the
        // set.
        var fqNames: Iterable<FqName> = listOf()

        PrimitiveType.TYPES.forEach {
            fqNames = fqNames + ReportInfra.getPrimitiveFqName(it)
        }

        fqNames = fqNames + ReportInfra.StandardNames.string.toSafe()
        fqNames = fqNames + ReportInfra.StandardNames._boolean.toSafe()
        fqNames = fqNames + ReportInfra.StandardNames._enum.toSafe()

        fqNames.mapTo(mutableSetOf()) { ClassId.topLevel(it) }
    }

    fun allClassIds(): Set<ClassId> = specialClassIds
}
