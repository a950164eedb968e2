/*
 * Starts hash generation by building the hash string, arming a timeout and then asking the
 * caller's callback to produce the hash. The three overloads differ only in which HashStringHelper
 * overload builds the string, and the remaining steps are identical. Each call creates two fresh
 * flags that the timeout task and a HashCallbackWrapper both share. The wrapper checks timedOut
 * under a lock on it, forwards the hash only if it is still false, and then sets hashReceived.
 */
package com.payu.threeDS2.utils

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.HashStringHelper
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.Timer
import kotlin.jvm.internal.Ref

object HashGenerationUtils {
    /**
     * Builds the hash string from the key and the command alone.
     */
    fun getHash(key: String,
                commandName: HashCommand,
                callback: PayU3DS2Callback,
                payUHashGeneratedListener: PayUHashGeneratedListener
                ) {
        val hashString = HashStringHelper().getHashString(key, commandName)

        val timedOut = Ref.BooleanRef() // set by the timeout task
        val hashReceived = Ref.BooleanRef() // set once the hash has arrived
        // The timer is scheduled before generateHash is called, so the 10000 ms (10 s) window
        // counts from here and includes the caller's own hash work. A new Timer is created on
        // every call.
        Timer().schedule(HashTimeoutTask(timedOut, hashReceived, callback), 10000)
        // The listener is wrapped rather than passed directly, so a hash that arrives after
        // timedOut is set is dropped instead of reaching payUHashGeneratedListener.
        callback.generateHash(hashString, HashCallbackWrapper(timedOut, payUHashGeneratedListener, hashReceived))
    }

    /**
     * Builds the hash string from the full payment params instead of a single key.
     */
    fun getHash(commandName: HashCommand,
                paymentParams: PaymentParams,
                callback: PayU3DS2Callback,
                payUHashGeneratedListener: PayUHashGeneratedListener) {
        val hashString = HashStringHelper().getHashString(commandName, paymentParams)
        val timedOut = Ref.BooleanRef() // set by the timeout task
        val hashReceived = Ref.BooleanRef() // set once the hash has arrived
        Timer().schedule(HashTimeoutTask(timedOut, hashReceived, callback), 10000)
        callback.generateHash(hashString, HashCallbackWrapper(timedOut, payUHashGeneratedListener, hashReceived))
    }

    /**
     * Builds the hash string from the key, mihPayId and utcDate together with the command.
     */
    fun getHash(key: String,
                mihPayId: String,
                utcDate: String,
                commandName: HashCommand,
                callback: PayU3DS2Callback,
                payUHashGeneratedListener: PayUHashGeneratedListener) {
        val hashString = HashStringHelper().getHashString(key,mihPayId,utcDate, commandName)
        val timedOut = Ref.BooleanRef() // set by the timeout task
        val hashReceived = Ref.BooleanRef() // set once the hash has arrived
        Timer().schedule(HashTimeoutTask(timedOut, hashReceived, callback), 10000)
        callback.generateHash(hashString, HashCallbackWrapper(timedOut, payUHashGeneratedListener, hashReceived))
    }
}
