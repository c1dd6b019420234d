/*
 * Contract for fetching the support status for a given request.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single

interface SupportStatusRepoInterface {
    fun getSupportStatus(request: SupportStatusRequestModel): Single<SupportStatusResponseModel>
}
