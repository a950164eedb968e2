package com.payu.paymentparamhelper

/**
 * Stand-in for the param helper's HashCommand: each gateway call that needs a merchant hash.
 * [hashName] is the key the merchant returns the hash under, and the gateway command where one is sent.
 */
enum class HashCommand(val hashName: String) {
    PaymentHash("payment_hash"),
    SIPaymentHash("payment_si_hash"),
    BinInfoHash("getBinInfo"),
    AuthorizePaymentHash("authorize_payment_hash"),
    AuthenticatePaymentHash("authenticate_payment_hash")
}
