package io.gallero.sdk.camera.autosnapping

/**
 * Base interface for auto-snapping predicates that are responsible for checking
 * if gallero SDK should snap a picture now or not.
 */
interface IAutoSnappingPredicate<T> {
    /**
     * Check this predicate.
     *
     * @param param An optional param for passing any useful information.
     * @return true if it's OK to snap.
     */
    fun checkState(param: T = Unit as T): Boolean
}
