/*
 * Looks up modals by id in the provider's model and decides, once per id and version, whether a
 * modal is still unseen. It also turns config strings for alignment, colour and modal type into
 * Android gravity, colour ints and window layout params. Seen state is read and written only
 * through the injected info interface.
 */
package com.brivolio.brivolio.features.modals.models

import android.graphics.Color
import android.view.Gravity
import android.view.WindowManager

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.ModalDialogInfoInterface
import com.brivolio.brivolio.core.cache.ModalDialogInterface
import com.brivolio.brivolio.features.config.Modal
import com.brivolio.brivolio.features.config.Modals
import com.brivolio.brivolio.features.modals.ModalType
import com.brivolio.brivolio.features.modals.TextAlignment

import java.util.Locale

class ModalDialogViewModel(val modalDialogProvider: ModalDialogInterface,
                           private val modalDialogInfoInterface: ModalDialogInfoInterface) : ViewModelBase() {

    private val TAG: String = ModalDialogViewModel::class.java.simpleName
    override fun getTAG(): String {
        return TAG
    }

    fun getModals(): Modals? {
        return modalDialogProvider.getSupportModel()
    }

    private fun saveModalSeen(key: String) {
        modalDialogInfoInterface.saveModalSeen(key)
    }

    private fun getModalSeen(key: String): Boolean {
        return modalDialogInfoInterface.getModalSeen(key)
    }

    /**
     * Matching is exact and case-sensitive, so "Center" falls through to 0, which is no gravity.
     */
    fun getGravity(align: String): Int {
        return when {
            align == TextAlignment.CENTER.name.lowercase(Locale.ROOT) -> Gravity.CENTER
            align == TextAlignment.RIGHT.name.lowercase(Locale.ROOT) -> Gravity.END
            align == TextAlignment.LEFT.name.lowercase(Locale.ROOT) -> Gravity.START
            else -> 0
        }

    }

    /**
     * A hex string without '#' is expected, so "FF0000" becomes "#FF0000". Color.parseColor throws
     * for text it cannot parse.
     */
    fun getParseColor(color: String): Int {
        return Color.parseColor("#$color")
    }

    fun getModal(modalId: String): Modal? {
        val modals = getModals()?.modals

        if (modals != null) {
            for (i in modals.indices) {
                // Ids are compared ignoring case, and the first match wins when ids repeat.
                if (modals[i].id.equals(modalId, ignoreCase = true)) {
                    return modals[i]
                }
            }
        }

        return null
    }

    // The seen-key combines the modal id with its version, so a newer version is shown again
    fun checkIfModalHasBeenSeen(modalId:String): Modal? {
        val modal = getModal(modalId)
        val version = if (modal != null) {
            modal.version
        } else {
            ""
        }

        // For id "promo" at version 3 the key is "promo-3". An unknown id yields "promo-".
        val modalKey = "$modalId-${version.toString()}"
        // The key is saved before the modal is returned, so only the first call per key returns
        // it.
        return if(getModalSeen(modalKey)) {
            null
        } else {
            saveModalSeen(modalKey)
            getModal(modalId)
        }
    }

    fun getLayoutParams(modalType: String?, attributes:WindowManager.LayoutParams): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        // Copies the window's current attributes so only the size and dim are changed.
        layoutParams.copyFrom(attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // A null or non-full type gets wrap-content height with a 0.7 background dim.
        if(modalType.equals(ModalType.FULL.toString().lowercase(Locale.getDefault()),true)) {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.dimAmount = 0.7f
        }
        return  layoutParams
    }
}
