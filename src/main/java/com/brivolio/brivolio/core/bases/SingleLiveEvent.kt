/*
 * A LiveData for one-shot events: setValue raises a pending flag, and each wrapped observer clears
 * it before forwarding. A value therefore reaches at most one observer, once.
 */
package com.brivolio.brivolio.core.bases

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each value on once: an observer registered later, or again after a
 * configuration change, does not receive a value that was already delivered.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Shared by all observers, so when there are several, only the first one notified gets each
     * value. postValue also sets it, since it ends in setValue.
     */
    private val pending = AtomicBoolean(false)
    // the wrapper observe() registers for each observer given, so removeObserver can remove it
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer<T> { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }.also { wrappers[observer] = it })
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Covers LiveData passing the wrapper itself, by dropping the entry whose value is that
        // wrapper.
        wrappers.values.remove(observer) // LiveData itself removes the wrapper of a destroyed owner
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
