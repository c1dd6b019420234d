/*
 * Draws a round camera shutter control that inflates its own layout and shows one of two branches:
 * an automatic look with two image layers that rotate in opposite directions, or a manual look
 * with a single image. The constructor reads optional styled attributes for colors, the manual
 * image and the starting mode, then shows the matching branch. The rotation animators are built
 * only when the view is attached, so showAutoButton and showManualButton need the view attached
 * first, and detaching cancels them. On resize, an oval outline is kept matched to the view size
 * for shadows and clipping.
 */
package io.gallero.sdk.ui.camera

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

import io.gallero.sdk.common.R

internal class ShutterButton : FrameLayout {

    /**
     * attrValue is the integer read from the shutterButtonDefaultMode attribute: 0 selects Auto
     * and 1 selects Manual.
     */
    enum class Mode(val attrValue: Int) {
        Auto(attrValue = 0),
        Manual(attrValue = 1)
    }

    companion object {
        /**
         * One full 360 degree turn takes 2.5 s for the inner layer and 3.6 s for the outer layer.
         */
        private const val TAKE_PICTURE_INNER_DURATION_MS: Int = 2500
        private const val TAKE_PICTURE_OUTER_DURATION_MS: Int = 3600
        private val defaultMode: Mode = Mode.Auto
    }

    /**
     * Both animators are assigned in initTakePictureAnimations on attach, and reading them before
     * that throws because they are lateinit.
     */
    private lateinit var innerAnimator: ObjectAnimator
    private lateinit var outerAnimator: ObjectAnimator

