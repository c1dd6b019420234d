/*
 * Keeps the list of scanned barcodes in the shared view state, where state.barcodes holds the
 * current list and emits each new one. resume subscribes to the scanning session and takes only
 * the first barcode of each non-empty result. It drops barcodes already in the list and appends
 * the rest, decoded by the injected mapper, then tells the navigator that a barcode was processed.
 * pause clears that subscription, so resume and pause must alternate. The view's listener
 * callbacks remove items, clear the list or send the final list to the navigator.
 */
package io.gallero.sdk.ui.view.barcode.batch

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper.Companion.DefaultFormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.batch.IBatchBarcodeListView.State
import javax.inject.Inject

class BatchBarcodeListPresenter @Inject constructor(
        private val navigator: Navigator,
        private val dataMapper: FormattedBarcodeDataMapper,
        private val barcodeScanningSession: BarcodeScanningSession,
        @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler)
    : CrossViewStatePresenter<State, IBatchBarcodeListView>(), IBatchBarcodeListView.Listener {

    /**
     * While this is true, incoming barcodes are dropped, not queued, so a barcode scanned while
     * details are open is lost.
     */
    private var detailsOpened = false
    /**
     * clear() rather than dispose() is used on pause, which leaves the container usable for the
     * next resume.
     */
    private val subscribtions = CompositeDisposable()

    override fun resume(view: IBatchBarcodeListView) {
        super.resume(view)
        view.setListener(this)
        // Only the first resume creates the default state; later resumes keep the existing list.
        if (state == null) {
            updateState(State.DEFAULT)
        }
        val incomingBarcodeStream = barcodeScanningSession.observeBarcodeScanningResults()
                .filter { result -> result.barcodeItems.isNotEmpty() } // only results that contain barcodes
                .map { result -> result.barcodeItems.first() }
                // skip barcodes that are already in the list
                .filter { y -> state!!.barcodes.value.none { x -> x.barcodeFormat == y.barcodeFormat && x.rawBytes.contentEquals(y.rawBytes) } }

        subscribtions.add(incomingBarcodeStream.subscribe({ processNewBarcode(it) }))
    }

    private fun processNewBarcode(newItem: BarcodeItem) {
        if (!detailsOpened) {
            // The default mapper decodes inline; any other mapper decodes on the background
            // scheduler.
            if (dataMapper !is DefaultFormattedBarcodeDataMapper) {
                processBarcodeWithMapper(newItem)
            } else {
                processBarcodeWithDefaultMapper(newItem)
            }
            navigator.navigate(NewBarcodeProcessed())
        }
    }

    private fun processBarcodeWithMapper(newItem: BarcodeItem) {
        // The raw item is shown at once and swapped for the decoded one when the background work
        // finishes.
        state!!.barcodes.onNext(state!!.barcodes.value + newItem)
        Completable.fromAction {
            val itemWithMappedData = BarcodeItem(newItem, dataMapper.decodeFormattedData(newItem))
            val currentList = state!!.barcodes.value
            // If the item was deleted or the list cleared in the meantime, the decoded item is not
            // added back. This background subscription is not held in subscribtions, so pause does
            // not cancel it.
            if (currentList.contains(newItem)) {
                state!!.barcodes.onNext(currentList.replace(newItem, itemWithMappedData))
            }
        }
                .subscribeOn(backgroundTaskScheduler)
                .subscribe()
    }

    private fun processBarcodeWithDefaultMapper(newItem: BarcodeItem) {
        val itemWithMappedData = BarcodeItem(newItem, dataMapper.decodeFormattedData(newItem))
        state!!.barcodes.onNext(state!!.barcodes.value + itemWithMappedData)
    }

    override fun pause() {
        super.pause()
        subscribtions.clear()
    }

    override fun submitButtonClick() {
        navigator.navigate(BarcodesScanFinished(state!!.barcodes.value))
    }

    override fun deleteScannedBarcode(barcodeItem: BarcodeItem) {
        // List minus removes only the first element that equals barcodeItem.
        state!!.barcodes.onNext(state!!.barcodes.value - barcodeItem)
    }

    override fun clearClick() {
        state!!.barcodes.onNext(emptyList())
    }

    override fun detailsOpened() {
        detailsOpened = true
    }

    override fun detailsClosed() {
        detailsOpened = false
    }

    /**
     * Every element equal to old is replaced, and the order is kept.
     */
    private fun <E> Iterable<E>.replace(old: E, new: E): List<E> = map { if (it == old) new else it }

    /**
     * Navigation events passed to the navigator: one after each accepted barcode, and one carrying
     * the final list on submit.
     */
    class NewBarcodeProcessed
    data class BarcodesScanFinished(val barcodes: List<BarcodeItem>)

}
