// Stand-in for androidx.lifecycle:lifecycle-reactivestreams (not served here): a LiveData that
// subscribes to a Publisher while it has active observers and holds the latest item.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.atomic.AtomicReference

object LiveDataReactiveStreams {
    @JvmStatic
    fun <T> fromPublisher(publisher: Publisher<T>): LiveData<T> = PublisherLiveData(publisher)

    private class PublisherLiveData<T>(private val publisher: Publisher<T>) : LiveData<T>() {
        private val current = AtomicReference<LiveDataSubscriber?>()

        override fun onActive() {
            val subscriber = LiveDataSubscriber()
            current.set(subscriber)
            publisher.subscribe(subscriber)
        }

        override fun onInactive() {
            current.getAndSet(null)?.cancel()
        }

        inner class LiveDataSubscriber : Subscriber<T> {
            private val subscription = AtomicReference<Subscription?>()

            override fun onSubscribe(s: Subscription) {
                if (current.get() === this && subscription.compareAndSet(null, s)) s.request(Long.MAX_VALUE) else s.cancel()
            }

            override fun onNext(item: T) {
                if (current.get() === this) postValue(item)
            }

            /** A LiveData can't carry an error, so it is thrown on the main thread. */
            override fun onError(t: Throwable) {
                current.compareAndSet(this, null)
                Handler(Looper.getMainLooper()).post { throw RuntimeException("LiveData's publisher failed", t) }
            }

            override fun onComplete() {
                current.compareAndSet(this, null)
            }

            fun cancel() {
                subscription.getAndSet(null)?.cancel()
            }
        }
    }
}
