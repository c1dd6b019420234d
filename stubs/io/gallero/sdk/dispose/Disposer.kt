// Stand-in for the scanning SDK's Disposer (outside code that can't be had): frees the native
// resources of its owner through the given disposable, once, however often dispose() is called.
package io.gallero.sdk.dispose

import java.util.concurrent.atomic.AtomicBoolean

class Disposer(owner: Any, private val disposable: Disposable) : Disposable {
    private val disposed = AtomicBoolean(false)

    val isDisposed: Boolean
        get() = disposed.get()

    override fun dispose() {
        if (disposed.compareAndSet(false, true)) disposable.dispose()
    }
}
