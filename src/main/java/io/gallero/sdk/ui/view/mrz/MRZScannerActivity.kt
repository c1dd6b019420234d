/*
 * Concrete MRZ scanner activity: it lazily builds the SDK UI component from a GalleroSDK instance
 * over the application, exposes it through HasComponent, and supplies MRZCameraFragment as the
 * fragment the base activity hosts. newIntent packs a scanner configuration into the extras the
 * base activity reads.
 */
package io.gallero.sdk.ui.view.mrz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration

class MRZScannerActivity : BaseMRZScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built on the first getComponent call and reused for the rest of this activity instance.
     */
    private val sdkUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override fun createFragment(): BaseMRZCameraFragment {
        return MRZCameraFragment()
    }

    companion object {
        /**
         * Same value as the base class key, which is what lets the base activity find the nested
         * bundle.
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val PACKAGE_SCHEME = "package"

        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: MRZScannerConfiguration
        ): Intent {
            return Intent(context, MRZScannerActivity::class.java).apply {
                val bundle = Bundle()
                // Each configuration entry is stored with putSerializable under its own key in one
                // nested bundle, so every value must be Serializable; the base activity later
                // keeps only keys it recognises.
                scannerConfiguration.mrzCameraConfiguration.forEach {
                    bundle.putSerializable(it.key, it.value)
                }
                putExtra(CUSTOM_CONFIGURATION, bundle)
            }
        }

        /**
         * Intent extra key for the extracted fields.
         */
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"

        /**
         * Result code that is returned if the SDK was not initialized properly with a valid license key.
         */
        const val RESULT_LICENSE_INVALID = 501
    }
}
