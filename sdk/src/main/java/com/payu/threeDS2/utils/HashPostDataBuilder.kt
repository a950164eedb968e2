/*
 * Builds the form body that goes with a hash for one of two commands, bin info or authorize
 * payment, and returns null for any other. Each field is added through formatQueryParam. A
 * trailing '&', if present, is then cut, so the body does not end with a separator.
 */
package com.payu.threeDS2.utils

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.utils.ThreeDS2Utils.formatQueryParam

object HashPostDataBuilder {

    fun buildPostData(
        command: String,
        hash: String,
        param: PaymentParams,
        isSiCard: Boolean
    ): String? {
        return when (command) {
            // Sends var1 as "1" and var7 as the fixed "2.2.0".
            HashCommand.BinInfoHash.hashName -> {
                val builder = StringBuilder()
                builder.append(formatQueryParam("key", param.key))
                builder.append(formatQueryParam("hash", hash))
                builder.append(formatQueryParam("command", command))
                builder.append(formatQueryParam("var1", "1"))

                // When cardBin is null or empty, var2 carries the card token instead, so var2 is
                // always present.
                if (!param.cardBin.isNullOrEmpty()) {
                    builder.append(formatQueryParam("var2", param.cardBin))
                } else {
                    builder.append(formatQueryParam("var2", param.cardToken))
                }

                builder.append(formatQueryParam("var7", "2.2.0"))

                // var5 is added only for SI cards; other cards omit it.
                if (isSiCard) {
                    builder.append(formatQueryParam("var5", "1"))
                }

                var postData = builder.toString()
                // This reads the last character, so it relies on the builder holding at least one
                // field.
                if (postData[postData.length - 1] == '&') {
                    postData = postData.substring(0, postData.length - 1)
                }
                postData
            }

            HashCommand.AuthorizePaymentHash.hashName -> {
                val builder = StringBuilder()
                builder.append(formatQueryParam("key", param.key))
                builder.append(formatQueryParam("txnid", param.txnId))
                builder.append(formatQueryParam("amount", param.amount))
                builder.append(formatQueryParam("hash", hash))
                // authentication_info is always sent as the literal empty list "[]".
                builder.append(formatQueryParam("authentication_info", "[]"))

                var postData = builder.toString()
                if (postData[postData.length - 1] == '&') {
                    postData = postData.substring(0, postData.length - 1)
                }
                postData
            }

            else -> null
        }
    }
}
