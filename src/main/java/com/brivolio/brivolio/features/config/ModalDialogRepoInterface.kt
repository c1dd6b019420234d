/*
 * Abstraction over fetching modal dialogs, implemented by ModalDialogService as a single response.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single

interface ModalDialogRepoInterface {
    fun getModalDialogs(): Single<ModalDialogResponseModel>
}
