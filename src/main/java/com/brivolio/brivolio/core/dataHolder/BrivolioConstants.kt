/*
 * Gathers app-wide fixed values in one Kotlin object: web page addresses, network timeouts, HTTP
 * status codes, navigation and intent keys, search filter labels and keys, map and animation
 * tuning numbers, and request header names. Entries marked const are compile-time constants that
 * the compiler copies into every place that reads them. The plain val entries are created once,
 * when the object is first accessed, and every reader then shares that one instance. Nothing here
 * changes at runtime, so reads need no particular order.
 */
package com.brivolio.brivolio.core.dataHolder

import android.os.Build
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.google.android.gms.maps.model.LatLng

/**
 *  This file will contain all the constants used throughout the app
 */
object BrivolioConstants{

    /**
     * Each of these addresses points at a static HTML page rather than a PDF file, despite the
     * folder name in its path.
     */
    const val MAX_LOAN_PERIOD_URL = "https://assets.autoseller.example/mobile-pdf-assets/max-Loan-period.html";
    const val INSPECTION_POINT_ASSET_URL = "https://assets.autoseller.example/mobile-pdf-assets/150-point-inspection.html";
    const val SEVEN_DAY_GUARANTEE_ASSET_URL = "https://assets.autoseller.example/mobile-pdf-assets/7-day-return-policy.html";
    const val WARRANTY_ASSET_URL = "https://assets.autoseller.example/mobile-pdf-assets/100_days_warranty.html";
    const val MIN_CASH_DOWN_URL = "https://assets.autoseller.example/mobile-pdf-assets/minimum-cash-down.html";
    const val INTEREST_RATE_URL = "https://assets.autoseller.example/mobile-pdf-assets/starting-interest-rate.html";
    /**
     * Typed as Long, unlike most numeric entries here, so they can be passed directly to APIs that
     * take a Long timeout; the two values are currently equal.
     */
    const val DEFAULT_READ_TIMEOUT: Long = 30000;
    const val SUPER_SHORT_READ_TIMEOUT: Long = 30000;

    const val SELL_TRADE_INIT_URI = "sellyourcar";

    /**
     * Standard HTTP status codes: 404 means Not Found and 400 means Bad Request.
     */
    const val STATUS_NOT_FOUND = 404
    const val STATUS_BAD_REQUEST = 400

    const val NAV_BACK_STACK_KEY ="navBackStackKey"

    /**
     * Ends with a slash so that a vehicle identifier can be appended directly to form the address
     * being shared.
     */
    const val VDP_SHARE_URL = "http://autoseller.example/vehicle/"

    // E-sign URL
    const val E_SIGN_URL = "https://www.autoseller.example/consent-for-electronic-transactions-and-records"

    // Setting Compression Max Dimensions and CompressQuality
    const val DOCUMENT_MAX_DIMENSION = 2000

    // Setting Compression Max Dimensions and CompressQuality
    const val DOCUMENT_COMPRESS_QUALITY = 30

    /**
     * Upper bound on how many similar vehicles are listed, given as a count.
     */
    const val MAX_SIMILAR_CARS: Int = 6

    const val BRIDGECREST_URL: String = "https://www.bridgecrest.com/"

    /**
     * Error identifiers are plain strings, so a comparison against one matches only on exact
     * spelling and case.
     */
    const val ERROR_CODE_ALREADY_UPLOADED: String = "FileAlreadyBeenUploaded"

    /**
     * A relative path with no leading slash, to be joined onto a base address rather than used
     * alone.
     */
    const val PURCHASE_INIT_URI: String = "account/loginfrommobileapp/v2/stocknumber"

    // 100 days Warranty
    const val WARRANTY_YOUR_VEHICLE_CARE = "https://www.yourvehiclecare.com/process"

    // Do Not Sell My Personal Information
    const val DO_NOT_SELL_MY_INFO_URL = "https://privacyportal.autoseller.example/consumer/index"

