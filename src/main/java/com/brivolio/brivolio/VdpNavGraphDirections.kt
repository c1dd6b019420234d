/*
 * Builds the vdp_nav_graph action to another vehicle page. It carries the same two argument keys
 * as the main graph's vehicle page action, but under its own action id.
 */
package com.brivolio.brivolio

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

/**
 * The vdp_nav_graph's global action that opens another vehicle page over this one. Only the
 * companion factory builds it.
 */
class VdpNavGraphDirections private constructor() {
    /**
     * The keys are the extras VehicleDisplayPageActivity reads (and VehicleDisplayPageActivityArgs);
     * the model is Serializable.
     */
    private data class ActionNavigationToVdpFromVyl(
        val ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
        val ARGSSTACKEDVDP: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_to_vdp_from_vyl

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Stored with no run-time type check; the call compiles only because the model's
            // static type is Serializable.
            result.putSerializable("ARGS_VEHICLE_DISPLAY_PAGE_ITEM", this.ARGSVEHICLEDISPLAYPAGEITEM)
            // ARGSSTACKEDVDP defaults to false in both the factory and the data class.
            result.putBoolean("ARGS_STACKED_VDP", this.ARGSSTACKEDVDP)
            return result
        }
    }

    companion object {
        fun actionNavigationToVdpFromVyl(ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
                ARGSSTACKEDVDP: Boolean = false): NavDirections =
            ActionNavigationToVdpFromVyl(ARGSVEHICLEDISPLAYPAGEITEM, ARGSSTACKEDVDP)
    }
}
