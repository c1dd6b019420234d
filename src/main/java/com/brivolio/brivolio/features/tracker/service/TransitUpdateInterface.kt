/*
 * Contract for fetching, as an Rx Single, the latest hauler location for a purchase id.
 */
package com.brivolio.brivolio.features.tracker.service

import com.brivolio.brivolio.features.tracker.model.HaulerLocationModel

import io.reactivex.Single

interface TransitUpdateInterface {
    fun getHaulerLocationUpdate(purchaseId: String): Single<HaulerLocationModel>
}
