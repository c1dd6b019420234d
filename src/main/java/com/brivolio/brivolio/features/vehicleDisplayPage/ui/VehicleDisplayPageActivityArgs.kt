/*
 * Writes vehicle display page arguments into a Bundle and reads them back under the same two keys.
 * The vehicle item is required and non-null, while the stacked flag falls back to false when
 * absent.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import java.io.Serializable

data class VehicleDisplayPageActivityArgs(
  val ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
  val ARGSSTACKEDVDP: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a model that implements both interfaces is stored as
    // Parcelable. If it implements neither, the method throws instead of returning a bundle.
    if (Parcelable::class.java.isAssignableFrom(VehicleDisplayPageIntentModel::class.java)) {
      result.putParcelable("ARGS_VEHICLE_DISPLAY_PAGE_ITEM", this.ARGSVEHICLEDISPLAYPAGEITEM as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VehicleDisplayPageIntentModel::class.java)) {
      result.putSerializable("ARGS_VEHICLE_DISPLAY_PAGE_ITEM", this.ARGSVEHICLEDISPLAYPAGEITEM as Serializable)
    } else {
      throw UnsupportedOperationException(VehicleDisplayPageIntentModel::class.java.name +
      " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putBoolean("ARGS_STACKED_VDP", this.ARGSSTACKEDVDP)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VehicleDisplayPageActivityArgs {
      // This lets the bundle find the app's model class when it unparcels the stored item.
      bundle.setClassLoader(VehicleDisplayPageActivityArgs::class.java.classLoader)
      val __vehicleParameter : VehicleDisplayPageIntentModel?
      if (bundle.containsKey("ARGS_VEHICLE_DISPLAY_PAGE_ITEM")) {
        if (Parcelable::class.java.isAssignableFrom(VehicleDisplayPageIntentModel::class.java) ||
            Serializable::class.java.isAssignableFrom(VehicleDisplayPageIntentModel::class.java)) {
          // Reads back whatever toBundle stored with either put call. A stored value of any other
          // non-null type fails this cast with ClassCastException.
          __vehicleParameter = bundle.get("ARGS_VEHICLE_DISPLAY_PAGE_ITEM") as VehicleDisplayPageIntentModel?
        } else {
          throw UnsupportedOperationException(VehicleDisplayPageIntentModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds a null value is rejected here, separately from the
        // missing-key case below.
        if (__vehicleParameter == null) {
          throw IllegalArgumentException("Argument \"ARGS_VEHICLE_DISPLAY_PAGE_ITEM\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"ARGS_VEHICLE_DISPLAY_PAGE_ITEM\" is missing and does not have an android:defaultValue")
      }
      var __navFromParameter : Boolean
      // When the key is absent the flag is false, matching the constructor default, so a bundle
      // built without it still gives a valid instance.
      if (bundle.containsKey("ARGS_STACKED_VDP")) {
        __navFromParameter = bundle.getBoolean("ARGS_STACKED_VDP")
      } else {
        __navFromParameter = false
      }
      return VehicleDisplayPageActivityArgs(__vehicleParameter, __navFromParameter)
    }
  }
}
