/*
 * Hosts the MRZ camera fragment and turns its outcomes into activity results. On first creation it
 * gets the fragment from the subclass through createFragment, copies recognised configuration
 * entries from the intent into it, and adds it under a fixed tag. On recreation it looks the
 * existing fragment up by that tag instead, so later calls reach the instance the fragment manager
 * restored. The public methods either finish with a result code or forward to that fragment.
 */
package io.gallero.sdk.ui.view.mrz

import android.app.Activity
import android.os.Bundle
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationParams

abstract class BaseMRZScannerActivity : BaseActivity() {

    private lateinit var mrzCameraFragment: BaseMRZCameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_mrz_camera)

        if (savedInstanceState == null) {
            mrzCameraFragment = createFragment()

            // Custom scanner configuration
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val customConfiguration = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                val configuration = HashMap<String, Any>()

                // Only keys listed in MRZScannerConfigurationParams are copied; other entries in
                // the bundle are ignored, and a param whose key is absent is left out rather than
                // mapped to null.
                val availableConfigurationKeys =
                    MRZScannerConfigurationParams.values().filter { customConfiguration.containsKey(it.key) }

                availableConfigurationKeys.forEach { param ->
                    configuration[param.key] = customConfiguration.get(param.key)
                }

                mrzCameraFragment.setConfiguration(configuration)
            }

            addFragment(R.id.fragmentContainer, mrzCameraFragment, "MRZCameraFragmentTAG")
        } else {
            // The tag must match the one passed to addFragment above, or this cast has no fragment
            // to find and throws.
            mrzCameraFragment = supportFragmentManager.findFragmentByTag("MRZCameraFragmentTAG") as BaseMRZCameraFragment
        }
    }

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelScanninLicenseInvalid() {
        // Uses the constant from MRZScannerActivity, which holds the same value, 501, as
        // RESULT_LICENSE_INVALID in this companion.
        setResult(MRZScannerActivity.RESULT_LICENSE_INVALID)
        finish()
    }

    fun requestCameraPermission() {
        mrzCameraFragment.requestCameraPermission()
    }

    fun finishWithResult(mrzRecognitionResult: MRZRecognitionResult) = mrzCameraFragment.finishWithResult(mrzRecognitionResult)

    abstract fun createFragment(): BaseMRZCameraFragment

    companion object {
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val PACKAGE_SCHEME = "package"

        /**
         * Result code that is returned if the SDK was not initialized properly with a valid license key.
         */
        const val RESULT_LICENSE_INVALID = 501

        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
    }


}
