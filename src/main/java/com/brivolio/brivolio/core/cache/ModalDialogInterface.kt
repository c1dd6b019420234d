/*
 * Declares get and set access for an optional support Modals value.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.config.Modals

interface ModalDialogInterface {
    fun setSupportModel(supportModel: Modals?)
    fun getSupportModel(): Modals?
}
