package com.payu.threeDS2

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.network.BinInfoService
import com.payu.threeDS2.network.ThreeDS2ApiLayer
import com.payu.threeDS2.utils.AcsStatusListener
import com.payu.threeDS2.utils.AnalyticsEventLogger
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.ThreeDSHelper
import com.payu.threedsbase.data.ACSActionParams
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.PayU3DS2Response
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.enums.ACSActionType
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2MFACallback
import com.payu.threedsui.SdkUiInitializer
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentBaseCallback
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentCallback
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.wibmo.threeds2.sdk.event.ACSPageEvents
import com.wibmo.threeds2.sdk.event.ActionType

import kotlin.jvm.JvmStatic

/**
 * The [PayU3DS2] class acts as main class for the sdk.
 * Developers can use this class to communicate with the sdk and get the desired results and invoke APIs
 * provided by this sdk
 *
 */

object PayU3DS2 {
    /**
     * Storage of the sdk config, reused by the redirection flow
     */
    private var config = PayU3DS2Config()

    /**
     * [ThreeDS2ApiLayer] for API calls
     */
    private var apiLayer: ThreeDS2ApiLayer? = null

    /**
     *  This method starts the 3DS process
     *
     *  [requestId] is the Request ID that is used through out the SDK flow to identify the transaction
     *  [key] is the merchant key provided by PayU
     *  [activity] is the current activity instance
     *  [config] is the config requested by merchant to configure the SDK
     *
     * */
    @JvmStatic
    fun initialise(
        key: String,
        requestId: String,
        activity: Activity,
        config: PayU3DS2Config
    ): PayU3DS2Response {
        // The IDs are stored before validation and cleared again below if it fails.
        SdkConfig.requestId = requestId
        SdkConfig.key = key
        // Used only to report how long a failed validation took.
        var startTime = System.currentTimeMillis()
        AnalyticsLogger.logEvent(activity = activity, eventName = "PayU_Cards_Init", log = "initialize ThreeDS SDK initialisation Started ${config}", eventAction = "init_params")
        // Request ID is checked first. If both values are empty, only the request ID message is
        // returned.
        val validationError: String = when {
            requestId.isEmpty() -> "Request Id cannot be null or empty"
            key.isEmpty() -> "Merchant key cannot be null or empty"
            else -> ""
        }

        if (validationError.isNotEmpty()) {
            AnalyticsLogger.logEvent(activity = activity, eventName = "PayU_Cards_Init", log = validationError, errorLevel = Level.High, duration = System.currentTimeMillis()-startTime, logType = LogType.Error, resultStatus = ResultStatus.Failed, eventAction = "failed")
            // Clearing both values means a rejected call leaves no IDs from the bad input behind.
            SdkConfig.key = null; SdkConfig.requestId = null
            return PayU3DS2Response(failure = 1, message = validationError)
        }
        apiLayer = ThreeDS2ApiLayer(config)
        apiLayer?.activity = activity
        SdkUiInitializer.setApiLayer(apiLayer)
        // This is kept only after validation passes, so a rejected call leaves the earlier config
        // in place for startRedirectionFlow.
        this.config = config
        return ThreeDSHelper.initializeSdk(activity,config)
    }


    /**
     *  This method is responsible for extracting device details from the SDK.
     *
     *  This method will only be accessible after the SDK is being initialized by the merchant.
     *
     *  [cardData] is the current user card meta data
     *
     * * */
    @JvmStatic
    fun extractDeviceDetails(cardData: CardData): PayU3DS2Response {
        // Readiness is judged only by threeDS2Service. The stored apiLayer is not checked here.
        return if (ThreeDSHelper.threeDS2Service != null) {
            ThreeDSHelper.extractDeviceDetails(cardData)
        } else {
            val errorMessage = "SDK not initialized, please call initialise method first"
            // The failure is logged only when an earlier call recorded an activity. Otherwise only
            // the returned response reports it.
            apiLayer?.activity?.let {
                AnalyticsLogger.logEvent(activity = it, eventName = "PayU_Cards_Device_Details", log = errorMessage, errorCode = 1, errorLevel = Level.High, logType = LogType.Error, resultStatus = ResultStatus.Failed, eventAction = "failed")
            }
            PayU3DS2Response(failure = 1, message = errorMessage)
        }
    }

