/*
 * Collects helpers for view animations. They save and restore a view's transform properties
 * through its tag, defer work to the next pre-draw pass and read a view's visible area. They also
 * compute the uniform scale that fits a possibly rotated image inside a view's padded content box.
 * The bitmap and drawable variants build the image bounds, delegate to computeFitScale and fall
 * back to a scale of 1 when the source is null. The listener classes add an end hook that fires
 * once per start, and keep a hardware layer on a view while it animates.
 */
package io.gallero.sdk.animation

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

object ViewAnimationHelper {

    /**
     * Positions in the array written by saveViewState; they must follow the order of its
     * arguments.
     */
    private const val indexTranslationX = 0
    private const val indexTranslationY = 1
    private const val indexScaleX = 2
    private const val indexScaleY = 3
    private const val indexRotation = 4
    private const val indexAlpha = 5

    fun saveViewState(view: View) {
        // Replaces whatever the view's tag held, so nothing else may use the tag between save and
        // restore.
        view.tag = floatArrayOf(
                view.translationX,
                view.translationY,
                view.scaleX,
                view.scaleY,
                view.rotation,
                view.alpha
        )
    }

    /**
     * Restores the values stored by [saveViewState]; a tag of another type is an error.
     */
    @Throws(IllegalStateException::class)
    fun restoreViewState(view: View) {
        // A null tag, meaning nothing was saved, leaves the view untouched.
        val tag = view.tag
        if (tag != null) {
            val data = tag as? FloatArray ?: throw IllegalStateException()
            view.translationX = data[indexTranslationX]
            view.translationY = data[indexTranslationY]
            view.scaleX = data[indexScaleX]
            view.scaleY = data[indexScaleY]
            view.rotation = data[indexRotation]
            view.alpha = data[indexAlpha]
        }
    }

    /**
     * RunOnPreDraw removes itself after its first pre-draw, even if the runnable throws, so the
     * runnable runs once.
     */
    fun runOnPreDraw(view: View, runnable: Runnable) {
        view.viewTreeObserver.addOnPreDrawListener(RunOnPreDraw(runnable, view))
    }

    @Suppress("DEPRECATION")
    fun getVisibleRect(view: View): Rect {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect
    }

    fun fitScaleForBitmap(bitmap: Bitmap?, view: View, rotation: Float) =
        bitmap?.let {
            computeFitScale(view, rotation, RectF(
                0f, 0f, it.width.toFloat(),
                it.height.toFloat()
            ))
        } ?: fallbackScale

    fun fitScaleForDrawable(drawable: Drawable?, view: View, rotation: Float) =
        drawable?.let {
            computeFitScale(
                view, rotation, RectF(
                    0f, 0f, it.intrinsicWidth.toFloat(),
                    it.intrinsicHeight.toFloat()
                )
            )
        } ?: fallbackScale

    /**
     * The image bounds are rotated about their centre and replaced by the bounding box of the
     * result. mapRect writes back into imageBounds, so the caller's rect is changed. The box is
     * then mapped onto the padded view box, and the smaller axis scale keeps the whole image
     * inside. Example: a 200x100 image rotated by 90 degrees becomes 100x200; a 300x300 content
     * box gives scales 3 and 1.5, so 1.5 is returned.
     */
    @JvmStatic
    fun computeFitScale(view: View, rotation: Float, imageBounds: RectF): Float {
        val viewBounds = RectF(
                0f, 0f, view.width - view.paddingLeft.toFloat() - view.paddingRight.toFloat(),
                view.height - view.paddingBottom.toFloat() - view.paddingTop.toFloat()
        )
        val matrix = Matrix()
        matrix.setRotate(rotation, imageBounds.centerX(), imageBounds.centerY())
        matrix.mapRect(imageBounds)
        matrix.reset()
        matrix.setRectToRect(imageBounds, viewBounds, Matrix.ScaleToFit.FILL)

        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)
        return minOf(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y])
    }

    /**
     * Calls [onSingleEnd] only once after each start of the animation.
     */
    open class OnceEndAnimatorListener : Animator.AnimatorListener {

        private var ended = false

        override fun onAnimationStart(animation: Animator) { ended = false }

        open fun onSingleEnd(animation: Animator) {}

        /**
         * The flag turns repeated end callbacks after one start into a single onSingleEnd call
         * until onAnimationStart clears it.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (ended) return
            onSingleEnd(animation)
            ended = true
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    class LayerTypeAnimatorListener(private val view: View) : OnceEndAnimatorListener() {

        /**
         * Captured at construction, so the view gets back the layer type it had when this listener
         * was created, not when the animation started.
         */
        private val originalLayerType = view.layerType

        override fun onAnimationStart(animation: Animator) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        override fun onSingleEnd(animation: Animator) {
            view.setLayerType(originalLayerType, null)
        }
    }

    val fallbackTranslation = 0f

    val fallbackScale = 1f

    val identityTranslation = 0f

    val identityScale = 1f

    /**
     * Returning false from onCreateActionMode makes the framework abandon the action mode, so a
     * view given this callback never shows one; the var can be replaced.
     */
    var callback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu) = false
        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu) = false
        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem) = false

        override fun onDestroyActionMode(actionMode: ActionMode) {}
    }
}
