// Stand-in for the scanning SDK's resettable auto-snapping predicate (outside code that can't be
// had): a predicate whose state an auto-snapping controller clears after each shot.
package io.gallero.sdk.camera.autosnapping

interface ResettablePredicate {
    fun reset()
}
