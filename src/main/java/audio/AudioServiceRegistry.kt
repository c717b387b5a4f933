/*
 * Holds a single service name; registering replaces the previous one, and unregister clears it
 * whichever name was set.
 */
package audio

import com.tencent.mars.xlog.Log

/**
 * The audio service the Dart side has registered for the editor engines, by name; one at a time.
 */
class AudioServiceRegistry {
    @Volatile
    var serviceName: String? = null
        private set

    fun register(name: String) {
        Log.i("AudioServiceRegistry", "register $name (was $serviceName)")
        serviceName = name
    }

    fun unregister() {
        serviceName = null
    }
}
