/*
 * Provides the lazily built key string and the Base64 decode of the embedded key bytes. It also
 * holds the hex-parsing and three-array XOR helpers that DecodedKeyProvider combines.
 */
package com.payu.threeDS2.utils

import android.os.Build
import java.util.Base64

object KeyMaterial {
    /**
     * DecodedKeyProvider runs once, on the first read of value; its result is cached, including an
     * empty string when decoding fails.
     */
    val keyMaterial = lazy { DecodedKeyProvider() }

    fun decodeKeyBytes(): ByteArray {
        val encodedKeyMaterial = "xhdyrtOyJdTS7dkUtN4egibpbN+S+Qf3RfKTmvJJ6g=="
        return try {
            // java.util.Base64 exists only from API 26 (O); older devices use android.util.Base64.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Base64.getDecoder().decode(encodedKeyMaterial)
            } else {
                android.util.Base64.decode(encodedKeyMaterial, android.util.Base64.DEFAULT)
            }
        } catch (error: RuntimeException) {
            // In local JVM unit tests, Android stubs throw RuntimeExceptions saying "Stub!" or
            // "not mocked", so decoding falls back to java.util.Base64; any other RuntimeException
            // is rethrown.
            if (error.message == "Stub!" || error.message?.contains("not mocked") == true) {
                Base64.getDecoder().decode(encodedKeyMaterial)
            } else {
                throw error
            }
        }
    }
}

// Returns null for blank, odd-length or non-hex input
fun String.hexToByteArrayOrNull(): ByteArray? {
    val hex = trim()
    if (hex.isEmpty() || hex.length % 2 != 0) return null
    val bytes = ByteArray(hex.length / 2)
    for (index in hex.indices step 2) {
        // Stops on the first pair that is not valid base-16, so "0g" gives null.
        val value = hex.substring(index, index + 2).toIntOrNull(16) ?: return null
        bytes[index / 2] = value.toByte()
    }
    return bytes
}

// Returns an empty array unless all three arrays are non-empty and of equal length
fun xorBytes(a: ByteArray, b: ByteArray, c: ByteArray): ByteArray {
    if (a.isEmpty() || a.size != b.size || b.size != c.size) return ByteArray(0)
    return ByteArray(a.size) { index -> (a[index].toInt() xor b[index].toInt() xor c[index].toInt()).toByte() }
}
