/*
 * Hosts the batch barcode scanner screen. It lazily builds an SDKUIComponent from the GalleroSDK
 * component and exposes it through HasComponent. createFragment delegates to
 * BatchBarcodeCameraFragment.newInstance with the given configuration and mapper class. newIntent
 * packs the scanner configuration and the mapper class into intent extras under the two private
 * keys.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import java.io.Serializable

class BatchBarcodeScannerActivity : InternalBatchBarcodeScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * It is built on the first getComponent call and then reused for the life of this activity
     * instance; it uses the application rather than the activity.
     */
    private val sdkUIComponent by lazy {
        DaggerSDKUIComponent.builder().rXModule(RXModule())
                .sdkComponent(GalleroSDK(application).sdkComponent)
                .build()
    }

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    override fun createFragment(configuration: Map<String, Serializable>, customMapper: Class<out FormattedBarcodeDataMapper>)
            : InternalBatchBarcodeCameraFragment {
        return BatchBarcodeCameraFragment.newInstance(configuration, customMapper)
    }

    companion object {
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"
        const val RESULT_LICENSE_INVALID = 503

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: BatchBarcodeScannerConfiguration,
             formattedDataMapper: Class<out FormattedBarcodeDataMapper> = FormattedBarcodeDataMapper.DEFAULT::class.java): Intent {
            return Intent(context, BatchBarcodeScannerActivity::class.java).apply {
                val configuration = Bundle()
                // Each configuration entry is copied into one nested Bundle, so the whole
                // configuration travels as a single extra.
                for ((key, value) in scannerConfiguration.barcodeCameraConfiguration) {
                    configuration.putSerializable(key, value)
                }
                putExtra(CUSTOM_CONFIGURATION, configuration)
                // The Class object is stored as a Serializable extra; by default it is the class
                // of FormattedBarcodeDataMapper.DEFAULT.
                putExtra(FORMATTED_DATA_MAPPER, formattedDataMapper)
            }
        }
    }
}
