/*
 * Looks up a named field on a c_3 instance through one fixed chain of calls and returns it as an
 * object, Int or String, falling back to null, -1 or an empty string when any step yields null.
 */
package app.fields

import qw.c_2.c_3

object FieldHelper {

    // 解析对象
    @JvmStatic
    fun resolveObject(instance: c_3, declaringClass: String, filedName: String): c_3? {
        return instance.c(declaringClass, filedName)?.c()?.b()?.a()
    }

    @JvmStatic
    fun getDefaultIntValue(instance: c_3?, filedName: String): Int {
        return instance?.c(instance.e(), filedName)?.c()?.a() ?: -1
    }

    @JvmStatic
    fun getIntValue(instance: c_3?, declaringClass: String, filedName: String): Int {
        return instance?.c(declaringClass, filedName)?.c()?.a() ?: -1
    }

    @JvmStatic
    fun getDefaultStringValue(instance: c_3?, filedName: String): String {
        return instance?.c(instance.e(), filedName)?.c()?.c() ?: ""
    }

    @JvmStatic
    fun getStringValue(instance: c_3, declaringClass: String, filedName: String): String {
        return instance.c(declaringClass, filedName)?.c()?.c() ?: ""
    }

}
