/*
 * Rebuilds a KFunction for a lambda from the kotlin.Metadata annotation on its class. It returns
 * null when there is no annotation or when data1 is empty. Otherwise it decodes data1 and data2
 * into a name resolver and proto, builds a type table, and wraps the n0_2.h result in q_2.
 */
package renvotix

import fs.h_2
import fs.n0_2
import fs.q_2
import ht.g_2
import kotlin.Metadata
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.ExperimentalReflectionOnLambdas
import kt.e_2
import zt.v_2

object LambdaReflectionUtils {
    @ExperimentalReflectionOnLambdas
    fun <R> lambdaAsKFunction(lambda: hr.c_2<R>): KFunction<R>? {
        val metadata = lambda::class.java.getAnnotation(Metadata::class.java) ?: return null

        if (metadata.data1.isEmpty()) return null

        val (nameResolver, proto) = kt.i_2.j(metadata.data1, metadata.data2)
        // Bit 8 of extraInt is passed as a flag alongside the metadata version.
        val data = e_2(metadata.metadataVersion, (metadata.extraInt and 8) != 0)
        val declarationContainer = lambda::class.java
        val typeTable = g_2(proto.h0())

        return q_2(h_2.e, n0_2.h(declarationContainer, proto, nameResolver, typeTable, data, v_2::j)) as KFunction<R>
    }
}
