/*
 * Adds a disposable to a composite bag so that clearing the bag disposes it.
 */
package com.brivolio.brivolio.core.extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addToDisposableBag(bag: CompositeDisposable) {
    bag.add(this)
}
