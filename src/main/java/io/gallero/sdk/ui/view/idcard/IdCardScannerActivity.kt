/*
 * Builds a Dagger UI component from the SDK's component and exposes it through HasComponent. It
 * supplies the ID card camera fragment to its base class and offers a static factory for launch
 * intents.
 */
package io.gallero.sdk.ui.view.idcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfiguration

/**
 * The IdCardScannerActivity hosts the ID card scanner camera UI.
 */
class IdCardScannerActivity : BaseIdCardScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily, so the first getComponent call creates it once the Activity has its
     * application; later calls reuse that instance.
     */
    private val sdkUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override fun createFragment(): BaseIdCardCameraFragment = IdCardCameraFragment()

    companion object {
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val RESULT_LICENSE_INVALID = 501
        private const val PACKAGE_SCHEME = "package"

        /**
         * Creates a new instance of this Activity with custom parameters derived from the IdCardScannerConfiguration.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: IdCardScannerConfiguration
        ): Intent = Intent(context, IdCardScannerActivity::class.java).apply {
            // Each configuration entry is copied under its own key into one Bundle sent as
            // CUSTOM_CONFIGURATION; an empty configuration still sends an empty Bundle.
            val args = Bundle()
            for ((key, value) in scannerConfiguration.idCardCameraConfiguration.entries) {
                args.putSerializable(key, value)
            }
            putExtra(CUSTOM_CONFIGURATION, args)
        }
    }
}
