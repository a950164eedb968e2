/*
 * Converts the SDK's own UI customisation and config objects into the configuration types of two
 * 3DS libraries: the threeds2 UiCustomization and the tridentity ThemeConfig. It also holds small
 * stateless helpers: building query strings, mapping warning and action-type enums, opening an
 * HTTPS GET connection, gunzipping a stream into an app file, timestamps, and validating an amount
 * and merchant name. The mappers tolerate nulls: a null input gives null or no change, each
 * optional section is copied only when present, and each string setting is copied only when it is
 * hex-valid or non-blank. For tridentity, mapUIThemeTridentity first fills popup texts and then
 * calls mapUICustomisationToTridentity to add styling to the same ThemeConfig.
 */
package com.payu.threeDS2.utils

import android.content.Context

import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.network.CustomSSLSocketFactory
import com.payu.threedsbase.data.PayU3DS2DeviceWarning
import com.payu.threedsbase.enums.ACSActionType
import com.payu.threedsbase.enums.DeviceSeverity
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType
import com.payu.threedsui.uiCustomisation.enums.FontName
import com.wibmo.threeds2.sdk.cfg.BottomSheetButtonCustomization
import com.wibmo.threeds2.sdk.cfg.BottomSheetLabelCustomization
import com.wibmo.threeds2.sdk.cfg.ButtonCustomization
import com.wibmo.threeds2.sdk.cfg.FontFamilyCustomization
import com.wibmo.threeds2.sdk.cfg.LabelCustomization
import com.wibmo.threeds2.sdk.cfg.Severity
import com.wibmo.threeds2.sdk.cfg.TextBoxCustomization
import com.wibmo.threeds2.sdk.cfg.ToolbarCustomization
import com.wibmo.threeds2.sdk.cfg.UiCustomization
import com.wibmo.threeds2.sdk.cfg.Warning
import com.wibmo.threeds2.sdk.error.InvalidInputException
import com.wibmo.threeds2.sdk.event.ActionType
import com.wibmo.tridentity.sdk.theme.BottomSheetAuthenticationPopupConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetFailureScreenConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetPermissionPopupConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetRegistrationSuccessfulPopupConfiguration
import com.wibmo.tridentity.sdk.theme.BottomSheetSimBindingProcessingPopupConfiguration
import com.wibmo.tridentity.sdk.theme.HeadingContentCustomization
import com.wibmo.tridentity.sdk.theme.PrimaryButtonCustomization
import com.wibmo.tridentity.sdk.theme.SubHeadingCustomization
import com.wibmo.tridentity.sdk.theme.ThemeConfig

import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.GZIPInputStream

import javax.net.ssl.HttpsURLConnection

/**
 * Stateless holder: every function works only on its arguments, returning new objects or filling
 * the object passed in, so calls need no ordering between them.
 */
object Utils {

    /**
     * Gate for every color copied into the threeds2 UiCustomization. It delegates to
     * ColorUtils.isHexColor on a nullable receiver, so a null or failing value leaves that setter
     * uncalled and the library default in place. The tridentity mapping further down checks colors
     * only with isNotBlank.
     */
    private fun String?.isValidColorHex() = with(ColorUtils) { isHexColor() }

    /**
     * The JvmName is required because the extension PayU3DS2Config?.mapUIThemeTridentity() below
     * compiles to a JVM method with the same name and parameter list as this one. Without a
     * distinct JVM name the object would not compile. Kotlin callers can use either form, and Java
     * callers use mapUIThemeTridentityOf.
     */
    @JvmName("mapUIThemeTridentityOf")
    fun mapUIThemeTridentity(config: PayU3DS2Config?) = config.mapUIThemeTridentity()

