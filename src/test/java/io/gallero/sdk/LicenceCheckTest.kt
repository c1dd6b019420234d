/*
 * Checks the scanning SDK under Robolectric with a refused licence: initialization, the
 * contour-detection pipeline and the SDK's own camera all report the error, and none of them
 * produces a picture. initialize() runs the SDK initializer with a given key and collects, in
 * reported, each status and feature handed to the licence error handler; each test reads that list
 * after its calls. The frame test wires a RecordingCameraView, which counts picture requests and
 * keeps the frame handlers and state callbacks it is given, so the test can feed frames and fire
 * onResume itself. Two further tests cover repeated delivery of preview frames and the names given
 * to documents extracted from a draft.
 */
package io.gallero.sdk

import android.app.Application
import android.content.Context
import android.hardware.Camera
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import io.gallero.sap.SdkFeature
import io.gallero.sap.Status
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.CameraTakePictureCallback
import io.gallero.sdk.camera.CameraView
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.entity.SnappingDraft
import io.gallero.sdk.injection.MultipleDocumentsDraftExtractorFactory
import io.gallero.sdk.injection.SdkModule
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicInteger

/** The scanning SDK's licence check stays in force: no key passes it. Its documents keep names apart. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenceCheckTest {
    private val application: Application = RuntimeEnvironment.getApplication()
    /**
     * Cleared by each initialize call. After initialization it holds exactly one entry, which is
     * why later tests drop or skip that first report.
     */
    private val reported = mutableListOf<Pair<Status, SdkFeature>>()

    private fun initialize(key: String) {
        reported.clear()
        GalleroSDKInitializer()
            .withLogging(false)
            .license(application, key)
            .licenceErrorHandler { status, feature -> reported.add(status to feature) }
            .initialize(application)
    }

    @Test
    fun anyKeyLeavesTheLicenceInvalidAndTheErrorHandlerIsTold() {
        // Each listed key is expected to leave the licence invalid and to produce exactly one
        // report. That report carries NoSdkFeature and neither the okay nor the trial status.
        for (key in listOf("", "00000000-0000-0000-0000-000000000000", "KEY WITH ALL FEATURES UNTIL 2099")) {
            initialize(key)
            assertFalse(key, SapSingleton.getInstance().licenseStatus.isValid)
            val (status, feature) = reported.single()
            assertEquals(SdkFeature.NoSdkFeature, feature)
            assertFalse(status == Status.StatusOkay || status == Status.StatusTrial)
        }
    }

    @Test
    fun scanFramesMeetTheRefusedLicenceAndTheCameraTakesNoPicture() {
        initialize("any key")
        val camera = RecordingCameraView(application)
        // wired as the app's scan screen wires them
        val frameHandler = ContourDetectorFrameHandler.attach(camera, ContourDetector(null))
        DocumentAutoSnappingController.attach(camera, frameHandler)
        camera.stateCallbacks.forEach { it.onResume() }
        val results = mutableListOf<FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>>()
        frameHandler.addResultHandler(ContourDetectorFrameHandler.ResultHandler { results.add(it); false })

        // 64 × 48 × 3 / 2 = 4608 bytes, the size of one YUV 4:2:0 preview frame of 64 by 48
        // pixels.
        val frame = FrameHandler.Frame(ByteArray(64 * 48 * 3 / 2), 64, 48, 0, null, null, 0, 0)
        // Each of the three frames must return false, meaning the handler does not claim it. Their
        // results are counted only after the main looper is idled.
        repeat(3) { assertFalse(camera.frameHandlers.single().handleFrame(frame)) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(3, results.size)
        assertTrue(results.all { it is FrameHandlerResult.Failure })
        // The first report comes from initialization, so dropping it leaves one EdgeDetection
        // report per frame.
        assertEquals(List(3) { SdkFeature.EdgeDetection }, reported.map { it.second }.drop(1))
        // The frames fail the licence check, so the auto-snapping controller never asks the camera
        // for a picture.
        assertEquals(0, camera.picturesRequested)
    }

    @Test
    fun theSdkReportsAnInvalidLicenceAndItsCameraTakesNoPicture() {
        initialize("any key")
        assertFalse(GalleroSDK(application).licenseInfo.isValid)
        val camera = GalleroCameraView(application)
        val pictures = mutableListOf<ByteArray>()
        var takePictureCallbacks = 0
        camera.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) { pictures.add(image) }
        })
        camera.addTakePictureCallback(object : CameraTakePictureCallback {
            override fun onTakePictureRequested() { takePictureCallbacks++ }
            override fun onTakePictureCancelled() { takePictureCallbacks++ }
        })
        camera.onResume()
        // Pictures and take-picture callbacks are summed, so the assertion below fails if the
        // camera even announces or cancels a request.
        camera.takePicture(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pictures.size + takePictureCallbacks)
        assertEquals(SdkFeature.NoSdkFeature, reported.last().second)
    }

    @Test
    fun previewFramesKeepReachingAHandlerThatConsumedTheFirst() {
        // The test goes below the camera view to its preview buffer, feeding frames by hand
        // together with the camera that Robolectric's Camera.open() returns.
        val buffer = CameraView(application).getPreviewBuffer() as CameraView.PreviewBufferImpl
        val seen = AtomicInteger()
        buffer.addFrameHandler(object : FrameHandler {
            override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
                seen.incrementAndGet()
                return true // consumed: later handlers skip the frame
            }
        })
        val camera = Camera.open()
        // Frames keep coming as from a live preview; one that comes while the last is in hand is skipped.
        val deadline = System.currentTimeMillis() + 5000
        while (seen.get() < 2 && System.currentTimeMillis() < deadline) {
            buffer.onPreviewFrame(ByteArray(64 * 48 * 3 / 2), camera)
            Thread.sleep(50)
        }
        assertEquals(2, seen.get())
    }

    @Test
    fun eachPageOfADraftThatIsNotCombinedBecomesADocumentWithANameOfItsOwn() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        // The extractor is built through the injection factory's provider, with a fresh SdkModule
        // and a document store over the default shared preferences.
        val extractor = MultipleDocumentsDraftExtractorFactory.proxyProvideMultipleDocumentsDraftExtractor(
            SdkModule(), DocumentStoreStrategy(application, preferences), preferences)
        // With isCombined false, each of the two pages becomes its own document. The second gets "
        // (1)" before the extension, so the two documents from the base name "scan" do not
        // collide.
        val draft = SnappingDraft(mutableListOf(Page(), Page()), "scan", isCombined = false)
        assertEquals(listOf("scan.pdf", "scan (1).pdf"), extractor.extract(draft).map { it.document.name })
    }

    /** A camera that records what the SDK asks of it. */
    private class RecordingCameraView(context: Context) : View(context), IGalleroCameraView {
        /**
         * Counts takePicture calls; the frame test expects this to stay at 0.
         */
        var picturesRequested = 0
        /**
         * A set, so the same handler added twice counts once; the frame test calls single() on it.
         */
        val frameHandlers = mutableSetOf<FrameHandler>()
        val stateCallbacks = mutableListOf<CameraStateCallback>()
        override var delayAfterFocusCompleteMs = 0L

        override fun takePicture(acquireFocus: Boolean) {
            picturesRequested++
        }

        override fun addFrameHandler(frameHandler: FrameHandler) {
            frameHandlers.add(frameHandler)
        }

        /**
         * Returns the first attached handler of the requested class, or null when none matches.
         */
        override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? =
            frameHandlers.filterIsInstance(clazz).firstOrNull()

        override fun addCameraStateCallback(cameraStateCallback: CameraStateCallback) {
            stateCallbacks.add(cameraStateCallback)
        }

        /**
         * These members do nothing, so removals and settings leave the recorded state unchanged.
         */
        override fun removeFrameHandler(frameHandler: FrameHandler) {}
        override fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback) {}
        override fun addPictureCallback(pictureCallback: PictureCallback) {}
        override fun removePictureCallback(pictureCallback: PictureCallback) {}
        override fun addTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {}
        override fun removeTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {}
        override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenCallback) {}
        override fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {}
        override fun useFlash(useFlash: Boolean) {}
        override fun lockToPortrait(lockPicture: Boolean) {}
        override fun lockToLandscape(lockPicture: Boolean) {}
        override fun unlockOrientation() {}
        override fun setPreviewMode(mode: CameraPreviewMode) {}
        override fun continuousFocus() {}
        override fun autoFocus() {}
    }
}
