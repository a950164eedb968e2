package com.payu.threeDS2.utils

import java.util.regex.Pattern

object HexColorValidator {

    // Function to check if hex color is valid
    fun isValidHexColor(hexColor: String?): Boolean {
        if (hexColor.isNullOrBlank()) {
            return false
        }

        // Only "#" followed by exactly six hex digits passes, e.g. "#1A2b3C". "#FFF" and
        // "#AARRGGBB" fail.
        val pattern = Pattern.compile("^#([A-Fa-f0-9]{6})$")
        val matcher = pattern.matcher(hexColor)
        return matcher.matches()
    }
}