    /**
     * Builds a fresh threeds2 UiCustomization from the SDK's UICustomisation, returning null only
     * for a null receiver. Each of the six sections (button, toolbar, label, text box, bottom
     * sheet, font family) is mapped only when present. For example, a receiver with only
     * toolbarCustomisation set yields a UiCustomization holding just a ToolbarCustomization plus
     * the DEFAULT theme type.
     */
    fun UICustomisation?.mapUICustomisationToWibmo():UiCustomization? {
        if(this==null)
        {
            return null
        }
        val customization =UiCustomization()
        // mapping buttonCustomisation
        this.buttonCustomisation?.let { buttonCustomisation->
            val buttonCustomization = ButtonCustomization()
            // A color that fails the hex check is skipped rather than reported, so a malformed
            // value leaves the library default in place instead of raising an error.
            if(buttonCustomisation.backgroundColor.isValidColorHex()){
                buttonCustomization.setBackgroundColor(buttonCustomisation.backgroundColor)
            }
            buttonCustomisation.cornerRadius?.let {
                buttonCustomization.setCornerRadius(it)
            }
            buttonCustomisation.textCaseType?.let {
                // The library takes the transform as a string, so the matching
                // UiCustomization.ButtonTextTransformType constant's name is passed. The when
                // covers both ButtonTextCaseType constants and must be updated if that enum grows.
                buttonCustomization.setTextTransform(
                    when(it){
                        ButtonTextCaseType.LOWER_CASE -> UiCustomization.ButtonTextTransformType.LOWER_CASE.name
                        ButtonTextCaseType.UPPER_CASE -> UiCustomization.ButtonTextTransformType.UPPER_CASE.name
                    }
                )
            }
            buttonCustomisation.textFontSize?.let {
                buttonCustomization.setTextFontSize(it)
            }
            if(buttonCustomisation.textFontColor.isValidColorHex()){
                buttonCustomization.setTextColor(buttonCustomisation.textFontColor)
            }
            if(buttonCustomisation.resendTextFontColor.isValidColorHex()){
                buttonCustomization.setResendTextColor(buttonCustomisation.resendTextFontColor)
            }
            // The button settings are registered only for the VERIFY button type. Other button
            // types in the library get nothing from this mapping.
            customization.setButtonCustomization(buttonCustomization,UiCustomization.ButtonType.VERIFY)
        }

        // mapping toolbarCustomisation
        this.toolbarCustomisation?.let { toolbarCustomisation->

            val toolbarCustomization = ToolbarCustomization()
            if(toolbarCustomisation.backgroundColor.isValidColorHex()){
                toolbarCustomization.setBackgroundColor(toolbarCustomisation.backgroundColor)
            }
            if(toolbarCustomisation.textColor.isValidColorHex()){
                toolbarCustomization.setTextColor(toolbarCustomisation.textColor)
            }
            // Empty or null button and header texts are skipped so the library's own labels stay
            // in use.
            if(!toolbarCustomisation.buttonText.isNullOrEmpty()){
                toolbarCustomization.setButtonText(toolbarCustomisation.buttonText)
            }
            toolbarCustomisation.textFontName?.let {
                // FontName is translated to the library's FontType enum, and its constant name is
                // passed as a string because the setter takes text.
                toolbarCustomization.setTextFontName(it.mapFontNameToWibmoFontType().name)
            }
            toolbarCustomisation.textFontSize?.let {
                toolbarCustomization.setTextFontSize(it)
            }
            if(!toolbarCustomisation.headerText.isNullOrEmpty()){
                toolbarCustomization.setHeaderText(toolbarCustomisation.headerText)
            }
            customization.setToolbarCustomization(toolbarCustomization)
        }
        // mapping labelCustomization
        this.labelCustomisation?.let { labelCustomisation->
            val labelCustomization =LabelCustomization()
            if(labelCustomisation.headingTextColor.isValidColorHex()){
                labelCustomization.setHeadingTextColor(labelCustomisation.headingTextColor)
            }
            labelCustomisation.headingTextFontName?.let {
                labelCustomization.setHeadingTextFontName(it.mapFontNameToWibmoFontType().name)
            }
            labelCustomisation.headingTextFontSize?.let {
                labelCustomization.setHeadingTextFontSize(it)
            }
            if(labelCustomisation.textColor.isValidColorHex()){
                labelCustomization.setTextColor(labelCustomisation.textColor)
            }
            labelCustomisation.textFontName?.let {
                labelCustomization.setTextFontName(it.mapFontNameToWibmoFontType().name)
            }
            labelCustomisation.textFontSize?.let {
                labelCustomization.setTextFontSize(it)
            }

            customization.setLabelCustomization(labelCustomization)
        }

        // mapping textBoxCustomization
        this.textBoxCustomisation?.let { textBoxCustomisation ->
            val textBoxCustomization = TextBoxCustomization()
            if(textBoxCustomisation.textColor.isValidColorHex()){
                textBoxCustomization.setTextColor(textBoxCustomisation.textColor)
            }
            textBoxCustomisation.textFontName?.let {
                textBoxCustomization.setTextFontName(it.mapFontNameToWibmoFontType().name)
            }
            if(textBoxCustomisation.borderColor.isValidColorHex()){
                textBoxCustomization.setBorderColor(textBoxCustomisation.borderColor)
            }
            // An explicit border width is set before the default below is considered, and the
            // default applies only when borderWidth is null, so a caller's width is never
            // overwritten.
            textBoxCustomisation.borderWidth?.let {
                textBoxCustomization.setBorderWidth(it)
            }
            textBoxCustomisation.cornerRadius?.let {
                textBoxCustomization.setCornerRadius(it)
            }
            // a border is needed for the corner radius or border color to show
            if(textBoxCustomisation.cornerRadius !=null|| textBoxCustomisation.borderColor.isValidColorHex())
            {
                // Worked cases: cornerRadius=8 with borderWidth=null gives width 1; cornerRadius=8
                // with borderWidth=3 keeps 3; no radius and an invalid or missing border color
                // leaves the width unset.
                if(textBoxCustomisation.borderWidth==null){
                    textBoxCustomization.setBorderWidth(1)
                }
            }
            textBoxCustomisation.textFontSize?.let {
                textBoxCustomization.setTextFontSize(it)
            }

            customization.setTextBoxCustomization(textBoxCustomization)
        }

        // mapping bottomSheetCustomisation
        this.bottomSheetCustomisation?.let { bottomSheetCustomisation ->
            // mapping button toBottomSheetButtonCustomization

             val bottomSheetButtonCustomisation=BottomSheetButtonCustomization()
            // One bottom-sheet source object feeds two library objects: its button-related fields
            // go to BottomSheetButtonCustomization here, and its size fields go to
            // BottomSheetLabelCustomization further down.
            if(bottomSheetCustomisation.buttonBackgroundColor.isValidColorHex()){
                bottomSheetButtonCustomisation.setBackgroundColor(bottomSheetCustomisation.buttonBackgroundColor)
            }
            bottomSheetCustomisation.cornerRadius?.let {
                bottomSheetButtonCustomisation.setCornerRadius(
                    it
                )
            }
            if(bottomSheetCustomisation.textFontColor.isValidColorHex()){
                bottomSheetButtonCustomisation.setTextColor(bottomSheetCustomisation.textFontColor)
            }
            bottomSheetCustomisation.textFontSize?.let {
                bottomSheetButtonCustomisation.setTextFontSize(
                    it
                )
            }
            bottomSheetCustomisation.textCaseType?.let {
                bottomSheetButtonCustomisation.setTextTransform(
                    when(it){
                        ButtonTextCaseType.LOWER_CASE -> UiCustomization.ButtonTextTransformType.LOWER_CASE.name
                        ButtonTextCaseType.UPPER_CASE -> UiCustomization.ButtonTextTransformType.UPPER_CASE.name
                    }
                )
            }
            if(bottomSheetCustomisation.resendTextFontColor.isValidColorHex()){
                bottomSheetButtonCustomisation.setResendTextColor(bottomSheetCustomisation.resendTextFontColor)
            }
            // Both bottom-sheet objects are attached whenever bottomSheetCustomisation is present,
            // even when none of their fields was set, so the library receives an empty object in
            // that case.
            customization.setBottomSheetButtonCustomization(bottomSheetButtonCustomisation)

            // mapping label toBottomSheetLabelCustomization
            val bottomSheetLabelCustomisation=BottomSheetLabelCustomization()
            // Only the two font sizes are mapped for bottom-sheet labels. No label color is copied
            // from this section.
            bottomSheetCustomisation.labelTextFontSize?.let {
                bottomSheetLabelCustomisation.setTextFontSize(
                    it
                )
            }
            bottomSheetCustomisation.headingTextFontSize?.let {
                bottomSheetLabelCustomisation.setHeadingTextFontSize(
                    it
                )
            }
            customization.setBottomSheetLabelCustomization(bottomSheetLabelCustomisation)
        }

        // mapping fontFamilyCustomisation
        this.fontFamilyCustomisation?.let { fontFamilyCustomisation ->
            val fontFamilyCustomization = FontFamilyCustomization()
            // The font family values are passed to the library as paths. Null or empty values are
            // skipped individually, so a header path can be set without a body-text path.
            if(!fontFamilyCustomisation.headerFontFamily.isNullOrEmpty()){
                fontFamilyCustomization.setHeaderFontFamilyPath(fontFamilyCustomisation.headerFontFamily)
            }
            if(!fontFamilyCustomisation.subTextFontFamily.isNullOrEmpty()){
                fontFamilyCustomization.setTextFontFamilyPath(fontFamilyCustomisation.subTextFontFamily)
            }
            customization.setFontFamilyCustomization(fontFamilyCustomization)
        }

        // The theme type is always set to DEFAULT, whichever sections were mapped, so the returned
        // object is never left without a theme type.
        customization.setThemeType(UiCustomization.UICustomizationType.DEFAULT.name)
        return customization
    }

