package com.payu.threeDS2.utils

import com.payu.threedsbase.data.PayU3DS2DeviceWarning
import com.payu.threedsbase.enums.DeviceSeverity
import com.payu.threedsui.uiCustomisation.BottomSheetCustomisation
import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType
import com.payu.threedsui.uiCustomisation.enums.FontName
import com.wibmo.threeds2.sdk.cfg.BottomSheetButtonCustomization
import com.wibmo.threeds2.sdk.cfg.BottomSheetLabelCustomization
import com.wibmo.threeds2.sdk.cfg.Severity
import com.wibmo.threeds2.sdk.cfg.UiCustomization
import com.wibmo.threeds2.sdk.cfg.Warning
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ThreeDS2Utils {

    // Formats a single query param as key=value& so that several can be concatenated.
    fun formatQueryParam(key: String, value: String): String {
        val sb = StringBuilder()
        // For example ("a", "1") gives "a=1&", so concatenated params end with a trailing "&".
        // Neither key nor value is URL-encoded here.
        sb.append(key).append("=").append(value).append("&")
        return sb.toString()
    }

    // Function to convert warnings from SDK to warnings within merchant library.
    fun convertWarnings(warningList: List<Warning>): ArrayList<PayU3DS2DeviceWarning> {
        val payu3DS2DeviceWarningList = ArrayList<PayU3DS2DeviceWarning>()

        // Input order is kept, and an empty list gives a new empty ArrayList.
        for (warning: Warning in warningList) {
            val id = warning.id
            val message = warning.message

            // The when has no else branch, so a new Severity constant stops compilation instead of
            // mapping silently.
            val deviceSeverity = when (warning.severity) {
                Severity.LOW -> DeviceSeverity.LOW
                Severity.MEDIUM -> DeviceSeverity.MEDIUM
                Severity.HIGH -> DeviceSeverity.HIGH
            }

            payu3DS2DeviceWarningList.add(
                PayU3DS2DeviceWarning(
                    id,
                    message,
                    deviceSeverity
                )
            )
        }
        return payu3DS2DeviceWarningList
    }

    // Used to convert a "FontName" to a "FontType", so that it may be passed to the SDK.
    fun mapFontType(fontName: FontName): UiCustomization.FontType {
        // Exhaustive over FontName, so adding a font needs a matching FontType branch.
        return when (fontName) {
            FontName.ROBOTO_REGULAR -> UiCustomization.FontType.ROBOTO_REGULAR
            FontName.ROBOTO_MEDIUM -> UiCustomization.FontType.ROBOTO_MEDIUM
        }
    }

    // Used to apply the bottom sheet customisation provided by the merchant to the SDK.
    fun applyBottomSheetCustomisation(
        bottomSheetCustomisation: BottomSheetCustomisation?,
        uiCustomization: UiCustomization
    ) {
        // A null customisation leaves uiCustomization untouched. Otherwise both the button and
        // label customisations are replaced, even when every field is null.
        bottomSheetCustomisation?.let {
            // Button details.
            val bottomSheetButtonCustomization = BottomSheetButtonCustomization().apply {

                // Colours are copied only when they match #RRGGBB. Invalid or null values keep the
                // SDK default.
                if (HexColorValidator.isValidHexColor(it.buttonBackgroundColor)) {
                    it.buttonBackgroundColor?.let {
                        backgroundColor = it
                    }
                }

                it.cornerRadius?.let {
                    cornerRadius = it
                }

                if (HexColorValidator.isValidHexColor(it.textFontColor)) {
                    it.textFontColor?.let {
                        textColor = it
                    }
                }

                it.textFontSize?.let {
                    textFontSize = it
                }

                it.textCaseType?.let {
                    val buttonTextTransformType = when (it) {
                        ButtonTextCaseType.LOWER_CASE -> UiCustomization.ButtonTextTransformType.LOWER_CASE
                        ButtonTextCaseType.UPPER_CASE -> UiCustomization.ButtonTextTransformType.UPPER_CASE
                    }
                    // The SDK field takes a string, so the enum name is passed, e.g. "UPPER_CASE".
                    textTransform = buttonTextTransformType.name
                }

                if (HexColorValidator.isValidHexColor(it.resendTextFontColor)) {
                    it.resendTextFontColor?.let {
                        resendTextColor = it
                    }
                }
            }
            uiCustomization.bottomSheetButtonCustomization = bottomSheetButtonCustomization

            // Label details.
            val bottomSheetLabelCustomization = BottomSheetLabelCustomization().apply {
                it.labelTextFontSize?.let {
                    textFontSize = it
                }

                it.headingTextFontSize?.let {
                    headingTextFontSize = it
                }
            }
            uiCustomization.bottomSheetLabelCustomization = bottomSheetLabelCustomization
        }
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads. The time is given in UTC, as its 'Z' says.
     */
    fun getUTCDate(): String = currentTimestamp()

    fun currentTimestamp(): String =
        SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}
