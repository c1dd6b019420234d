/*
 * Reads a Modal and an event name from the launch intent's extras. It logs that event with the
 * modal id as its only attribute, then shows the modal through the inherited showModalDialog.
 */
package com.brivolio.brivolio.features.modals

import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.features.config.Modal

class StaticModalActivity : ModalActivity() {

    companion object {
        const val MODAL: String = "modal"
        const val MODAL_EVENT_NAME: String = "modal_event_name"
    }

    override fun loadAndShowDialog() {
        val extras = intent.extras
        if (extras != null) {
            val modal = extras.get(MODAL) as? Modal
            val eventName = extras.getString(MODAL_EVENT_NAME)

            // If either extra is missing, or the modal extra is not a Modal, nothing is logged or
            // shown.
            if (modal != null && eventName != null) {
                val attr = mapOf(
                    Pair("modal_id", modal.id)
                )

                BrivolioAnalyticsService.getInstance().logEvent(eventName, attr)

                showModalDialog(modal)
            }
        }
    }


}
