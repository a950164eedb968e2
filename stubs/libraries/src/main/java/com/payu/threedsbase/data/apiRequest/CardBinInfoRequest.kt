package com.payu.threedsbase.data.apiRequest

/** Stand-in for the base library's BIN lookup request. */
class CardBinInfoRequest(var cardDetails: String? = null, var isSI: Boolean = false)
