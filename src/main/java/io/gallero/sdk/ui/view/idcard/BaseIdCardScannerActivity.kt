/*
 * Hosts the scanning fragment. On first creation it gets the fragment from the subclass, copies
 * the recognised configuration keys from the intent's bundle into a map for it, and adds it under
 * the fragment's TAG. On recreation it looks up the retained fragment by that tag. The other
 * public methods are the targets of the navigator's nodes and end the activity with a result code.
 */
package io.gallero.sdk.ui.view.idcard

import android.app.Activity
import android.os.Bundle
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfigurationParams
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult

abstract class BaseIdCardScannerActivity : BaseActivity() {

    companion object {
        /**
         * Result code for a licence failure, kept apart from RESULT_OK and RESULT_CANCELED.
         */
        const val RESULT_LICENSE_INVALID = 501
        const val PACKAGE_SCHEME = "package"
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
    }

    private lateinit var idCardCameraFragment: BaseIdCardCameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_idcard_camera)

        // Configuration is copied only here, because the retained fragment already holds it after
        // recreation.
        if (savedInstanceState == null) {
            idCardCameraFragment = createFragment()

            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val customConfig = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                val custom = HashMap<String, Any>()
                // Only keys named by IdCardScannerConfigurationParams are copied; other bundle
                // entries are ignored.
                IdCardScannerConfigurationParams.values()
                        .filter { customConfig.containsKey(it.key) }
                        .forEach { option ->
                            custom[option.key] = customConfig[option.key]!!
                        }

                idCardCameraFragment.setConfiguration(custom)

            }

            addFragment(R.id.fragmentContainer, idCardCameraFragment, BaseIdCardCameraFragment.TAG)
        } else {
            idCardCameraFragment = supportFragmentManager.findFragmentByTag(BaseIdCardCameraFragment.TAG) as BaseIdCardCameraFragment
        }
    }

    abstract fun createFragment(): BaseIdCardCameraFragment

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelScanninLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun requestCameraPermission() {
        idCardCameraFragment.requestCameraPermission()
    }

    override fun onBackPressed() {
        if(!idCardCameraFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    fun finishWithResult(idCardRecognitionResult: IdCardScanningResult) {
        idCardCameraFragment.finishWithResult(idCardRecognitionResult)
    }
}
