/*
 * Shows a modal bottom sheet with an optional title, an optional message and up to two action
 * buttons, set up through a fluent Builder. Builder.show hands the builder to newInstance, which
 * copies texts, gravity and flags into the fragment arguments and puts the click and dismiss
 * callbacks straight into instance fields. When the view exists, onViewCreated reads those
 * arguments back into the layout and then attaches the stored click listeners to the two buttons.
 * onCreateDialog makes the sheet open expanded, and onCancel runs the dismiss callback before the
 * superclass handles the cancel.
 */
package com.brivolio.brivolio.core.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.brivolio.brivolio.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class TempPlatesBottomDialogFragment : BottomSheetDialogFragment() {

    /**
     * Pairs a button label with its click handler; newInstance puts only the label in the
     * arguments, and the handler goes into a fragment field.
     */
    data class BottomAlertAction(
        var text: SpannableString? = null,
        var clickListener: View.OnClickListener? = null
    ) {
        /**
         * Wraps the plain string in a SpannableString to fit the label property and returns this,
         * so BottomAlertAction().text("OK") can be chained or passed on directly.
         */
        fun text(text: String): BottomAlertAction {
            this.text = SpannableString(text)
            return this
        }

    }

    /**
     * Defaults give a sheet that is not cancellable, with headerIcon -1, the second button shown
     * and centered title and message text.
     */
    data class Builder(
        var headerTitle: String? = null,
        var message: SpannableString? = null,
        var primaryAction: BottomAlertAction? = null,
        var secondaryAction: BottomAlertAction? = null,
        var dismissAction: (() -> (Unit))? = null,
        var isCancellable: Boolean = false,
        var headerIcon: Int = -1,
        var showSecondButton: Boolean = true,
        var gravity: Int = Gravity.CENTER,
    ) {
        /**
         * Each setter uses apply, so it returns the same Builder and calls can be chained before
         * show.
         */
        fun headerTitle(headerTitle: String) = apply { this.headerTitle = headerTitle }
        fun message(message: SpannableString) = apply { this.message = message }
        fun primaryAction(primaryAction: BottomAlertAction?) =
            apply { this.primaryAction = primaryAction }

        fun secondaryAction(secondaryAction: BottomAlertAction?) =
            apply { this.secondaryAction = secondaryAction }

        fun dismissAction(dismissAction: (() -> (Unit))?) =
            apply { this.dismissAction = dismissAction }

        /**
         * Passing false makes setupContent(args) hide the borderless button; true leaves its
         * visibility as the layout defines it.
         */
        fun showSecondActionButton(show: Boolean) = apply { this.showSecondButton = show }

        fun setGravity(viewGravity: Int) = apply { this.gravity = viewGravity }

        /**
         * Stored as isCancellable and later copied onto the fragment's own isCancelable in
         * newInstance.
         */
        fun isCancelable(cancelable: Boolean) = apply { this.isCancellable = cancelable }
        fun headerIcon(headerIcon: Int) = apply { this.headerIcon = headerIcon }

        /**
         * Returns the instance so the caller can dismiss it later; show only schedules the
         * fragment, so its view is built afterwards by the FragmentManager.
         */
        fun show(fragmentManager: FragmentManager, tag: String): TempPlatesBottomDialogFragment {
            val instance = newInstance(this)
            instance.show(fragmentManager, tag)
            return instance
        }

    }

    /**
     * Set by newInstance before the sheet is shown and read by setupClickListeners; while null,
     * the matching button gets no listener.
     */
    var primaryClickListener: View.OnClickListener? = null
    var secondaryClickListener: View.OnClickListener? = null
    /**
     * Runs only from onCancel, so it fires when the sheet is cancelled and not when dismiss() is
     * called directly.
     */
    var dismissListener: (() -> (Unit))? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or the rounded
        // sheet theme would not apply.
        setStyle(
            BottomSheetDialogFragment.STYLE_NORMAL,
            R.style.Widget_BrivolioTheme_TopRoundedBottomSheet,
        )
        // The listeners can't be restored, so a sheet recreated from saved state closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the dialog fragment places the returned view into the
        // dialog itself.
        return inflater.inflate(R.layout.temp_plates_bottom_dialog_fragment, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded, peeking at the whole screen height
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            // The Material bottom sheet container is looked up through the app's R class; the !!
            // throws if the dialog has no view with that id.
            val sheetInternal: View =
                bottomSheetDialog.findViewById(com.brivolio.brivolio.R.id.design_bottom_sheet)!!
            BottomSheetBehavior.from(sheetInternal).apply {
                // Uses the full display height as the peek height, so even the collapsed state
                // shows the whole content.
                peekHeight = Resources.getSystem().displayMetrics.heightPixels
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title, message, button labels, gravity and second button visibility are read back
        // from the arguments here.
        arguments?.let {
            setupContent(it)
        }
        // Runs even when there are no arguments, and after setupContent, so the listeners land on
        // the buttons that were just labelled.
        setupClickListeners()
    }

    override fun onCancel(dialog: DialogInterface) {
        // The caller's callback runs first, and the superclass cancel handling follows.
        dismissListener?.invoke()
        super.onCancel(dialog)
    }

    /**
     * Each button is found inside bottomSelectionsView; a null listener is skipped, which leaves
     * whatever listener the button already had.
     */
    private fun setupClickListeners() {
        primaryClickListener?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.priorityActionBtn).setOnClickListener(it)
        }
        secondaryClickListener?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.borderLessActionBtn).setOnClickListener(it)
        }
    }

    /**
     * Applies one gravity to both title and message; for example, Gravity.START left-aligns both
     * texts.
     */
    private fun setupGravity(gravity: Int) {
        requireView().findViewById<LinearLayout>(R.id.contentContainer)
            .findViewById<TextView>(R.id.tvTitle).gravity = gravity

        requireView().findViewById<LinearLayout>(R.id.contentContainer)
            .findViewById<TextView>(R.id.tvMessage).gravity = gravity
    }

    /**
     * Every key is optional: a missing or null value leaves the layout's own text, and a title or
     * message makes contentContainer visible.
     */
    private fun setupContent(args: Bundle) {
        val headerTitle = args.getString(EXTRA_HEADER_TITLE)
        headerTitle?.let {
            requireView().findViewById<LinearLayout>(R.id.contentContainer).isVisible = true
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<TextView>(R.id.tvTitle).text = it
        }
        // Read as a CharSequence so that the spans of the SpannableString stored by newInstance
        // survive.
        val message = args.getCharSequence(EXTRA_MESSAGE)
        message?.let {
            requireView().findViewById<LinearLayout>(R.id.contentContainer).isVisible = true
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<TextView>(R.id.tvMessage).text = it
        }
        args.getCharSequence(EXTRA_PRIMARY_ACTION)?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.priorityActionBtn).text = it
        }
        args.getCharSequence(EXTRA_SECONDARY_ACTION)?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.borderLessActionBtn).text = it
        }
        // The CENTER fallback matches the Builder default for a bundle without this key.
        setupGravity(args.getInt(VIEW_GRAVITY, Gravity.CENTER))
        // A missing key counts as true, so the button is hidden only when false was stored
        // explicitly.
        if (!args.getBoolean(SHOW_SECOND_BUTTON, true)) {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.borderLessActionBtn).isVisible = false
        }
    }

    /**
     * Applies a Builder directly to the live view, setting texts and gravity, copying callbacks
     * and cancelability into the fields, then rewiring the buttons.
     */
    private fun setupContent(builder: Builder) {
        builder.headerTitle?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<LinearLayout>(R.id.contentContainer).isVisible = true
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<TextView>(R.id.tvTitle).text = it
        }
        builder.message?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<LinearLayout>(R.id.contentContainer).isVisible = true
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<TextView>(R.id.tvMessage).text = it
        }

        setupGravity(builder.gravity)

        builder.primaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.priorityActionBtn).text = it.text
        }
        builder.secondaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.borderLessActionBtn).text = it.text
        }

        this.primaryClickListener = builder.primaryAction?.clickListener
        this.secondaryClickListener = builder.secondaryAction?.clickListener
        this.dismissListener = builder.dismissAction

        // Copied here as well because these values are not read back from any bundle.
        this.isCancelable = builder.isCancellable

        setupClickListeners()
    }

    companion object {
        /**
         * Keys shared by newInstance, which writes the arguments, and setupContent(args), which
         * reads them.
         */
        const val EXTRA_HEADER_TITLE = "headerTitle"
        const val EXTRA_MESSAGE = "message"
        const val EXTRA_PRIMARY_ACTION = "primaryAction"
        const val EXTRA_SECONDARY_ACTION = "secondaryAction"
        const val EXTRA_DISMISS_ACTION = "dismissAction"
        const val EXTRA_IS_CANCELLABLE = "isCancellable"
        const val EXTRA_HEADER_ICON = "headerIcon"
        const val SHOW_SECOND_BUTTON = "show_second_button"
        const val VIEW_GRAVITY = "view_gravity"
        const val EXTRA_DIALOG_TYPE = "dialogType"

        fun newInstance(builder: Builder): TempPlatesBottomDialogFragment {
            // bundleOf stores null values as null, so the getString and getCharSequence reads
            // return null and the matching view update is skipped.
            val args = bundleOf(
                EXTRA_HEADER_TITLE to builder.headerTitle,
                EXTRA_MESSAGE to builder.message,
                EXTRA_PRIMARY_ACTION to builder.primaryAction?.text,
                EXTRA_SECONDARY_ACTION to builder.secondaryAction?.text,
                EXTRA_IS_CANCELLABLE to builder.isCancellable,
                EXTRA_HEADER_ICON to builder.headerIcon,
                SHOW_SECOND_BUTTON to builder.showSecondButton,
                VIEW_GRAVITY to builder.gravity,
            )
            // Click and dismiss callbacks cannot be put in a Bundle, so they are set on the
            // instance. A fragment recreated from saved state would have them null, so onCreate
            // dismisses it.
            return TempPlatesBottomDialogFragment().apply {
                this.arguments = args
                this.primaryClickListener = builder.primaryAction?.clickListener
                this.secondaryClickListener = builder.secondaryAction?.clickListener
                this.dismissListener = builder.dismissAction
                // Set before show, so back presses and outside touches cancel the sheet only when
                // the builder allowed it.
                this.isCancelable = builder.isCancellable
            }
        }

    }
}
