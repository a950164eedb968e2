package com.payu.standin.gateway

import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okhttp3.tls.decodeCertificatePem
import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit

/**
 * Part of the gateway stand-in: one root and one server certificate (for the SDK's fixed gateway
 * hosts) per JVM, and the JVM's trust store pointed at that root. The default SSLContext is fixed at
 * the JVM's first TLS use and shared by every Robolectric sandbox, so this runs once, before any test
 * ([StandInPkiListener]); the PEM files are named by system properties so that every sandbox's class
 * loader reuses the same root.
 */
object StandInPki {
    val hosts = listOf(
        "test.gateway.example", "secure.gateway.example", "test.payments.example", "secure.payments.example",
        "info.payments.example", "apitest.payments.example", "info.gateway.example", "apitest.gateway.example",
        "test.checkout.example", "secure.checkout.example", "bank.gateway.example"
    )

    @JvmStatic
    fun install() {
        synchronized(System::class.java) {
            if (System.getProperty("standin.gateway.serverPem") == null) create()
        }
    }

    val serverTls: HandshakeCertificates by lazy {
        install()
        val server = HeldCertificate.decode(File(System.getProperty("standin.gateway.serverPem")).readText())
        val root = File(System.getProperty("standin.gateway.rootPem")).readText().decodeCertificatePem()
        HandshakeCertificates.Builder().heldCertificate(server, root).build()
    }

    private fun create() {
        val root = HeldCertificate.Builder().certificateAuthority(0).commonName("gateway stand-in root")
            .duration(3650, TimeUnit.DAYS).build()
        val server = HeldCertificate.Builder().signedBy(root).commonName(hosts.first())
            .duration(3650, TimeUnit.DAYS).apply { hosts.forEach { addSubjectAlternativeName(it) } }.build()
        val dir = File(System.getProperty("java.io.tmpdir"), "gateway-standin-" + ProcessHandle.current().pid()).apply {
            mkdirs(); deleteOnExit()
        }
        val rootPem = File(dir, "root.pem").apply { writeText(root.certificatePem()); deleteOnExit() }
        val serverPem = File(dir, "server.pem").apply {
            writeText(server.certificatePem() + server.privateKeyPkcs8Pem()); deleteOnExit()
        }
        val trustFile = File(dir, "trust.p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("gateway-standin-root", root.certificate)
            trustFile.outputStream().use { store(it, "changeit".toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("standin.gateway.rootPem", rootPem.absolutePath)
        System.setProperty("standin.gateway.serverPem", serverPem.absolutePath)
    }
}
