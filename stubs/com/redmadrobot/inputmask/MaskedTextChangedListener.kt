// Stand-in for the input-mask library (not served here): installOn rewrites a field's text to fit
// a mask as it is typed, and reports whether the mask is filled, the value extracted from it and
// the formatted text. Mask syntax: inside [ ] 0 is a digit, 9 an optional digit, A a letter, a an
// optional letter, _ a letter or digit, - an optional one; characters inside { } are fixed and
// part of the value; other characters are fixed and only shown; \ makes the next one plain.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

class MaskedTextChangedListener(
    primaryFormat: String,
    affineFormats: List<String>,
    private val affinityCalculationStrategy: AffinityCalculationStrategy,
    private val field: EditText,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val masks = (listOf(primaryFormat) + affineFormats).map { Mask(it) }
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(edit: Editable) {
        if (formatting) return
        val input = edit.toString()
        // The best fitting mask wins; on a tie, the one listed first.
        val result = masks.map { it.apply(input) }.maxByOrNull {
            affinityCalculationStrategy.affinity(input, it.formatted, it.kept, it.dropped)
        }!!
        if (result.formatted != input) {
            formatting = true
            edit.replace(0, edit.length, result.formatted)
            formatting = false
            // The caret always goes to the end, even after an edit in the middle, while the
            // library keeps it where the edit happened.
            field.setSelection(edit.length)
        }
        valueListener?.onTextChanged(result.complete, result.extracted, result.formatted)
    }

    private class Result(val formatted: String, val extracted: String, val complete: Boolean, val kept: Int, val dropped: Int)

    private sealed class Element {
        class Slot(val accepts: (Char) -> Boolean, val optional: Boolean) : Element()
        class Fixed(val char: Char, val extracted: Boolean) : Element()
    }

    private class Mask(format: String) {
        private val elements = mutableListOf<Element>()

        init {
            var inSlots = false
            var inValue = false
            var escaped = false
            for (c in format) {
                when {
                    escaped -> { elements.add(Element.Fixed(c, inValue)); escaped = false }
                    c == '\\' -> escaped = true
                    c == '[' -> inSlots = true
                    c == ']' -> inSlots = false
                    c == '{' -> inValue = true
                    c == '}' -> inValue = false
                    inSlots -> elements.add(slot(c))
                    else -> elements.add(Element.Fixed(c, inValue))
                }
            }
        }

        private fun slot(c: Char) = when (c) {
            '0' -> Element.Slot(Char::isDigit, false)
            '9' -> Element.Slot(Char::isDigit, true)
            'A' -> Element.Slot(Char::isLetter, false)
            'a' -> Element.Slot(Char::isLetter, true)
            '_' -> Element.Slot(Char::isLetterOrDigit, false)
            '-' -> Element.Slot(Char::isLetterOrDigit, true)
            else -> throw IllegalArgumentException("'$c' is no mask slot")
        }

        /** Fixed characters are shown only once a slot after them is filled. */
        fun apply(input: String): Result {
            val formatted = StringBuilder()
            val extracted = StringBuilder()
            val pendingFormatted = StringBuilder()
            val pendingExtracted = StringBuilder()
            var complete = true
            var kept = 0
            var dropped = 0
            var i = 0
            for (element in elements) {
                when (element) {
                    is Element.Fixed -> {
                        pendingFormatted.append(element.char)
                        if (element.extracted) pendingExtracted.append(element.char)
                        if (i < input.length && input[i] == element.char) { i++; kept++ }
                    }
                    is Element.Slot -> {
                        if (!element.optional) while (i < input.length && !element.accepts(input[i])) { i++; dropped++ }
                        if (i < input.length && element.accepts(input[i])) {
                            formatted.append(pendingFormatted).append(input[i])
                            extracted.append(pendingExtracted).append(input[i])
                            pendingFormatted.clear()
                            pendingExtracted.clear()
                            i++
                            kept++
                        } else if (!element.optional) {
                            complete = false
                        }
                    }
                }
            }
            // Fixed characters after the last filled slot are never appended, unlike the library,
            // whose default autocomplete adds them as soon as the preceding slot is filled.
            dropped += input.length - i
            return Result(formatted.toString(), extracted.toString(), complete, kept, dropped)
        }
    }

    companion object {
        /** Formats the field's text with the best fitting of the masks from now on. */
        @JvmStatic
        fun installOn(
            editText: EditText,
            primaryFormat: String,
            affineFormats: List<String>,
            affinityCalculationStrategy: AffinityCalculationStrategy,
            valueListener: ValueListener?
        ): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(primaryFormat, affineFormats, affinityCalculationStrategy, editText, valueListener)
            editText.addTextChangedListener(listener)
            return listener
        }
    }
}
