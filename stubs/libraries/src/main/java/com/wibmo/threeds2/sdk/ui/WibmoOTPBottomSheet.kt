package com.wibmo.threeds2.sdk.ui

import android.app.Activity
import com.wibmo.threeds2.sdk.BottomSheetCallBack
import com.wibmo.threeds2.sdk.cfg.UiCustomization

/**
 * Stand-in for the 3DS2 SDK's OTP bottom sheet (no real view): it holds the OTP field and lets the
 * card holder type and press submit; an auto-read OTP fills the field when auto-read is on.
 */
class WibmoOTPBottomSheet internal constructor(
    val activity: Activity,
    val uiCustomization: UiCustomization,
    private val autoSubmit: Boolean,
    val showLoader: Boolean,
    private val callback: BottomSheetCallBack
) {
    var isShowing = true
        private set
    var autoReadEnabled = false
        private set
    var otp: String = ""
        private set

    fun setAutoReadEnabled(enabled: Boolean) {
        autoReadEnabled = enabled
    }

    fun onOtpReceived(otp: String) {
        if (!isShowing || !autoReadEnabled) return
        this.otp = otp
        callback.setOTPValue(otp)
        callback.onOTPAutoRead()
        if (autoSubmit) callback.onOTPSubmit()
    }

    /** The card holder types into the OTP field. */
    fun type(otp: String) {
        this.otp = otp
    }

    /** The card holder presses submit. */
    fun pressSubmit() {
        if (isShowing) callback.onSubmitClicked(otp)
    }

    fun dismissBottomDialog() {
        isShowing = false
        if (current === this) current = null
    }

    companion object {
        /** The sheet on screen, if any. */
        @JvmStatic
        var current: WibmoOTPBottomSheet? = null
            internal set
    }
}
