/*
 * Runs the app through launch() and checks the modal shown over Main: its button reads "Got it"
 * and a click finishes ModalActivity with RESULT_OK. The second test treats
 * checkIfModalHasBeenSeen as both a query and a marker, returning a modal only the first time its
 * id is asked for.
 */
package com.brivolio.brivolio.features.modals

import android.app.Activity
import android.widget.Button
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home modal saved during splash is shown once over Main. */
class ModalTest : AppTest() {

    @Test
    fun theHomeModalFromTheServerIsShownAndItsButtonClosesIt() {
        launch()
        val modal = started(ModalActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Got it", dialog.findViewById<Button>(R.id.modalButton).text)
        assertTrue(dialog.isShowing)

        dialog.findViewById<Button>(R.id.modalButton).performClick()
        assertTrue(modal.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(modal).resultCode)
    }

    @Test
    fun aModalIsOfferedOnce() {
        launch()
        val modals = koin<ModalDialogViewModel>()
        // The home modal counts as seen once launch has shown it.
        assertNull(modals.checkIfModalHasBeenSeen("modal_home"))
        assertEquals("modal_loans", modals.checkIfModalHasBeenSeen("modal_loans")?.id)
        assertNull(modals.checkIfModalHasBeenSeen("modal_loans"))
    }
}
