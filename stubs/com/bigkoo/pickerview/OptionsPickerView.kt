// Stand-in for Android-PickerView 3.x's OptionsPickerView (the library is not served here): a
// dialog with a title and a wheel of options; confirming reports the chosen option's index.
package com.bigkoo.pickerview

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.view.BasePickerView

class OptionsPickerView<T> private constructor(private val builder: Builder) : BasePickerView() {
    private var options: List<T> = emptyList()

    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
    }

    fun setPicker(optionsItems: List<T>) {
        options = optionsItems
    }

    /** Shows nothing while there are no options. */
    override fun show() {
        if (options.isEmpty()) return
        val context = builder.context
        val wheel = NumberPicker(context).apply {
            displayedValues = null
            minValue = 0
            maxValue = options.size - 1
            displayedValues = options.map { it.toString() }.toTypedArray()
            wrapSelectorWheel = false
        }
        val title = TextView(context).apply {
            text = builder.titleText
            textSize = 18f
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, 0)
            builder.typeface?.let { typeface = it }
        }
        // The options are shown in a platform AlertDialog with a NumberPicker, unlike the library,
        // which shows its own wheel view.
        AlertDialog.Builder(context)
            .setCustomTitle(title)
            .setView(wheel)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                builder.listener.onOptionsSelect(wheel.value, 0, 0, wheel)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    class Builder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
        internal var titleText = ""
        internal var typeface: Typeface? = null

        fun setTitleText(text: String) = apply { titleText = text }

        fun setTypeface(font: Typeface?) = apply { typeface = font }

        fun <T> build() = OptionsPickerView<T>(this)
    }
}
