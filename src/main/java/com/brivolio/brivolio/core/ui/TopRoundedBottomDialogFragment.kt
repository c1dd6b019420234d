/*
 * Shows a bottom-sheet dialog whose content and buttons come from a Builder, and can switch the
 * open sheet to another layout in place. newInstance splits the Builder in two: title, message,
 * button texts and flags go into the arguments Bundle, while click listeners and callbacks are
 * kept as fields. onViewCreated reads the Bundle once to pick the button container, choose between
 * the selections view and the confirmation view, fill the text and bind the listeners. Later,
 * transitionTo takes a new Builder, rewrites the content and listeners, cross-fades the two views
 * and then runs transitionFinishedAction. setLoading and doneLoading must be called only while the
 * view exists, because every view lookup goes through requireView().
 */
package com.brivolio.brivolio.core.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import ca.allanwang.kau.utils.launchMain
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.HorizontalSelections
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.VerticalPrioritySelections
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.VerticalSelections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay

class TopRoundedBottomDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set by newInstance and replaced on each transitionTo. They are bound to buttons only by
     * setupClickListeners. They are not saved, so onCreate dismisses a recreated sheet.
     */
    var primaryClickListener: View.OnClickListener? = null
    var secondaryClickListener: View.OnClickListener? = null
    var tertiaryClickListener: View.OnClickListener? = null
    /**
     * Invoked only from onCancel, so it runs when the sheet is cancelled and not when dismiss() is
     * called in code.
     */
    var dismissListener: (() -> Unit)? = null
    /**
     * Run by transitionTo once its animation delay has passed; the first show never calls it.
     */
    var transitionFinishedAction: (() -> Unit)? = null

    /**
     * Chooses which button container is shown: horizontal, vertical or vertical-priority, or, for
     * Confirmation, the separate confirmation view with the vertical container kept behind it.
     */
    enum class TopRoundedBottomDialogType {
        HorizontalSelections,
        VerticalSelections,
        VerticalPrioritySelections,
        Confirmation
    }

    companion object {
        const val SELECTION_VIEW = 0
        const val CONFIRMATION_VIEW = 1

        /**
         * Argument keys written by newInstance and read back by setupContent(Bundle) and
         * onViewCreated.
         */
        const val EXTRA_DIALOG_TYPE = "dialogType"
        const val EXTRA_HEADER_TITLE = "headerTitle"
        const val EXTRA_MESSAGE = "message"
        const val EXTRA_PRIMARY_ACTION = "primaryAction"
        const val EXTRA_SECONDARY_ACTION = "secondaryAction"
        const val EXTRA_TERTIARY_ACTION = "tertiaryAction"
        const val EXTRA_IS_CANCELLABLE = "isCancellable"
        const val EXTRA_DISMISS_ACTION = "dismissAction"
        /**
         * Durations in milliseconds that can be passed to transitionTo; the shorter one is its
         * default.
         */
        const val LONG_ANIMATION_TRANSITION = 2000L
        const val ANIMATION_TRANSITION = 800L
        const val EXTRA_TRANSITION_FINISHED_ACTION = "transitionFinishedAction"
        const val EXTRA_HEADER_ICON = "headerIcon"
        const val SHOW_SECOND_BUTTON = "show_second_button"
        const val VIEW_GRAVITY = "view_gravity"

        /**
         * Only values a Bundle can hold go into the arguments; each action text is read through
         * ?.text, so a missing action stores null, which setupContent(Bundle) then skips.
         * isCancelable is set directly on the fragment as well, so the dialog's cancel behaviour
         * does not depend on reading the Bundle.
         */
        fun newInstance(builder: Builder): TopRoundedBottomDialogFragment {
            val bundle = Bundle().apply {
                putSerializable(EXTRA_DIALOG_TYPE, builder.dialogType)
                putString(EXTRA_HEADER_TITLE, builder.headerTitle)
                putCharSequence(EXTRA_MESSAGE, builder.message)
                putCharSequence(EXTRA_PRIMARY_ACTION, builder.primaryAction?.text)
                putCharSequence(EXTRA_SECONDARY_ACTION, builder.secondaryAction?.text)
                putCharSequence(EXTRA_TERTIARY_ACTION, builder.tertiaryAction?.text)
                putBoolean(EXTRA_IS_CANCELLABLE, builder.isCancellable)
                putInt(EXTRA_HEADER_ICON, builder.headerIcon)
                putBoolean(SHOW_SECOND_BUTTON, builder.showSecondButton)
                putInt(VIEW_GRAVITY, builder.gravity)
            }
            return TopRoundedBottomDialogFragment().apply {
                arguments = bundle
                primaryClickListener = builder.primaryAction?.clickListener
                secondaryClickListener = builder.secondaryAction?.clickListener
                tertiaryClickListener = builder.tertiaryAction?.clickListener
                dismissListener = builder.dismissAction
                transitionFinishedAction = builder.transitionFinishedAction
                isCancelable = builder.isCancellable
            }
        }
    }

    /**
     * Mutable, fluent holder for one sheet state, used both by newInstance and by transitionTo.
     * Each setter returns this so calls can be chained, and being a data class it supports copy()
     * to derive a second state from the first. The defaults give a horizontal layout with no icon
     * (-1), a visible second button, left gravity and a sheet that cannot be cancelled.
     */
    data class Builder(
        var dialogType: TopRoundedBottomDialogType = TopRoundedBottomDialogType.HorizontalSelections,
        var headerTitle: String? = null,
        var message: SpannableString? = null,
        var primaryAction: BottomAlertAction? = null,
        var secondaryAction: BottomAlertAction? = null,
        var tertiaryAction: BottomAlertAction? = null,
        var dismissAction: (() -> Unit)? = null,
        var transitionFinishedAction: (() -> Unit)? = null,
        var isCancellable: Boolean = false,
        var headerIcon: Int = -1,
        var showSecondButton: Boolean = true,
        var gravity: Int = Gravity.LEFT
    ) {
        fun headerTitle(headerTitle: String): Builder {
            this.headerTitle = headerTitle
            return this
        }

        fun message(message: SpannableString): Builder {
            this.message = message
            return this
        }

        fun primaryAction(primaryAction: BottomAlertAction?): Builder {
            this.primaryAction = primaryAction
            return this
        }

        fun secondaryAction(secondaryAction: BottomAlertAction?): Builder {
            this.secondaryAction = secondaryAction
            return this
        }

        fun tertiaryAction(tertiaryAction: BottomAlertAction?): Builder {
            this.tertiaryAction = tertiaryAction
            return this
        }

        fun dismissAction(dismissAction: (() -> Unit)?): Builder {
            this.dismissAction = dismissAction
            return this
        }

        fun transitionFinishedAction(transitionFinishedAction: (() -> Unit)?): Builder {
            this.transitionFinishedAction = transitionFinishedAction
            return this
        }

        /**
         * Read only by setupContent(Bundle), where false hides secondActionBtn with GONE.
         */
        fun showSecondActionButton(show: Boolean): Builder {
            showSecondButton = show
            return this
        }

        fun setGravity(viewGravity: Int): Builder {
            gravity = viewGravity
            return this
        }

        fun isCancelable(cancelable: Boolean): Builder {
            this.isCancellable = cancelable
            return this
        }

        fun headerIcon(headerIcon: Int): Builder {
            this.headerIcon = headerIcon
            return this
        }

        /**
         * Returns the fragment so the caller can later call setLoading, doneLoading or
         * transitionTo on the same instance.
         */
        fun show(fragmentManager: FragmentManager, tag: String): TopRoundedBottomDialogFragment {
            val future = newInstance(this).apply {
                show(fragmentManager, tag)
            }
            return future
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, and for a DialogFragment that happens
        // after onCreate.
        setStyle(STYLE_NORMAL, R.style.Widget_BrivolioTheme_TopRoundedBottomSheet)
        // The listeners can't be restored, so a sheet recreated from saved state closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.top_rounded_bottom_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The cast assumes the Bundle holds a dialog type; newInstance always writes one. If
            // arguments is null, this whole block is skipped and only the listeners are bound.
            val dialogType = it.getSerializable(EXTRA_DIALOG_TYPE) as TopRoundedBottomDialogType
            changeSelectionsContentAccordingToType(dialogType)

            // Exactly one of the two top-level views is visible at the start; transitionTo relies
            // on this when it checks whether the confirmation view is showing.
            if (dialogType == TopRoundedBottomDialogType.Confirmation) {
                requireView().findViewById<View>(R.id.bottomSelectionsView).visibility = GONE
                requireView().findViewById<View>(R.id.bottomConfirmationView).visibility = VISIBLE
            } else {
                requireView().findViewById<View>(R.id.bottomSelectionsView).visibility = VISIBLE
                requireView().findViewById<View>(R.id.bottomConfirmationView).visibility = GONE
            }
            setupContent(it)
        }
        // Binding happens after the content is filled in, so it needs the inflated view but not
        // the arguments.
        setupClickListeners()
    }

    override fun onCancel(dialog: DialogInterface) {
        // The callback runs before super, so it fires while the dialog is still being cancelled.
        dismissListener?.invoke()
        super.onCancel(dialog)
    }

    /**
     * Turns on the progress spinner and makes all seven action buttons, in every container,
     * unclickable. setOnClickListener makes a view clickable again, so a transitionTo during
     * loading that rebinds a button re-enables it.
     */
    fun setLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressCircular).visibility = VISIBLE
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.cancelActionBtn).isClickable = false
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.confirmActionBtn).isClickable = false
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.firstActionBtn).isClickable = false
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.secondActionBtn).isClickable = false
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.priorityActionBtn).isClickable = false
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.priorityActionBtn2).isClickable = false
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.borderLessActionBtn).isClickable = false
    }

    /**
     * Hides the spinner and makes all seven buttons clickable again, whatever their state was
     * before setLoading.
     */
    fun doneLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressCircular).visibility = GONE
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.cancelActionBtn).isClickable = true
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.confirmActionBtn).isClickable = true
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.firstActionBtn).isClickable = true
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.secondActionBtn).isClickable = true
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.priorityActionBtn).isClickable = true
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.priorityActionBtn2).isClickable = true
        requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(R.id.borderLessActionBtn).isClickable = true
    }

    /**
     * Reuses the open sheet for a new state. The steps run in this order: pick the container,
     * rewrite the text and listeners through setupContent(Builder), cross-fade, then call the
     * callback. For example, a Confirmation builder with the default 800 ms makes the selections
     * view INVISIBLE at once, fades the confirmation view from alpha 0 to 1 over 800 ms, and then
     * invokes transitionFinishedAction after 800 ms.
     */
    fun transitionTo(dialogBuilder: Builder, animationDuration: Long = ANIMATION_TRANSITION) {
        val dialogType = dialogBuilder.dialogType
        changeSelectionsContentAccordingToType(dialogType)
        setupContent(dialogBuilder)

        when (dialogType) {
            HorizontalSelections, VerticalSelections -> {
                // The confirmation view is faded out only if it is on screen; its end listener
                // then removes it from layout with GONE.
                if (requireView().findViewById<View>(R.id.bottomConfirmationView).isVisible) {
                    requireView().findViewById<View>(R.id.bottomConfirmationView).animate()
                        .alpha(0f)
                        .setDuration(animationDuration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                requireView().findViewById<View>(R.id.bottomConfirmationView)?.visibility =
                                    GONE
                            }
                        })
                }
                requireView().findViewById<View>(R.id.bottomSelectionsView).visibility = VISIBLE
                // Alpha is reset to 0 before the animation starts, so the fade-in also works when
                // the view was already fully visible.
                requireView().findViewById<View>(R.id.bottomSelectionsView).alpha = 0f
                requireView().findViewById<View>(R.id.bottomSelectionsView).animate()
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            requireView().findViewById<View>(R.id.bottomSelectionsView)?.visibility =
                                VISIBLE
                        }
                    })
            }
            TopRoundedBottomDialogType.Confirmation -> {
                // INVISIBLE keeps the selections view's space in the layout, so the sheet height
                // stays the same while the confirmation view fades in over it.
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.visibility = INVISIBLE

                val bottomConfirmationView =
                    requireView().findViewById<View>(R.id.bottomConfirmationView)
                bottomConfirmationView?.visibility = VISIBLE
                bottomConfirmationView?.alpha = 0f
                bottomConfirmationView?.animate()?.alpha(1f)
                    ?.setDuration(animationDuration)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            bottomConfirmationView.visibility = VISIBLE
                        }
                    })
            }
            else -> {
            }
        }

        // after animation
        GlobalScope.launchMain {
            // The callback is timed by a delay equal to the animation duration rather than by the
            // animator listeners, and the coroutine is launched in GlobalScope instead of a scope
            // tied to the fragment.
            delay(animationDuration)
            transitionFinishedAction?.invoke()
        }
    }

    /**
     * Maps each listener onto its buttons in all three containers: primary to cancel, first and
     * priority; secondary to confirm, second and priority2; tertiary to the borderless button. A
     * null listener skips its buttons, which keep whatever listener they already had.
     */
    private fun setupClickListeners() {
        primaryClickListener?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.cancelActionBtn
            ).setOnClickListener(it)
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.firstActionBtn
            ).setOnClickListener(it)
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.priorityActionBtn
            ).setOnClickListener(it)
        }

        secondaryClickListener?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.confirmActionBtn
            ).setOnClickListener(it)
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.secondActionBtn
            ).setOnClickListener(it)
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.priorityActionBtn2
            ).setOnClickListener(it)
        }

        tertiaryClickListener?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.borderLessActionBtn
            ).setOnClickListener(it)
        }
    }

    /**
     * Shows one button container and hides the other two. For Confirmation the vertical container
     * is the one made visible inside the selections view, which sits behind the confirmation view.
     */
    private fun changeSelectionsContentAccordingToType(dialogType: TopRoundedBottomDialogType) {
        when (dialogType) {
            HorizontalSelections -> {
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.horizontalBtnsContainer
                )
                    ?.visibility = VISIBLE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalBtnsContainer
                )
                    ?.visibility = GONE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalPriorityBtnsContainer
                )
                    ?.visibility = GONE
            }
            VerticalSelections -> {
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalBtnsContainer
                )
                    ?.visibility = VISIBLE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.horizontalBtnsContainer
                )
                    ?.visibility = GONE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalPriorityBtnsContainer
                )
                    ?.visibility = GONE
            }
            VerticalPrioritySelections -> {
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalBtnsContainer
                )?.visibility =
                    GONE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.horizontalBtnsContainer
                )?.visibility =
                    GONE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalPriorityBtnsContainer
                )?.visibility =
                    VISIBLE
            }
            TopRoundedBottomDialogType.Confirmation -> {
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalBtnsContainer
                )?.visibility = VISIBLE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.horizontalBtnsContainer
                )?.visibility = GONE
                requireView().findViewById<View>(R.id.bottomSelectionsView)?.findViewById<LinearLayout>(
                    R.id.verticalPriorityBtnsContainer
                )?.visibility = GONE
            }
        }
    }

    /**
     * Both text views are looked up inside contentContainer, which must contain tvTitle and
     * tvMessage.
     */
    private fun setupGravity(gravityValue: Int) {
        requireView().findViewById<LinearLayout>(R.id.contentContainer)
            .findViewById<TextView>(R.id.tvTitle).gravity = gravityValue
        requireView().findViewById<LinearLayout>(R.id.contentContainer)
            .findViewById<TextView>(R.id.tvMessage).gravity = gravityValue
    }

    /**
     * Fills the views from the arguments on first creation. Null values leave their views
     * untouched. contentContainer is revealed only when a title or a message is present, and the
     * title is written to both the selections title and the confirmation title.
     */
    private fun setupContent(args: Bundle) {
        val headerTitle = args.getString(EXTRA_HEADER_TITLE)
        headerTitle?.let {
            requireView().findViewById<LinearLayout>(R.id.contentContainer).isVisible = true
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<TextView>(R.id.tvTitle).text = headerTitle
            requireView().findViewById<View>(R.id.bottomConfirmationView)
                .findViewById<TextView>(R.id.tvConfirmed).text = headerTitle
        }

        // getBoolean returns false when the key is missing; newInstance always writes it, true by
        // default.
        if (args.getBoolean(SHOW_SECOND_BUTTON)) {
            requireView().findViewById<MaterialButton>(R.id.secondActionBtn).visibility = VISIBLE
        } else {
            requireView().findViewById<MaterialButton>(R.id.secondActionBtn).visibility = GONE
        }

        val message = args.getCharSequence(EXTRA_MESSAGE)
        message?.let {
            requireView().findViewById<LinearLayout>(R.id.contentContainer).isVisible = true
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<TextView>(R.id.tvMessage).text = message
        }

        // getInt returns 0 when the key is missing; -1 hides the icon in both views, and any other
        // value is set on both image views.
        val headerIcon = args.getInt(EXTRA_HEADER_ICON)
        if (headerIcon != -1) {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<LinearLayout>(
                R.id.headerIconContainer
            ).visibility = VISIBLE
            requireView().findViewById<View>(R.id.bottomConfirmationView).findViewById<ImageView>(
                R.id.ivConfirmedHeader
            ).visibility = VISIBLE

            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<ImageView>(R.id.ivHeader).setImageResource(headerIcon)
            requireView().findViewById<View>(R.id.bottomConfirmationView)
                .findViewById<ImageView>(R.id.ivConfirmedHeader).setImageResource(headerIcon)
        } else {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<LinearLayout>(
                R.id.headerIconContainer
            ).visibility = View.GONE

            requireView().findViewById<View>(R.id.bottomConfirmationView).findViewById<ImageView>(
                R.id.ivConfirmedHeader
            ).visibility = View.GONE
        }

        val primaryAction = args.getCharSequence(EXTRA_PRIMARY_ACTION)
        // The same text goes to the matching button in each of the three containers, because only
        // one container is visible at a time.
        primaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.firstActionBtn).text = it
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.cancelActionBtn).text = primaryAction
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.priorityActionBtn).text = primaryAction
        }

        val secondaryAction = args.getCharSequence(EXTRA_SECONDARY_ACTION)
        secondaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.secondActionBtn).text = it
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.confirmActionBtn).text = secondaryAction
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.priorityActionBtn2).text = secondaryAction
        }

        val tertiaryAction = args.getCharSequence(EXTRA_TERTIARY_ACTION)
        tertiaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.borderLessActionBtn).text = tertiaryAction
        }
    }

    /**
     * Used by transitionTo. Unlike the Bundle version, the title and icon are written only to the
     * view the new type shows: a Confirmation builder sets tvConfirmed and ivConfirmedHeader and
     * leaves tvTitle and headerIconContainer as they were. Fields that are null in the builder
     * leave their views unchanged, so text from the previous state stays visible.
     */
    private fun setupContent(builder: Builder) {
        builder.headerTitle?.let {
            if (builder.dialogType == TopRoundedBottomDialogType.Confirmation) {
                requireView().findViewById<View>(R.id.bottomConfirmationView)
                    .findViewById<TextView>(R.id.tvConfirmed).text = it
            } else {
                requireView().findViewById<View>(R.id.bottomSelectionsView)
                    .findViewById<LinearLayout>(
                        R.id.contentContainer
                    ).visibility = VISIBLE
                requireView().findViewById<View>(R.id.bottomSelectionsView)
                    .findViewById<TextView>(R.id.tvTitle).text = it
            }
        }

        builder.message?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<LinearLayout>(R.id.contentContainer).visibility = VISIBLE
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<TextView>(R.id.tvMessage).text = it
        }

        setupGravity(builder.gravity)

        // let only names the icon value; with -1, only the icon of the view for the new type is
        // hidden.
        builder.headerIcon.let {
            if (it != -1) {
                if (builder.dialogType == TopRoundedBottomDialogType.Confirmation) {
                    requireView().findViewById<View>(R.id.bottomConfirmationView)
                        .findViewById<ImageView>(
                            R.id.ivConfirmedHeader
                        ).visibility = VISIBLE
                    requireView().findViewById<View>(R.id.bottomConfirmationView)
                        .findViewById<ImageView>(R.id.ivConfirmedHeader).setImageResource(it)
                } else {
                    requireView().findViewById<View>(R.id.bottomSelectionsView)
                        .findViewById<LinearLayout>(
                            R.id.headerIconContainer
                        ).visibility = VISIBLE
                    requireView().findViewById<View>(R.id.bottomSelectionsView)
                        .findViewById<ImageView>(R.id.ivHeader).setImageResource(it)
                }
            } else {
                if (builder.dialogType == TopRoundedBottomDialogType.Confirmation) {
                    requireView().findViewById<View>(R.id.bottomConfirmationView)
                        .findViewById<ImageView>(
                            R.id.ivConfirmedHeader
                        ).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.bottomSelectionsView)
                        .findViewById<LinearLayout>(
                            R.id.headerIconContainer
                        ).visibility = View.GONE
                }
            }
        }

        builder.primaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.firstActionBtn
            ).text = it.text
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.cancelActionBtn).text = it.text
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.priorityActionBtn).text = it.text
        }

        builder.secondaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.secondActionBtn
            ).text = it.text
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.confirmActionBtn).text = it.text
            requireView().findViewById<View>(R.id.bottomSelectionsView)
                .findViewById<MaterialButton>(R.id.priorityActionBtn2).text = it.text
        }

        builder.tertiaryAction?.let {
            requireView().findViewById<View>(R.id.bottomSelectionsView).findViewById<MaterialButton>(
                R.id.borderLessActionBtn
            ).text = it.text
        }

        // All five callbacks and isCancelable are replaced, including with null.
        // setupClickListeners then skips null listeners, so a button whose new action has no
        // listener keeps the one bound before.
        primaryClickListener = builder.primaryAction?.clickListener
        secondaryClickListener = builder.secondaryAction?.clickListener
        tertiaryClickListener = builder.tertiaryAction?.clickListener
        dismissListener = builder.dismissAction
        transitionFinishedAction = builder.transitionFinishedAction
        isCancelable = builder.isCancellable

        setupClickListeners()
    }

    /**
     * Pairs a button label with its click handler. Builder passes the text to the buttons and the
     * listener to setupClickListeners.
     */
    data class BottomAlertAction(
        var text: SpannableString? = null,
        var clickListener: View.OnClickListener? = null
    ) {
        fun text(text: String): BottomAlertAction {
            // Plain strings are wrapped so that plain and styled labels can share the
            // SpannableString field.
            this.text = SpannableString(text)
            return this
        }
    }
}