    /**
     * This method should be called by the merchants when binding to payU 3-DS-2 sdk
     *
     * This is used to initialise the payU side 3-ds component
     * */
    @JvmStatic
    fun initiateChallenge(
        activity: Activity,
        challengeParameter: ChallengeParameter,
        listener: PayU3DS2BaseCallback
    ) {
        if (ThreeDSHelper.threeDS2Service != null) {
            // The initialized flag is set only on the challenge paths, not by initialise.
            SdkConfig.initialized = true
            ThreeDSHelper.processChallenge(activity, challengeParameter, listener)
        } else {
            val errorMessage = "SDK not initialized, please call initialise method first"
            apiLayer?.activity?.let {
                AnalyticsLogger.logEvent(activity = it, eventName = "PayU_Cards_CReq", log = errorMessage, eventAction = "failed", errorCode = 1, errorLevel = Level.High, logType = LogType.Error, resultStatus = ResultStatus.Failed)
            }
            listener.onError(
                failure = 1,
                message = errorMessage
            )
        }
    }

    /**
     * This method should be called by the merchants when binding to payU 3-DS-2 sdk
     * This is used to initialise the payU side 3-ds component for multi factor authentication scenario
     * */
    @JvmStatic
    fun initiateChallengeWithMFA(
        activity: Activity,
        challengeParameter: ChallengeParameter,
        callback: PayU3DS2MFACallback
    ) {
        if (ThreeDSHelper.threeDS2Service != null) {
            SdkConfig.initialized = true
            ThreeDSHelper.processChallenge(activity, challengeParameter, callback)
        } else {
            val errorMessage = "SDK not initialized, please call initialise method first"
            apiLayer?.activity?.let {
                AnalyticsLogger.logEvent(activity = it, eventName = "PayU_Cards_CReq", log = errorMessage, eventAction = "failed", errorCode = 1, errorLevel = Level.High, logType = LogType.Error, resultStatus = ResultStatus.Failed)
            }
            callback.onError(
                failure = 1,
                message = errorMessage
            )
        }
    }

    /**
     * Fetches card BIN details through the API layer
     *
     * This is exposed to get card specific details
     * */
    @JvmStatic
    fun cardBinInfo(cardBinInfoRequest: CardBinInfoRequest, callback: PayU3DS2Callback) {
        if (ThreeDSHelper.threeDS2Service != null) {
            // BIN lookup needs both the 3DS service and the layer created by initialise or
            // startRedirectionFlow.
            apiLayer?.let { BinInfoService(it).callAPI(cardBinInfoRequest, callback) }
        } else {
            val errorMessage = "SDK not initialized, please call initialise method first"
            apiLayer?.activity?.let {
                AnalyticsLogger.logEvent(activity = it, eventName = "PayU_Cards_Bin_Info", log = errorMessage, eventAction = "failed", errorCode = 1, errorLevel = Level.High, logType = LogType.Error, resultStatus = ResultStatus.Failed)
            }
            callback.onError(
                failure = 1,
                message = errorMessage
            )
        }
    }

    /**
     * This method should be called by the merchants to start coupled flow payment using PayUFlow
     * allows merchant to pass payment details from the their app
     * Validation errors in the payment params are returned through [callback]'s onError
     *
     * * */
    @JvmStatic
    fun initiatePayment(
        activity: AppCompatActivity,
        config: PayU3DS2Config,
        paymentParams: PaymentParams,
        callback: PayU3DS2PaymentCallback
    ) {
        SdkConfig.key = paymentParams.key
        SdkConfig.requestId = paymentParams.txnId
        SdkConfig.authenticateOnly = config.authenticateOnly
        SdkUiInitializer.setUseHalfScreenProgressLoader(config.enableMFAViaBiometric)
        var startTime = System.currentTimeMillis()
        AnalyticsLogger.logEvent(activity = activity, eventName = "PayU_Cards_Init", log = "$config $paymentParams", eventAction = "init_params_coupled")
        var failed = false
        val validationError: String = when {
            // failed is set next to each message, so the branch below depends on the flag rather
            // than on the message text.
            paymentParams.txnId.isEmpty() -> "Request Id cannot be null or empty".also { failed = true }
            paymentParams.key.isEmpty() -> "Merchant key cannot be null or empty".also { failed = true }
            else -> ""
        }
        if (failed) {
            AnalyticsLogger.logEvent(activity = activity, eventName = "PayU_Cards_Init", log = validationError, errorLevel = Level.High, duration = System.currentTimeMillis()-startTime, logType = LogType.Error, resultStatus = ResultStatus.Failed, eventAction = "failed")
            // Cleared as in initialise, so the IDs from rejected payment params are not kept.
            SdkConfig.key = null; SdkConfig.requestId = null
            callback.onError(failure = 1, message = validationError)
            return
        }
        // This local apiLayer shadows the object's field. The stored layer and its activity stay
        // as the last initialise or redirection call left them, and the other methods use those
        // for error logging.
        val apiLayer = ThreeDS2ApiLayer(config).apply {
            this.setPaymentParams(paymentParams)
        }
        SdkUiInitializer.startPayment(activity = activity, payU3DS2Layer = apiLayer, callback = callback)
    }

