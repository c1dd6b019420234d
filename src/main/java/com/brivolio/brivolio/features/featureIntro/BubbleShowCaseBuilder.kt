/*
 * Each setter stores one option and returns the builder, so calls chain and nothing shows until
 * show(). show() first checks the showOnce flag, then builds the bubble in code and measures it to
 * place it above or below the target. It then shows the bubble in a PopupWindow over the decor
 * view and starts the bounce. Options left unset keep the field defaults.
 */
package com.brivolio.brivolio.features.featureIntro

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A feature intro: a bubble with a title and a description that points at a target view, shown
 * above the target when it sits in the lower half of the screen and below it otherwise, never under
 * the display cutout. A bubble with a showOnce id is shown only the first time; the close action
 * (on unless disabled) dismisses it.
 */
class BubbleShowCaseBuilder(private val activity: Activity) {
    private var title: CharSequence? = null
    private var description: CharSequence? = null
    private var backgroundColor: Int = Color.WHITE
    private var disableCloseAction = false
    private var closeActionImage: Drawable? = null
    /**
     * Text sizes are in sp; the title defaults to 16 and the description to 14.
     */
    private var titleTextSize = 16
    private var descriptionTextSize = 14
    private var showOnceId: String? = null
    /**
     * When null, the bubble is placed against the activity's decor view.
     */
    private var targetView: View? = null
    /**
     * Pixels at the top of the screen that the bubble's top may not go above.
     */
    private var displayCutoutHeight = 0
    private var showBouncingAnimation = true

    fun title(title: SpannableString) = apply { this.title = title }
    fun description(description: SpannableString) = apply { this.description = description }
    fun backgroundColor(color: Int) = apply { backgroundColor = color }
    fun disableCloseAction(disable: Boolean) = apply { disableCloseAction = disable }
    fun closeActionImage(image: Drawable?) = apply { closeActionImage = image }
    fun titleTextSize(sizeSp: Int) = apply { titleTextSize = sizeSp }
    fun descriptionTextSize(sizeSp: Int) = apply { descriptionTextSize = sizeSp }
    fun showOnce(id: String) = apply { showOnceId = id }
    fun targetView(view: View) = apply { targetView = view }
    fun displayCutoutHeight(height: Int) = apply { displayCutoutHeight = height }
    fun showBouncingAnimation(show: Boolean) = apply { showBouncingAnimation = show }

    /** Shows the bubble; returns it, or null when a showOnce bubble was already shown. */
    fun show(): PopupWindow? {
        // Shown-once flags live in their own private preferences file, so they outlast the
        // activity.
        val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        showOnceId?.let { id ->
            if (preferences.getBoolean(id, false)) return null
            // The id is marked before the bubble is built, so a later show() with the same id
            // returns null even if this bubble is never seen.
            preferences.edit().putBoolean(id, true).apply()
        }
        val padding = dp(16)
        val bubble = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(backgroundColor)
                cornerRadius = dp(8).toFloat()
            }
            elevation = dp(8).toFloat()
        }
        // Full width, as tall as its content, and not focusable unless set so below.
        val popup = PopupWindow(bubble, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        val header = FrameLayout(activity)
        header.addView(TextView(activity).apply {
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize.toFloat())
            // Right padding of 32 dp keeps the title clear of the 24 dp close icon at the header's
            // top end.
            setPadding(0, 0, dp(32), 0)
        })
        if (!disableCloseAction) {
            header.addView(ImageView(activity).apply {
                // Without a closeActionImage, the platform's close icon is used; the cancel string
                // gives it a spoken label.
                setImageDrawable(closeActionImage ?: activity.getDrawable(android.R.drawable.ic_menu_close_clear_cancel))
                contentDescription = activity.getString(android.R.string.cancel)
                setOnClickListener { popup.dismiss() }
            }, FrameLayout.LayoutParams(dp(24), dp(24), Gravity.END or Gravity.TOP))
        }
        bubble.addView(header)
        bubble.addView(TextView(activity).apply {
            text = description
            setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionTextSize.toFloat())
        })
        // A bubble without a close action goes away with a tap outside it.
        popup.isOutsideTouchable = disableCloseAction
        popup.isFocusable = disableCloseAction

        val anchor = targetView ?: activity.window.decorView
        val screenHeight = activity.resources.displayMetrics.heightPixels
        // Measured before showing, so measuredHeight is known when placing the bubble above the
        // target.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(activity.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST))
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // On a 2000-pixel screen, a target at 1500 with height 100 has its middle at 1550, past
        // 1000, so a 300-pixel bubble goes at 1200. A target at 200 with the same height puts the
        // bubble at 300.
        val y = if (location[1] + anchor.height / 2 > screenHeight / 2) {
            location[1] - bubble.measuredHeight
        } else {
            location[1] + anchor.height
        }
        // maxOf keeps the top below the cutout: y 40 with displayCutoutHeight 80 shows at 80.
        popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, 0, maxOf(y, displayCutoutHeight))
        if (showBouncingAnimation) {
            // Moves the bubble 6 dp down and back, 600 ms each way, repeating without end.
            ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, 0f, dp(6).toFloat()).apply {
                duration = 600
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
        return popup
    }

    /**
     * dp(16) at density 2.75 gives 44 pixels; the fraction is dropped.
     */
    private fun dp(value: Int) = (value * activity.resources.displayMetrics.density).toInt()

    companion object {
        private const val PREFERENCES = "BubbleShowCasePreferences"
    }
}
