package com.payu.threeDS2.utils

import com.payu.threeDS2.constants.PayU3DS2Constants

object DecodedKeyProvider : () -> String {

    // XOR of the client identifier, the embedded bytes and the decoded key bytes yields the key material
    override fun invoke(): String {
        return "4aca36d11d2ef032bb6813d6b8c7122fb79cb4c700b062cf6665706ee8cc3b".hexToByteArrayOrNull()?.let { cipher ->
            runCatching { KeyMaterial.decodeKeyBytes() }.getOrNull()
                ?.takeIf { it.isNotEmpty() }
                ?.let { keyBytes -> xorBytes(PayU3DS2Constants.CLIENT_IDENTIFIER, cipher, keyBytes) }
        }?.takeIf { it.isNotEmpty() }?.toString(Charsets.UTF_8) ?: ""
    }
}
