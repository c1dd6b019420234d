/*
 * Hosts the mobile-web purchase flow in a WebView, signing the user in by planting a JWT cookie
 * for the purchase domain and then loading a login URL built from the stock number. A
 * WebViewClient watches every page start and history update. Custom-scheme URLs for order placed
 * or login lead to native navigation or an error dialog, and underwriting or confirmation steps
 * can close the page and open CheckRequirementsActivity when the EXCO feature is on. A
 * WebChromeClient sends file inputs through a permission check into a system chooser that offers
 * gallery images and, when permitted, a camera capture. onActivityResult then hands the picked URI
 * to the pending WebView callback, which is kept in a field between these steps along with the
 * camera photo path.
 */
package com.brivolio.brivolio.features

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.extensions.plusUrlHost
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.interfaces.PurchaseEnvironmentInterface
import com.brivolio.brivolio.features.expressCheckout.CheckRequirementsActivity
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.koin.android.ext.android.getKoin

class PurchaseWebViewActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG

    /**
     * Read from the intent extra in setupPurchaseWebView, defaulting to false when the extra is
     * absent.
     */
    private var disableEXCO: Boolean = false

    /**
     * Resolved lazily from Koin's root scope, so each dependency is fetched on first access; for
     * this one that happens while the user agent string is built during WebView setup.
     */
    private val deviceInfoProvider: DeviceInfoInterface by lazy {
        getKoin().rootScope.get<DeviceInfoInterface>()
    }
    private val purchaseEnv: PurchaseEnvironmentInterface by lazy {
        getKoin().rootScope.get<PurchaseEnvironmentInterface>()
    }
    /**
     * Supplies the EXCO feature flag read on each navigation check and the LiveData holders
     * observed in setupObservers.
     */
    private val requirementsVerificationViewModel: KIQViewModel by lazy {
        getKoin().rootScope.get<KIQViewModel>()
    }

    override var screenName: String = "Purchase Process Mobile Web"
        protected set
    /**
     * Holds the "file:" URI string of the temp file made for the latest camera capture;
     * onActivityResult falls back to it when the result intent carries no data, which is how a
     * capture written to EXTRA_OUTPUT comes back.
     */
    private var mCameraPhotoPath: String? = null
    companion object {
        private const val FILE_CHOOSER_REQ_CODE = 1
        private const val PERMISSIONS_REQUEST_CODE = 15
        /**
         * From Android 13 (TIRAMISU) on only CAMERA is needed; older versions also ask for
         * WRITE_EXTERNAL_STORAGE. The permission request, the explanation check and the chooser's
         * camera option all test this same array.
         */
        private val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
            Manifest.permission.CAMERA
        ) else arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        private const val EXTRA_JWT: String = "jwtExtra"
        private const val EXTRA_STOCK_NUMBER: String = "stockNumberExtra"
        private const val EXTRA_DISABLE_EXCO = "disableEXCOExtra"
        private const val EXTRA_VEHICLE_ID = "startPurchaseVehicleId"

        /**
         * Packs the JWT, stock number, EXCO flag and vehicle id into extras that onCreate and
         * setupPurchaseWebView read back. With clearFlags true, NEW_TASK together with CLEAR_TASK
         * starts this activity as the root of a fresh task and drops the existing back stack.
         */
        fun createIntent(
            context: Context,
            jwt: String,
            stockNumber: String,
            disableEXCO: Boolean = false,
            clearFlags: Boolean = false,
            vehicleId: String = ""
        ): Intent {
            val intent = Intent(context, PurchaseWebViewActivity::class.java)
            intent.putExtra(EXTRA_JWT, jwt)
            intent.putExtra(EXTRA_STOCK_NUMBER, stockNumber)
            intent.putExtra(EXTRA_DISABLE_EXCO, disableEXCO)
            intent.putExtra(EXTRA_VEHICLE_ID, vehicleId)
            if (clearFlags) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            return intent
        }
    }

    /**
     * The WebView's pending file-chooser callback: set in onShowFileChooser, then answered and
     * nulled in onActivityResult. Because it is nulled, a later result with no chooser open lands
     * in the error toast branch.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Must be true, together with a confirmation URL and EXCO being enabled, for the hand-off in
     * the pre-existing-purchase branch of doUpdateVisitedHistory.
     */
    private var seenConfirmationScreen = false

    /**
     * Re-read from the view model on every access rather than cached, so each navigation check
     * sees the current flag.
     */
    private val isEXCOEnabled: Boolean
        get() = requirementsVerificationViewModel.isEXCOFeatureEnabled()

    // region Lifecycle & Initial Setup
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)
        setupSupportActionBar(addCloseButton = true)
        // Observers are registered before the page loads, so results posted during the session
        // reach them.
        setupObservers()

        // Calling toString() on a missing extra gives the text "null" rather than an empty string;
        // that text is what checkIfPreExistingPurchase then compares.
        startPurchaseVehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID).toString()
        setupPurchaseWebView()
        addFileChoosingFunctionality()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from the chooser or the camera logs the event
        // again.
        BrivolioAnalyticsService.getInstance().logEvent("v2_view_purchase_process")
    }

    private fun setupPurchaseWebView() {
        val purchaseWebViewClient = getWebViewClient()
        findViewById<WebView>(R.id.webview).apply {
            with(settings) {
                javaScriptEnabled = true
                allowFileAccess = true
                // HTTPS pages may not load any HTTP subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                domStorageEnabled = true
                // Each request identifies the app version, OS version and device name from device
                // info, followed by a fixed WebKit/Chrome token.
                userAgentString = "BrivolioNativeWebView/${deviceInfoProvider.getAppVersion()} (Linux; Android ${deviceInfoProvider.getDeviceOSVersion()}; ${deviceInfoProvider.getDeviceName()}; wv) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/74.0.3729.157 Mobile Safari/537.36"
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webViewClient = purchaseWebViewClient
            // Passing true also clears disk-cached files, so every launch fetches the purchase
            // pages fresh.
            clearCache(true)
        }

        val cookieDomain: String = purchaseEnv.cookieDomain
        val jwt = intent.getStringExtra(EXTRA_JWT)

        CookieManager.getInstance().apply {
            // Old cookies are removed before the JWT is set so a previous session can't linger,
            // and flush() persists the new cookies before loadUrl runs.
            removeAllCookies(null)
            setAcceptCookie(true)
            // A missing JWT extra is written through the template as the text "null".
            setCookie("https://$cookieDomain", "MobileJwtCookie=$jwt")
            setCookie("https://$cookieDomain", "black-friday-modal-2019=true")
            flush()
        }

        disableEXCO = intent.getBooleanExtra(EXTRA_DISABLE_EXCO, false)
        val stockNumber = intent.getStringExtra(EXTRA_STOCK_NUMBER)
        // The URL is the environment's protocol prefix, then the cookie domain, then the login
        // path ending in the stock number; for a domain d and stock 123 the tail reads
        // d/account/loginfrommobileapp/v2/stocknumber/123.
        val url = "${ConsumerApplication.environment.purchaseHyperTextProtocol}" +
            "$cookieDomain/account/loginfrommobileapp/v2/stocknumber/$stockNumber"
        findViewById<WebView>(R.id.webview).loadUrl(url)
    }

    // endregion

    // True when the URL belongs to an underwriting or procurement document step.
    private fun isURLForUnderwriting(url: String): Boolean {
        Log.d(TAG, "underwritingUrl: url = $url")
        // The checks are substring matches, so deeper paths and query strings still count; for
        // example ".../procurement/income-information/step2?x=1" returns true.
        return (
            url.contains("/underwriting") ||
                url.contains("/procurement/income-information") ||
                url.contains("/procurement/identity-verification") ||
                url.contains("/procurement/residency-information") ||
                url.contains("/procurement/trade-documentation") ||
                url.contains("/procurement/additional-income")
            )
    }

    private fun isURLConfirmation(url: String): Boolean {
        // A substring match, so a confirmation URL carrying a query string still counts.
        return url.contains("/procurement/vehicle/confirmation")
    }

    /**
     * Seeded from the intent in onCreate, then replaced by the id parsed from a confirmation URL
     * in doUpdateVisitedHistory.
     */
    private var startPurchaseVehicleId: String = ""

    /**
     * Returns true only when a vehicle in purchase exists, has vehicle details, and its id differs
     * from vehicleId ignoring case. For a stored id "AB12", the value "ab12" gives false and
     * "CD34" gives true.
     */
    private fun checkIfPreExistingPurchase(vehicleId: String): Boolean {
        vehicleInPurchaseProvider.vehicleInPurchase?.let {
            return if (it.vehicle != null) {
                // true if vehicleId exists and is NOT equal to current purchase id (so this is certainly a different purchase)
                !vehicleId.equals(it.vehicle!!.vehicleId, true)
            } else {
                // purchase without vehicle details
                false
            }
        }

        // no purchase in progress
        return false
    }

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Uses webView.url instead of the url parameter and runs on every history update, so
             * step changes are checked here as well as in onPageStarted.
             */
            override fun doUpdateVisitedHistory(webView: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(webView, url, isReload)
                val currentURL = webView?.url
                Log.d(TAG, "doUpdateVisitedHistory: url = $currentURL")
                if (currentURL != null) {
                    if (isURLConfirmation(currentURL)) {
                        // the vehicle id follows the "=" of the confirmation URL's query
                        val splitNewURL: List<String> = currentURL.split("=")
                        if (splitNewURL.count() > 1) {
                            val currentVehicleId = splitNewURL[1]
                            this@PurchaseWebViewActivity.startPurchaseVehicleId = currentVehicleId
                        } else {
                            // With no "=" in the URL the stored id stays unchanged, and a
                            // non-fatal exception carrying the URL is recorded.
                            FirebaseCrashlytics.getInstance().recordException(Exception("VehicleId is incorrect:  url is $currentURL"))
                        }
                    }

                    // When there is no conflicting purchase, underwriting steps may hand off.
                    // Otherwise only a confirmation URL, with EXCO enabled and the confirmation
                    // already seen, leads to CheckRequirementsActivity.
                    if (!checkIfPreExistingPurchase(startPurchaseVehicleId)) {
                        interceptVisitedURL(currentURL)
                    } else {
                        if (isURLConfirmation(currentURL) && isEXCOEnabled && seenConfirmationScreen) {
                            // finish() only marks the activity to close, so startActivity still
                            // launches, and the WebView screen is not left behind the requirements
                            // screen. The logged url is the callback parameter.
                            this@PurchaseWebViewActivity.finish()
                            Log.d(TAG, "starting CheckRequirementsActivity: url = $url")
                            val intent = Intent(this@PurchaseWebViewActivity, CheckRequirementsActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }
            }

            override fun onPageStarted(webView: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                // The progress bar is shown at each page start and hidden in onPageFinished.
                showProgressbar()
                Log.d(TAG, "onPageStarted: url = $url")
                interceptURL(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d(TAG, "onPageFinished: url = $url")
                hideProgressbar()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // WebResourceError.description needs API 23, so older devices skip the log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Only level 23+
                    Log.w(TAG, error?.description.toString())
                }
            }
        }
    }

    /**
     * Finishes this screen and opens CheckRequirementsActivity only for underwriting or
     * procurement document URLs while EXCO is enabled; any other URL stays in the WebView.
     */
    private fun interceptVisitedURL(url: String) {
        val shouldEXCOBeEnabled = isEXCOEnabled

        if (isURLForUnderwriting(url) && shouldEXCOBeEnabled) {
            this@PurchaseWebViewActivity.finish()
            Log.d(TAG, "starting CheckRequirementsActivity: url = $url")
            val myIntent = Intent(this, CheckRequirementsActivity::class.java)
            startActivity(myIntent)
        }
    }

    private fun interceptURL(url: String) {
        // Each target is the custom scheme joined by plusUrlHost to a host from resources. Only
        // exact equality matches, so an extra query string falls through both branches.
        if (url == getString(R.string.custom_url_scheme).plusUrlHost(getString(R.string.url_host_order_placed))) {
            navigateToOrderPlacedScreen(url)
        } else if (url == getString(R.string.custom_url_scheme).plusUrlHost(getString(R.string.url_host_login))) {
            Log.e(TAG, "brivolio app login issue")
            // The dialog is skipped while the activity is finishing. If showing it throws, the
            // user's email and id are recorded to Crashlytics instead.
            if (!isFinishing) {
                try {
                    showErrorCallDialog()
                } catch (exception: Exception) {
                    val user_email = appFootmarkProvider.email_address
                    val user_id = authInfo.user_id
                    FirebaseCrashlytics.getInstance().recordException(Exception("User email: $user_email, user id: $user_id"))
                }
            }
        }
    }

    /**
     * Both observers are tied to this activity's lifecycle, and succeeded passes on only
     * successful results.
     */
    fun setupObservers() {
        requirementsVerificationViewModel.uploadDocumentsResourceHolder.observe(
            this,
            Observer {
                it.succeeded { uploadDocumentsNextStep(it) }
            }
        )
        requirementsVerificationViewModel.uploadDocumentsListResourceHolder.observe(
            this,
            Observer {
                it.succeeded { getUploadDocumentsListNextStep(it) }
            }
        )
    }

    private fun getUploadDocumentsListNextStep(docUploadHubResponseModel: DocUploadHubResponseModel?) {
        // no follow-up step
    }

    private fun uploadDocumentsNextStep(apiBaseModel: ApiBaseModel?) {
        // no follow-up step
    }

    /**
     * Logs completion and forwards the custom URL as data to IntentFilterActivity while this
     * activity stays open; ActivityNotFoundException is only logged.
     */
    private fun navigateToOrderPlacedScreen(url: String) {
        try {
            BrivolioAnalyticsService.getInstance().logEvent("Purchase Process OPD - Complete")
            val openPurchaseWebpageIntent = Intent(this, IntentFilterActivity::class.java)
            openPurchaseWebpageIntent.data = Uri.parse(url)
            startActivity(openPurchaseWebpageIntent)
        } catch (exception: ActivityNotFoundException) {
            Log.e(TAG, "Could not load url$url")
        }
    }

    private fun navigateToWebView(url: String) {
        try {
            finishAffinity()
            val openWebViewIntent = Intent(this, IntentFilterActivity::class.java)
            openWebViewIntent.data = Uri.parse(url)
            startActivity(openWebViewIntent)
        } catch (exception: ActivityNotFoundException) {
            Log.e(TAG, "Could not load url$url")
        }
    }

    // region File Choosing and Image Upload
    private fun addFileChoosingFunctionality() {
        findViewById<WebView>(R.id.webview).apply {
            webChromeClient = object : WebChromeClient() {
                // Stores the callback and returns true in both branches, telling the WebView a
                // result will come. Without permissions, the chooser is opened later by
                // onRequestPermissionsResult or by the dialog's Deny button.
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    mFilePathCallback = filePathCallback
                    if (checkAndRequestPermissions()) {
                        startActivityForResult(chooserIntent, FILE_CHOOSER_REQ_CODE)
                        return true
                    }
                    return true
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens the chooser whatever the grant outcome; chooserIntent checks permissions again, so
        // a denial only leaves out the camera option.
        startActivityForResult(chooserIntent, FILE_CHOOSER_REQ_CODE)
    }

    /**
     * Builds a new chooser on each read, with the gallery pick as the main intent and the camera
     * capture as an initial intent only when it exists and every permission is granted. Reading
     * takePictureIntent already creates a temp file and resets mCameraPhotoPath, even if the
     * camera option is then left out.
     */
    private val chooserIntent: Intent
        get() {
            var takePictureIntents = arrayOf<Intent>()
            val takePictureIntent = takePictureIntent
            if (takePictureIntent != null && hasPermissions(
                    this,
                    PERMISSIONS
                )
            ) {
                takePictureIntents = arrayOf(takePictureIntent)
            }
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, choosePictureIntent)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, takePictureIntents)
            return chooserIntent
        }

    private val choosePictureIntent: Intent
        get() {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            return intent
        }

    /**
     * When a camera app resolves, creates a temp JPEG and points EXTRA_OUTPUT at its file URI,
     * returning null if file creation throws. When no camera app resolves, the plain capture
     * intent is returned.
     */
    private val takePictureIntent: Intent?
        get() {
            val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (imageCaptureIntent.resolveActivity(packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                    imageCaptureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    Log.e(TAG, "Image file creation failed! Exception: $ex")
                }
                return if (photoFile != null) {
                    // The "file:" prefix lets onActivityResult parse the stored path straight into
                    // a file URI.
                    mCameraPhotoPath = "file:" + photoFile.absolutePath
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
                    imageCaptureIntent
                } else {
                    null
                }
            }
            return imageCaptureIntent
        }

    /**
     * Reports the current grant state only. When permissions are missing it starts either the
     * explanation dialog or a direct request and returns false, leaving the chooser to those
     * callbacks.
     */
    private fun checkAndRequestPermissions(): Boolean {
        val hasPermissions = hasPermissions(this, PERMISSIONS)
        if (!hasPermissions) {
            if (shouldShowExplanation(this, PERMISSIONS)) {
                showExplanationDialog()
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE)
            }
        }
        return hasPermissions
    }

    private fun showExplanationDialog() {
        showOptionsAlertDialog(
            "",
            resources.getString(R.string.permission_req_str),
            "Allow",
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    ActivityCompat.requestPermissions(this@PurchaseWebViewActivity, PERMISSIONS, PERMISSIONS_REQUEST_CODE)
                }
            },
            "Deny",
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    startActivityForResult(chooserIntent, FILE_CHOOSER_REQ_CODE)
                }
            }
        )
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Locale.US keeps the timestamp digits ASCII on any device locale. createTempFile adds a
        // random part before ".jpg", so two captures in the same second still get distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "img_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultIntent)

        // Any other request code, or no pending callback, shows the error toast and returns early.
        if (requestCode != FILE_CHOOSER_REQ_CODE || mFilePathCallback == null) {
            Toast.makeText(this, "Something went wrong while uploading the image!", Toast.LENGTH_LONG).show()
            return
        }

        var results: Array<Uri>? = null
        // Non-OK results such as a cancel pass null, which the WebView treats as no file picked.
        // The callback is cleared either way, so the page can open the chooser again.
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, "Uploading...", Toast.LENGTH_SHORT).show()

            // No data means the camera path, because the capture wrote to EXTRA_OUTPUT. A gallery
            // pick instead returns its content URI in the intent data.
            if (resultIntent == null || resultIntent.data == null) {
                if (mCameraPhotoPath != null) {
                    results = arrayOf(Uri.parse(mCameraPhotoPath))
                }
            } else {
                val imageUri = resultIntent.dataString
                if (imageUri != null) {
                    results = arrayOf(Uri.parse(imageUri))
                }
            }
        }
        mFilePathCallback?.onReceiveValue(results)
        mFilePathCallback = null
    }

    /**
     * True only for a non-null context with every listed permission granted, stopping at the first
     * one missing; an empty array gives true.
     */
    private fun hasPermissions(context: Context?, permissions: Array<String>): Boolean {
        context?.let { ctx ->
            permissions.forEach { permission ->
                if (ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        } ?: return false
        return true
    }

    /**
     * True as soon as any listed permission should show a rationale; a null context gives false.
     */
    private fun shouldShowExplanation(context: Context?, permissions: Array<String>): Boolean {
        context?.let { ctx ->
            permissions.forEach { permission ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    return true
                }
            }
        }
        return false
    }
    // endregion
}
