package com.payu.threeDS2

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.network.BinInfoApiService
import com.payu.threeDS2.network.PayU3DS2ApiLayer
import com.payu.threeDS2.utils.ClevertapEventTracker
import com.payu.threeDS2.utils.ThreeDSStatusCallback
import com.payu.threeDS2.utils.ThreeDS2Helper
import com.payu.threeDS2.utils.Utils
import com.payu.threedsbase.data.ACSActionParams
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.PayU3DS2Response
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.enums.ACSActionType
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsui.SdkUiInitializer
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentCallback
import com.wibmo.threeds2.sdk.event.ACSPageEvents

import kotlin.jvm.JvmStatic

object PayU3DS2 {

    /**
     * Assigned only by initialise. initiatePayment builds its own PayU3DS2ApiLayer and leaves this
     * unchanged.
     */
    private var sdkSession: PayU3DS2ApiLayer? = null

    /**
     * The function `initialise` initializes the PayU 3DS2 SDK with the provided key, request ID,
     * activity, and configuration.
     *
     * @param key The `key` parameter is a string that represents the merchant key.
     * @param requestId The `requestId` parameter is an ID that identifies the request being made.
     * @param activity The `activity` parameter is an instance of the `Activity` class. It represents the
     * current activity in the Android application where the SDK is being initialized.
     * @param config The `config` parameter is an instance of the `PayU3DS2Config` class. It is used to
     * configure various settings related to the 3DS2 flow.
     * @return The function `initialise` returns a `PayU3DS2Response` object.
     */
    @JvmStatic
    fun initialise(
        key: String,
        requestId: String,
        activity: Activity,
        config: PayU3DS2Config

    ): PayU3DS2Response {

        // Both checks run before any state is touched, so a rejected call leaves the previous
        // session and InternalConfig as they were.
        if (key.isEmpty()) {
            return PayU3DS2Response(1, "Merchant key cannot be null or empty", null)
        }
        if (requestId.isEmpty()) {
            return PayU3DS2Response(1, "Request Id cannot be null or empty", null)
        }

        // The session and InternalConfig are set before ThreeDS2Helper.initialize runs, so they
        // stay set even if that call returns an error response.
        PayU3DS2ApiLayer(payU3DS2Config = config).also {
            sdkSession = it
            it.activity = activity
        }
        InternalConfig.apply {
            this.key = key
            this.requestId = requestId
        }
        return ThreeDS2Helper.initialize(
            activity = activity,
            payU3DS2Config = config
        )
    }

    /**
     *
     * This is an optional api.
     * Generates the device details for the given card data.
     *
     * @param cardData It refers to CardData instance
     */
    @JvmStatic
    fun extractDeviceDetails(cardData: CardData) : PayU3DS2Response{

        // Readiness is judged by ThreeDS2Helper.threeDS2Service, not by sdkSession.
        return if(ThreeDS2Helper.threeDS2Service == null){
            PayU3DS2Response(1, "SDK not initialized, please call initialise method first",null)
        } else {
            ThreeDS2Helper.generateDeviceDetails(cardData)
        }
    }

    /**
     * Starts the challenge flow of the transaction.
     *
     * @param activity the activity whose context will be used to launch Activity
     * @param challengeParameter an instance of [ChallengeParameter]
     * @param listener an instance of [PayU3DS2BaseCallback]
     */
    @JvmStatic
    fun initiateChallenge(
        activity: Activity,
        challengeParameter: ChallengeParameter,
        listener: PayU3DS2BaseCallback
    ) {

        if (ThreeDS2Helper.threeDS2Service == null) {
            listener.onError(
                1, "SDK not initialized, please call initialise method first"
            )
        } else {
            ThreeDS2Helper.startChallenge(
                activity,
                challengeParameter,
                listener
            )
        }
    }

    /**
     * This function sends Card Bin Info API call
     *
     * @param cardBinInfoRequest an instance of [CardBinInfoRequest]
     */
    @JvmStatic
    fun cardBinInfo(
        cardBinInfoRequest: CardBinInfoRequest,
        callback: PayU3DS2Callback
    ) {

        if (ThreeDS2Helper.threeDS2Service == null) {
            callback.onError(
                1, "SDK not initialized, please call initialise method first"
            )
        } else {
            // This relies on sdkSession having been set by initialise. The guard above checks only
            // threeDS2Service, and the !! throws when sdkSession is null.
            BinInfoApiService(sdkSession!!).callAPI(cardBinInfoRequest, callback)
        }
    }