    /*
    Fin Aid Views
     */
    const val WARRANTY_CARD_SIDE_MARGIN = 16
    /**
     * Margins are raw numbers with no unit attached; whoever applies them decides the unit.
     */
    const val WARRANTY_CARD_VERTICAL_MARGIN = 4
    const val WARRANTY_SECTION_MARGIN = 28

    // Plates Time of Arrival
    const val PLATES_ARRIVAL_DAYS = 45

    // Registration days
    const val REGISTRATION_LIMIT_DAYS = 100

    // Packet Time of Arrival
    const val PACKET_ARRIVAL_DAYS = 21

    // User is authenticated
    const val userIsAuthenticatedEventName = "UserIsAuthenticated"

    // Adobe Analytics
    const val installationIdEventName = "installationId"

    /**
     * Constants For Onboarding Page Drop Application
     */
    const val OPD_PAGE_ID: String = "opd-page"

    // Warning Banner ID
    const val OPD_WARNING_ID: String = "warning-banner"

    // Call to Action ID
    const val OPD_ACTION_ID: String = "call-to-action"

    // Status ID
    const val OPD_STATUS_ID: String = "delivery-status"

    // Schedule/Payments ID
    const val OPD_SCHEDULE_INFO_ID: String = "schedule-info"

    // Task ID
    const val OPD_TASKS_ID: String = "tasks"

    // DOCS ID
    const val OPD_DOCS_ID: String = "documents"

    // VEHICLE INFO ID
    const val OPD_VEHICLE_INFO_ID: String = "vehicle-info"

    // FUNDS ID
    const val OPD_FUNDS_ID: String = "funds-verification"

    // CONTRACTS ID
    const val OPD_CONTRACTS_ID: String = "contracts"

    // INSURANCE ID
    const val OPD_INSURANCE_ID: String = "insurance-info"

    // Intent key for deep linking
    const val EXTRA_NEW_USER = "EXTRA_NEW_USER"

    /**
     * This is the name of the preferences file. Renaming it would leave values stored under the
     * old name unreachable.
     */
    const val DefaultSharedPrefsName = "com.brivolio.brivolio.prefs"

    const val BRIDGECREST_PAYMENT_OPTIONS_URL: String = "https://www.bridgecrest.com/paymentoptions"

    // Kbb Faq Url
    const val KBB_FAQ_URL: String = "https://www.kbb.com/company/faq/new-cars/#q3"

    // Terms of Use Url
    const val TERMS_OF_USE_URL: String = "https://www.autoseller.example/terms-of-use"

    // Faq Url
    const val BRIVOLIO_FAQ_URL: String = "https://www.autoseller.example/faq"

    // Faq 90Day Promo Url
    const val BRIVOLIO_FAQ_90DAYPROMO_URL: String = "https://www.autoseller.example/faq/90day"

    // Faq Delivery Url
    const val BRIVOLIO_FAQ_DELIVERY_URL: String = "https://www.autoseller.example/faq/delivery"

    /**
     * Lowercase "android" here differs from the capitalised header value further down, so the two
     * are not interchangeable.
     */
    const val DefaultPlatform = "android"

    const val BRIVOLIO_ACCIDENT_FREE: String = "AccidentFree"

    // advocate phoneNumbers
    const val advocatesPhone: String = "5550100123"
    /**
     * Holds the same digits as the number above, formatted with dots for display. Keep the two in
     * step if either one changes.
     */
    const val advocatesPhoneWithDots: String = "555.010.0123"
    const val bridgecrestPhone: String = "800.967.8526"

    const val MST: String = "MST"
    const val N_TH_LAUNCH: Int = 3
    const val SUFFICIENT_CLICKS: Int = 5

    /**
     * Each promotion has its own rules page; the two paths differ only in their final segment.
     */
    const val CASHBACK_PROMOTION_RULES_URL: String = "https://autoseller.example/promotion-rules/bfgc"
    const val DISCOUNT_PROMOTION_RULES_URL: String = "https://autoseller.example/promotion-rules/bf"

    // Partners
    const val BRIVOLIO_MANHEIM: String = "Manheim"
    const val BRIVOLIO_FORD_OFFLEASE: String = "FordOffLease"

