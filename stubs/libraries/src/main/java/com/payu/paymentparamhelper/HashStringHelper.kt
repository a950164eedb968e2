package com.payu.paymentparamhelper

/**
 * Stand-in for the param helper's HashStringHelper: the pipe-joined strings the merchant signs as
 * sha512("<hash string>|<salt>") on its server.
 */
class HashStringHelper {
    /** Payment hashes: key|txnid|amount|productinfo|firstname|email|udf1..udf5, plus the SI details. */
    fun getHashString(command: HashCommand, params: PaymentParams): String = when (command) {
        HashCommand.PaymentHash, HashCommand.SIPaymentHash -> listOf(
            params.key, params.txnId, params.amount, params.productInfo, params.firstName, params.email,
            params.udf1, params.udf2, params.udf3, params.udf4, params.udf5
        ).joinToString("|") { it ?: "" } + if (command == HashCommand.SIPaymentHash) "|${params.siParams}" else ""
        else -> listOf(params.key, command.hashName, params.txnId, params.amount).joinToString("|") { it ?: "" }
    }

    /** Web-service hashes: key|command|var1. */
    fun getHashString(key: String?, command: HashCommand): String = "$key|${command.hashName}|1"

    /** Authentication hash over the payment id and the request date. */
    fun getHashString(key: String?, paymentId: String, date: String, command: HashCommand): String =
        "$key|${command.hashName}|$paymentId|$date"
}
