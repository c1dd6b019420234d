/*
 * Contract for fetching, as an Rx Single, the advocate contact tied to a purchase id.
 */
package com.brivolio.brivolio.features.tracker.service

import com.brivolio.brivolio.features.tracker.model.AdvocateContact

import io.reactivex.Single

interface DeliveryAdvocateInterface {
    fun getAdvocateInfo(purchaseId: String) : Single<AdvocateContact>
}