    /**
     * This method should be called any time for resend or submit or cancel
     *
     * Accepts [ACSActionType], [ACSActionParams] and the callback for the result
     *
     * It has 3 different actions:
     * -> Resend OTP
     * -> Submit OTP
     * -> Cancel 3DS Authentication
     *
     * */
    @JvmStatic
    fun action(acsActionType: ACSActionType, acsActionParams: ACSActionParams, callback: PayU3DS2BaseCallback) {
        if (ThreeDSHelper.threeDS2Service != null) {
            when {
                acsActionType == null -> callback.onError(11, "Invalid or null action type")
                acsActionParams == null -> callback.onError(12, "ACS action params cannot be null")
                acsActionParams.acsTransactionID.isNullOrEmpty() -> callback.onError(12, "ACS txn id cannot be null")
                acsActionParams.acsRenderingType.isNullOrEmpty() -> callback.onError(12, "ACS rendering type cannot be null")
                // An OTP is required only for SUBMIT. RESEND and CANCEL may come without
                // challengeData.
                acsActionType == ACSActionType.SUBMIT && acsActionParams.challengeData.isNullOrEmpty() -> callback.onError(12, "OTP cannot be null")
                // The transaction is fetched again below with a safe call. This check lets a
                // missing transaction reach the callback as error 2 instead of being skipped
                // silently.
                ThreeDSHelper.getTransaction() == null -> callback.onError(2, "Error while executing the action, transaction details not found. Please try again")
                else -> {
                    ThreeDSHelper.getActivityRef()?.get()?.let {
                        AnalyticsLogger.logEvent(activity = it, eventName = "PayU_Cards_CReq", eventAction = "init_params", log = "acsAction")
                    }

                    // The count is compared with exactly 3 and checked before it is incremented,
                    // so the third resend still goes through.
                    if (ThreeDSHelper.attemptCount == 3 && ThreeDSHelper.lastAcsTransactionId.equals(acsActionParams.acsTransactionID) && acsActionType == ACSActionType.RESEND) {
                        callback.onError(14, "Resend OTP limit exceeded")
                        return
                    } else {
                        if (acsActionType == ACSActionType.RESEND) {
                            // Only RESEND advances the attempt count. SUBMIT and CANCEL leave it
                            // unchanged.
                            ThreeDSHelper.incrementAttemptCount()
                        }
                    }
                    ThreeDSHelper.getActivityRef()?.get()?.let {
                        val pageEvent = when (acsActionType) {
                            ACSActionType.SUBMIT -> ACSPageEvents.SUBMIT_OTP.name
                            else -> ACSPageEvents.RESEND_OTP.name
                        }
                        AnalyticsEventLogger.logEvent(it, pageEvent, "", ThreeDSHelper.getSupportedUIMode())
                    }

                    val actionParams = hashMapOf<String, String>()

                    // The values are non-null and non-empty at this point because of the checks
                    // above, so toString() adds no "null" text.
                    with(actionParams) {
                        put("acsTransactionID", acsActionParams.acsTransactionID.toString())
                        put("acsRenderingType", acsActionParams.acsRenderingType.toString())
                        // challengeData is put into the map only when it is non-empty, so resend
                        // and cancel requests carry just the ID and rendering type.
                        acsActionParams.challengeData?.takeIf { it.isNotEmpty() }?.let {
                            put("challengeData", acsActionParams.challengeData.toString())
                        }
                    }

                    // This when covers every ACSActionType value, so adding a new value stops
                    // compilation until it is mapped here.
                    ThreeDSHelper.getTransaction()?.submitAction(when (acsActionType) {
                        ACSActionType.SUBMIT -> ActionType.SUBMIT
                        ACSActionType.RESEND -> ActionType.RESEND
                        ACSActionType.CANCEL -> ActionType.CANCEL
                    }, actionParams, AcsStatusListener(callback, acsActionType))
                }
            }
        } else {
            callback.onError(1, "SDK not initialized, please call initialise method first")
        }
    }

    /**
     * Opens the web redirection flow with [params], applying [uiCustomisation]
     * to the stored sdk config.
     *
     * */
    fun startRedirectionFlow(
        activity: Activity,
        params: Map<String, Any?>,
        uiCustomisation: UICustomisation,
        callback: PayU3DS2PaymentBaseCallback
    ) {
        // This changes the config stored by a successful initialise, or the default one if
        // initialise never succeeded. Later redirection calls see the same customisation.
        config.uiCustomisation = uiCustomisation
        val redirectionApiLayer = ThreeDS2ApiLayer(config).apply {
            this.activity = activity
        }
        // Replacing the stored layer means later "not initialized" logs use this activity.
        apiLayer = redirectionApiLayer
        SdkUiInitializer.openWebFlow(activity = activity, data = params, payU3DS2Layer = redirectionApiLayer, callback = callback)
    }
}
