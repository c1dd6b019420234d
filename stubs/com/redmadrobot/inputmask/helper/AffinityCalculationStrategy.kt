// Stand-in for input-mask's AffinityCalculationStrategy (the library is not served here): how well
// a mask fits the typed text, to choose among several masks.
package com.redmadrobot.inputmask.helper

enum class AffinityCalculationStrategy {
    /** Characters the mask kept, less those it had to drop. */
    WHOLE_STRING {
        override fun affinity(input: String, formatted: String, kept: Int, dropped: Int) = kept - dropped
    },

    /** How many leading characters the formatted text shares with the typed text. */
    PREFIX {
        override fun affinity(input: String, formatted: String, kept: Int, dropped: Int) =
            input.commonPrefixWith(formatted).length
    };

    internal abstract fun affinity(input: String, formatted: String, kept: Int, dropped: Int): Int
}
