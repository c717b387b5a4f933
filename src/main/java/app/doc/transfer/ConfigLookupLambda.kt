/*
 * Looks up a value in the given config map under a key built from the given key and
 * TaskType.TYPE_AUDIO.
 */
package app.doc.transfer

import download.TaskType

internal class ConfigLookupLambda {

    var key: String? = null
    var configMap: Map<String, Any?>? = null

    suspend operator fun invoke(key: String?, configMap: Map<String, Any?>): Any? {
        this.key = key
        this.configMap = configMap
        // A null key becomes an empty string before the key is built, and a missing entry returns
        // null.
        return configMap.get(buildSessionKey(key ?: "", TaskType.TYPE_AUDIO))
    }
}
