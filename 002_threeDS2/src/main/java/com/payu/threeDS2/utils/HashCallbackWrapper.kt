package com.payu.threeDS2.utils

import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.HashMap
import kotlin.jvm.internal.Ref

class HashCallbackWrapper(private val timedOut: Ref.BooleanRef,
                                   private val hashListener: PayUHashGeneratedListener,
                                   private val responded: Ref.BooleanRef) : PayUHashGeneratedListener{
    /**
     * A hash arriving after the timeout is dropped because the error was already reported.
     * Responded is set either way.
     */
    override fun onHashGenerated(map: HashMap<*, *>) {
        if(!timedOut.element) {
            hashListener.onHashGenerated(map)
        }
        responded.element = true
    }
}
