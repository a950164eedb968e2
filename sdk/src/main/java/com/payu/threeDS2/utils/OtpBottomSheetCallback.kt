package com.payu.threeDS2.utils

import com.wibmo.threeds2.sdk.BottomSheetCallBack
import com.wibmo.threeds2.sdk.ui.WibmoOTPBottomSheet

/**
 * Singleton callback for the WibmoOTPBottomSheet. Forwards the submitted OTP to
 * [submitCallback] and dismisses the stored [bottomSheet].
 */
internal object OtpBottomSheetCallback : BottomSheetCallBack {
    /**
     * This is process-wide state, so whoever sets these last receives the next submit. A second
     * sheet replaces the first.
     */
    var submitCallback: ((String) -> Unit)? = null
    var bottomSheet: WibmoOTPBottomSheet? = null

    override fun setOTPValue(otp: String) { /* no-op */ }

    override fun onSubmitClicked(otp: String) {
        submitCallback?.invoke(otp)
        bottomSheet?.dismissBottomDialog()
        // Cleared so the sheet is not dismissed twice or held after use. submitCallback stays set.
        bottomSheet = null
    }

    override fun onResendClicked() { /* no-op */ }
    override fun onOTPAutoRead() { /* no-op */ }

    override fun onOTPSubmit() {
        // A submit without an OTP string passes "" to submitCallback.
        submitCallback?.invoke("")
        bottomSheet?.dismissBottomDialog()
        bottomSheet = null
    }
}
