/*
 * Profile lookup contract, implemented by UserService, exposing only the Profile.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.features.account.models.Profile

import io.reactivex.Single

interface UserServiceInterface {
    fun getProfile(): Single<Profile>
}
