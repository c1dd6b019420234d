/*
 * Declares the Plaid operations that PlaidService implements; callers pass the Plaid Link public
 * token as a plain String.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.core.bases.ApiBaseModel

import io.reactivex.Single

interface PlaidRepoInterface {
    fun linkInstitution(userId: String, purchaseId: String, publicToken: String): Single<ApiBaseModel>

    fun linkAccounts(userId: String): Single<ApiBaseModel>
}
