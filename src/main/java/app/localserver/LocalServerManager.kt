/*
 * Holds the listener list and the host and port for a local server, leaving start and restart to
 * subclasses, which report outcomes through notify methods that send each event to every
 * registered listener.
 */
package app.localserver

import android.content.Context
import com.tencent.localedit.fakenative.core.BaseManager
import java.util.concurrent.CopyOnWriteArrayList

abstract class LocalServerManager : BaseManager() {

    /**
     * A copy-on-write list lets listeners be added or removed while a notify loop iterates, since
     * each loop walks a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<ServerListener>()

    var host: String = "127.0.0.1"
    var port: Int = 8080 

    interface ServerListener {
        fun onServerStarted(url: String?)
        
        fun onServerStopped()
        
        fun onServerError(error: String?)
    }

    /**
     * 启动本地服务器
     *
     * @param context 上下文
     * @param host    绑定的 IP 地址
     * @param listener 监听器
     */
    abstract fun startServer(
        context: Context,
        host: String = "127.0.0.1",
        listener: ServerListener? = null
    )

    /**
     * 重启服务器
     *
     * @param context 上下文
     * @param listener 监听器
     */
    abstract fun restartServer(context: Context, listener: ServerListener?)

    /**
     * 通知所有监听器
     *
     * @param url 服务启动成功后的 URL
     */
    fun notifyServerStarted(url: String?) {
        listeners.forEach { it.onServerStarted(url) }
    }

    fun notifyServerError(error: String?) {
        listeners.forEach { it.onServerError(error) }
    }

    fun notifyServerStopped() {
        listeners.forEach { it.onServerStopped() }
    }

    fun addListener(listener: ServerListener?) {
        // Null listeners are ignored; adding the same listener twice registers it twice, so it
        // gets each event twice.
        listener?.let { listeners.add(it) }
    }

    fun removeListener(listener: ServerListener?) {
        listener?.let { listeners.remove(it) }
    }
}
