package com.payu.threeDS2.config

/**
 * Plain holder of optional challenge-screen texts. Every field starts as null.
 */
class ACSContentConfig {
    /**
     * Changes Title of submit button in challenge screen
     * */
    var submitButtonTitle: String? = null

    /**
     * Changes Title of OTP Edittext
     * */
    var otpContent: String? = null

    /**
     * Changes Title of ResendOtp button in challenge screen
     * */
    var resendButtonTitle: String? = null

    /**
     * Changes Title of Resend Info Content
     * */
    var resendInfoContent: String? = null

    /**
     * Changes Title of Max Resend Info Content
     * */
    var maxResendInfoContent: String? = null
}
