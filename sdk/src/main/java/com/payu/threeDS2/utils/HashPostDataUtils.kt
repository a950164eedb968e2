/*
 * Builds the post body for two hash commands. The command is chosen by comparing the command
 * string with each HashCommand's hashName, and any other command gives null. Each branch appends
 * name/value pairs through Utils.concatParams and passes the joined text to Utils.trimAmpersand
 * before returning it.
 */
package com.payu.threeDS2.utils

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams

object HashPostDataUtils {

    fun buildPostData(command: String, hash: String, param: PaymentParams): String? {
        if (command == HashCommand.BinInfoHash.hashName) {
            val builder = StringBuilder()
            builder.append(Utils.concatParams("key", param.key))
            builder.append(Utils.concatParams("hash", hash))
            builder.append(Utils.concatParams("command", command))
            builder.append(Utils.concatParams("var1", "1"))
            // var2 carries the card bin when it is set and has length above zero. Otherwise it
            // falls back to the card token, so a zero-length bin is treated the same as a null
            // one.
            if (param.cardBin == null || param.cardBin!!.isEmpty()) {
                builder.append(Utils.concatParams("var2", param.cardToken))
            } else {
                builder.append(Utils.concatParams("var2", param.cardBin))
            }

            builder.append(Utils.concatParams("var7", "2.2.0"))

            // var5 is added only when SI params exist, so requests without them send no var5 entry
            // at all.
            if (param.siParams != null) {
                builder.append(Utils.concatParams("var5", "1"))
            }
            return Utils.trimAmpersand(builder.toString())

        } else if (command == HashCommand.AuthorizePaymentHash.hashName) {
            val builder = StringBuilder()
            builder.append(Utils.concatParams("key", param.key))
            builder.append(Utils.concatParams("txnid", param.txnId))
            builder.append(Utils.concatParams("amount", param.amount))
            builder.append(Utils.concatParams("hash", hash))
            builder.append(Utils.concatParams("authentication_info", "[]"))
            return Utils.trimAmpersand(builder.toString())
        }
        return null
    }
}
