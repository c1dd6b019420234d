/*
 * Throwable consumer that does nothing, so Rx subscription errors are swallowed.
 */
package com.brivolio.brivolio.features.tracker.ui

import io.reactivex.functions.Consumer

object ErrorIgnoringConsumer: Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // no-op
    }
}