     /**
      * Produces one query-string pair with a trailing separator. For example,
      * concatParams("a","1") + concatParams("b","2") gives "a=1&b=2&", and trimAmpersand then
      * turns that into "a=1&b=2". Neither key nor value is encoded here.
      */
     fun concatParams( key: String, value:String):String{
        return "$key=$value&"
    }

    /**
     * Removes at most one trailing '&', so "a=1&&" becomes "a=1&". A string that does not end in
     * '&' is returned unchanged.
     */
    fun trimAmpersand(data: String):String{
        var data=data
        // Reading the last character requires a non-empty string. The substring keeps everything
        // before that final character.
        if (data[data.length - 1] == '&') {
            data = data.substring(0, data.length - 1)
        }
        return data
    }

     /**
      * Converts each library Warning into a PayU3DS2DeviceWarning one-to-one, keeping list order,
      * id and message. An empty input gives an empty mutable list.
      */
     fun mapWibmoWarningsToDeviceWarning(warningList: List<Warning>):MutableList<PayU3DS2DeviceWarning>{
        val payU3DS2DeviceWarningList= mutableListOf<PayU3DS2DeviceWarning>()
        warningList.forEach {
            // Severity is mapped by matching constant. The when is exhaustive over the three
            // library levels, so a new library level would stop this from compiling until it is
            // mapped.
            payU3DS2DeviceWarningList.add(PayU3DS2DeviceWarning(it.id,it.message, deviceSeverity = when(it.severity){
                Severity.LOW -> DeviceSeverity.LOW
                Severity.MEDIUM -> DeviceSeverity.MEDIUM
                Severity.HIGH -> DeviceSeverity.HIGH
            }

            ))
        }
        return payU3DS2DeviceWarningList
    }

