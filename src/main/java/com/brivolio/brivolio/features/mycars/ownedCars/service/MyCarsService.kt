/*
 * Loads the owned-cars data from the network and keeps a Room copy of it. The fetcher calls the
 * API and hands each success to the persister. The persister stamps the key, stores the model and
 * saves its car list through ownedCars. Callers either force a network fetch or read the cache
 * while fetching remotely.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.service

import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.extensions.readFromCacheWhileFetchingRemotely
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel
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

class MyCarsService (internal val db: AppDatabase, internal val myCarsCalls: MyCarsCalls, internal val ownedCars: OwnedCarsInterface, private val scheduler: SchedulerProvider): MyCarsRepoInterface {

    private val fetcher = object : Fetcher<MyCarsModel, String> {
        override fun fetch(key: String): Single<MyCarsModel> {
            // Writing in doOnSuccess happens before the value reaches subscribers, so both the
            // forced and the cached paths refresh the stored copy.
            return myCarsCalls.getMyCarsInfo()
                    .doOnSuccess { persister.write(key, it) }
        }
    }

    private val persister = object : RoomPersister<MyCarsModel, MyCarsModel, String> {
        override fun read(key: String): Observable<MyCarsModel> {
            return db.myCarsDao().loadMyCars(key).toObservable()
        }

        override fun write(key: String, myCars: MyCarsModel) {
            // The id is set to the key so that a later loadMyCars with the same key finds this
            // row.
            myCars.id = key
            // The insert runs in a coroutine, so write returns before the row is stored, and
            // saveAllOwnedCars may finish first.
            GlobalScope.launch {
                async {
                    db.myCarsDao().insertMyCarsModel(myCars)
                }
            }
            ownedCars.saveAllOwnedCars(myCars.data)
        }
    }

    private val store by lazy {
        StoreRoom.from(
                fetcher,
                persister,
                StalePolicy.NETWORK_BEFORE_STALE
        )
    }

    override fun getMyCarsInfo(shouldForceUpdate: Boolean): Observable<MyCarsModel> = when {
        // Every caller uses the fixed key defaultMyCarsModel, so only one cached model is kept. A
        // forced update skips the cache read and emits only the network result.
        shouldForceUpdate -> fetcher.fetch("defaultMyCarsModel").with(scheduler).toObservable()
        else -> readFromCacheWhileFetchingRemotely(
                fetcher, persister,
                "defaultMyCarsModel"
        ).with(scheduler)
    }

    companion object {

        private lateinit var singleton: MyCarsService
        private val initialized = AtomicBoolean()

        fun instance(db: AppDatabase, myCarsCalls: MyCarsCalls, ownedCars: OwnedCarsInterface, scheduler: SchedulerProvider): MyCarsService {
            // getAndSet lets only the first call build the service; later calls ignore their
            // arguments and return that first instance.
            if (!initialized.getAndSet(true)) {
                singleton = MyCarsService(db, myCarsCalls, ownedCars, scheduler)
            }
            return singleton
        }
    }
}
