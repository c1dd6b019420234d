// Stand-in for the scanning SDK's signal (outside code that can't be had): an event that carries no
// value, only that it happened.
package io.gallero.sdk.ui.utils.events

class Signal private constructor() {
    companion object {
        @JvmStatic
        fun signal() = Signal()
    }
}
