/*
 * The contract for fetching the UI layout as one asynchronous response.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single

interface UiLayoutRepoInterface {
    fun getUiLayout(uiLayoutRequest: UiLayoutRequestModel): Single<UiLayoutResponseModel>
}
