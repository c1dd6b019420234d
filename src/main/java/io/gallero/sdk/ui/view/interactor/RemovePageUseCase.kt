/*
 * Wraps page cleanup in Flowables that emit one signal when cleanup succeeds and then complete.
 * Both methods pass their pages to the injected cleaner inside the create callback, so no data is
 * removed until something subscribes, and each new subscription runs the cleanup again.
 */
package io.gallero.sdk.ui.view.interactor

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException
import javax.inject.Inject

class RemovePageUseCase @Inject constructor(private val cleaner: Cleaner) {

    fun removePage(page: Page): Flowable<Signal> =
        Flowable.create({ e ->
            try {
                cleaner.cleanUpPagesData(listOf(page))
                e.onNext(Signal.signal())
            } catch (e: IOException) {
                // An IOException is logged and swallowed, so the stream completes without a signal
                // instead of erroring; subscribers tell failure by the missing emission.
                LoggerProvider.getLogger().logException(e)
            }
            e.onComplete()
        }, BackpressureStrategy.DROP)

    fun removePages(pages: List<Page>): Flowable<Signal> =
        Flowable.create({ e ->
            try {
                cleaner.cleanUpPagesData(pages)
                e.onNext(Signal.signal())
            } catch (e: IOException) {
                LoggerProvider.getLogger().logException(e)
            }
            e.onComplete()
        }, BackpressureStrategy.DROP)

}
