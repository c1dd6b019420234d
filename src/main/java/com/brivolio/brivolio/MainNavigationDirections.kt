/*
 * Builds the NavDirections for the main graph's global actions: a plain action to sign in, and an
 * action to the vehicle page. The vehicle page action packs a VehicleDisplayPageIntentModel and a
 * stacked flag into a Bundle. The navigation library reads getActionId and getArguments when the
 * directions are passed to it.
 */
package com.brivolio.brivolio

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import java.io.Serializable

/**
 * The global actions of the main_navigation graph. Only the companion factories build them; the
 * feature Directions classes forward to these.
 */
class MainNavigationDirections private constructor() {
    /**
     * The keys are the argument names of the vehicle page destination, which
     * VehicleDisplayPageActivityArgs reads back.
     */
    private data class ActionNavigationToVdp(
        val ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
        val ARGSSTACKEDVDP: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_to_vdp

        /**
         * Silences the warning on a cast the type checker sees as impossible. The isAssignableFrom
         * check before each cast decides which cast actually runs.
         */
        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Parcelable is tried first, then Serializable. A model with neither makes
            // getArguments throw at navigation time, not at build time.
            if (Parcelable::class.java.isAssignableFrom(VehicleDisplayPageIntentModel::class.java)) {
                result.putParcelable("ARGS_VEHICLE_DISPLAY_PAGE_ITEM", this.ARGSVEHICLEDISPLAYPAGEITEM as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(VehicleDisplayPageIntentModel::class.java)) {
                result.putSerializable("ARGS_VEHICLE_DISPLAY_PAGE_ITEM", this.ARGSVEHICLEDISPLAYPAGEITEM as Serializable)
            } else {
                throw UnsupportedOperationException(VehicleDisplayPageIntentModel::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Always written, so the destination reads false when the caller passed no flag.
            result.putBoolean("ARGS_STACKED_VDP", this.ARGSSTACKEDVDP)
            return result
        }
    }

    companion object {
        fun actionNavigationAccountToSignIn(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_account_to_sign_in)

        /**
         * ARGSSTACKEDVDP is false unless given.
         */
        fun actionNavigationToVdp(
            ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
            ARGSSTACKEDVDP: Boolean = false
        ): NavDirections = ActionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM, ARGSSTACKEDVDP)
    }
}
