package io.gallero.sdk.camera.autosnapping

interface IAutoSnappingController<T> {

    interface Callback {
        /**
         * Invoked when an auto-snap is triggered to allow custom handling. Return true if the snap
         * was handled, so no picture is taken; return false to let the camera take the picture.
         */
        fun onAutoSnapping() : Boolean

        companion object {
            val NULL = object : Callback {
                override fun onAutoSnapping(): Boolean = false
            }
        }
    }

    /**
     * The default argument only works when T is Unit; other types must pass a value.
     */
    fun trySnap(parameter: T = Unit as T)

}
