/*
 * Typeface names that styled text parts may ask for.
 */
package com.brivolio.brivolio.features.modals

enum class ModalTextTypeFace {
    BOLD, ITALIC, REGULAR
}