    /**
     * This method handles the initiation of Payment.
     * @param activity : The activity from which it's being triggered.
     * @param config An instance of [PayU3DS2Config].
     * @param paymentParams An instance of [PaymentParams],
     *                      containing information about the details for message request to be set in the request body.
     * @param callback An object of type [PayU3DS2PaymentCallback] to get a callback from Payment flow.
     */
    @JvmStatic
    fun initiatePayment(
        activity: AppCompatActivity,
        config: PayU3DS2Config,
        paymentParams: PaymentParams,
        callback: PayU3DS2PaymentCallback

    ) {
        // This overwrites the key and requestId stored by initialise with the payment's key and
        // txnId. authenticateOnly reaches InternalConfig only through this path.
        InternalConfig.apply {
            this.key = paymentParams.key
            requestId = paymentParams.txnId
            authenticateOnly = config.authenticateOnly
        }
        PayU3DS2::class.java.let {
            SdkUiInitializer.startPayment(
                activity,
                PayU3DS2ApiLayer(config, paymentParams),
                callback
            )
        }
    }

    /**
     * Performs a challenge action such as Submit OTP or Resend OTP on the current transaction.
     *
     * @param acsActionType challenge actions [ACSActionType] params available for tasks such as Submit OTP
     * and Resend OTP.
     * @param acsActionParams instance of [ACSActionParams], available params related to challenge action
     * @param callback an instance of [PayU3DS2BaseCallback]
     */
    @JvmStatic
    fun action(
        acsActionType: ACSActionType,
        acsActionParams: ACSActionParams,
        callback: PayU3DS2BaseCallback
    ) {
        // The checks run in order and only the first failure is reported. Codes: 1 not
        // initialised, 11 action type, 12 parameter problems, 2 no transaction, 14 resend limit.
        when {
            ThreeDS2Helper.threeDS2Service == null -> {
                callback.onError(
                    1, "SDK not initialized, please call initialise method first"
                )
                return
            }
            acsActionType == null -> {
                callback.onError(
                    11, "Invalid or null action type"
                )
                return
            }
            acsActionParams == null -> {
                callback.onError(
                    12, "ACS action params cannot be null"
                )
                return
            }

            acsActionParams.acsTransactionID.isNullOrEmpty() -> {
                callback.onError(
                    12, "ACS txn id cannot be null"
                )
                return
            }
            acsActionParams.acsRenderingType.isNullOrEmpty() -> {
                callback.onError(
                    12, "ACS rendering type cannot be null"
                )
                return
            }
            // Empty challengeData is rejected only for SUBMIT. RESEND may omit it.
            acsActionParams.challengeData.isNullOrEmpty() && acsActionType == ACSActionType.SUBMIT -> {
                callback.onError(
                    12, "OTP cannot be null"
                )
                return
            }
            ThreeDS2Helper.transaction == null -> {
                callback.onError(
                    2, "Error while executing the action, transaction details not found. Please try again"
                )
                return
            }
            //Resend is not initiated once the count reaches 3 for the same ACS transaction
            ThreeDS2Helper.errorCount == 3 && ThreeDS2Helper.lastErrorMessage.equals(
                acsActionParams.acsTransactionID
            ) && acsActionType == ACSActionType.RESEND -> {
                callback.onError(
                    14, "Resend OTP limit exceeded"
                )
                return
            }
        }
        // The count rises before submitAction, whatever the outcome. Starting from 0, three
        // resends bring it to 3, and the check above then refuses the next resend while
        // lastErrorMessage equals this acsTransactionID.
        if (acsActionType == ACSActionType.RESEND) {
            ThreeDS2Helper.errorCount += 1
        }
        // The activity held by ThreeDS2Helper must still be reachable. A missing or cleared
        // reference throws here.
        val activity = ThreeDS2Helper.activityRef?.get()!!
        // Every action other than SUBMIT is tracked as RESEND_OTP.
        val cleverTapEvent = if (acsActionType == ACSActionType.SUBMIT) {
            ACSPageEvents.SUBMIT_OTP.name
        } else {
            ACSPageEvents.RESEND_OTP.name
        }
        ClevertapEventTracker.sendEvent(
            activity,
            cleverTapEvent, "", ThreeDS2Helper.customUiModeSupported
        )
        // Both ids were checked non-empty above, so toString never yields "null" for them.
        // challengeData is added only when present, so a plain RESEND sends just the two ids.
        val additionalParams = HashMap<String, String>()
        additionalParams["acsTransactionID"] = acsActionParams.acsTransactionID.toString()
        additionalParams["acsRenderingType"] = acsActionParams.acsRenderingType.toString()
        if (acsActionParams.challengeData.isNullOrEmpty().not()) {
            additionalParams["challengeData"] = acsActionParams.challengeData.toString()
        }
        // transaction was checked non-null above. The result arrives through ThreeDSStatusCallback
        // rather than a return value.
        ThreeDS2Helper.transaction?.submitAction(
            Utils.mapPayUActionTypeToWibmoActionType(acsActionType),
            additionalParams,
            ThreeDSStatusCallback(callback,acsActionType)
        )
    }
}
