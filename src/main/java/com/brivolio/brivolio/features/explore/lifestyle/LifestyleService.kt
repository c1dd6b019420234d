/*
 * Supplies lifestyle search data by pairing a network fetcher with a Room-backed persister, both
 * keyed by a string. The fetcher calls `exploreCalls.lifestyleSearchInfo()` and, on success,
 * writes the result through the persister. The persister reads rows from the lifestyle DAO as an
 * Observable. `lifestyleSearchInfo` hands the fetcher, the persister and the fixed key
 * "defaultLifestyles" to `readFromCacheWhileFetchingRemotely`, then applies the scheduler. The
 * companion keeps one shared instance.
 */
package com.brivolio.brivolio.features.explore.lifestyle

import android.util.Log
import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.core.extensions.readFromCacheWhileFetchingRemotely
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.explore.exploreMain.service.ExploreCalls
import com.nytimes.android.external.store3.base.Fetcher
import com.nytimes.android.external.store3.base.impl.StalePolicy
import com.nytimes.android.external.store3.base.impl.room.StoreRoom
import com.nytimes.android.external.store3.base.room.RoomPersister
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LifestyleService(internal val db: AppDatabase, internal val exploreCalls: ExploreCalls,
                       private val scheduler: SchedulerProvider): LifestyleRepoInterface {

    /**
     * A failed network call is only logged here; `doOnError` does not consume the error, so
     * subscribers still receive it.
     */
    private val fetcher = object: Fetcher<LifestyleSearchModel, String> {
        override fun fetch(key: String): Single<LifestyleSearchModel> =
                exploreCalls.lifestyleSearchInfo().doOnSuccess { persister.write(key, it) }
                        .doOnError{ Log.d("LifestyleService", it.message ?: "") }
    }

    internal val persister = object: RoomPersister<LifestyleSearchModel, LifestyleSearchModel, String> {
        override fun read(key: String): Observable<LifestyleSearchModel> =
                db.lifestyleDao().loadLifestyles(key).toObservable()

        // Writing the key into `id` ties the stored row to the key, so a later `read(key)` with
        // the same string can load it.
        override fun write(key: String, lifestyles: LifestyleSearchModel) {
            lifestyles.id = key

            // The insert runs in a coroutine, so `write` returns before the row is stored; a read
            // issued right after may not see it yet.
            GlobalScope.launch {
                async {
                    db.lifestyleDao().insertLifestyles(lifestyles)
                }
            }
        }
    }

    private val store by lazy {
        StoreRoom.from(fetcher, persister, StalePolicy.NETWORK_BEFORE_STALE)
    }

    override fun lifestyleSearchInfo(): Observable<LifestyleSearchModel> {
        return readFromCacheWhileFetchingRemotely(fetcher, persister, "defaultLifestyles").with(scheduler)
    }


    companion object {
        private val initialized = AtomicBoolean()
        private lateinit var singleton: LifestyleService

        /**
         * Only the first call's arguments build the instance; later calls ignore their arguments
         * and return that same object.
         */
        fun instance(db: AppDatabase, exploreCalls: ExploreCalls, scheduler: SchedulerProvider): LifestyleService {
            if (!initialized.getAndSet(true))
                singleton = LifestyleService(db, exploreCalls, scheduler)

            return singleton
        }

    }

}
