/*
 * Holds the support Modals value only in memory, so it starts as null and is lost along with the
 * instance.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.config.Modals

class ModalDialogManager() : ModalDialogInterface {
    private var supportModel: Modals? = null

    override fun setSupportModel(supportModel: Modals?) {
        this.supportModel = supportModel
    }

    override fun getSupportModel(): Modals? {
        return supportModel
    }
}
