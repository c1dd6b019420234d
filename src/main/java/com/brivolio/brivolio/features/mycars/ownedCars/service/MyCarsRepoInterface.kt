/*
 * Contract for getting car purchase data as an Observable, optionally forcing a network refresh.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.service

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel

import io.reactivex.Observable

interface MyCarsRepoInterface {
    fun getMyCarsInfo(shouldForceUpdate: Boolean): Observable<MyCarsModel>
}
