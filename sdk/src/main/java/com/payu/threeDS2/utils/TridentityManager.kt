/*
 * Builds the configuration for the external TridentitySDK from the current session data and the
 * merchant's UI customisation, hands it over, and later issues that SDK's registration-status and
 * registration calls. configure must run first: once its two checks pass, it stores the client,
 * card, bank, hash key and logo values, the callback and a weak reference to the activity in this
 * singleton, then sends the assembled JSON with a ConfigurationCallback. checkRegistrationStatus
 * and startRegistration read that stored state back and return silently when the activity is gone,
 * finishing or destroyed. Each request forwarded to the SDK is first logged through
 * AnalyticsLogger.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.wibmo.tridentity.sdk.TridentitySDK
import com.wibmo.tridentity.sdk.theme.BottomSheetAuthenticationPopupConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetFailureScreenConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetPermissionPopupConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetRegistrationSuccessfulPopupConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetSimBindingProcessingPopupConfiguration
import com.wibmo.tridentity.sdk.theme.ButtonCustomization
import com.wibmo.tridentity.sdk.theme.HeadingContentCustomization
import com.wibmo.tridentity.sdk.theme.PrimaryButtonCustomization
import com.wibmo.tridentity.sdk.theme.SubHeadingCustomization
import com.wibmo.tridentity.sdk.theme.ThemeConfig
import com.wibmo.tridentity.sdk.theme.ToolbarCustomization
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * This object keeps the values from the last successful configure, so that
 * checkRegistrationStatus and startRegistration can use them later. They stay in place until
 * configure succeeds again.
 */
object TridentityManager {
  /**
   * Session client id copied by configure; checkRegistrationStatus sends it as clientId.
   */
  var clientId: String ?= null
  /**
   * Temporary card id; when non-empty, startRegistration sends it as uid in preference to cardId.
   */
  var tempCardId: String ?=null
  /**
   * checkRegistrationStatus sends this as uid even when tempCardId is set, so it can be null there
   * if only tempCardId came from the session.
   */
  var cardId: String ?=null
  /**
   * Sent as bankId by checkRegistrationStatus.
   */
  var bankId: String ?=null
  var hashKey: String ?=null
  var bankLogoUrl: String ?=null
  /**
   * Held weakly so this singleton does not keep a dead activity alive; both later calls return
   * early once it has been cleared.
   */
  var activityRef: WeakReference<AppCompatActivity> ?= null
  /**
   * Set to the callback passed to configure, and only when both validation checks pass.
   */
  var baseCallback: PayU3DS2BaseCallback ?= null

