package com.payu.threeDS2.utils

import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import kotlin.jvm.internal.Ref
import java.util.HashMap

/**
 * Wraps the caller's listener: once the timeout has fired, late hashes must not reach it.
 * Records that a hash was received.
 */
internal class GuardedHashListener(
    private val timerFired: Ref.BooleanRef,
    private val listener: PayUHashGeneratedListener,
    private val hashReceived: Ref.BooleanRef,
) : PayUHashGeneratedListener {
    override fun onHashGenerated(map: HashMap<*, *>) {
        // Once the timer has fired, the caller has already had the timeout error, so the hash is
        // dropped. The timer decides under the same lock, so only one of the two reaches the caller.
        synchronized(timerFired) {
            if (!timerFired.element) listener.onHashGenerated(map)
            // Set even when the hash is dropped, so a later timer run skips its error.
            hashReceived.element = true
        }
    }
}
