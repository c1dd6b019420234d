/*
 * Alignment values whose lowercase names getGravity matches against incoming strings.
 */
package com.brivolio.brivolio.features.modals

enum class TextAlignment {
    LEFT, RIGHT, CENTER
}
