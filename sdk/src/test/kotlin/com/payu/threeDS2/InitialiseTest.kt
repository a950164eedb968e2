package com.payu.threeDS2

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.PayU3DS2Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitialiseTest {
    @Test
    fun emptyRequestIdFails() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val response = PayU3DS2.initialise("key", "", activity, PayU3DS2Config())
        assertEquals(1, response.failure)
        assertEquals("Request Id cannot be null or empty", response.message)
        val ok = PayU3DS2.initialise("key", "req", activity, PayU3DS2Config())
        println("${ok.failure} ${ok.message} ${ok.response}")
    }
}