    /**
     * Prepares, but does not open, a GET connection with the custom SSL socket factory and a UTF-8
     * Accept-Charset header. The caller must connect and read it. Any failure while building the
     * connection yields null, so callers must null-check before use.
     */
    fun getHttpsConn(strURL:String?):HttpsURLConnection?{
        var conn: HttpsURLConnection? =null
        try {
            val uri = URL(strURL)
            // A URL whose scheme does not give an HttpsURLConnection, such as plain http, fails
            // this cast. A null or malformed strURL fails in the URL constructor. Both exceptions
            // land in the catch below.
            conn = uri.openConnection() as HttpsURLConnection
            conn?.let {
                it.requestMethod = "GET"
                // The socket factory is set on this connection only, so other connections in the
                // process keep the default TLS setup.
                it.sslSocketFactory = CustomSSLSocketFactory()
                it.setRequestProperty("Accept-Charset","UTF-8")
            }
        }catch (e:Exception){
            // Resetting to null on failure also drops a connection that was opened but failed
            // during setup.
            conn = null
        }
        return conn
    }

    /**
     * Decompresses a gzip stream into a file in the app's private storage, named fileName and
     * opened with contextMode (for example Context.MODE_PRIVATE replaces the file,
     * Context.MODE_APPEND adds to it). Nothing is returned and every exception is swallowed, so
     * the caller gets no signal of success.
     */
    fun writeFileOutputStream(inputStream:InputStream?,context: Context,fileName:String?,contextMode:Int) {
        try {
            // The GZIPInputStream constructor reads the gzip header immediately, so non-gzip input
            // throws here, before any output file is opened. A null inputStream also fails at this
            // point.
            val gzipInputStream = GZIPInputStream(inputStream)
            val bytes = ByteArray(1024)
            // A 1024-byte buffer is reused for every chunk. The output file is opened only after
            // the header has been read successfully.
            val outputStreamZip = context.openFileOutput(fileName, contextMode)
            var length: Int
            // Each read stores its byte count in length and continues while it is positive.
            // GZIPInputStream returns -1 at the end of the data, which ends the loop. Only the
            // first length bytes of the buffer are valid on each pass, which is why the write
            // below is bounded by length.
            while (gzipInputStream.read(bytes).also { bytesRead ->
                    length = bytesRead
                } > 0) {
                outputStreamZip.write(bytes, 0, length)
            }
            // Both streams are closed only after the loop finishes. Closing the output stream
            // completes the file on disk.
            gzipInputStream.close()
            outputStreamZip.close()
        } catch (e: IOException) { }catch (e: Exception){

        }
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads.
     */
    fun getCurrentDateInYYYYMMDDHHMMSSFormat():String{
        // Year-month-day followed by 24-hour time, in the default locale and time zone.
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        ).format(Date())
    }

    /**
     * Returns the milliseconds elapsed since apiCalledTime, which must come from
     * System.currentTimeMillis. For example, a value taken 1500 ms earlier gives 1500. The result
     * can shift if the wall clock is changed in between.
     */
    fun getTimeDifferenceInMilliSeconds(apiCalledTime: Long):Long{
        return System.currentTimeMillis()-apiCalledTime;
    }

