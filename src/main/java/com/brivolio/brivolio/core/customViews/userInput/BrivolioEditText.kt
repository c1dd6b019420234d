/*
 * Provides a labelled text input whose input handling is chosen from XML attributes. The
 * constructor reads the BrivolioEditText styleable and passes it to inflate, which applies the
 * hint, length limit, background and error options. It then builds an EditTextBehavior for the
 * declared type and calls setupValues and then setupMask. Focus changes move the hint between a
 * centered and a top position, and showError recolors the field when error display is on and the
 * state is not VALID.
 */
package com.brivolio.brivolio.core.customViews.userInput

import android.content.Context
import android.content.res.TypedArray
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.types.BirthdayBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.EditTextBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.EmailBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.IncomeBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.LoginPasswordBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.PasswordBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.PhoneBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.SocialSecurityBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.StateBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.TextBehavior
import com.brivolio.brivolio.core.customViews.userInput.types.ZipBehavior
import com.brivolio.brivolio.core.extensions.setHint
import com.brivolio.brivolio.features.explore.finance.model.EmploymentStatus
import com.google.gson.annotations.SerializedName
import kotlinx.android.synthetic.main.brivolio_edit_text.view.*

import java.util.Locale

open class BrivolioEditText : ConstraintLayout {

    /**
     * Always assigned by the base inflate; an override that skips it leaves this unset, and any
     * read then throws.
     */
    lateinit var editTextBehavior: EditTextBehavior
    var errorHintText: String? = null

    /**
     * Starts as NONE; showError treats every value except VALID as a failure.
     */
    internal var state: InputState = InputState.NONE
    private var type: EditTextType = EditTextType.TEXT
    /**
     * In this class, only the boolean attribute at index 5 sets this to true; while it is false,
     * showError does nothing.
     */
    var showError = false
    internal var inputFieldStateListener: InputFieldStateListener? = null
    /**
     * The property is internal, so this setter lets code outside the module register a listener.
     */
    fun setInputFieldStateListener(listener: InputFieldStateListener?) { inputFieldStateListener = listener }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // inflate is open and is called here, so a subclass override runs before that subclass's
        // own property initializers.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BrivolioEditText)
        inflate(context, typeArray)
    }

    // Attributes are read by their index in the BrivolioEditText styleable
    protected open fun inflate(context: Context, typedArray: TypedArray) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.brivolio_edit_text, this, true)

        typedArray.getString(1)?.let {
            // Matching ignores case, so "login_password" becomes LOGIN_PASSWORD; a value with no
            // matching constant makes valueOf throw IllegalArgumentException.
            type = EditTextType.valueOf(it.toUpperCase(Locale.US))
        }

        typedArray.getString(3)?.let {
            setHint(it)
        }

        // Without the attribute, input is capped at 1000 characters.
        val maxLength = typedArray.getInt(4, 1000)

        // Assigning the array replaces any filters set by the inflated layout.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))

        typedArray.getDrawable(0)?.let {
            editText.background = it
        }

        typedArray.getString(2)?.let {
            errorHintText = it
        }
        
        typedArray.getBoolean(5, false).let {
            if (it) {
                // INVISIBLE keeps the error text's space reserved, so the layout does not shift
                // when showError makes it visible.
                errorTextView.setVisibility(INVISIBLE)
                showError = true
            }
        }

        when (type) {
            EditTextType.PHONE -> editTextBehavior = PhoneBehavior(this)
            EditTextType.STATE -> editTextBehavior = StateBehavior(this)
            EditTextType.BIRTHDAY -> editTextBehavior = BirthdayBehavior(this)
            EditTextType.ZIP -> editTextBehavior = ZipBehavior(this)
            EditTextType.PASSWORD -> editTextBehavior = PasswordBehavior(this)
            EditTextType.EMAIL -> editTextBehavior = EmailBehavior(this)
            EditTextType.SOCIAL -> editTextBehavior = SocialSecurityBehavior(this)
            EditTextType.LOGIN_PASSWORD -> editTextBehavior = LoginPasswordBehavior(this)
            // Income always starts with UNEMPLOYED as the employment status.
            EditTextType.INCOME -> editTextBehavior = IncomeBehavior(this, EmploymentStatus.UNEMPLOYED)
            else -> editTextBehavior = TextBehavior(this)
        }

        editTextBehavior.setupValues()
        editTextBehavior.setupMask()

        // This is set after the behavior is set up, so it replaces any focus listener the behavior
        // put on editText.
        editText.setOnFocusChangeListener { _, hasFocus ->
            updateFocus(hasFocus)
        }
    }

    fun showError(){
        // Once applied, these colors and visibilities are not reverted anywhere in this class.
        if (state != InputState.VALID && showError == true) {
            tvCenterHint.setTextColor(ContextCompat.getColor(context, R.color.error_red))
            tvTopHint.setTextColor(ContextCompat.getColor(context, R.color.error_red))
            validationImageView.setImageLevel(1)
            validationImageView.visibility = View.VISIBLE
            errorTextView.visibility = View.VISIBLE
            errorTextView.setTextColor(ContextCompat.getColor(context, R.color.error_red))
        }
    }

    private fun updateFocus(hasFocus: Boolean) {
        // The center hint is hidden in every case and shown again only when focus leaves an empty
        // field; for example, leaving a field that holds "abc" keeps the top hint visible in gray.
        tvCenterHint.visibility = View.INVISIBLE
        if (hasFocus) {
            tvTopHint.visibility = View.VISIBLE
            tvTopHint.setTextColor(ContextCompat.getColor(context, R.color.turquoise_blue))
        } else {
            if (editText.text.isNullOrEmpty()) {
                tvTopHint.visibility = View.INVISIBLE
                tvCenterHint.visibility = View.VISIBLE
            }
            tvTopHint.setTextColor(ContextCompat.getColor(context, R.color.storm_gray))
        }
    }

    fun isContentEmpty() : Boolean {
        return editText.text.isNullOrEmpty()
    }

    /**
     * Null is ignored and the old content is kept. Any other text, even an empty string, moves the
     * hint to the top in the focused color without giving the field focus.
     */
    fun setText(text: String?) {
        text?.let {
            editText.setText(text)
            updateFocus(true)
        }
    }

    private enum class EditTextType {
        PHONE, EMAIL, BIRTHDAY, INCOME, TEXT, STATE, ZIP, PASSWORD, SOCIAL, LOGIN_PASSWORD
    }

    enum class InputState(val type: String) {
        /**
         * The lowercase names let Gson read and write these states as "valid", "none" and
         * "invalid", the same strings held in type.
         */
        @SerializedName("valid")
        VALID("valid"),
        @SerializedName("none")
        NONE("none"),
        @SerializedName("invalid")
        INVALID("invalid");
    }
}
