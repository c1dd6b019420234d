/*
 * Shows a bottom-sheet alert whose header, title, message and up to three action cards are
 * configured through a fluent Builder. Builder.show calls newInstance, which copies texts, icon
 * values and boolean flags into the fragment's arguments Bundle and hands the click listeners and
 * the cancelable flag straight to the new instance. When the view is created, onViewCreated reads
 * those arguments back to fill in and reveal views. It then calls setupClickListeners to attach
 * the stored listeners. Listeners are read only at that point, so assigning one after the view
 * exists has no effect.
 */
package com.brivolio.brivolio.core.ui

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.setTextView
import com.brivolio.brivolio.core.extensions.setTextViewLeftDrawable
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

/**
 * Use the Builder to construct an instance of this Fragment and set the following fields:
 * Title: String
 * Message: String
 * AlertProperties: Action | Builder
 *      Action:
 *          properties: text | icon
 *          use BottomAlertAction to build actions
 *      Builder:
 *          Default behavior is this dialog is cancelable is true
 *          Pass in null into any action to hide that action
 *
 *  set:
 *  fragment.primaryClickListener
 *  fragment.secondaryClickListener
 *  fragment.tertiaryActionClickListener
 *
 *
 *  Optional extras:
 *  constant    description
 *  _TITLE      The string of the title
 *  _ERROR      Set this extra if this is an error dialog
 *  _HIDE_CANCEL Set this extra if you want to hide the cancel button
 */

class BottomAlertDialogFragment : BottomSheetDialogFragment() {
    
    /**
     * Every setter mutates and returns this same instance, so one Builder can be adjusted and
     * shown again. Each show produces a fresh fragment from the Builder's current values.
     */
    data class Builder(
        var headerTitle: String? = null,
        var title: String? = null,
        var message: String? = null,
        var primaryAction: BottomAlertAction? = null,
        var secondaryAction: BottomAlertAction? = null,
        var tertiaryAction: BottomAlertAction? = null,
        var error: Boolean = false,
        var hideCancel: Boolean = false,
        var isCancelable: Boolean = true,
        var hideAlert: Boolean = false,
    ) {
        fun headerTitle(headerTitle: String) = this.apply { this.headerTitle = headerTitle }

        fun title(title: String) = this.apply { this.title = title }

        fun message(message: String) = this.apply { this.message = message }

        fun primaryAction(primaryAction: BottomAlertAction?) =
            this.apply { this.primaryAction = primaryAction }

        fun secondaryAction(secondaryAction: BottomAlertAction?) =
            this.apply { this.secondaryAction = secondaryAction }

        fun tertiaryAction(tertiaryAction: BottomAlertAction?) =
            this.apply { this.tertiaryAction = tertiaryAction }

        fun error(error: Boolean) = this.apply { this.error = error }

        /**
         * DialogFragment.show commits its transaction asynchronously, so the returned fragment has
         * no view yet when this returns.
         */
        fun show(fragmentManager: FragmentManager, tag: String): BottomAlertDialogFragment {
            val fragment = newInstance(this)
            fragment.show(fragmentManager, tag)
            return fragment
        }

        fun hideCancel(hideCancel: Boolean) = this.apply { this.hideCancel = hideCancel }

        fun isCancelable(cancelable: Boolean) = this.apply { this.isCancelable = cancelable }

        fun hideAlert(hideAlert: Boolean) = this.apply { this.hideAlert = hideAlert }
    }

    /**
     * Holds one action card's label, click listener and icon value. Icon defaults to -1 and is
     * copied into arguments unchanged whenever the action itself is non-null.
     */
    data class BottomAlertAction(
        var text: SpannableString? = null,
        var clickListener: View.OnClickListener? = null,
        var icon: Int = -1,
    ) {
        /**
         * Wraps the plain string in a SpannableString so newInstance can store it with
         * putCharSequence.
         */
        fun text(text: String) = this.apply { this.text = SpannableString(text) }
    }

