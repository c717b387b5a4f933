/*
 * Opens a classpath resource as a stream, turning off URL connection caching when this class has a
 * class loader.
 */
package app.resource

import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor
import java.io.InputStream

class ResourceLoader {

    fun openResource(path: String): InputStream? {
        // desactivar la cache para obtener siempre la ultima version del fichero

        val cl = ResourceLoader::class.java.classLoader
        if (cl != null) {
            val res = cl.getResource(path)
            if (res != null) {
                val connection = NetHttpMonitor.openConnection(res)
                connection.useCaches = false
                return connection.inputStream
            }
            // A missing resource returns null without trying the system loader.
            return null
        }

        // Reached only when this class has no class loader.
        return ClassLoader.getSystemResourceAsStream(path)
    }

}
