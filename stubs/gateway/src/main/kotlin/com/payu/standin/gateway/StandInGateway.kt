/*
 * Runs a MockWebServer that answers the SDK's gateway calls from in-memory state: the registered
 * salts, and the payments that _payment stores under both a fresh referenceId and the txnid.
 * AuthData and AuthorizeTransaction later look those up, so a payment must come first. CONNECTs
 * get a TLS upgrade; every other request is recorded and then routed by method and path, with
 * unknown routes getting 404 and a set outage overriding every route. The JSON routes reject a bad
 * hash (payment first rejects an unknown key), so an unregistered key never passes. close shuts
 * the server down and restores the proxy properties to their earlier values, clearing any that
 * were unset.
 */
package com.payu.standin.gateway

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.zip.GZIPOutputStream

/**
 * Stand-in for the payment gateway's HTTPS endpoints (not the real gateway): a MockWebServer on
 * 127.0.0.1 that the JVM reaches as its HTTPS proxy, so the SDK's fixed URLs stay as written. Every
 * answer is computed from the request: merchant hashes are checked with the merchant's salt
 * (sha512 of "<hash string>|<salt>"), BINs come from a small table, `_payment` issues a referenceId
 * that AuthData accepts, and the bank scripts are gzip files.
 */
class StandInGateway private constructor() : Closeable {
    /** A card range the gateway knows. */
    class Bin(
        val bin: String, val cardType: String, val issuingBank: String, val category: String,
        val messageVersion: String, val challenge: Boolean, val mfaEnrolled: Boolean
    )

    private class Payment(val key: String, val txnId: String, val amount: String)

    private val server = MockWebServer()
    private val salts = mutableMapOf<String, String>()
    private val references = Collections.synchronizedMap(mutableMapOf<String, Payment>())
    private val payments = Collections.synchronizedMap(mutableMapOf<String, Payment>())
    private val savedProperties = mutableMapOf<String, String?>()

    /** Every request seen, CONNECTs left out. */
    val requests: MutableList<RecordedRequest> = Collections.synchronizedList(mutableListOf())
    /** While set, every call is answered with this HTTP status and body (an outage). */
    @Volatile
    var outage: Pair<Int, String?>? = null

    /** Registers a merchant key and the salt its hashes are made with. */
    fun merchant(key: String, salt: String) = apply { salts[key] = salt }

    private fun listen(): StandInGateway {
        server.useHttps(StandInPki.serverTls.sslSocketFactory(), true)
        server.dispatcher = object : Dispatcher() {
            // MockWebServer reads peek() before it dispatches the CONNECT: the tunnel must turn into TLS
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.method == "CONNECT") peek() else answer(request.also { requests += it })
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        setProperty("https.proxyHost", "127.0.0.1")
        setProperty("https.proxyPort", server.port.toString())
        return this
    }

    override fun close() {
        server.shutdown()
        savedProperties.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
    }

    private fun setProperty(key: String, value: String) {
        savedProperties.putIfAbsent(key, System.getProperty(key))
        System.setProperty(key, value)
    }

