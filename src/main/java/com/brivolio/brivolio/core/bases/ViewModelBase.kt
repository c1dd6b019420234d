/*
 * Base view model that collects RxJava subscriptions in one bag and clears them when the view
 * model is cleared.
 */
package com.brivolio.brivolio.core.bases

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * To be inherited by every ViewModel of the app: the subscriptions it adds to disposablesBag end
 * when the ViewModel is cleared.
 */
abstract class ViewModelBase : ViewModel() {
    abstract fun getTAG(): String

    val disposablesBag = CompositeDisposable()

    fun addToDisposableBag(disposable: Disposable) {
        disposablesBag.add(disposable)
    }

    /** Adds the subscription that block makes to disposablesBag. */
    fun dispose(block: () -> Disposable) {
        // The block runs at once, and its Disposable goes into the bag.
        addToDisposableBag(block())
    }

    override fun onCleared() {
        // Uses clear, not dispose, so the bag still accepts additions afterwards.
        disposablesBag.clear()
        super.onCleared()
    }
}
