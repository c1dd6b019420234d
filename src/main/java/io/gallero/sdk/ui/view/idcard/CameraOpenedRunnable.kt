/*
 * Runs on the view's thread after the open delay: it attaches an ID card frame handler to the
 * camera view, with the view itself as the result handler. It then applies camera settings and the
 * current flash value, and keeps the flash in step with later state changes.
 */
package io.gallero.sdk.ui.view.idcard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.idcardscanner.IdCardScanner
import io.gallero.sdk.idcardscanner.IdCardScannerFrameHandler
import io.gallero.sdk.ui.idcard.R

internal class CameraOpenedRunnable(
    private val scanner: IdCardScanner,
    private val callback: IdCardCameraView.InitCameraViewCallback
) : Runnable {

    override fun run() {
        val view = callback.view
        // The lateinit field must be assigned here before addResultHandler reads it on the next
        // line.
        view.idCardScannerFrameHandler = IdCardScannerFrameHandler.attach(
            view.findViewById<GalleroCameraView>(R.id.galleroCameraView),
            scanner
        )
        view.idCardScannerFrameHandler.addResultHandler(view)
        view.findViewById<GalleroCameraView>(R.id.galleroCameraView).setShutterSound(false)
        view.findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
        // The non-null assertion throws if the flash subject has no current value.
        view.findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(view.state.flash.value!!)
        view.listener.onCameraOpened()
        // This subscription lives in the view's composite, so closeCamera disposes it.
        view.subscriptions.add(view.state.flash
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { flashEnabled ->
                view.updateFlashState(flashEnabled)
            })
    }
}