  /**
   * Reads the session, validates it, stores state, builds the SDK JSON and theme, then calls
   * configSdk. Both validation failures report through callback.onError with code 35 and leave the
   * previously stored fields untouched. The SDK's answer arrives in ConfigurationCallback, which
   * receives the flow type, config and callback.
   */
  internal fun configure(
    appCompatActivity: AppCompatActivity,
    isProduction: Boolean,
    challengeParameter: ChallengeParameter,
    flowType: TridentityFlow,
    config: PayU3DS2Config?,
    callback: TridentityFlowCallback
  ) {
    // Each value is fetched with its own getSessionData() call; a null session makes every field
    // null, so the client id check below is the one that fails.
    val clientId = SdkConfig.getSessionData()?.tdyClientId
    val bankLogo = SdkConfig.getSessionData()?.bankLogo
    val acsTransactionId = challengeParameter.acsTransactionID
    var cardId = SdkConfig.getSessionData()?.cardId
    val tempCardId = SdkConfig.getSessionData()?.tempCardId
    val cardBin = SdkConfig.getSessionData()?.cardBin
    val bankId = SdkConfig.getSessionData()?.bankId
    val hashKey = SdkConfig.getSessionData()?.hashKey
    val tdyUrl = SdkConfig.getSessionData()?.tdyUrl
    // Missing timeouts are sent as 0 rather than left out of the JSON.
    val registrationTimeout = SdkConfig.getSessionData()?.registrationTimeout ?: 0
    val transactionTimeout = SdkConfig.getSessionData()?.transactionTimeout ?: 0
    val customerId = SdkConfig.getSessionData()?.customerId
    val bindingType = SdkConfig.getSessionData()?.bindingType

    // Null and empty are both rejected; a blank but non-empty id passes.
    if(clientId.isNullOrEmpty()) {
      AnalyticsLogger.logEvent(
        appCompatActivity, "PayU_Cards_Configuration", "failed", "Client Id cannot be null",
        null, Level.High, LogType.Error, status = ResultStatus.Failed
      )
     // Returning the callback's result ends configure here, before any state is stored or logged
     // as forwarded.
     return  callback.onError(35, "Client Id cannot be null")
    }

    // At least one card identifier is required; either one alone is enough.
    if(tempCardId.isNullOrEmpty() && cardId.isNullOrEmpty()){
      AnalyticsLogger.logEvent(
        appCompatActivity, "PayU_Cards_Configuration", "failed", "TempCardId and CardId both are missing",
        null, Level.High, LogType.Error, status = ResultStatus.Failed
      )
      return callback.onError(35, "TempCardId and CardId both are missing")
    }else{
      // State is stored before the SDK is called, so a later configSdk failure still leaves these
      // values for checkRegistrationStatus and startRegistration.
      activityRef = WeakReference(appCompatActivity)
      this.clientId = clientId
      this.tempCardId = tempCardId
      this.cardId = cardId
      baseCallback = callback
      this.bankId = bankId
      this.hashKey = hashKey
      this.bankLogoUrl = bankLogo
    }
    // JSONObject.put with a null value removes the key, so absent session fields such as
    // customerId or bankLogo do not appear in the payload at all.
    val sdkConfigJson = JSONObject().apply {
      put("env", if (isProduction) "PROD" else "UAT")
      put("clientId", clientId)
      put("tdyUrl",tdyUrl )
      put("authType", "BIOMETRIC")
      put("biometricRetryCount", 3)
      put("binId", cardBin)
      put("bankLogo", bankLogo)
      put("registrationTimeout", registrationTimeout)
      put("transactionTimeout", transactionTimeout)
      put("bankId", bankId)
      put("customerId", customerId)
      // tempCardId wins when non-empty: with both ids set, tempCardId is sent; with tempCardId
      // null or empty, cardId is sent.
      put("uid", if (!tempCardId.isNullOrEmpty()) tempCardId else cardId)
      put("txnId", SdkConfig.getRequestId())
      put("acsTxnId", acsTransactionId)
      put("merchantName", SdkConfig.getEnvironment())
      put("mobileNumber", SdkConfig.getSessionData()?.merchantMobileNo)
      put("tdyApiKey", SdkConfig.getSessionData()?.tdyApiKey)
      put("cardNetworkLogo", SdkConfig.getSessionData()?.cardNetworkLogo)
      put("merchantId", SdkConfig.getSessionData()?.merchantId)
      put("txnAmount", SdkConfig.getMerchantName())
      put("merchantTxnId", SdkConfig.getMerchantTxnId())
      put("merchantKey", SdkConfig.getKey())
      // sdk_platform is stored as a JSON string, not a nested object, because toString() is
      // applied before put.
      put("sdk_platform", JSONObject().apply {
        put("platform", "Android")
        put("name", "ThreeDS")
        put("version", "3.0.0")
      }.toString())
      put("sdk_version", "3.0.0")
      // Uses the same test as uid, so card_type always names the kind of identifier that was sent.
      if(!tempCardId.isNullOrEmpty())
        put("card_type", "temp_card_id")
      else put("card_type", "tdy_card_id")
      put("message_type", SdkConfig.getSessionData()?.messageType)
      // Added only when non-empty, so an empty bindingType is omitted rather than sent.
      if (!bindingType.isNullOrEmpty()) {
        put("bindingType", bindingType)
      }
    }
    //Theme

    var themeConfig = ThemeConfig()
    // Without a config or a uiCustomisation the default theme is sent unchanged.
    if(config != null && config.uiCustomisation != null){
      themeConfig.apply {
        // Each text block follows one pattern: copy every non-blank string into a fresh SDK
        // configuration object, set a flag when any was copied, and install the object only if the
        // flag is set. For example, a popup config with only declineButtonText "Cancel" installs
        // an object whose other fields keep their constructor values.
        config.uiCustomisation?.textCustomization?.let { textCustomization ->
          textCustomization.bottomSheetAuthenticationPopupConfiguration?.let { bottomSheetConfig ->
            var isUserConfigFound = false
            val bottomSheetAuthenticationPopupConfiguration = BottomSheetAuthenticationPopupConfiguration()
            bottomSheetConfig.apply {
              bottomSheetConfig.declineButtonText?.let { if(it.isNotBlank()){bottomSheetAuthenticationPopupConfiguration.declineButtonText = it; isUserConfigFound = true} }
              bottomSheetConfig.headerTextForContents?.let { if(it.isNotBlank()){bottomSheetAuthenticationPopupConfiguration.headerTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.subTextForContents?.let { if(it.isNotBlank()){bottomSheetAuthenticationPopupConfiguration.subTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.swipeToPayButtonText?.let { if(it.isNotBlank()){bottomSheetAuthenticationPopupConfiguration.swipeToPayButtonText = it; isUserConfigFound = true} }
              bottomSheetConfig.topHeaderText?.let { if(it.isNotBlank()){bottomSheetAuthenticationPopupConfiguration.topHeaderText = it; isUserConfigFound = true} }
              bottomSheetConfig.topSubHeaderText?.let { if(it.isNotBlank()){bottomSheetAuthenticationPopupConfiguration.topSubHeaderText = it; isUserConfigFound = true} }
            }
            // If themeConfig.textCustomization is null the built object is dropped and the
            // merchant text does not reach the SDK.
            if(isUserConfigFound && themeConfig.textCustomization != null){
              themeConfig.textCustomization?.bottomSheetAuthenticationPopupConfiguration = bottomSheetAuthenticationPopupConfiguration
            }
          }
          // Blank strings such as "  " are skipped here too, so they cannot overwrite the failure
          // screen's default text.
          textCustomization.bottomSheetFailureScreenConfiguration?.let { bottomSheetConfig ->
            var isUserConfigFound = false
            val bottomSheetFailureScreenConfiguration = BottomSheetFailureScreenConfiguration()
            bottomSheetConfig.apply {
              bottomSheetConfig.buttonText?.let { if(it.isNotBlank()){bottomSheetFailureScreenConfiguration.buttonText = it; isUserConfigFound = true} }
              bottomSheetConfig.headerTextForContents?.let { if(it.isNotBlank()){bottomSheetFailureScreenConfiguration.headerTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.subTextForContents?.let { if(it.isNotBlank()){bottomSheetFailureScreenConfiguration.subTextForContents = it; isUserConfigFound = true} }
            }
            if(isUserConfigFound && themeConfig.textCustomization != null){
              themeConfig.textCustomization?.bottomSheetFailureScreenConfiguration = bottomSheetFailureScreenConfiguration
            }
          }
          // Allow and skip labels are checked separately, so one can be overridden while the other
          // keeps its default.
          textCustomization.bottomSheetPermissionPopupConfiguration?.let { bottomSheetConfig ->
            var isUserConfigFound = false
            val bottomSheetPermissionPopupConfiguration = BottomSheetPermissionPopupConfiguration()
            bottomSheetConfig.apply {
              bottomSheetConfig.buttonTextForAllowPermissions?.let { if(it.isNotBlank()){bottomSheetPermissionPopupConfiguration.buttonTextForAllowPermissions = it; isUserConfigFound = true} }
              bottomSheetConfig.buttonTextForSkipPermissions?.let { if(it.isNotBlank()){bottomSheetPermissionPopupConfiguration.buttonTextForSkipPermissions = it; isUserConfigFound = true} }
              bottomSheetConfig.headerTextForContents?.let { if(it.isNotBlank()){bottomSheetPermissionPopupConfiguration.headerTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.subTextForContents?.let { if(it.isNotBlank()){bottomSheetPermissionPopupConfiguration.subTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.topHeaderText?.let { if(it.isNotBlank()){bottomSheetPermissionPopupConfiguration.topHeaderText = it; isUserConfigFound = true} }
              bottomSheetConfig.topSubHeaderText?.let { if(it.isNotBlank()){bottomSheetPermissionPopupConfiguration.topSubHeaderText = it; isUserConfigFound = true} }
            }
            if(isUserConfigFound && themeConfig.textCustomization != null){
              themeConfig.textCustomization?.bottomSheetPermissionPopupConfiguration = bottomSheetPermissionPopupConfiguration
            }
          }
          // Same three fields as the failure screen, but installed into the registration-success
          // slot.
          textCustomization.bottomSheetRegistrationSuccessfulPopupConfiguration?.let { bottomSheetConfig ->
            var isUserConfigFound = false
            val bottomSheetRegistrationSuccessfulPopupConfiguration = BottomSheetRegistrationSuccessfulPopupConfiguration()
            bottomSheetConfig.apply {
              bottomSheetConfig.buttonText?.let { if(it.isNotBlank()){bottomSheetRegistrationSuccessfulPopupConfiguration.buttonText = it; isUserConfigFound = true} }
              bottomSheetConfig.headerTextForContents?.let { if(it.isNotBlank()){bottomSheetRegistrationSuccessfulPopupConfiguration.headerTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.subTextForContents?.let { if(it.isNotBlank()){bottomSheetRegistrationSuccessfulPopupConfiguration.subTextForContents = it; isUserConfigFound = true} }
            }
            if(isUserConfigFound && themeConfig.textCustomization != null){
              themeConfig.textCustomization?.bottomSheetRegistrationSuccessfulPopupConfiguration = bottomSheetRegistrationSuccessfulPopupConfiguration
            }
          }
          // Any single non-blank field among these nine is enough to swap in the fresh object for
          // this popup.
          textCustomization.bottomSheetSimBindingProcessingPopupConfiguration?.let { bottomSheetConfig ->
            var isUserConfigFound = false
            val bottomSheetSimBindingProcessingPopupConfiguration = BottomSheetSimBindingProcessingPopupConfiguration()
            bottomSheetConfig.apply {
              bottomSheetConfig.biometricSetupText?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.biometricSetupText = it; isUserConfigFound = true} }
              bottomSheetConfig.biometricVerifiedText?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.biometricVerifiedText = it; isUserConfigFound = true} }
              bottomSheetConfig.headerTextForContents?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.headerTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.numberVerificationProcessingText?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.numberVerificationProcessingText = it; isUserConfigFound = true} }
              bottomSheetConfig.numberVerifiedText?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.numberVerifiedText = it; isUserConfigFound = true} }
              bottomSheetConfig.simSelectionHeaderText?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.simSelectionHeaderText = it; isUserConfigFound = true} }
              bottomSheetConfig.subTextForContents?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.subTextForContents = it; isUserConfigFound = true} }
              bottomSheetConfig.topHeaderText?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.topHeaderText = it; isUserConfigFound = true} }
              bottomSheetConfig.topSubHeaderText?.let { if(it.isNotBlank()){bottomSheetSimBindingProcessingPopupConfiguration.topSubHeaderText = it; isUserConfigFound = true} }
            }
            if(isUserConfigFound && themeConfig.textCustomization != null){
              themeConfig.textCustomization?.bottomSheetSimBindingProcessingPopupConfiguration = bottomSheetSimBindingProcessingPopupConfiguration
            }
          }
        }
        // Button styling combines the header font family with the button customisation's size,
        // text case and corner radius.
        config.uiCustomisation?.let { uiCustomisation ->
          ButtonCustomization().apply {
            var isUserConfigFound = false
            // The button font comes from headerFontFamily, not from a button-specific setting.
            uiCustomisation.fontFamilyCustomisation?.let { fontFamilyCustomisation ->
              fontFamilyCustomisation.headerFontFamily?.let { if(it.isNotBlank()){isUserConfigFound = true; fontName = it} }
            }
            uiCustomisation.buttonCustomisation?.let { buttonCustomisation ->
              uiCustomisation.buttonCustomisation?.textFontSize?.let {
                // Numeric and enum settings are accepted without a blank check; the size is
                // converted to Float.
                buttonCustomisation.textFontSize?.let { isUserConfigFound = true; fontSize = it.toFloat() }
              }
              uiCustomisation.buttonCustomisation?.textCaseType?.let {
                // The text case enum is passed by its name string.
                isUserConfigFound = true; buttonTextTransform = it.name
              }
              uiCustomisation.buttonCustomisation?.cornerRadius?.let {
                isUserConfigFound = true; buttonCornerRadius = it
              }
            }
            // Installed only when the theme has a uiCustomization; otherwise this object is
            // discarded.
            if(isUserConfigFound && themeConfig.uiCustomization != null){
              themeConfig.uiCustomization?.buttonCustomization = this
            }
          }
          // Runs after the block above, so the colours land on the newly installed
          // ButtonCustomization when there is one, else on the theme's existing one, or nowhere if
          // that is null.
          uiCustomisation.buttonCustomisation?.let { buttonCustomization ->
            PrimaryButtonCustomization().apply {
              var isUserConfigFound = false
              buttonCustomization.textFontColor?.let { if(it.isNotBlank()){ isUserConfigFound = true; enabledTextColor = it}}
              buttonCustomization.backgroundColor?.let { if(it.isNotBlank()){ isUserConfigFound = true; enabledBackgroundColor = it}}
              if(isUserConfigFound && themeConfig.uiCustomization != null){
                themeConfig.uiCustomization?.buttonCustomization?.primaryButtonCustomization = this
              }
            }
          }
        }
        // Toolbar colours need non-blank strings; the font enum contributes its name and the size
        // becomes Float.
        config.uiCustomisation?.toolbarCustomisation?.let { toolbarCustomization ->
          ToolbarCustomization().apply {
            var isUserConfigFound = false
            toolbarCustomization.textColor?.let { if(it.isNotBlank()){ isUserConfigFound = true; textColor = it}}
            toolbarCustomization.backgroundColor?.let { if(it.isNotBlank()){ isUserConfigFound = true; backgroundColor = it}}
            toolbarCustomization.textFontName?.let { isUserConfigFound = true; fontName = it.name}
            toolbarCustomization.textFontSize?.let { isUserConfigFound = true; fontSize = it.toFloat()}
            if(isUserConfigFound && themeConfig.uiCustomization != null){
              themeConfig.uiCustomization?.toolbarCustomization = this
            }
          }
        }
        // Heading uses headerFontFamily plus the heading size and colour; sub-heading uses
        // subTextFontFamily plus the label text size and colour.
        config.uiCustomisation.let { uiCustomisation ->
          HeadingContentCustomization().apply {
            var isUserConfigFound = false
            uiCustomisation?.fontFamilyCustomisation?.let { fontFamilyCustomisation ->
              fontFamilyCustomisation.headerFontFamily?.let { isUserConfigFound = true; fontName = it }
            }
            uiCustomisation?.labelCustomisation?.let { labelCustomisation ->
              labelCustomisation.headingTextFontSize?.let { isUserConfigFound = true; fontSize = it.toFloat() }
              labelCustomisation.headingTextColor?.let { if(it.isNotBlank()){isUserConfigFound = true; textColor = it} }
            }
            // Both heading objects need an existing labelCustomization on the theme; otherwise
            // they are discarded.
            if(isUserConfigFound && themeConfig.uiCustomization?.labelCustomization != null){
              themeConfig.uiCustomization?.labelCustomization?.headingCustomization = this
            }
          }
          SubHeadingCustomization().apply {
            var isUserConfigFound = false
            uiCustomisation?.let { uiCustomisation ->
              uiCustomisation.fontFamilyCustomisation?.let { fontFamilyCustomisation ->
                fontFamilyCustomisation.subTextFontFamily?.let { isUserConfigFound = true; fontName = it }
              }
              uiCustomisation.labelCustomisation?.let { labelCustomisation ->
                labelCustomisation.textFontSize?.let { isUserConfigFound = true; fontSize = it.toFloat() }
                labelCustomisation.textColor?.let { if(it.isNotBlank()){isUserConfigFound = true; textColor = it} }
              }
              if(isUserConfigFound && themeConfig.uiCustomization?.labelCustomization != null){
                themeConfig.uiCustomization?.labelCustomization?.subHeadingCustomization = this
              }
            }
          }
        }
      }
    }

    // The ThemeConfig instance itself is stored, so configSdk receives the object; only the logged
    // copy below goes through text.
    sdkConfigJson.put("themeConfig", themeConfig)
    // The API key is left out of the analytics payload
    val loggedConfigJson = JSONObject(sdkConfigJson.toString()).apply { remove("tdyApiKey") }
    AnalyticsLogger.logEvent(
      appCompatActivity,
      "PayU_Cards_Configuration",
      "forwarded_to_tridentity",
      loggedConfigJson.toString(),
      logType = LogType.Info
    )
    // This is the last step; the result comes back through ConfigurationCallback, not as a return
    // value.
    TridentitySDK.getInstance().configSdk(
      appCompatActivity,
      sdkConfigJson,
      ConfigurationCallback(appCompatActivity, flowType, config, callback)
    )
  }

  /**
   * Asks the SDK whether the stored card is registered and passes customisation on to
   * IntactCheckCallback. Without a prior configure that passed validation, activityRef is null and
   * the call returns with no callback and no log.
   */
  fun checkRegistrationStatus(customisation: UICustomisation) {
    val activity = activityRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed } ?: return
    val json = JSONObject().apply {
      // Only cardId is sent as uid; when configure stored only tempCardId, the key is absent
      // because put of null removes it.
      put("uid", cardId)
      put("clientId", clientId)
      put("bankId", bankId)
    }
    AnalyticsLogger.logEvent(activity, "PayU_Cards_IntactCheck", "forwarded_to_tridentity", json.toString(), logType = LogType.Info)
    TridentitySDK.getInstance().checkRegistrationStatus(
      activity, json,
      IntactCheckCallback(activity, customisation)
    )
  }


  fun startRegistration() {
    // Same guard as checkRegistrationStatus: nothing is logged or started once the activity is
    // finishing or destroyed.
    val activity = activityRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed } ?: return
    val json = JSONObject().apply {
      // Same tempCardId-first choice as the uid in the configure payload.
      put("uid", if (!tempCardId.isNullOrEmpty()) tempCardId  else cardId)
    }
    AnalyticsLogger.logEvent(activity, "PayU_Cards_Registration", "forwarded_to_tridentity", json.toString(), logType = LogType.Info)
    // RegistrationCallback gets only the activity, with no UI customisation.
    TridentitySDK.getInstance().initiateRegistration(activity, json, RegistrationCallback(activity))
  }
}
