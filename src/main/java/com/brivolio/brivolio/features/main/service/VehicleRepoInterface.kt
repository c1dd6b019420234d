/*
 * Contract for vehicle data: an Observable of owned-car summary lists plus two one-shot Single
 * lookups for registration and seven-day guarantee status, implemented by VehicleService.
 */
package com.brivolio.brivolio.features.main.service

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatusModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeModel

import io.reactivex.Observable
import io.reactivex.Single

interface VehicleRepoInterface {

    fun getAllOwnedCars(): Observable<List<MyCarSummary>>

    fun getRegistrationStatus(): Single<RegistrationStatusModel?>

    fun getSevenDayGuaranteeStatus(): Single<SevenDayGuaranteeModel?>
}
