/*
 * Contract for rendering a LinearLayout into a Bitmap.
 */
package com.brivolio.brivolio.core.utilities

import android.graphics.Bitmap
import android.widget.LinearLayout

interface LayoutToImageInterface{
    fun convertLinearLayoutToBitmap(layout: LinearLayout): Bitmap
}
