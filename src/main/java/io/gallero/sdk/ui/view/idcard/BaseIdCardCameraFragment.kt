/*
 * Runs the ID card scanning screen. It inflates the layout, gives the injected scanner to the
 * camera view and applies any custom configuration to both presenters and views. The presenters
 * and the navigator are tied to the fragment's started state: onStart binds the navigator to the
 * activity and then resumes the presenters, and onStop pauses the presenters and then unbinds the
 * navigator. Camera permission is requested here, and the answer is passed back to the camera
 * presenter as granted or denied. A finished scan leaves the activity as an Intent extra.
 */
package io.gallero.sdk.ui.view.idcard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.idcardscanner.IdCardScanner
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.idcard.configuration.IdCardConfigurationHelper
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfigurationParams
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult
import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter
import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListView
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Inject

abstract class BaseIdCardCameraFragment : BaseFragment(), Navigable {

    companion object {
        const val TAG = "IdCardCameraFragmentTAG"
        /**
         * The same code is used to send the request and to match the answer in
         * onRequestPermissionsResult; answers with any other code are ignored.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2726
    }

    private val navigator = IdCardCameraNavigator()

    @Inject
    lateinit var idCardScanner: IdCardScanner

    @Inject
    lateinit var idCardCameraPresenter: IdCardCameraPresenter
    @Inject
    lateinit var idCardFieldListPresenter: IdCardFieldListPresenter
    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    lateinit var idCardCameraView: IdCardCameraView
    lateinit var idCardFieldListView: IdCardFieldListView

    /**
     * setConfiguration hands values to this helper, and applyConfiguration uses it only from
     * onCreateView, so the activity must pass configuration before the fragment's view is created.
     */
    private val idCardConfigurationHelper = IdCardConfigurationHelper()

    init {
        // The same instance, with its injected presenters and navigator, survives configuration
        // changes, and the activity finds it again by TAG.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity!!.layoutInflater.inflate(R.layout.gallero_sdk_fragment_idcard_camera, container, false).apply {
            idCardCameraView = findViewById(R.id.idcardCameraView)
            idCardCameraView.idScanner = idCardScanner
            idCardFieldListView = findViewById(R.id.idcardListView)
            // Needs both views assigned and the presenters injected; injection happens in the
            // subclass's onCreate, which runs before onCreateView.
            applyConfiguration()
            return this
        }
    }

    override fun onStart() {
        super.onStart()
        // Binding before the presenters resume lets events raised during resume reach the
        // activity; onStop undoes these steps in reverse order.
        navigator.bind(activity)

        idCardCameraPresenter.apply {
            setCheckCameraPermissionUseCase(checkCameraPermissionUseCase)
            resume(idCardCameraView)
        }
        idCardFieldListPresenter.resume(idCardFieldListView)
    }

    override fun onStop() {
        super.onStop()
        idCardCameraPresenter.pause()
        idCardFieldListPresenter.pause()

        navigator.unbind()
    }

    override fun getNavigator(): Navigator {
        return navigator
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // Pairs each permission with its grant result, e.g. [CAMERA] and [GRANTED] give
                // one CAMERA entry; empty arrays from an interrupted request give an empty map.
                val resultMap = permissions.zip(grantResults.toList()).toMap()
                val rationales = resultMap.filter { it.key == Manifest.permission.CAMERA }
                // Null when CAMERA is missing or not granted, which leads to
                // cameraPermissionDenied.
                val cameraPermissionGranted = rationales.values.firstOrNull { it == PackageManager.PERMISSION_GRANTED }
                if (cameraPermissionGranted != null) {
                    idCardCameraPresenter.cameraPermissionGranted()
                } else {
                    idCardCameraPresenter.cameraPermissionDenied()
                }
            }
        }
    }

    fun setConfiguration(custom: Map<String, Any>) {
        idCardConfigurationHelper.setConfiguration(custom)
    }

    private fun applyConfiguration() {
        // Each configuration parameter is applied once, in enum order; the mapped list is not
        // used.
        IdCardScannerConfigurationParams.values().map {
            idCardConfigurationHelper.applyConfigurationValue(it, idCardCameraPresenter, idCardFieldListPresenter, idCardCameraView, idCardFieldListView, context!!)
        }
    }

    fun requestCameraPermission() {
        // Nothing is requested while the fragment is detached.
        activity?.let { activity ->
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    fun finishWithResult(idCardRecognitionResult: IdCardScanningResult) {
        // The activity calls are skipped when the fragment is detached.
        activity?.setResult(Activity.RESULT_OK, buildResultIntent(idCardRecognitionResult))
        activity?.finish()
    }

    private fun buildResultIntent(idCardScanningResult: IdCardScanningResult): Intent {
        val resultIntent = Intent()
        resultIntent.putExtra(BaseIdCardScannerActivity.EXTRACTED_FIELDS_EXTRA, idCardScanningResult)
        return resultIntent
    }

    fun onBackPressed(): Boolean {
        // The field list may consume back first; true stops the activity's default back handling.
        return idCardFieldListView.onBackPressed()
    }
}