    /**
     * Maps constants with the same names one-to-one. Because the when is an expression over an
     * enum, adding an ACSActionType constant will not compile until it is mapped here.
     */
    fun mapPayUActionTypeToWibmoActionType(acsActionType: ACSActionType):ActionType{
        return when(acsActionType)
        {
            ACSActionType.SUBMIT->ActionType.SUBMIT
            ACSActionType.RESEND->ActionType.RESEND
            ACSActionType.CANCEL->ActionType.CANCEL
        }
    }


    /**
     * Inverse of mapPayUActionTypeToWibmoActionType. Round-tripping any constant through both
     * functions returns the same constant.
     */
    fun mapWibmoActionTypeToPayUActionType(actionType: ActionType):ACSActionType{
        return when(actionType)
        {
            ActionType.SUBMIT->ACSActionType.SUBMIT
            ActionType.RESEND->ACSActionType.RESEND
            ActionType.CANCEL->ACSActionType.CANCEL
        }
    }

    /**
     * Rejects input by throwing InvalidInputException and returns normally only when both values
     * pass. The amount is checked before the merchant name, so with both invalid the message is
     * "Invalid Amount".
     */
    internal fun validateCustomACSContent(amount: String?, merchantName: String?)
    {
        if(amount.isNullOrEmpty() || amount.toDoubleOrNull()==null || amount.toDouble()<1)
             throw InvalidInputException("Invalid Amount")

        // Trimming first makes a whitespace-only name such as "   " count as empty, and a null
        // name is rejected too.
        if(merchantName?.trim().isNullOrEmpty() )
             throw InvalidInputException("Invalid Merchant Name")
    }