    /*** ShortTimeOutMyCarsCalls ****************************************/
    const val ShortTimeOutMyCarsCalls: String = "ShortTimeOutMyCarsCalls"

    /*** ShortTimeOutMyCarsRepo ****************************************/
    const val ShortTimeOutMyCarsRepo: String = "ShortTimeOutMyCarsRepo"

    // timeout exception
    const val ERROR_CODE_TIMEOUT: String = "TimeoutException"

    // invalid payment information
    const val ERROR_CODE_INVALID_PAYMENT_INFO: String = "InvalidPaymentInformation"

    /*** FILTERS ************************************************/

    const val YearFilterTitle: String = "YEAR"
    /**
     * Title constants are the labels shown to the user, while the matching Ref constants are keys;
     * for example, YearFilterTitle is "YEAR" and YearFilterRef is "Year". Some titles, such as
     * Range, have no Ref partner.
     */
    const val PriceFilterTitle: String = "PRICE & FINANCING"
    const val PriceRangeFilterTitle: String = "Range"
    const val MonthlyPaymentFilterTitle: String = "Monthly Payment"
    const val MonthlyPaymentFilterRef: String = "MonthlyPayment"
    const val CashdownFilterTitle: String = "Cash Down"
    const val CashdownFilterRef: String = "Cashdown"
    const val MileageFilterTitle: String = "MILEAGE"
    const val EngineDriveTrainFilterTitle: String = "ENGINE & DRIVETRAIN"
    const val DriveTypeFilterTitle: String = "DRIVE TYPE"
    const val ColorsFilterTitle: String = "COLORS"
    const val TransmissionFilterTitle: String = "TRANSMISSION"
    const val BodyTypeFilterTitle: String = "BODY TYPE"
    const val FuelEfficiencyFilterTitle: String = "FUEL & EFFICIENCY"
    const val FuelTypeFilterTitle: String = "Fuel Type"
    const val CylinderFilterTitle: String = "CYLINDER"
    const val MPGFilterTitle: String = "MPG(Hwy)"
    const val FeaturesFilterTitle: String = "FEATURES"
    const val YearFilterRef: String = "Year"
    const val DriveTypeFilterRef: String = "Drive"
    const val ColorsFilterRef: String = "Colors"
    const val TransmissionFilterRef: String = "Transmission"
    const val BodyTypeFilterRef: String = "BodyType"
    const val FuelTypeFilterRef: String = "FuelType"
    const val CylinderFilterRef: String = "Cylinders"
    const val MPGFilterRef: String = "MPG"
    const val FeaturesFilterRef: String = "Features"
    const val MileageFilterRef: String = "Mileage"
    const val PriceFilterRef: String = "Price"

    // Available Cars in other locations constants
    const val AddFromLast = -1

    // Carfax Url
    const val CARFAX_URL: String = "https://www.carfax.com/VehicleHistory/p/Report.cfx?partner=CVN_0&vin="

    //  Drive Url
    const val DRIVE_URL: String = "http://drive.google.com/viewerng/viewer?embedded=true&url="

    /**
     * A plain val rather than const because LatLng is an object. It is built once and shared, and
     * LatLng itself cannot be modified.
     */
    val centerOfUS = LatLng(39.8282, -98.5795)
    /**
     * One shared LocationInfo instance serves every caller that reads this default.
     */
    val DefaultLocation: LocationInfo = LocationInfo("AZ","Tempe", "85281", "85281")

    /**
     * Because these are plain val, not const, they cannot be used where a compile-time constant is
     * required, for example as annotation arguments.
     */
    val applicationContext = "applicationContext"
    val networkConnectionInterceptor = "networkConnectionInterceptor"
    val accessTokenInterceptor = "accessTokenInterceptor"
    val brivolioAuthenticator = "brivolioAuthenticator"
    val brivolioTokenRefreshAuthenticator = "brivolioTokenRefreshAuthenticator"
    val noAuthBasedProxyRestClient = "noAuthBasedProxyRestClient"
    val noAuthBasedRestClient = "noAuthBasedRestClient"