    /**
     * These are the keys of the arguments Bundle. newInstance writes them and onViewCreated reads
     * them, so both sides must use the same constant.
     */
    companion object {
        const val EXTRA_HEADER_TITLE = "headerTitle"
        const val EXTRA_TITLE = "title"
        const val EXTRA_MESSAGE = "message"
        const val EXTRA_PRIMARY_ACTION = "primaryAction"
        const val EXTRA_PRIMARY_ACTION_DRAWABLE = "primaryActionDrawable"
        const val EXTRA_SECONDARY_ACTION = "secondaryAction"
        const val EXTRA_SECONDARY_ACTION_DRAWABLE = "secondaryActionDrawable"
        const val EXTRA_TERTIARY_ACTION = "tertiaryAction"
        const val EXTRA_TERTIARY_ACTION_DRAWABLE = "tertiaryActionDrawable"
        const val EXTRA_ERROR = "extraError"
        const val EXTRA_HIDE_CANCEL = "extraHideCancel"
        const val EXTRA_HIDE_ALERT = "extraHideAlert"


        /**
         * For example, Builder().title("A").primaryAction(BottomAlertAction().text("OK")) yields
         * arguments with title "A", primaryAction "OK" and primaryActionDrawable -1. It also
         * stores null secondary and tertiary texts, no secondary or tertiary drawable keys, and
         * all three flags false.
         */
        fun newInstance(dialogBuilder: Builder): BottomAlertDialogFragment {
            val args = Bundle().apply {
                putString(EXTRA_HEADER_TITLE, dialogBuilder.headerTitle)
                putString(EXTRA_TITLE, dialogBuilder.title)
                putString(EXTRA_MESSAGE, dialogBuilder.message)

                // The text key is always written, as null when the action is absent. The drawable
                // key is written only for a present action, so an absent action leaves that key
                // missing from the Bundle.
                putCharSequence(EXTRA_PRIMARY_ACTION, dialogBuilder.primaryAction?.text)
                dialogBuilder.primaryAction?.let {
                    putInt(EXTRA_PRIMARY_ACTION_DRAWABLE, it.icon)
                }

                putCharSequence(EXTRA_SECONDARY_ACTION, dialogBuilder.secondaryAction?.text)
                dialogBuilder.secondaryAction?.let {
                    putInt(EXTRA_SECONDARY_ACTION_DRAWABLE, it.icon)
                }

                putCharSequence(EXTRA_TERTIARY_ACTION, dialogBuilder.tertiaryAction?.text)
                dialogBuilder.tertiaryAction?.let {
                    putInt(EXTRA_TERTIARY_ACTION_DRAWABLE, it.icon)
                }

                putBoolean(EXTRA_ERROR, dialogBuilder.error)
                putBoolean(EXTRA_HIDE_CANCEL, dialogBuilder.hideCancel)
                putBoolean(EXTRA_HIDE_ALERT, dialogBuilder.hideAlert)
            }
            val fragment = BottomAlertDialogFragment()
            fragment.arguments = args
            // The cancelable flag goes onto the fragment itself rather than into arguments.
            fragment.isCancelable = dialogBuilder.isCancelable

            // A null action leaves its listener field null, and setupClickListeners then skips
            // that card.
            fragment.primaryClickListener = dialogBuilder.primaryAction?.clickListener
            fragment.secondaryClickListener = dialogBuilder.secondaryAction?.clickListener
            fragment.tertiaryActionClickListener = dialogBuilder.tertiaryAction?.clickListener

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners below can't be restored, so a sheet recreated from saved state closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Inflates without attaching; every later lookup goes through requireView on this layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_dialog_fragment, container, false)
    }

    /**
     * These listeners live only on this instance and are never written to arguments, so a fragment
     * the FragmentManager recreates from saved state would have all three null; onCreate dismisses
     * such a fragment.
     */
    var primaryClickListener: View.OnClickListener? = null
    var secondaryClickListener: View.OnClickListener? = null
    var tertiaryActionClickListener: View.OnClickListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With null arguments this whole block is skipped and the layout keeps its inflated state.
        arguments?.let {
            val headerTitle = it.getString(EXTRA_HEADER_TITLE)

            // The header container is switched visible only when a header title was given. Nothing
            // here hides it otherwise.
            headerTitle?.let { title ->
                requireView().apply {
                    findViewById<LinearLayout>(R.id.headerContainer).isVisible = true
                    findViewById<TextView>(R.id.tvHeaderTitle).text = title
                }
            }

            it.setTextView(EXTRA_TITLE, requireView().findViewById<TextView>(R.id.tvTitle))

            it.setTextView(EXTRA_MESSAGE, requireView().findViewById<TextView>(R.id.tvMessage))

            // The background colour comes from the header view's own context. The title colour and
            // header image are set only if the fragment still has a context.
            if (it.getBoolean(EXTRA_ERROR, false)) {
                requireView().findViewById<View>(R.id.headerBackground).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.error_red))
                }
                context?.let { context ->
                    requireView().findViewById<TextView>(R.id.tvHeaderTitle).
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    requireView().findViewById<ImageView>(R.id.ivHeader).
                    setImageResource(R.drawable.ic_alert_icon_white)
                }
            }
            if (it.getBoolean(EXTRA_HIDE_CANCEL, false)) {
                requireView().findViewById<CardView>(R.id.bCancelCard).isVisible = false
            }

            // This check runs after the error branch, so hideAlert hides the header image even
            // when the error branch has just replaced it.
            if (it.getBoolean(EXTRA_HIDE_ALERT, false)) {
                requireView().findViewById<ImageView>(R.id.ivHeader).isVisible = false
            }

            // Each action card is only ever switched visible here, and only when its text is
            // non-null. Nothing in this method hides a card.
            it.getCharSequence(EXTRA_PRIMARY_ACTION)?.let { action ->
                requireView().findViewById<CardView>(R.id.bActionCard).isVisible = true
                requireView().findViewById<MaterialButton>(R.id.bAction).text = action
            }

            it.getCharSequence(EXTRA_SECONDARY_ACTION)?.let { action ->
                requireView().findViewById<CardView>(R.id.bSecondaryActionCard).isVisible = true
                requireView().findViewById<MaterialButton>(R.id.bSecondaryAction).text = action
            }

            it.getCharSequence(EXTRA_TERTIARY_ACTION)?.let { action ->
                requireView().findViewById<CardView>(R.id.bTertiaryActionCard).isVisible = true
                requireView().findViewById<MaterialButton>(R.id.bTertiaryAction).text = action
            }

            // All three drawable calls run whether or not the matching action exists, in tertiary,
            // secondary, primary order. How a missing key is handled is left to
            // setTextViewLeftDrawable.
            it.setTextViewLeftDrawable(
                EXTRA_TERTIARY_ACTION_DRAWABLE,
                requireView().findViewById<MaterialButton>(R.id.bTertiaryAction)
            )

            it.setTextViewLeftDrawable(
                EXTRA_SECONDARY_ACTION_DRAWABLE,
                requireView().findViewById<MaterialButton>(R.id.bSecondaryAction)
            )

            it.setTextViewLeftDrawable(
                EXTRA_PRIMARY_ACTION_DRAWABLE,
                requireView().findViewById<MaterialButton>(R.id.bAction)
            )
        }
        // This runs even when arguments is null, so listeners and the cancel handler are still
        // wired on a fragment without arguments.
        setupClickListeners()
    }

    /**
     * Listeners attach to the CardView wrappers, not the MaterialButtons inside them. A null
     * listener leaves its card with no handler set here.
     */
    private fun setupClickListeners() {
        primaryClickListener?.let {
            requireView().findViewById<CardView>(R.id.bActionCard).setOnClickListener(it)
        }

        secondaryClickListener?.let {
            requireView().findViewById<CardView>(R.id.bSecondaryActionCard).setOnClickListener(it)
        }

        tertiaryActionClickListener?.let {
            requireView().findViewById<CardView>(R.id.bTertiaryActionCard).setOnClickListener(it)
        }

        // The cancel card calls dismiss directly, so it closes the sheet even when isCancelable is
        // false.
        requireView().findViewById<CardView>(R.id.bCancelCard).setOnClickListener {
            dismiss()
        }
    }
}
