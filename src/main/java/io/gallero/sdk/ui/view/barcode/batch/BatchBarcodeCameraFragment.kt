/*
 * Provides the camera screen for batch barcode scanning. newInstance stores the scanner
 * configuration map and the data mapper class in the fragment arguments. onCreate reads the mapper
 * class back, builds a Dagger component around a new BarcodeScanningSession and injects the
 * fragment. onCreateView then gives the inflated camera view a barcode detector, so the fragment
 * must be created through newInstance before it is added.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.di.components.BatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import java.io.Serializable

class BatchBarcodeCameraFragment : InternalBatchBarcodeCameraFragment() {

    private lateinit var barcodeCameraComponent: BatchBarcodeCameraComponent

    init {
        // A retained instance is not recreated on configuration changes, so onCreate does not run
        // again and the component and scanning session are kept.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast needs the FORMATTED_DATA_MAPPER argument that newInstance writes; if the
        // arguments are absent, the null value cannot be cast to the non-null Class type and
        // onCreate throws.
        barcodeCameraComponent = DaggerBatchBarcodeCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .batchBarcodeModule(BatchBarcodeModule(arguments?.get(FORMATTED_DATA_MAPPER) as Class<out FormattedBarcodeDataMapper>,
                        BarcodeScanningSession()))
                .build()
        barcodeCameraComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The fragment must be attached here, or context!! throws; a new detector is obtained each
        // time the view is created.
        val barcodeDetector = GalleroSDK(context!!.applicationContext).barcodeDetector()
        // If the layout has no barcodeCameraView, the safe calls skip the detector without any
        // error.
        view?.findViewById<BarcodeCameraView>(R.id.barcodeCameraView)?.setBarcodeDetector(barcodeDetector)
        return view
    }

    companion object {

        fun newInstance(scannerConfiguration: Map<String, Serializable?>,
            formattedDataMapper: Class<out FormattedBarcodeDataMapper> = FormattedBarcodeDataMapper.DEFAULT::class.java)
                : BatchBarcodeCameraFragment {
            return BatchBarcodeCameraFragment().apply {
                val args = Bundle()
                val configuration = Bundle()
                // Each entry is copied into a nested bundle as a Serializable, including entries
                // whose value is null.
                for ((key, value) in scannerConfiguration) {
                    configuration.putSerializable(key, value)
                }
                args.putBundle(CUSTOM_CONFIGURATION, configuration)
                args.putSerializable(FORMATTED_DATA_MAPPER, formattedDataMapper)
                arguments = args
            }
        }
    }
}
