/*
 * Connects the 3DS2 flow to concrete services, the device SDK helper, analytics and the OTP bottom
 * sheet, all working on the inherited paymentParams and the stored activity. Each payment call
 * hands this layer to a new service object, which reads paymentParams back from it.
 * Activity-dependent steps need setContext or the secondary constructor to set activity first;
 * without it, logging and challenges do nothing. For fallback posting, generateFallbackPostData
 * passes the host-supplied hash to FallbackHashListener through a guarded listener that shares two
 * flags with a ten-second timeout task. FallbackHashListener then writes the hash into
 * paymentParams and emits the post data.
 */
package com.payu.threeDS2.network

import android.app.Activity
import android.content.Context
import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.HashStringHelper
import com.payu.paymentparamhelper.threeDS2Params.SDKDeviceRenderOptions
import com.payu.paymentparamhelper.threeDS2Params.SDKEphemParams
import com.payu.paymentparamhelper.threeDS2Params.SDKInfo
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.GuardedHashListener
import com.payu.threeDS2.utils.HashTimeoutTask
import com.payu.threeDS2.utils.OtpBottomSheetCallback
import com.payu.threeDS2.utils.ThreeDS2Utils
import com.payu.threeDS2.utils.ThreeDSHelper
import com.payu.threedsbase.data.BaseApiLayer
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsbase.data.PayU3DS2Response
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.interfaces.listeners.FallbackPostDataListener
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.wibmo.threeds2.sdk.cfg.UiCustomization
import com.wibmo.threeds2.sdk.impl.WibmoUiHelper
import java.io.IOException
import java.net.URL
import java.util.Timer
import java.util.zip.GZIPInputStream
import javax.net.ssl.HttpsURLConnection
import kotlin.jvm.internal.Ref

class ThreeDS2ApiLayer(override var payU3DS2Config: PayU3DS2Config) : BaseApiLayer(payU3DS2Config) {

    /**
     * Set by setContext or the secondary constructor; while it is null, the logging methods and
     * initiateChallenge skip their work.
     */
    var activity: Activity? = null

    /** Builds this layer from a [PayU3DS2ApiLayer], taking its config and activity. */
    constructor(layer: PayU3DS2ApiLayer) : this(layer.config) {
        activity = layer.activity
    }

    /**
     * Each of these three calls builds a fresh service bound to this layer, so no service state
     * carries over between calls.
     */
    override fun fetchBinInfo(cardBinInfoRequest: CardBinInfoRequest, callback: PayU3DS2Callback) {
        BinInfoService(this).callAPI(cardBinInfoRequest, callback)
    }

    override fun initiatePayment(callback: PayU3DS2Callback) {
        ThreeDS2ApiService(this).callAPI(paymentParams, callback)
    }

    override fun authorizePayment(callback: PayU3DS2Callback) {
        AuthorizePaymentService(this).callAPI(paymentParams, callback)
    }