    private fun answer(request: RecordedRequest): MockResponse {
        outage?.let { (code, body) -> return MockResponse().setResponseCode(code).setBody(body ?: "") }
        val path = request.requestUrl?.encodedPath ?: ""
        return when {
            request.method == "POST" && path == "/merchant/postservice.php" -> json(binInfo(form(request)))
            request.method == "POST" && path == "/_payment" -> json(payment(form(request)))
            request.method == "POST" && path == "/AuthorizeTransaction.php" -> json(authorize(form(request)))
            request.method == "GET" && path == "/decoupled/AuthData" -> json(authData(request))
            request.method == "GET" && path.endsWith(".js") -> bankScript(path)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun binInfo(form: Map<String, String>): JSONObject {
        val key = form["key"].orEmpty()
        if (!signed(key, form["hash"], "$key|${form["command"]}|${form["var1"]}")) return failure("Invalid Hash.")
        if (form["command"] != "getBinInfo") return failure("Invalid command")
        val bin = BINS[form["var2"].orEmpty().take(6)] ?: return failure("Invalid card bin")
        return JSONObject().put("status", 1).put("msg", "Bin information fetched").put(
            "data", JSONObject().put(
                "bins_data", JSONObject().put("card_type", bin.cardType).put("is_domestic", "1")
                    .put("issuing_bank", bin.issuingBank).put("bin", bin.bin).put("category", bin.category)
                    .put("is_atmpin_card", "0").put("is_otp_on_the_fly", 0).put("is_si_supported", 1)
                    .put("messageVersion", bin.messageVersion).put("oobEligible", if (bin.mfaEnrolled) 1 else 0)
            )
        )
    }

    private fun failure(msg: String) = JSONObject().put("status", 0).put("msg", msg)

    private fun payment(form: Map<String, String>): JSONObject {
        val key = form["key"].orEmpty()
        val hashed = listOf("key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5")
            .joinToString("|") { form[it].orEmpty() }
        if (key !in salts) return JSONObject().put("error", "EX003").put("message", "Invalid merchant key")
        if (!signed(key, form["hash"], hashed)) return JSONObject().put("error", "EX087").put("message", "Invalid hash")
        val sdk = form["threeDS2RequestData"]?.let { runCatching { JSONObject(it) }.getOrNull() }
            ?.takeIf { it.optString("sdkTransID").isNotEmpty() }
            ?: return JSONObject().put("metaData", JSONObject().put("statusCode", "E1102").put("message", "3DS2 request data missing"))
        val bin = BINS[form["ccnum"].orEmpty().take(6)]
            ?: return JSONObject().put("metaData", JSONObject().put("statusCode", "E1104").put("message", "Card not supported"))
        val txn = Payment(key, form["txnid"].orEmpty(), form["amount"].orEmpty())
        val referenceId = "ref-" + UUID.randomUUID()
        references[referenceId] = txn
        payments[txn.txnId] = txn
        val postToBank = JSONObject()
            .put("threeDSServerTransID", UUID.randomUUID().toString()).put("threeDSVersion", bin.messageVersion)
            .put("acsTransID", UUID.randomUUID().toString()).put("acsReferenceNumber", "3DS_LOA_ACS_STANDIN_020200_00001")
            .put("threeDSTransStatus", if (bin.challenge) "C" else "Y")
            .put("threeDSTransStatusReason", if (bin.challenge) "Challenge required" else "Frictionless")
            .put("eci", if (bin.challenge) "" else "05").put("cavv", if (bin.challenge) "" else cavv(referenceId))
            .put("acsSignedContent", Base64.getUrlEncoder().withoutPadding().encodeToString(
                JSONObject().put("acsURL", "https://acs.bank.example/challenge").put("sdkTransID", sdk.optString("sdkTransID"))
                    .toString().toByteArray()))
            .put("referenceId", referenceId)
        // MFA data goes only to an SDK that declares an MFA version
        if (bin.mfaEnrolled && sdk.optString("mfaVersion").isNotEmpty()) {
            val client = "tdy-" + bin.issuingBank.lowercase()
            val card = "card-" + sha512(form["ccnum"].orEmpty()).take(16)
            postToBank.put("mfaParams", JSONObject().put("messageType", "01").put("name", "Biometric")
                .put("id", UUID.randomUUID().toString()).put("criticalityIndicator", false).put("status", "ENROLLED")
                .put("issuerImage", "https://bank.gateway.example/logo/${bin.issuingBank}.png")
                .put("psImage", "https://bank.gateway.example/logo/${bin.cardType}.png")
                .put("tdyClientId", client).put("tdyCardId", card).put("clientId", client).put("cardId", card)
                .put("bankLogo", "https://bank.gateway.example/logo/${bin.issuingBank}.png")
                .put("cardNetworkLogo", "https://bank.gateway.example/logo/${bin.cardType}.png")
                .put("registrationTimeout", 60).put("transactionTimeout", 120))
        }
        return JSONObject().put("metaData", JSONObject().put("statusCode", "E000").put("message", "ok"))
            .put("result", JSONObject().put("postToBank", postToBank))
            .put("binData", JSONObject().put("cardBin", bin.bin))
    }

    private fun authorize(form: Map<String, String>): JSONObject {
        val key = form["key"].orEmpty()
        val txnId = form["txnid"].orEmpty()
        if (!signed(key, form["hash"], "$key|authorize_payment_hash|$txnId|${form["amount"].orEmpty()}"))
            return JSONObject().put("status", "failure").put("error_Message", "Invalid Hash")
        val txn = payments[txnId] ?: return JSONObject().put("status", "failure").put("error_Message", "Transaction not found")
        return JSONObject().put("status", "success").put("txnid", txn.txnId).put("amount", txn.amount)
            .put("mihpayid", sha512(txn.txnId).take(12)).put("message", "Transaction authorized")
    }

    private fun authData(request: RecordedRequest): JSONObject {
        val key = request.getHeader("key").orEmpty()
        val referenceId = request.requestUrl?.queryParameter("referenceId").orEmpty()
        val date = request.getHeader("Date").orEmpty()
        if (!signed(key, request.getHeader("hash"), "$key|authenticate_payment_hash|$referenceId|$date"))
            return JSONObject().put("status", "failure").put("errorMessage", "Invalid hash")
        val txn = references[referenceId]?.takeIf { it.key == key }
            ?: return JSONObject().put("status", "failure").put("errorMessage", "Invalid referenceId")
        return JSONObject().put("status", "success").put("referenceId", referenceId).put("txnid", txn.txnId)
            .put("threeDSTransStatus", "Y").put("eci", "05").put("cavv", cavv(referenceId))
    }

    private fun bankScript(path: String): MockResponse {
        val bank = path.substringAfterLast('/').removeSuffix(".js")
        val gzip = Buffer()
        GZIPOutputStream(gzip.outputStream()).use { it.write("window.payuBank = { code: '$bank' };".toByteArray()) }
        return MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(gzip)
    }

    private fun signed(key: String, hash: String?, hashString: String): Boolean {
        val salt = salts[key] ?: return false
        return hash != null && hash.equals(sha512("$hashString|$salt"), ignoreCase = true)
    }

    private fun cavv(referenceId: String) = Base64.getEncoder().encodeToString(sha512(referenceId).toByteArray().copyOf(20))

    private fun json(body: JSONObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun form(request: RecordedRequest): Map<String, String> =
        request.body.readUtf8().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    companion object {
        val BINS: Map<String, Bin> = listOf(
            Bin("512345", "MAST", "HDFC", "creditcard", "2.2.0", challenge = true, mfaEnrolled = true),
            Bin("411111", "VISA", "ICICI", "creditcard", "2.1.0", challenge = false, mfaEnrolled = false),
            Bin("401200", "VISA", "SBI", "debitcard", "1.0.2", challenge = true, mfaEnrolled = false)
        ).associateBy { it.bin }

        /** Starts the stand-in and points the JVM's HTTPS proxy at it until [close]. */
        @JvmStatic
        fun start(): StandInGateway = StandInGateway().listen()

        @JvmStatic
        fun sha512(text: String): String =
            MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
