package com.payu.threeDS2.utils

import java.util.regex.Pattern

object ColorUtils {

    /**
     * Check if passed color is correct hex color or not
     */
    fun String?.isHexColor(): Boolean {
        this?.trim()?.let {
            if (it.isEmpty()) return false
        } ?: return false
        // The untrimmed input must be exactly # plus six hex digits, so "#FFF" fails.
        return Pattern.compile("^#([A-Fa-f0-9]{6})$").matcher(this).matches()
    }
}