    /**
     * Downloads a gzip-compressed body and stores it, decompressed, in the app-private file
     * "initialize". Any failure leaves the method without reporting an error.
     */
    override fun getBankJS(url: String){
        var urlConnection: HttpsURLConnection? = null
        try {
            urlConnection = URL(url).openConnection() as HttpsURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.sslSocketFactory = PinnedSslSocketFactory()
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
        }catch (ignored : Exception){
            urlConnection = null
        }
        if (urlConnection != null) {
            try {
                // Any status other than 200 returns before the file is opened, so a previously
                // saved file stays as it was.
                if (urlConnection.responseCode != 200) {
                    return
                }
                val inputStream = urlConnection.inputStream
                val gzipInputStream = GZIPInputStream(inputStream)
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // MODE_PRIVATE replaces the existing file contents. If activity is null, the
                // exception thrown here is caught below and nothing is written.
                val fileOutputStream = activity!!.openFileOutput("initialize", Context.MODE_PRIVATE)
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the bytes actually read, for example 300 on a short final chunk.
                while (gzipInputStream.read(buffer).also { bytesRead = it } > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead)
                }
                gzipInputStream.close()
                fileOutputStream.close()

            } catch (ignored: IOException) {
            } catch (ignored: Exception) {
            }
        }
    }

    override fun isFallbackAllowed(): Boolean {
        return payU3DS2Config.fallback3DS1
    }

    override fun extractDeviceDetails(cardData: CardData): PayU3DS2Response {
        return ThreeDSHelper.extractDeviceDetails(cardData)
    }

    override fun initiateChallenge(
        challengeParameter: ChallengeParameter,
        baseCallback: PayU3DS2BaseCallback,
    ) {
        // The flag is cleared even when activity is null, in which case no challenge is started.
        SdkConfig.initialized = false
        activity?.also {
            ThreeDSHelper.processChallenge(
                it,
                challengeParameter,
                baseCallback,
            )
        }
    }

    override fun initialise3DSService(activity: Activity): PayU3DS2Response {
        return ThreeDSHelper.initializeSdk(
            activity,
            payU3DS2Config,
        )
    }

    override fun setContext(activity: Activity) {
        this.activity = activity
    }

    /**
     * Fills paymentParams.sdkInfo from the device SDK's PArq output. The timeout, interface and
     * UI-type codes are fixed here rather than taken from the response.
     */
    override fun updatePaymentParamsWithSDKInfo(pArqResponse: PArqResponse) {
        this.paymentParams.let { params ->
            params.sdkInfo = SDKInfo().apply {
                sdkEncData = pArqResponse.sdkEncData
                sdkAppID = pArqResponse.sdkAppID
                sdkReferenceNumber = pArqResponse.sdkReferenceNumber
                sdkTransID = pArqResponse.sdkTransID
                sdkMaxTimeout = "05"
                mfaVersion = pArqResponse.mfaVersion
                sdkEphemPubKey = SDKEphemParams().apply {
                    crv = pArqResponse.crv
                    kty = pArqResponse.kty
                    x = pArqResponse.x
                    y = pArqResponse.y
                }
                sdkDeviceRenderOptions = SDKDeviceRenderOptions().apply {
                    sdkInterface = "03"
                    sdkUiType = mutableListOf("05", "01", "02", "03", "04")
                }
            }
            params.isEncryptData = true
            // Only null fields are replaced with empty strings; values that are already set,
            // including empty ones, are kept.
            if (params.udf1 == null) params.udf1 = ""
            if (params.udf2 == null) params.udf2 = ""
            if (params.udf3 == null) params.udf3 = ""
            if (params.udf4 == null) params.udf4 = ""
            if (params.udf5 == null) params.udf5 = ""
            if (params.userCredentials == null) params.userCredentials = ""
            // The new platform data is built from the previous value, so this call and
            // FallbackHashListener both pass the current value through buildSdkInfo.
            params.sdkPlatformData = AnalyticsLogger.buildSdkInfo(params.sdkPlatformData)
        }
    }

    override fun generateFallbackPostData(
        hashCommand: HashCommand,
        callback: PayU3DS2Callback,
        fallbackPostDataListener: FallbackPostDataListener,
    ){
        val hashGeneratedListener = FallbackHashListener(
            hashCommand = hashCommand,
            apiLayer = this,
            fallbackListener = fallbackPostDataListener,
        )
        // The hash string is built from paymentParams as they stand now, before the host computes
        // the hash in generateHash.
        val hashString = HashStringHelper().getHashString(
            hashCommand,
            paymentParams,
        )
        // These two flags are shared by the timeout task and the guarded listener, so each can see
        // what the other has done.
        val isTimerExhausted = Ref.BooleanRef()
        val isHashGenerated = Ref.BooleanRef()
        // Timer.schedule with a delay runs the task once, after 1000 * 10 = 10000 ms.
        Timer().schedule(
            HashTimeoutTask(isTimerExhausted, isHashGenerated, callback),
            1000 * 10L,
        )
        callback.generateHash(
            hashString,
            GuardedHashListener(isTimerExhausted, hashGeneratedListener, isHashGenerated),
        )
    }

    /**
     * All reset work is delegated to ThreeDSHelper; this layer's activity and paymentParams are
     * left as they are.
     */
    override fun clean() {
        ThreeDSHelper.resetState()
    }

    override fun logData(
        key: String,
        msg: String,
        requestHeaders: String?,
    ) {
        activity?.also {
            AnalyticsLogger.logEvent(
                it,
                key,
                msg,
                requestHeaders,
            )
        }
    }

    /**
     * Failure entries are logged at High level as Error with a Failed status, and also carry the
     * response code, which may be null.
     */
    override fun logDataFailure(
        key: String,
        msg: String,
        requestHeaders: String?,
        responseCode: Int?,
    ) {
        activity?.also {
            AnalyticsLogger.logEvent(
                it,
                key,
                msg,
                Level.High,
                LogType.Error,
                ResultStatus.Failed,
                requestHeaders,
                responseCode,
            )
        }
    }

    /**
     * Success entries are logged at Low level as Info with a Success status and no response code.
     */
    override fun logMessageSuccess(
        key: String,
        msg: String,
        requestHeaders: String?,
    ) {
        activity?.also {
            AnalyticsLogger.logEvent(
                it,
                key,
                msg,
                Level.Low,
                LogType.Info,
                ResultStatus.Success,
                requestHeaders,
            )
        }
    }

    override fun logDataWithAdditionalKeys(
        key: String,
        msg: String,
        map: Map<String, Any>?,
        requestHeaders: String?,
    ) {
        activity?.also {
            AnalyticsLogger.logEvent(
                it,
                key,
                msg,
                map,
                requestHeaders,
            )
        }
    }

    /**
     * Authentication-only mode follows the flag that initiatePayment stores, not any per-payment setting.
     */
    override val isAuthenticationOnly: Boolean
        get() = SdkConfig.authenticateOnly

    override fun authenticatePayment(callback: PayU3DS2Callback) {
        // This throws if no payment answer has set the referenceId.
        PayU3DS2ApiServiceImpl(this).callAPI(SdkConfig.referenceId!!, callback)
    }

    override fun getUICustomisation(): Any? {
        return payU3DS2Config.uiCustomisation
    }

    /**
     * When no uiCustomisation is configured, nothing is shown and submitListener is not stored.
     */
    override fun showAutoReadBottomSheet(
        activity: Activity,
        showOtpLoader: Boolean,
        otpAutoReadEnabled: Boolean,
        submitListener: (String) -> Unit,
    ) {
        payU3DS2Config.uiCustomisation?.let {
            val wibmoUiCustomisation = UiCustomization()
            ThreeDS2Utils.applyBottomSheetCustomisation(
                it.bottomSheetCustomisation,
                wibmoUiCustomisation,
            )
            OtpBottomSheetCallback.submitCallback = submitListener
            // The old sheet reference is dropped before the new one is created and stored.
            OtpBottomSheetCallback.bottomSheet = null
            OtpBottomSheetCallback.bottomSheet = WibmoUiHelper.getBottomSheet(
                activity,
                wibmoUiCustomisation,
                false,
                otpAutoReadEnabled && showOtpLoader,
                OtpBottomSheetCallback,
            )
            // Auto-read follows the caller's otpAutoReadEnabled.
            OtpBottomSheetCallback.bottomSheet?.setAutoReadEnabled(otpAutoReadEnabled)
        }
    }

    /**
     * This does nothing when no sheet is held, for example after dismissBottomSheet.
     */
    override fun setOTP(otp: String) {
        OtpBottomSheetCallback.bottomSheet?.onOtpReceived(otp)
    }

    override fun dismissBottomSheet() {
        OtpBottomSheetCallback.bottomSheet?.dismissBottomDialog()
        // Clearing the reference makes later setOTP and dismiss calls do nothing until a new sheet
        // is shown.
        OtpBottomSheetCallback.bottomSheet = null
    }
}
