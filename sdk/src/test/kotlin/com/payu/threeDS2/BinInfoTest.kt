package com.payu.threeDS2

import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.data.apiResponse.BinInfoResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BinInfoTest : MerchantTest() {
    @Test
    fun knownAndUnknownBins() {
        initialise()
        val known = Recorder()
        PayU3DS2.cardBinInfo(CardBinInfoRequest("512345"), known)
        val info = await("BIN info") { known.last<BinInfoResponse>() ?: known.errors.firstOrNull()?.let { error(it) } }
        assertEquals("MAST", info.cardType)
        assertEquals("HDFC", info.issuingBank)

        val unknown = Recorder()
        PayU3DS2.cardBinInfo(CardBinInfoRequest("999999"), unknown)
        assertEquals(1 to "Invalid card bin", await { unknown.errors.firstOrNull() })
    }
}
