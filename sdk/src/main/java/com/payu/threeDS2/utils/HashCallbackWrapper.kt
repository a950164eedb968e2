package com.payu.threeDS2.utils

import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.HashMap
import kotlin.jvm.internal.Ref

class HashCallbackWrapper(private val timedOut: Ref.BooleanRef,
                                   private val hashListener: PayUHashGeneratedListener,
                                   private val responded: Ref.BooleanRef) : PayUHashGeneratedListener{
    /**
     * A hash arriving after the timeout is dropped because the error was already reported.
     * Responded is set either way, under the lock the timeout task takes, so only one of the two
     * reaches the caller.
     */
    override fun onHashGenerated(map: HashMap<*, *>) {
        synchronized(timedOut) {
            if(!timedOut.element) {
                hashListener.onHashGenerated(map)
            }
            responded.element = true
        }
    }
}
