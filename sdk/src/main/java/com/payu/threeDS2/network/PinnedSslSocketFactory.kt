/*
 * Wraps the platform's default HTTPS socket factory. Every createSocket overload delegates to it
 * and then passes the new socket through modern, so each TLS socket it hands out has its enabled
 * protocols narrowed. Cipher suite queries are passed through unchanged.
 */
package com.payu.threeDS2.network

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/** Another name for the same factory. */
typealias CustomSSLSocketFactory = PinnedSslSocketFactory

/**
 * The platform's TLS sockets, trusting the platform's certificate authorities, with only TLS 1.2 and
 * 1.3 enabled.
 */
class PinnedSslSocketFactory : SSLSocketFactory() {
    /**
     * The default factory is read once, when the instance is built, so later changes to the
     * platform default do not affect it.
     */
    private val delegate: SSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        modern(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int): Socket = modern(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        modern(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int): Socket = modern(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        modern(delegate.createSocket(address, port, localAddress, localPort))

    /**
     * Sockets that are not SSLSocket are returned untouched. For example, supported [TLSv1,
     * TLSv1.1, TLSv1.2, TLSv1.3] gives enabled [TLSv1.2, TLSv1.3], and a socket supporting neither
     * ends with an empty enabled list.
     */
    private fun modern(socket: Socket): Socket = socket.apply {
        (this as? SSLSocket)?.let { ssl -> ssl.enabledProtocols = ssl.supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }.toTypedArray() }
    }
}
