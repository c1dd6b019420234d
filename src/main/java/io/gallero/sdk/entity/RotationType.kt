/*
 * Defines the rotation steps a user can see, each carrying its angle in degrees. It can step a
 * rotation clockwise and look a rotation up by its exact degree value.
 */
package io.gallero.sdk.entity

/**
 * Rotation visible for user.
 */
enum class RotationType(val degrees: Int) {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270),
    ROTATION_360(360);

    companion object {
        @JvmStatic
        fun rotateClockwise(type: RotationType): RotationType {
            return when (type) {
                // Both 0 and 360 mean upright, so either one steps to 90. The cycle continues
                // through 180 and 270 to 360.
                ROTATION_0, ROTATION_360 -> ROTATION_90
                ROTATION_90 -> ROTATION_180
                ROTATION_180 -> ROTATION_270
                ROTATION_270 -> ROTATION_360
            }
        }

        @JvmStatic
        fun getByDegrees(degrees: Int): RotationType {
            // Only the five listed values match; any other value, such as 45 or 450, throws
            // IllegalStateException.
            return checkNotNull(values().firstOrNull { it.degrees == degrees }) {
                "no rottation type for: $degrees"
            }
        }
    }
}
