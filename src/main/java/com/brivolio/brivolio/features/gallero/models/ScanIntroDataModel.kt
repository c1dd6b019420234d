/*
 * Describes one scan intro screen as nullable resource ids and flags, with text aligned to
 * Gravity.START by default. Java serialization of it also needs ScanIntroText to be Serializable,
 * which it is.
 */
package com.brivolio.brivolio.features.gallero.models

import android.view.Gravity
import java.io.Serializable

/**
 * buttonText has no default, so every caller must pass it, even if only as null.
 */
data class ScanIntroDataModel(
    val backArrow: Boolean = false,
    val imageHeader: Int? = null,
    val header: ScanIntroText? = null,
    val description: ScanIntroText? = null,
    val checkList: Int? = null,
    val buttonText: Int?,
    val buttonStyle: Int? = null,
    val backgroundImage: Int? = null,
    val underButtonText: ScanIntroText? = null,
    val TextAlignment: Int = Gravity.START,
    val animateText: Boolean = false
) : Serializable
