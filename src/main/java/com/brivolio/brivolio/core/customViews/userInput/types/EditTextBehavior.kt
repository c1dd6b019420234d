/*
 * Base class for the field types, holding the BrivolioEditText they configure. A subclass fills in
 * setupValues and setupMask, and its watchers call updateInputState. That method stores the new
 * state on the field and restyles the validation icon, hints and error text. It then notifies the
 * field's listener. Two open hooks, the error-text colour and whether the error text may show, let
 * subclasses change how a state is drawn.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.utilities.MiscUtilities

abstract class EditTextBehavior(val editText: BrivolioEditText) {
    abstract fun setupValues()

    abstract fun setupMask()

    fun updateInputState(state: BrivolioEditText.InputState) {
        editText.apply {
            // The state is stored first, so a listener called at the end reads the new value.
            this.state = state

            // The error colour is reapplied on every state change, not only for errors.
            findViewById<TextView>(R.id.errorTextView).setTextColor(getErrorTextColor())

            when (state) {
                BrivolioEditText.InputState.VALID -> {
                    findViewById<ImageView>(R.id.validationImageView).setImageLevel(0)
                    findViewById<ImageView>(R.id.validationImageView).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.tvCenterHint).setTextColor(MiscUtilities.getColor(R.color.storm_gray))
                    findViewById<TextView>(R.id.tvTopHint).setTextColor(MiscUtilities.getColor(R.color.storm_gray))

                    // When showError is set, the hook picks between VISIBLE and INVISIBLE, which
                    // keeps the layout space. When it is not set, GONE removes the text entirely.
                    if (showError) {
                        if (getAllowsShowingErrorTextView())
                            findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
                        else
                            findViewById<TextView>(R.id.errorTextView).visibility = View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id.errorTextView).visibility = View.GONE
                    }
                }
                // NONE and INVALID only hide the icon. Hint colours and error visibility keep
                // whatever the last VALID pass set.
                BrivolioEditText.InputState.NONE -> {
                    findViewById<ImageView>(R.id.validationImageView).visibility = View.INVISIBLE
                }
                BrivolioEditText.InputState.INVALID -> {
                    findViewById<ImageView>(R.id.validationImageView).visibility = View.INVISIBLE
                }
            }

            // Called last, after all views are updated; a null listener is skipped.
            inputFieldStateListener?.onStateChanged(state)
        }
    }

    open fun getAllowsShowingErrorTextView(): Boolean = false

    open fun getErrorTextColor(): Int = MiscUtilities.getColor(R.color.storm_gray)
}
