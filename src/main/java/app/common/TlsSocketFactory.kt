/*
 * Wraps another SSLSocketFactory. Every createSocket overload delegates and then passes the socket
 * through tls, which limits its enabled protocols to TLSv1.2. Cipher suite queries pass straight
 * through to the wrapped factory.
 */
package app.common

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Hands out the sockets of the wrapped factory with TLSv1.2 enabled on each.
 */
class TlsSocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * Layers TLS over an existing socket; autoClose decides whether closing the TLS socket also
     * closes s.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket = tls(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket = tls(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        tls(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket = tls(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        tls(delegate.createSocket(address, port, localAddress, localPort))

    private fun tls(socket: Socket): Socket {
        (socket as? SSLSocket)?.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }
}
