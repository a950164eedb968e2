package com.wibmo.threeds2.sdk.impl

import android.app.Activity
import com.wibmo.threeds2.sdk.BottomSheetCallBack
import com.wibmo.threeds2.sdk.cfg.UiCustomization
import com.wibmo.threeds2.sdk.ui.WibmoOTPBottomSheet

/** Stand-in for the 3DS2 SDK's UI helper: opens its OTP bottom sheet. */
object WibmoUiHelper {
    @JvmStatic
    fun getBottomSheet(
        activity: Activity,
        uiCustomization: UiCustomization,
        autoSubmit: Boolean,
        showLoader: Boolean,
        callback: BottomSheetCallBack
    ): WibmoOTPBottomSheet = WibmoOTPBottomSheet(activity, uiCustomization, autoSubmit, showLoader, callback).also {
        WibmoOTPBottomSheet.current = it
    }
}