    /**
     * Assigned in the constructor before updateButtonState reads it, and reassigned only by
     * showManualButton and showAutoButton.
     */
    private lateinit var buttonMode: Mode

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The layout is attached to this view right away, so the setters below can find the child
        // views by id.
        LayoutInflater.from(context).inflate(R.layout.shutter_button, this, true)
        context.theme.obtainStyledAttributes(attrs, R.styleable.ShutterButton, 0, 0).apply {
            try {
                getDrawable(R.styleable.ShutterButton_shutterButtonManualImage)?.let {
                    setManualButtonDrawable(it)
                }
                // A color value of 0 counts as not set, so the layout's own color stays and fully
                // transparent cannot be chosen through the attribute.
                getColor(R.styleable.ShutterButton_shutterButtonManualOuterColor, 0)
                    .takeIf { it != 0 }
                    ?.let {
                        setShutterButtonManualOuterColor(it)
                    }
                getColor(R.styleable.ShutterButton_shutterButtonManualInnerColor, 0)
                    .takeIf { it != 0 }
                    ?.let {
                        setShutterButtonManualInnerColor(it)
                    }
                getColor(R.styleable.ShutterButton_shutterButtonAutoOuterColor, 0)
                    .takeIf { it != 0 }
                    ?.let {
                        setShutterButtonAutoOuterColor(it)
                    }
                getColor(R.styleable.ShutterButton_shutterButtonAutoInnerColor, 0)
                    .takeIf { it != 0 }
                    ?.let {
                        setShutterButtonAutoInnerColor(it)
                    }

                val modeAttr = getInt(
                    R.styleable.ShutterButton_shutterButtonDefaultMode,
                    defaultMode.attrValue
                )

                // An attribute value that matches no mode, such as 5, falls back to Auto.
                buttonMode = Mode.values().firstOrNull { it.attrValue == modeAttr } ?: defaultMode

                updateButtonState()

            } finally {
                // Recycling in finally returns the TypedArray even when a setter throws, for
                // example on a failed cast.
                recycle()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animators are rebuilt on every attach and replace any earlier pair.
        initTakePictureAnimations()
    }

    /**
     * Sets color for inner and outer circle in "Automatic" shutter button mode
     *
     * @param color int color
     */
    fun setShutterButtonAutoInnerColor(@ColorInt color: Int) {
        // The same color filter tints both rotating layers of the automatic branch.
        findViewById<AppCompatImageView>(R.id.take_picture_auto_outer)!!.setColorFilter(color)
        findViewById<AppCompatImageView>(R.id.take_picture_auto_inner)!!.setColorFilter(color)
    }

    /**
     * Sets color for button circle in "Automatic" shutter button mode
     *
     * @param color int color
     */
    fun setShutterButtonAutoOuterColor(@ColorInt color: Int) {
        // The cast throws if the background is not a GradientDrawable.
        val autoBtnBackgroundDrawable =
            findViewById<FrameLayout>(R.id.takePictureAutoBtn)!!.background as GradientDrawable
        // Mutating first keeps the color change off other drawables loaded from the same resource.
        val mutable = autoBtnBackgroundDrawable.mutate() as GradientDrawable
        mutable.setColor(color)
    }

    /**
     * Sets color for inner circle in "Manual" shutter button mode
     *
     * @param color int color
     */
    fun setShutterButtonManualInnerColor(@ColorInt color: Int) {
        findViewById<AppCompatImageView>(R.id.take_picture_manual)!!.setColorFilter(color)
    }

    /**
     * Sets color for button circle in "Manual" shutter button mode
     *
     * @param color int color
     */
    fun setShutterButtonManualOuterColor(@ColorInt color: Int) {
        val manualBtnBackgroundDrawable =
            findViewById<FrameLayout>(R.id.takePictureManualBtn)!!.background as GradientDrawable
        val mutable = manualBtnBackgroundDrawable.mutate() as GradientDrawable
        mutable.setColor(color)
    }

    /**
     * Sets image for button in "Manual" shutter button mode
     *
     * @param drawable new drawable
     */
    fun setManualButtonDrawable(drawable: Drawable) {
        findViewById<AppCompatImageView>(R.id.take_picture_manual)!!.setImageDrawable(drawable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // keep an oval outline that matches the current view size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A ShutterOutline is installed only when the current provider is something else.
            // After that, its stored size is only updated.
            if (outlineProvider == null || outlineProvider !is ShutterOutline) {
                outlineProvider = ShutterOutline(w, h)
            }

            // getOutline reads these fields, so the oval follows the latest size.
            outlineProvider.let { (it as ShutterOutline).width = w }
            outlineProvider.let { (it as ShutterOutline).height = h }
        }
    }

    private fun updateButtonState() {
        // Exactly one of the two branches is visible, and the other is GONE so it takes no layout
        // space.
        when (buttonMode) {
            Mode.Manual -> {
                findViewById<FrameLayout>(R.id.takePictureManualBtn)!!.visibility = VISIBLE
                findViewById<FrameLayout>(R.id.takePictureAutoBtn)!!.visibility = GONE
            }

            Mode.Auto -> {
                findViewById<FrameLayout>(R.id.takePictureManualBtn)!!.visibility = GONE
                findViewById<FrameLayout>(R.id.takePictureAutoBtn)!!.visibility = VISIBLE
            }
        }
    }

    /**
     * The inner layer turns from 0 to 360 and the outer from 360 to 0, so they spin in opposite
     * directions. Each restarts forever with linear timing, so the speed stays constant and the
     * jump back to the start angle lands on the same visual position.
     */
    private fun initTakePictureAnimations() {

        // inner circle
        innerAnimator = ObjectAnimator.ofFloat(
            findViewById<AppCompatImageView>(R.id.take_picture_auto_inner),
            "rotation", 0f, +360f
        ).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            duration = TAKE_PICTURE_INNER_DURATION_MS.toLong()
            interpolator = LinearInterpolator()
        }

        // circle around inner circle
        outerAnimator = ObjectAnimator.ofFloat(
            findViewById<AppCompatImageView>(R.id.take_picture_auto_outer),
            "rotation", +360f, 0f
        ).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            duration = TAKE_PICTURE_OUTER_DURATION_MS.toLong()
            interpolator = LinearInterpolator()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Only running animators are cancelled.
        if (innerAnimator.isRunning)
            innerAnimator.cancel()
        if (outerAnimator.isRunning)
            outerAnimator.cancel()
    }

    private fun startAnimation() {
        innerAnimator.start()
        outerAnimator.start()
    }

    private fun stopAnimation() {
        innerAnimator.cancel()
        outerAnimator.cancel()
    }

    /**
     * Shows "Manual" shutter button mode
     */
    fun showManualButton() {
        buttonMode = Mode.Manual
        updateButtonState()
        // Stopping leaves the automatic layers at whatever angle they reached.
        stopAnimation()
    }

    /**
     * Shows "Automatic" shutter button mode
     */
    fun showAutoButton() {
        buttonMode = Mode.Auto
        updateButtonState()
        // Starting again restarts both rotations from their start angles.
        startAnimation()
    }

    // The outline used to provide the current circle shape for shadows and clipping.
    private inner class ShutterOutline(
        // The size of the enclosing view must also be tracked and updated to make sure the outline matches.
        var width: Int,
        var height: Int
    ) : ViewOutlineProvider() {

        /**
         * Given an 80 by 80 view, the oval fills the bounds as a full circle.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, width, height)
        }
    }
}