    /**
     * Holds the same text as HeaderAuthorization below; either one names the same header.
     */
    val authorizationHeaderName = "Authorization"
    val requestCode = "requestCode"
    /**
     * Declared as Float because map zoom levels are fractional numbers.
     */
    val CityLevelZoom = 10f
    /**
     * Ratios below 1 shrink the scale; at 0.85 a view 200 pixels tall is drawn at 170 pixels.
     */
    val RecyclerviewTouchBounceRatio = 0.85f
    val SRPResultTouchBounceRatio = 0.95f
    val SRPCertifiedFordRequestId = 105
    val recyclerviewTouchBounceDuration: Long = 150
    val zoomBoundsPaddingBottom = 32
    val zoomBoundsPadding = 80
    val zoomBoundsPaddingLeft = 100
    val animationDurationRecenter = 2000
    val animationDuration = 5000
    /**
     * Typed as Long, matching the other duration value that is given as a Long.
     */
    val refreshMapEvery: Long = 5000
    val MIN_INCOME = 10000
    /**
     * Starts with a slash so it can be appended to a base directory path; the default name ends
     * with a dash so a suffix can follow it.
     */
    val brivolioImageSavingDirectory = "/Brivolio"
    val brivolioImageDefaultName = "Image-"
    /**
     * These are colour resource IDs, not colour values, so they must be resolved through a Context
     * before being drawn.
     */
    val MapColor = R.color.yellow_orange
    val RouteColor = R.color.turquoise_blue
    val haulerPulseColor = R.color.turquoise_blue
    val haulerStrokeColor = R.color.pale_sky_blue
    val MapLineWidth = 10f

    // Resource strings
    val ResourceStatusBarHeightName = "status_bar_height"
    /**
     * Together these give the name, type and package of a system dimension resource, in the form
     * that a lookup by name takes.
     */
    val ResourceNavBarHeightName = "navigation_bar_height"
    val ResourceHeightDefType = "dimen"
    val ResourceDefPackageName = "android"

    // Headers
    val headerOcpApimSubscriptionKey = "Ocp-Apim-Subscription-Key"
    /**
     * Header names are paired with their values elsewhere; headerPlatform is sent with the value
     * headerPlatformValue.
     */
    val headerXCVNADeviceId = "X-CVNA-DeviceId"
    val headerPlatform = "X-CVNA-Platform"
    val headerPlatformValue = "Android"
    val headerAppVersion = "X-CVNA-AppVersion"
    val headerDeviceType = "X-CVNA-DeviceType"
    val HeaderAuthorization = "Authorization"

    // Errors
    val tokenRefreshFailed = "TokenRefreshFailed"
    /**
     * Failure identifiers are compared as exact strings.
     */
    val noInternetConnectionFailure = "NoInternetConnectionFailure"

    // Search, Navigate, Map, Scroll
    val lifestyleCardViewEdgeOffset = -50

    /**
     * Card width is this fraction of screen width; on a screen 1080 pixels wide, 1080 × 0.78 gives
     * 842.4 pixels.
     */
    val lifestyleCardViewAndScreenWidthRatio = 0.78f
    val highlightCardViewAndScreenWidthRatio = 0.78f
    /**
     * A rounded figure: converting 5 miles gives 8000 metres, against about 8047 metres using the
     * exact mile.
     */
    val metersForOneMile = 1600

    // Search Filter Fragment Code
    val SearchFiltersFragmentCode = 1024
    /**
     * The three codes are consecutive and distinct, so fragments can be told apart by code alone;
     * a new code must not reuse one of them.
     */
    val SearchResultsFragmentCode = 1025
    val KeywordSearchFragmentCode = 1026

    // Intent
    val keywordSearchIntent = "Keywords"
    /**
     * Keys for extras passed between screens. The sender and the receiver must use the same
     * constant.
     */
    val VDPGalleryImageViwerIntent = "VDPGalleryImageViewer"
    val VDPGalleryStartPositionIntent = "VDPGalleryStartPosition"

    // Shimmer
    val skeletonCount = 6

    // Version
    val notificationWithChannelLowestRequirement = Build.VERSION_CODES.O
}
