/*
 * Drives the polygon edit screen by turning view callbacks into updates on the shared
 * IEditPolygonView.State streams. On resume it binds itself as the view's listener, runs contour
 * detection when the state asks for it, and subscribes the save pipeline. Contour detection, reset
 * and save all run their work on the background scheduler and deliver results on the UI scheduler.
 * A successful save crops and rotates the page and navigates with FinishEdit. setPage must be
 * called before resume, detect or reset, because each of them reads the page.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.entity.RotationType
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.log.LoggerProvider
import javax.inject.Inject

/**
 * Presenter of MVP triade. Realizes logic of polygon edit screen operations
 */

@PerFragment
class EditPolygonPresenter @Inject internal constructor(
        private val pageProcessor: PageProcessor,
        private val contourDetector: ContourDetector,
        private val pageFileStorage: PageFileStorage,
        private val navigator: Navigator,
        @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
        @UiScheduler private val uiScheduler: Scheduler
) : CrossViewStatePresenter<IEditPolygonView.State, IEditPolygonView>(), IEditPolygonView.Listener {

    /**
     * Reading this before setPage throws UninitializedPropertyAccessException.
     */
    private lateinit var page: Page
    /**
     * Each emission runs one crop-and-rotate pass through the chain subscribed in resume; since a
     * PublishProcessor keeps nothing for later subscribers, an emission while paused is lost.
     */
    private val save: PublishProcessor<Signal> = PublishProcessor.create()
    /**
     * Holds every running chain; pause clears it, so resume must add the save chain again each
     * time.
     */
    private var subscription: CompositeDisposable = CompositeDisposable()

    init {
        IEditPolygonView.State.resetDefault()
    }

    override fun resume(view: IEditPolygonView) {
        super.resume(view)
        view.setListener(this)
        // A view state that has never been set starts from DEFAULT.
        if (null == state) updateState(
                IEditPolygonView.State.DEFAULT
        )

        // processResult sets needDetect to false, so later resumes keep the polygon already shown
        // instead of detecting again.
        if (state.needDetect) detect()

        subscription.add(
                save.map {
                    state.loadingStarted.onNext(Signal.signal())
                    it
                }.observeOn(backgroundTaskScheduler).map {
                    // The polygon is read from the view at save time, so it holds the user's
                    // latest edits.
                    val polygon = view.getPolygon()
                    // Converts degrees into a count of negative quarter turns, e.g. 90 gives -1
                    // and 270 gives -3.
                    val rotate = (state.rotation.degrees / -90f).toInt()
                    // A failed crop or rotation is logged and ends the save without navigating, so
                    // loading still finishes.
                    try {
                        val newPage = pageProcessor.cropAndRotate(page, rotate, polygon)
                        navigator.navigate(FinishEdit(newPage))
                    } catch (e: Exception) {
                        LoggerProvider.getLogger().logException(e)
                    }
                    // A signal is returned whether or not the crop succeeded, so loadingFinished
                    // always fires.
                    Signal.signal()
                }.subscribeOn(
                        uiScheduler
                ).observeOn(
                        uiScheduler
                ).subscribe {
                    state.loadingFinished.onNext(Signal.signal())
                }
        )
    }

    override fun pause() {
        super.pause()
        // clear disposes the chains but leaves the container usable for the next resume.
        subscription.clear()
    }

    override fun save() {
        // loadingStarted also fires inside the save chain, so each save emits it twice.
        state.loadingStarted.onNext(Signal.signal())
        save.onNext(Signal.signal())
    }

    override fun rotate() {
        state.rotate.onNext(Signal.signal())
        // The rotate signal is sent before rotation is advanced, so a listener reading
        // state.rotation at that moment still sees the old value.
        state.rotation = RotationType.rotateClockwise(state.rotation)
    }

    override fun reset() {

        // Reverts to the original image with the full polygon; no line lists are pushed, so the
        // previously shown lines remain.
        subscription.add(Flowable.fromCallable {
            pageFileStorage.getPreviewImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path
        }.map {

            val image = BitmapFactory.decodeFile(it)

            BitmapLines(listOf(), listOf(), image, PolygonHelper.getFullPolygon())

        }.observeOn(uiScheduler).subscribeOn(backgroundTaskScheduler).subscribe {

            state.polygon.onNext(it.polygon)
            state.image.onNext(it.bitmap)

        })

    }


    private fun detectStillImage(previewPath: String): BitmapLines {
        val result = contourDetector.detect(previewPath)

        if (result != null) {
            when (result) {
                // All four OK variants take the detector's lines and polygon; a null polygon
                // becomes an empty list here, not the full polygon.
                DetectionResult.OK, DetectionResult.OK_BUT_BAD_ANGLES, DetectionResult.OK_BUT_TOO_SMALL, DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                    val horizontal = contourDetector.getHorizontalLines()
                    val vertical = contourDetector.getVerticalLines()
                    val polygon = contourDetector.getPolygonF()
                    val image = BitmapFactory.decodeFile(previewPath)
                    return BitmapLines(horizontal, vertical, image, polygon ?: listOf())
                }
                else -> {
                }
            }
        }
        // Fall back to the full polygon when nothing usable was detected
        val polygon = contourDetector.getPolygonF() ?: listOf()
        val horizontal = contourDetector.getHorizontalLines()
        val vertical = contourDetector.getVerticalLines()
        val image = BitmapFactory.decodeFile(previewPath)
        return BitmapLines(horizontal, vertical, image, if (polygon.isEmpty()) PolygonHelper.getFullPolygon() else polygon)
    }

    override fun selectedPolygonStateChanged(isFullPolygonSelected: Boolean) {
        state.fullPolygonSelected.onNext(isFullPolygonSelected)
    }

    private fun processResult(result: BitmapLines) {
        // The page's stored polygon wins only while a first detection is pending; e.g. a page
        // saved with a polygon shows that polygon on first open, and later detections show the
        // detected one.
        val polygon = if (page.polygon.isNotEmpty() && state.needDetect) page.polygon else result.polygon
        state.needDetect = false
        state.polygon.onNext(polygon)
        // PointF equality compares coordinates, so this is true only when every corner matches the
        // full polygon.
        state.fullPolygonSelected.onNext(polygon == PolygonHelper.getFullPolygon())
        state.image.onNext(result.bitmap)
        // Line lists are nullable, so a missing list leaves the previous lines in place.
        if (null != result.horizontal)
            state.horizontal.onNext(result.horizontal)
        if (null != result.vertical)
            state.vertical.onNext(result.vertical)
    }

    private fun getDetectResultFlowable(): Flowable<BitmapLines> {

        // The preview path lookup, detection and decoding all run on the background scheduler; the
        // result is delivered on the UI scheduler.
        return Flowable.fromCallable {
            pageFileStorage.getPreviewImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path
        }.map {
            detectStillImage(it)
        }.observeOn(
                uiScheduler
        ).subscribeOn(
                backgroundTaskScheduler
        )

    }

    override fun detect() {
        val result = getDetectResultFlowable()

        // Adding to the subscription lets pause dispose a detection still in flight.
        subscription.add(result.subscribe {
            processResult(it)
        })
    }

    override fun cancel() {
        navigator.navigate(CANCEL)
    }

    override fun cancelLicenseInvalid() {
        navigator.navigate(CANCEL_LICENSE_INVALID)
    }

    fun setPage(page: Page) {
        this.page = page
    }

    /**
     * Carries one detection or reset result from the background thread to the UI-side state
     * update.
     */
    data class BitmapLines(
            val horizontal: List<Line2D>?,
            val vertical: List<Line2D>?,
            val bitmap: Bitmap,
            val polygon: List<PointF>
    )

    /**
     * Navigation payload that hands the cropped and rotated page to the next screen.
     */
    data class FinishEdit(val page: Page)

    companion object {
        /**
         * Navigation keys sent for a cancel and for a cancel caused by an invalid license.
         */
        const val CANCEL = "CANCEL"
        const val CANCEL_LICENSE_INVALID = "CANCEL_LICENSE_INVALID"
    }
}
