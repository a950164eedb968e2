package com.payu.threeDS2.utils

import android.os.Handler
import android.os.Looper
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import kotlin.jvm.internal.Ref
import java.util.TimerTask

/**
 * Posts a "Hash not received" error to the caller's [callback] once when the timer
 * elapses with no hash received.
 */
internal class HashTimeoutTask(
    private val timerFired: Ref.BooleanRef,
    private val hashReceived: Ref.BooleanRef,
    private val callback: PayU3DS2Callback,
) : TimerTask() {
    override fun run() {
        // The error is reported at most once, and only when no hash arrived. It is posted to the
        // main thread because TimerTask runs on the Timer's thread. The hash listener holds the
        // same lock while it checks and forwards.
        synchronized(timerFired) {
            if (!timerFired.element && !hashReceived.element) {
                Handler(Looper.getMainLooper()).post { reportHashNotReceived(callback) }
            }
            // Set even when a hash arrived, so GuardedHashListener withholds any later hash.
            timerFired.element = true
        }
    }

    companion object {
        fun reportHashNotReceived(callback: PayU3DS2Callback) {
            callback.onError(1, "Hash not received")
        }
    }
}
