package com.payu.threeDS2.utils

import android.os.Handler
import android.os.Looper
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class HashTimeoutTask(private val timedOut: Ref.BooleanRef, private val hashReceived: Ref.BooleanRef,
                                private val callback: PayU3DS2Callback) : TimerTask() {
    /**
     * Runs on the Timer thread, and the error is posted to the main looper. timedOut is always
     * set, so the wrapper ignores a later hash.
     */
    override fun run() {
        if(!timedOut.element && !hashReceived.element) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                notifyHashTimeout(callback)
            }
        }
        timedOut.element = true
    }

    companion object {
        private fun notifyHashTimeout(callback: PayU3DS2Callback){
            callback.onError(1, "Hash not received")
        }
    }
}
