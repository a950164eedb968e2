/*
 * Runs the checkout activity under Robolectric with a gateway that knows the example merchant, and
 * pumps the main looper until the activity reports done.
 */
package com.payu.threeDS2.example

import android.os.Looper
import com.payu.standin.gateway.StandInGateway
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the example checkout against the stand-ins (the gateway knows the example merchant's salt). */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @Test
    fun checkout() {
        StandInGateway.start().merchant(MerchantCheckoutActivity.KEY, MerchantCheckoutActivity.SALT).use {
            val checkout = Robolectric.buildActivity(MerchantCheckoutActivity::class.java).setup().get()
            val main = shadowOf(Looper.getMainLooper())
            // Each round idles the main looper to deliver posted callbacks and then sleeps 10 ms,
            // so the wait lasts at least 30 seconds at most; rounds after done do nothing.
            repeat(3000) {
                if (!checkout.done) {
                    main.idle()
                    Thread.sleep(10)
                }
            }
            assertTrue("the checkout did not finish", checkout.done)
        }
    }
}
