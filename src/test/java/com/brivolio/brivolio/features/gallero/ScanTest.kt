/*
 * Checks a checkout document upload under native graphics. From the document hub, the address
 * item's scan button opens the camera. Without a licence for the scanning SDK, its contour
 * detector does not handle a frame, hides the guidance hint and logs the licence error. The camera
 * is then closed, and a library photo is uploaded instead, with each screen's result handed back
 * to the one before it. Last come checks of the purchase's documents and the hub's progress bar.
 */
package com.brivolio.brivolio.features.gallero

import android.view.View
import android.widget.ProgressBar
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.CheckoutTest
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocHubItemActivity
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** The camera's document detection needs the scanning SDK's licence; a photo from the library uploads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest : CheckoutTest() {

    @Test
    fun theCameraIsRefusedWithoutALicenceAndADocumentFromTheLibraryUploads() {
        val hub = toDocHub()
        tap(hub.window.decorView, "Verify your address")
        val item = started(DocHubItemActivity::class.java)
        item.findViewById<View>(R.id.doc_hub_detail_scan_button).performClick()
        val camera = started(ScanMainActivity::class.java)
        // The detector is the contour frame handler attached to the camera view, so frames can be
        // fed to it directly.
        val detector = camera.findViewById<GalleroCameraView>(R.id.scanCameraView).getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)!!
        // A blank 640 by 480 frame is passed in with no rotation, and the handler must refuse it.
        assertFalse(detector.handleFrame(FrameHandler.Frame(ByteArray(640 * 480 * 3 / 2), 640, 480, 0, null, null, 0, 0)))
        advance(500)
        assertNotEquals(View.VISIBLE, camera.findViewById<View>(R.id.userGuidanceHint).visibility)
        assertTrue(ShadowLog.getLogs().any { it.msg == "License Error! License status: StatusFailureNotSet" })
        // The camera is closed so the library upload starts from the item screen.
        camera.finish()

        val scan = uploadFromLibrary(item)
        advance(2_000)
        // Results are passed back in reverse order of opening: the scan to the item, then the item
        // to the hub.
        resultTo(scan, item)
        resultTo(item, hub)

        assertEquals(listOf(41), purchase.documents.map { it.type })
        waitFor { hub.findViewById<ProgressBar>(R.id.kiq_questions_progressBar).progress == 33 }
    }
}
