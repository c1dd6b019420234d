/*
 * Fetches modal dialogs from the Retrofit calls and passes the resulting Single through the with
 * extension, using the injected SchedulerProvider; a companion object keeps one shared instance.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class ModalDialogService(
    private val modalDialogCalls: ModalDialogCalls,
    private val scheduler: SchedulerProvider
) : ModalDialogRepoInterface {

    override fun getModalDialogs(): Single<ModalDialogResponseModel> =
        modalDialogCalls.getModals().with(scheduler)

    companion object {
        private val initialized = AtomicBoolean()
        private lateinit var singleton: ModalDialogService

        // getAndSet flips the flag only once, so only the first call builds the service; every
        // later call returns that instance and ignores its own arguments.
        fun instance(pModalDialogCalls: ModalDialogCalls, pScheduler: SchedulerProvider) =
            if (!initialized.getAndSet(true)) {
                singleton = ModalDialogService(pModalDialogCalls, pScheduler)
                singleton
            } else {
                singleton
            }
    }
}
