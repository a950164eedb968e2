package com.payu.paymentparamhelper

import java.net.URLEncoder

/**
 * Stand-in for the param helper's PaymentPostParams: checks the merchant's params for payment
 * mode [pg] and builds the gateway's form body.
 */
class PaymentPostParams(private val params: PaymentParams, private val pg: String) {

    val paymentPostParams: PostData
        get() {
            val error = validate()
            if (error != null) return PostData("ERROR", error.first, error.second)
            val fields = linkedMapOf(
                "key" to params.key, "txnid" to params.txnId, "amount" to params.amount,
                "productinfo" to params.productInfo, "firstname" to params.firstName, "email" to params.email,
                "phone" to params.phone, "surl" to params.surl, "furl" to params.furl, "hash" to params.hash,
                "pg" to pg, "bankcode" to (params.bankCode ?: pg),
                "udf1" to params.udf1, "udf2" to params.udf2, "udf3" to params.udf3, "udf4" to params.udf4,
                "udf5" to params.udf5, "user_credentials" to params.userCredentials,
                "sdk_platform" to params.sdkPlatformData
            )
            if (params.cardToken.isNullOrEmpty()) {
                fields += mapOf(
                    "ccnum" to params.cardNumber, "ccname" to params.nameOnCard, "ccvv" to params.cvv,
                    "ccexpmon" to params.expiryMonth, "ccexpyr" to params.expiryYear
                )
            } else {
                fields["store_card_token"] = params.cardToken
            }
            params.sdkInfo?.let { fields["threeDS2RequestData"] = it.toString() }
            val body = fields.filterValues { it != null }
                .map { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }.joinToString("&")
            return PostData("SUCCESS", 0, body)
        }

    private fun validate(): Pair<Int, String>? = when {
        params.key.isNullOrEmpty() -> 5001 to "Mandatory param key is missing"
        params.txnId.isNullOrEmpty() -> 5002 to "Mandatory param txnid is missing"
        params.amount?.toDoubleOrNull()?.takeIf { it > 0 } == null -> 5003 to "Invalid amount"
        params.hash.isNullOrEmpty() -> 5004 to "Mandatory param hash is missing"
        pg == "CC" && params.cardToken.isNullOrEmpty() && !luhn(params.cardNumber) -> 5005 to "Invalid card number"
        else -> null
    }

    private fun luhn(number: String?): Boolean {
        val digits = number?.takeIf { it.length in 12..19 && it.all(Char::isDigit) } ?: return false
        return digits.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum() % 10 == 0
    }
}
