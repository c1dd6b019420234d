/*
 * Wires an MRZ camera view and an NFC passport view to their presenters inside the activity's
 * fragment container. onCreateView inflates both views, gives the camera view the scanner and
 * applies the stored configuration, so setConfiguration has effect only if called before the view
 * is created. onStart and onStop bind and unbind the navigator, resume and pause both presenters,
 * and create and release the beep player when beeping is enabled. Calls from the activity for
 * tags, back presses, camera permission and processed MRZ are forwarded to the presenters or the
 * player.
 */
package io.gallero.sdk.ui.view.nfc

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.nfc.Tag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter
import io.gallero.sdk.ui.view.mrz.MRZCameraView
import javax.inject.Inject

abstract class BaseNfcPassportFragment : BaseFragment(), Navigable {

    init {
        // Retain this fragment across configuration changes.
        retainInstance = true
    }

    companion object {
        const val TAG = "MRZCameraFragmentTAG"
        const val PERMISSIONS_REQUEST_CAMERA = 2726
    }

    @Inject
    lateinit var mrzScanner: MRZScanner

    @Inject
    lateinit var nfcPassportPresenter: NfcPassportPresenter
    /**
     * Bound to the activity only between onStart and onStop.
     */
    private val navigator: NfcPassportNavigator = NfcPassportNavigator()

    @Inject
    lateinit var mrzCameraPresenter: MRZCameraPresenter
    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    private var configHelper: NfcPassportConfigHelper = NfcPassportConfigHelper()

    /**
     * Non-null only between onStart and onStop, and only when the success beep is enabled.
     */
    private var mediaPlayer: MediaPlayer? = null

    lateinit var mrzCameraView: MRZCameraView
    lateinit var nfcPassportView: NfcPassportView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.gallero_sdk_fragment_nfc_camera, container, false).apply {
        mrzCameraView = findViewById(R.id.mrzCameraView) as MRZCameraView
        nfcPassportView = findViewById(R.id.nfcPassportView) as NfcPassportView

        mrzCameraView.setMrzScanner(mrzScanner)
        mrzCameraView.setSingleCodeScanningMode(false)

        configHelper.applyConfiguration(
            mrzCameraPresenter,
            nfcPassportPresenter,
            mrzCameraView,
            nfcPassportView,
            activity!!
        )
    }

    override fun onStart() {
        super.onStart()
        if (configHelper.playSuccessBeep) {
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        navigator.bind(activity)
        with(mrzCameraPresenter) {
            // The permission use case is handed over before resume, so it is already in place when
            // the presenter resumes with the view.
            setCheckCameraPermissionUseCase(checkCameraPermissionUseCase)
            resume(mrzCameraView)
        }
        nfcPassportPresenter.resume(nfcPassportView)
    }

    override fun onStop() {
        super.onStop()
        // Checks the same flag as onStart, so the player that onStart created is released and
        // cleared here.
        if (configHelper.playSuccessBeep) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mrzCameraPresenter.pause()
        nfcPassportPresenter.pause()
        navigator.unbind()
    }

    override fun getNavigator(): Navigator = navigator

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // Pairs each requested permission with its result and keeps only CAMERA. For example,
            // [CAMERA] with [GRANTED] counts as granted, while empty arrays from an interrupted
            // request leave no entry and count as denied.
            val permsResults = permissions.zip(grantResults.asList()).toMap().filter {
                it.key == Manifest.permission.CAMERA
            }
            // run returns Unit, which is non-null, so the elvis branch runs only when no granted
            // CAMERA entry exists.
            permsResults.values.find { it == PackageManager.PERMISSION_GRANTED }
                ?.run { mrzCameraPresenter.cameraPermissionGranted() }
                ?: mrzCameraPresenter.cameraPermissionDenied()
        }
    }

    fun requestCameraPermission() {
        // The request is made only while the fragment is attached to an activity.
        activity?.let { requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA) }
    }

    fun processNfcTag(tag: Tag) {
        nfcPassportPresenter.processNfcTag(tag)
    }

    fun setConfiguration(map: Map<String, Any>) {
        configHelper.setConfiguration(map)
    }

    /**
     * Returns true when the presenter consumed the back press, and the activity then skips its
     * default handling.
     */
    fun onBackPressed(): Boolean = nfcPassportPresenter.back()

    fun mrzProcessed() {
        // Does nothing outside the onStart to onStop window, because the player is null there.
        if (configHelper.playSuccessBeep) {
            mediaPlayer?.start()
        }
    }
}
