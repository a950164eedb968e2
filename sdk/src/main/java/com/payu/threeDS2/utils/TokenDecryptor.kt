/*
 * Decrypts a hex-encoded token with AES-GCM, deriving both key and nonce from the cached key
 * string. Reading keyMaterial.value starts the one-time key decoding on the first call.
 */
package com.payu.threeDS2.utils

import com.payu.threeDS2.utils.KeyMaterial.keyMaterial
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object TokenDecryptor {

    fun decryptToken(data: String): String {
        require(keyMaterial.value.isNotEmpty()) { "MFA configuration material unavailable" }

        val cipherBytes = data.hexToByteArrayOrNull()
        // copyOf(32) pads with zero bytes or truncates, so the key is always 32 bytes (AES-256).
        val keyBytes = keyMaterial.value.toByteArray(Charsets.UTF_8).copyOf(32)

        // For a key string "abcdefghij", the nonce is "abcdef" plus substring(3, 9) "defghi",
        // giving "abcdefdefghi"; the last character is skipped.
        require(keyMaterial.value.length >= 7) { "Token must be at least 7 characters long." }
        // The nonce is taken from the leading and trailing characters of the key material
        val nonce = (keyMaterial.value.substring(0, 6) + keyMaterial.value.substring(keyMaterial.value.length - 7, keyMaterial.value.length - 1)).toByteArray(Charsets.UTF_8)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val key = SecretKeySpec(keyBytes, "AES")
        // Sets a 128-bit tag; doFinal throws if the tag does not verify.
        val spec = GCMParameterSpec(128, nonce)
        cipher.init(Cipher.DECRYPT_MODE, key, spec)
        val decryptedBytes = cipher.doFinal(cipherBytes)
        return decryptedBytes.toString(Charsets.UTF_8)
    }
}