    /**
     * Builds a tridentity ThemeConfig, returning null only for a null receiver. Texts for five
     * bottom-sheet popups (authentication, failure, permission, registration success, SIM binding)
     * are copied from uiCustomisation.textCustomization, and then styling is added by
     * mapUICustomisationToTridentity. A non-null config always gets a ThemeConfig back, even when
     * nothing was mapped into it.
     */
    fun PayU3DS2Config?.mapUIThemeTridentity():ThemeConfig?{
        // map BottomsheetAthenticationpopup to BottomSheetAuthenticationPopupConfiguration
        if(this ==null){
            return null;
        }
        // The popup configurations are attached to this ThemeConfig's textCustomization, so they
        // are stored only if that property is non-null at this point.
        val uiThemeTridentity=ThemeConfig()
        // Each nested let shadows it. Inside a popup block, it is first the popup source object,
        // and inside each field block it is the field's string.
        this.uiCustomisation?.textCustomization?.let {
            it.bottomSheetAuthenticationPopupConfiguration?.let {
                val bottomSheetAuthenticationPopupConfiguration=BottomSheetAuthenticationPopupConfiguration()
                // The flag records whether any text was actually set, so a popup object with no
                // non-blank text is never attached and the library keeps all its default texts for
                // that popup.
                var shouldAddRequest=false
                it.declineButtonText?.let {
                    if(it.isNotBlank()){
                        bottomSheetAuthenticationPopupConfiguration.setDeclineButtonText(it)
                        shouldAddRequest=true
                    }
                }
                it.headerTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetAuthenticationPopupConfiguration.setHeaderTextForContents(it)
                        shouldAddRequest=true
                    }
                }
                it.subTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetAuthenticationPopupConfiguration.setSubTextForContents(it)
                        shouldAddRequest=true
                    }
                }

                it.swipeToPayButtonText?.let {
                    if(it.isNotBlank()){
                        bottomSheetAuthenticationPopupConfiguration.setSwipeToPayButtonText(it)
                        shouldAddRequest=true
                    }
                }
                it.topHeaderText?.let {
                    if(it.isNotBlank()){
                        bottomSheetAuthenticationPopupConfiguration.setTopHeaderText(it)
                        shouldAddRequest=true
                    }
                }
                it.topSubHeaderText?.let {
                    if(it.isNotBlank()){
                        bottomSheetAuthenticationPopupConfiguration.setTopSubHeaderText(it)
                        shouldAddRequest=true
                    }
                }
                // Attachment needs both a non-null textCustomization on the theme and at least one
                // non-blank text. For example, a popup whose texts are all "" or " " adds nothing.
                uiThemeTridentity.textCustomization?.let { customization ->
                    if(shouldAddRequest){
                        customization.setBottomSheetAuthenticationPopupConfiguration(bottomSheetAuthenticationPopupConfiguration)
                    }
                }
            }

            // map BottomsheetFailureScreenConfiguration to BottomSheetFailureScreenConfiguration
            it.bottomSheetFailureScreenConfiguration?.let {
                // Same pattern as the authentication popup, covering three texts: button, header
                // and sub text.
                val bottomSheetFailureScreenConfiguration=BottomSheetFailureScreenConfiguration()
                var shouldAddRequest=false
                it.buttonText?.let {
                    if(it.isNotBlank()){
                        bottomSheetFailureScreenConfiguration.setButtonText(it)
                        shouldAddRequest=true
                    }
                }
                it.headerTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetFailureScreenConfiguration.setHeaderTextForContents(it)
                        shouldAddRequest=true
                    }
                }
                it.subTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetFailureScreenConfiguration.setSubTextForContents(it)
                        shouldAddRequest=true
                    }
                }

                uiThemeTridentity.textCustomization?.let { customization ->
                    if(shouldAddRequest){
                        customization.setBottomSheetFailureScreenConfiguration(bottomSheetFailureScreenConfiguration)
                    }
                }
            }

            // map BottomSheetPermissionPopupConfiguration to BottomSheetPermissionPopupConfiguration
            it.bottomSheetPermissionPopupConfiguration?.let {
                // Six texts, including the allow and skip permission button labels. Any single
                // non-blank one causes the popup object to be attached.
                val bottomSheetPermissionPopupConfiguration=BottomSheetPermissionPopupConfiguration()
                var shouldAddRequest=false
                it.buttonTextForAllowPermissions?.let {
                    if(it.isNotBlank()){
                        bottomSheetPermissionPopupConfiguration.setButtonTextForAllowPermissions(it)
                        shouldAddRequest=true
                    }
                }
                it.buttonTextForSkipPermissions?.let {
                    if(it.isNotBlank()){
                        bottomSheetPermissionPopupConfiguration.setButtonTextForSkipPermissions(it)
                        shouldAddRequest=true
                    }
                }

                it.headerTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetPermissionPopupConfiguration.setHeaderTextForContents(it)
                        shouldAddRequest=true
                    }
                }

                it.subTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetPermissionPopupConfiguration.setSubTextForContents(it)
                        shouldAddRequest=true
                    }
                }
                it.topHeaderText?.let {
                    if(it.isNotBlank()){
                        bottomSheetPermissionPopupConfiguration.setTopHeaderText(it)
                        shouldAddRequest=true
                    }
                }
                it.topSubHeaderText?.let {
                    if(it.isNotBlank()){
                        bottomSheetPermissionPopupConfiguration.setTopSubHeaderText(it)
                        shouldAddRequest=true
                    }
                }
                uiThemeTridentity.textCustomization?.let { customization ->
                    if(shouldAddRequest){
                        customization.setBottomSheetPermissionPopupConfiguration(bottomSheetPermissionPopupConfiguration)
                    }

                }
            }

            // map  BottomSheetRegistrationSuccessfulPopupConfiguration to BottomSheetRegistrationSuccessfulPopupConfiguration

            it.bottomSheetRegistrationSuccessfulPopupConfiguration?.let {
                // Same three-text pattern as the failure screen, attached only when at least one
                // text is non-blank.
                val bottomSheetRegistrationSuccessfulPopupConfiguration=BottomSheetRegistrationSuccessfulPopupConfiguration()
                var shouldAddRequest=false
                it.buttonText?.let {
                    if(it.isNotBlank()){
                        bottomSheetRegistrationSuccessfulPopupConfiguration.setButtonText(it)
                        shouldAddRequest=true
                    }
                }
                it.headerTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetRegistrationSuccessfulPopupConfiguration.setHeaderTextForContents(it)
                        shouldAddRequest=true
                    }
                }
                it.subTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetRegistrationSuccessfulPopupConfiguration.setSubTextForContents(it)
                        shouldAddRequest=true
                    }
                }

                uiThemeTridentity.textCustomization?.let { customization ->
                    if(shouldAddRequest){
                        customization.setBottomSheetRegistrationSuccessfulPopupConfiguration(bottomSheetRegistrationSuccessfulPopupConfiguration)
                    }
                }
            }
            // map  bottomSheetSimBindingProcessingPopupConfiguration to BottomSheetSimBindingProcessingPopupConfiguration

            it.bottomSheetSimBindingProcessingPopupConfiguration?.let {
                // The largest popup, with nine texts covering biometric, number verification and
                // SIM selection messages. As with the others, only non-blank values are set.
                val bottomSheetSimBindingProcessingPopupConfiguration=BottomSheetSimBindingProcessingPopupConfiguration()
                var shouldAddRequest=false
                it.biometricSetupText?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setBiometricSetupText(it)
                        shouldAddRequest=true
                    }
                }
                it.biometricVerifiedText?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setBiometricVerifiedText(it)
                        shouldAddRequest=true
                    }
                }
                it.headerTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setHeaderTextForContents(it)
                        shouldAddRequest=true
                    }
                }
                it.numberVerificationProcessingText?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setNumberVerificationProcessingText(it)
                        shouldAddRequest=true
                    }
                }
                it.numberVerifiedText?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setNumberVerifiedText(it)
                        shouldAddRequest=true
                    }
                }
                it.simSelectionHeaderText?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setSimSelectionHeaderText(it)
                        shouldAddRequest=true
                    }
                }

                it.subTextForContents?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setSubTextForContents(it)
                        shouldAddRequest=true
                    }
                }
                it.topHeaderText?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setTopHeaderText(it)
                        shouldAddRequest=true
                    }
                }
                it.topSubHeaderText?.let {
                    if(it.isNotBlank()){
                        bottomSheetSimBindingProcessingPopupConfiguration.setTopSubHeaderText(it)
                        shouldAddRequest=true
                    }
                }

                uiThemeTridentity.textCustomization?.let { customization ->
                    if(shouldAddRequest){
                        customization.setBottomSheetSimBindingProcessingPopupConfiguration(bottomSheetSimBindingProcessingPopupConfiguration)
                    }
                }
            }
        }
        // Styling is added after the texts and goes into the same ThemeConfig instance, so the two
        // steps never replace each other's objects.
        this.mapUICustomisationToTridentity(uiThemeTridentity)
        return  uiThemeTridentity
    }
    /**
     * Adds button, primary button, toolbar, heading and sub-heading styling to
     * tridentityCustomisation in place. A null receiver or a null uiCustomisation leaves heading,
     * sub-heading and the other objects untouched. Each style object is attached only when at
     * least one of its fields was set and the matching parent on the theme is non-null.
     */
    fun PayU3DS2Config?.mapUICustomisationToTridentity(tridentityCustomisation:ThemeConfig){
        this?.let {
            it.uiCustomisation?.let { uiCustomisation->
                //mapping for buttons

                uiCustomisation.buttonCustomisation.let { buttonCustomisation->
                    // button font and corner radius customization
                    val buttonCustomization=com.wibmo.tridentity.sdk.theme.ButtonCustomization()
                    // This block runs even when buttonCustomisation is null, because let is called
                    // without a safe call. Button font and size then come only from whatever
                    // sources are non-null.
                    var shouldAddButtonCustomizationRequest=false
                    // Buttons take their font from the header font family path. Blank values are
                    // skipped here, though the heading mapping below does not skip them.
                    uiCustomisation.fontFamilyCustomisation?.headerFontFamily?.let {
                        if(it.isNotBlank()){
                            buttonCustomization.setFontName(it)
                            shouldAddButtonCustomizationRequest =true
                        }
                    }
                    uiCustomisation.buttonCustomisation?.textFontSize?.let {
                        shouldAddButtonCustomizationRequest=true
                        // Sizes are converted with toFloat because the tridentity setters take
                        // floats.
                        buttonCustomization.setFontSize(it.toFloat())
                    }
                    uiCustomisation.buttonCustomisation?.cornerRadius?.let {
                        shouldAddButtonCustomizationRequest=true
                        buttonCustomization.setButtonCornerRadius(it)
                    }
                    // Attached to the theme's uiCustomization only when some button field was set.
                    // The primary-button step below depends on this attachment having happened.
                    tridentityCustomisation.uiCustomization?.let {
                        if(shouldAddButtonCustomizationRequest){
                            it.setButtonCustomization(buttonCustomization)
                        }
                    }

                   // primary button customization
                   buttonCustomisation?.let {
                       // Runs only when buttonCustomisation is present. Colors are copied if
                       // non-blank, with no hex check, so a malformed color reaches the library
                       // unchanged.
                       val primaryButtonCustomization = PrimaryButtonCustomization()
                       var shouldPrimaryButtonAddRequest = false
                       it.textFontColor?.let {
                           if (it.isNotBlank()) {
                               shouldPrimaryButtonAddRequest = true
                               primaryButtonCustomization.setEnabledTextColor(it)
                           }

                       }

                       it.backgroundColor?.let {
                           if (it.isNotBlank()) {
                               shouldPrimaryButtonAddRequest = true
                               primaryButtonCustomization.setEnabledBackgroundColor(it)
                           }
                       }
                       tridentityCustomisation.let {
                           // The primary style is set on whatever buttonCustomization the theme
                           // holds at this moment, which is the object attached above when that
                           // step ran. If that property is null, the primary style is dropped.
                           if (it.uiCustomization!= null && shouldPrimaryButtonAddRequest == true) {
                               it.uiCustomization?.buttonCustomization?.setPrimaryButtonCustomization(primaryButtonCustomization)
                           }
                       }
                   }
                }
            }

            //toolbar customisation mapping
            it.uiCustomisation?.toolbarCustomisation?.let { toolbarCustomisation->
                val toolbarCustomizationTridentity=com.wibmo.tridentity.sdk.theme.ToolbarCustomization()
                // The toolbar is attached only if at least one of its four fields was set. Empty
                // or blank colors are skipped, but the font name and size are copied whenever they
                // are non-null.
                var shouldAddRequest=false
                toolbarCustomisation.textColor?.let {
                    if(it.isNotBlank()){
                        shouldAddRequest=true
                        toolbarCustomizationTridentity.setTextColor(it)
                    }
                }

                toolbarCustomisation.backgroundColor?.let {
                    if (it.isNotBlank()) {
                        shouldAddRequest = true
                        toolbarCustomizationTridentity.setBackgroundColor(it)
                    }
                }
                toolbarCustomisation.textFontName?.let {
                    shouldAddRequest=true
                    // The FontName constant's own name is passed directly here, whereas the
                    // threeds2 mapping goes through mapFontNameToWibmoFontType first.
                    toolbarCustomizationTridentity.setFontName(it.name)
                }
                toolbarCustomisation.textFontSize?.let {
                    shouldAddRequest=true
                    toolbarCustomizationTridentity.setFontSize(it.toFloat())
                }

                tridentityCustomisation.uiCustomization?.let {
                    if(shouldAddRequest)
                        it.setToolbarCustomization(toolbarCustomizationTridentity)
                }
            }

            // mapping header and subheader customization
            val headingCustomization=HeadingContentCustomization()
            // This one flag serves the heading and then the sub-heading, and is reset in between.
            // The heading takes the header font family and the label's heading size and color.
            var shouldAddRequest = false
            it.uiCustomisation?.let { uiCustomisation ->
                uiCustomisation.fontFamilyCustomisation?.headerFontFamily?.let {
                    // The header font family is copied without a blank check, so even an empty
                    // path counts as a setting and causes the heading to be attached.
                    headingCustomization.setFontName(it)
                    shouldAddRequest=true
                }
                uiCustomisation.labelCustomisation?.let { labelCustomisation ->
                    labelCustomisation.headingTextFontSize?.let {
                        headingCustomization.setFontSize(it.toFloat())
                        shouldAddRequest=true
                    }

                    labelCustomisation.headingTextColor?.let {
                        if (it.isNotBlank()) {
                            headingCustomization.setTextColor(it)
                            shouldAddRequest=true
                        }
                    }

                }
            }
            // The heading is attached only when the theme's labelCustomization is non-null and
            // some heading field was set.
            tridentityCustomisation.uiCustomization?.labelCustomization?.let {
                if(shouldAddRequest)
                it.setHeadingCustomization(headingCustomization)
            }

            // The sub-heading takes the sub-text font family and the label's body text size and
            // color, mirroring the heading mapping above.
            val subHeadingCustomization=SubHeadingCustomization()
            // Without this reset, any heading setting would cause an empty SubHeadingCustomization
            // to be attached and replace the library's default sub-heading.
            shouldAddRequest=false
            it.uiCustomisation?.let { uiCustomisation ->
                uiCustomisation.fontFamilyCustomisation?.subTextFontFamily?.let {
                    subHeadingCustomization.setFontName(it)
                    shouldAddRequest=true
                }
                uiCustomisation.labelCustomisation?.let { labelCustomisation ->
                    labelCustomisation.textFontSize?.let {
                        subHeadingCustomization.setFontSize(it.toFloat())
                        shouldAddRequest=true
                    }

                    labelCustomisation.textColor?.let {
                        if (it.isNotBlank()) {
                            subHeadingCustomization.setTextColor(it)
                            shouldAddRequest=true
                        }
                    }

                }
            }
            tridentityCustomisation.uiCustomization?.labelCustomization?.let {
                if(shouldAddRequest)
                it.setSubHeadingCustomization(subHeadingCustomization)
            }
        }
    }
    /**
     * Maps each SDK font constant to the library constant of the same name. The exhaustive when
     * stops compilation if FontName gains a constant that is not handled here.
     */
    private fun FontName.mapFontNameToWibmoFontType(): UiCustomization.FontType {
        return when(this)
        {
            FontName.ROBOTO_MEDIUM -> UiCustomization.FontType.ROBOTO_MEDIUM
            FontName.ROBOTO_REGULAR -> UiCustomization.FontType.ROBOTO_REGULAR
        }
    }
}
