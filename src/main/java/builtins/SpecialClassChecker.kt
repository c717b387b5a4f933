/*
 * Returns true only for a Java-compatible descriptor whose outerClassId() result is in the special
 * set. A null class id yields false.
 */
package builtins

import descriptors.ClassDescriptor
import resolve.DescriptorUtils
import resolveutil.ClassIdUtils

fun BuiltInsSpecialClasses.isSpecialClassDescriptor(classDescriptor: ClassDescriptor): Boolean =
    DescriptorUtils.isJavaCompatible(classDescriptor) &&
            allClassIds().contains(ClassIdUtils.getClassId(classDescriptor)?.outerClassId())
