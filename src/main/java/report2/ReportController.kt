/*
 * Base for report controllers: subclasses give a name and a shouldReport verdict, and the base
 * holds a copy-on-write token list and builds lookup keys.
 */
package report2

import rule.ReportRule
import util.StringBuilderThreadLocal
import java.util.concurrent.CopyOnWriteArrayList

internal abstract class ReportController {

    private val tokens = CopyOnWriteArrayList<String>()

    fun addToken(token:String){
        tokens.add(token)
    }

    fun removeToken(token:String) = tokens.remove(token)

    // Joins module, API name, scene and strategy using the per-thread builder, which is dropped afterwards
    fun buildKey(module: String, apiName: String, rule: ReportRule): String {
        val b = builderLocal.get() ?: StringBuilder()
        // The parts are joined with no separator, so module "ab" with API "c" and module "a" with
        // API "bc" both start the key with "abc".
        val key = b.append(module)
            .append(apiName)
            .append(rule.scene)
            .append(rule.strategy).toString()
        // Clearing the thread-local keeps this key's text out of the next call's builder.
        builderLocal.remove()
        return key
    }

    abstract val controllerName: String

    abstract fun shouldReport(module: String, apiName: String, rule: ReportRule): Boolean

    companion object {
        private val builderLocal: ThreadLocal<StringBuilder> = StringBuilderThreadLocal(64)
    }
}
