/*
 * Supplies owned-car data by pairing a Store fetcher with a Room persister, and passes two status
 * calls straight to the network. The fetcher calls MyCarsCalls and, on success, writes the result
 * through the persister. The persister stamps the cache key onto the model, stores it through the
 * cars DAO and hands its car list to OwnedCarsInterface. getAllOwnedCars joins both through
 * readFromCacheWhileFetchingRemotely under one fixed key and maps each model to its summary list.
 * Every public stream goes through with(scheduler) using the shared SchedulerProvider.
 */
package com.brivolio.brivolio.features.main.service

import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.extensions.readFromCacheWhileFetchingRemotely
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatusModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeModel
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsCalls
import com.nytimes.android.external.store3.base.Fetcher
import com.nytimes.android.external.store3.base.room.RoomPersister

import io.reactivex.Observable
import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class VehicleService(
    private val db: AppDatabase,
    private val myCarsCalls: MyCarsCalls,
    private val vehicleCallsNoProxy: VehicleCallsNoProxy,
    private val ownedCars: OwnedCarsInterface,
    private val scheduler: SchedulerProvider
) : VehicleRepoInterface {

    private val fetcher: Fetcher<MyCarsModel, String> = object : Fetcher<MyCarsModel, String> {
        override fun fetch(key: String): Single<MyCarsModel> {
            // The write happens only in doOnSuccess, so a failed request leaves the cache as it
            // was. persister is declared below, but it is already assigned whenever fetch runs,
            // because fetch is only called after construction.
            return myCarsCalls.getMyCarsInfo().doOnSuccess { persister.write(key, it) }
        }
    }

    private val persister =
        object : RoomPersister<MyCarsModel, MyCarsModel, String> {

            override fun read(key: String): Observable<MyCarsModel?> {
                return db.myCarsDao().loadMyCars(key).toObservable()
            }

            override fun write(key: String, carsModel: MyCarsModel) {
                // Setting id to the key lets a later read(key) through loadMyCars find this same
                // row.
                carsModel.apply { id = key }.also {
                    db.myCarsDao().insertMyCarsModel(carsModel)
                    ownedCars.saveAllOwnedCars(it.data)
                }
            }
        }

    override fun getAllOwnedCars(): Observable<List<MyCarSummary>> {
        return readFromCacheWhileFetchingRemotely(fetcher, persister, "defaultOwnedVehicles")
            .map { myCarsCacheModel -> myCarsCacheModel.data }
            .with(scheduler)
    }

    override fun getRegistrationStatus(): Single<RegistrationStatusModel?> {
        return vehicleCallsNoProxy.getRegistrationStatus()
            .with(scheduler)
    }

    override fun getSevenDayGuaranteeStatus(): Single<SevenDayGuaranteeModel?> {
        return vehicleCallsNoProxy.getSevenDayGuaranteeStatus()
            .with(scheduler)
    }

    companion object {
        private lateinit var singleton: VehicleService
        private val initialized = AtomicBoolean()

        fun instance(
            db: AppDatabase,
            myCarsCalls: MyCarsCalls,
            vehicleCallsNoProxy: VehicleCallsNoProxy,
            ownedCars: OwnedCarsInterface,
            scheduler: SchedulerProvider
        ): VehicleService {
            // getAndSet lets only the first call build the instance; later calls ignore their
            // arguments and return that first instance.
            if (!initialized.getAndSet(true)) {
                singleton = VehicleService(
                    db,
                    myCarsCalls,
                    vehicleCallsNoProxy,
                    ownedCars,
                    scheduler
                )
            }
            return singleton
        }
    }
}
