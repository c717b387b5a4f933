/*
 * One process-wide instance holds a thread-safe map of Engine wrappers. The app registers its
 * engine under a key with put and clears it by putting null. Outside components then find the
 * engine with engineFor and call publish on it.
 */
package engine

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.util.concurrent.ConcurrentHashMap

/**
 * The Flutter engines of the process by key (the application package name), so components that
 * run without an activity, such as the push receiver, can reach a plugin of the running engine.
 */
class EngineManager private constructor() {
    private val engines = ConcurrentHashMap<String, Engine>()

    fun put(key: String, engine: FlutterEngine?) {
        // ConcurrentHashMap accepts no null values, so null clears the key; each put wraps the
        // engine in a new Engine.
        if (engine == null) engines.remove(key) else engines[key] = Engine(engine)
    }

    fun engineFor(key: String): Engine? = engines[key]

    class Engine(val flutterEngine: FlutterEngine) {
        /** Hands the data to the engine's plugin of type P; nothing happens when it is not registered. */
        inline fun <reified P> publish(data: Map<String, Any?>) where P : FlutterPlugin, P : Publisher {
            (flutterEngine.r().get(P::class.java) as? Publisher)?.publish(data)
        }
    }

    companion object {
        private val instance = EngineManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A plugin that takes data published to its engine from outside Flutter. */
interface Publisher {
    fun publish(data: Map<String, Any?>)
}
