package io.gallero.sdk.ui.camera.util;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

/**
 * Internal helper
 */
public final class ScaleTypeTransform {

    /**
     * Computes scale which needs to be applied to {@code viewToScale} in order to fill the wrapper view {@code wrapperView}.
     * {@link Pair#first} is the horizontal scale, {@link Pair#second} is the vertical scale.
     *
     * @param wrapperView                  {@link View}
     * @param viewToScale                  {@link View}
     * @param sourceResolutionAfterRotation {@link Size} should have correct width and height for current rotation
     */
    public static Pair<Float, Float> getFillScaleWithBufferAspectRatio(View wrapperView, View viewToScale, Size sourceResolutionAfterRotation) {
        // Before layout, or with an empty source, sizes are zero. Returning identity scale avoids
        // division by zero.
        if (wrapperView.getWidth() == 0 ||
                wrapperView.getHeight() == 0 ||
                viewToScale.getWidth() == 0 ||
                viewToScale.getHeight() == 0 ||
                sourceResolutionAfterRotation.getWidth() == 0 ||
                sourceResolutionAfterRotation.getHeight() == 0)
            return new Pair<>(1f, 1f);

        int rotationDegree = getRotationDegrees(viewToScale);
        int unrotatedSourceWidth;
        int unrotatedSourceHeight;

        // isNaturalPortrait is true on devices whose natural orientation is portrait. There, width
        // and height are swapped back to the unrotated source orientation.
        if (isNaturalPortrait(viewToScale.getContext(), rotationDegree)) {
            unrotatedSourceWidth = sourceResolutionAfterRotation.getHeight();
            unrotatedSourceHeight = sourceResolutionAfterRotation.getWidth();
        } else {
            unrotatedSourceWidth = sourceResolutionAfterRotation.getWidth();
            unrotatedSourceHeight = sourceResolutionAfterRotation.getHeight();
        }

        // The ratio of source to view size. It first undoes the view's own stretch so the content
        // keeps the buffer aspect ratio.
        float horizontalScale = (float) unrotatedSourceWidth / viewToScale.getWidth();
        float verticalScale = (float) unrotatedSourceHeight / viewToScale.getHeight();

        int sourceWidth;
        int sourceHeight;

        // This is the source size as it appears on screen at the current display rotation. At 90
        // and 270 the axes are swapped.
        if (rotationDegree == 0 || rotationDegree == 180) {
            sourceWidth = unrotatedSourceWidth;
            sourceHeight = unrotatedSourceHeight;
        } else {
            sourceWidth = unrotatedSourceHeight;
            sourceHeight = unrotatedSourceWidth;
        }

        float maxHorizontalScale = (float) wrapperView.getWidth() / sourceWidth;
        float maxVerticalScale = (float) wrapperView.getHeight() / sourceHeight;

        // The larger factor fills the wrapper and crops the overflow. A 640x480 source in a
        // 1280x1280 wrapper takes max(2, 2.667) = 2.667, which gives 1707x1280.
        float maxScale = Math.max(maxHorizontalScale, maxVerticalScale);

        return new Pair<>(horizontalScale * maxScale, verticalScale * maxScale);

    }

    /**
     * Computes scale which needs to be applied to {@code viewToScale} in order to fit the wrapper view {@code wrapperView}
     * applying fit transform ({@link android.widget.ImageView.ScaleType#FIT_CENTER}).
     * {@link Pair#first} is the horizontal scale, {@link Pair#second} is the vertical scale.
     *
     * @param wrapperView                  {@link View}
     * @param viewToScale                  {@link View}
     * @param sourceResolutionAfterRotation {@link Size} should have correct width and height for current rotation
     */
    public static Pair<Float, Float> getFitScaleWithBufferAspectRatio(View wrapperView, View viewToScale, Size sourceResolutionAfterRotation) {
        if (wrapperView.getWidth() == 0 ||
                wrapperView.getHeight() == 0 ||
                viewToScale.getWidth() == 0 ||
                viewToScale.getHeight() == 0 ||
                sourceResolutionAfterRotation.getWidth() == 0 ||
                sourceResolutionAfterRotation.getHeight() == 0)
            return new Pair<>(1f, 1f);

        int rotationDegree = getRotationDegrees(viewToScale);

        int unrotatedSourceWidth;
        int unrotatedSourceHeight;

        if (isNaturalPortrait(viewToScale.getContext(), rotationDegree)) {
            unrotatedSourceWidth = sourceResolutionAfterRotation.getHeight();
            unrotatedSourceHeight = sourceResolutionAfterRotation.getWidth();
        } else {
            unrotatedSourceWidth = sourceResolutionAfterRotation.getWidth();
            unrotatedSourceHeight = sourceResolutionAfterRotation.getHeight();
        }

        float horizontalScale = (float) unrotatedSourceWidth / viewToScale.getWidth();
        float verticalScale = (float) unrotatedSourceHeight / viewToScale.getHeight();

        int sourceWidth;
        int sourceHeight;

        if (rotationDegree == 0 || rotationDegree == 180) {
            sourceWidth = unrotatedSourceWidth;
            sourceHeight = unrotatedSourceHeight;
        } else {
            sourceWidth = unrotatedSourceHeight;
            sourceHeight = unrotatedSourceWidth;
        }

        float maxHorizontalScale = (float) wrapperView.getWidth() / sourceWidth;
        float maxVerticalScale = (float) wrapperView.getHeight() / sourceHeight;

        // The smaller factor fits the whole source and leaves bars. The same 640x480 source in
        // 1280x1280 takes 2, which gives 1280x960.
        float minScale = Math.min(maxHorizontalScale, maxVerticalScale);

        return new Pair<>(horizontalScale * minScale, verticalScale * minScale);
    }

    /**
     * Computes top-left coordinates of centered {@code viewToPosition}. Will be negative if {@code viewToCenter} is smaller.
     */
    public static Point getOriginOfCenteredView(View viewToCenter, View viewToPosition) {
        // Integer division truncates odd differences toward zero.
        int originPosTLxView = (viewToPosition.getWidth() - viewToCenter.getWidth()) / 2;
        int originPosTLyView = (viewToPosition.getHeight() - viewToCenter.getHeight()) / 2;

        // The result is negative when viewToPosition is larger. Sizes of 1000 and 1200 give -100.
        return new Point(-originPosTLxView, -originPosTLyView);
    }

    /**
     * Return rotation of current display. Default value is 0, which is up.
     */
    public static int getRotationDegrees(View view) {
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the rotation is reported as 0.
        if (windowManager == null)
            return 0;
        return rotationDegreesFromSurfaceRotation(windowManager.getDefaultDisplay().getRotation());
    }

    public static boolean isNaturalPortrait(Context context, int rotationDegrees) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the device is treated as natural portrait.
        if (windowManager == null)
            return true;

        Display display = windowManager.getDefaultDisplay();
        Point displaySize = new Point();
        // getRealSize reports the full display size, including system decorations, for the current
        // rotation.
        display.getRealSize(displaySize);
        int width = displaySize.x;
        int height = displaySize.y;

        // A portrait display at 0 or 180 degrees, or a landscape or square display at 90 or 270
        // degrees, means the unrotated orientation is portrait.
        return ((rotationDegrees == 0 || rotationDegrees == 180)
                && width < height) ||
                ((rotationDegrees == 90 || rotationDegrees == 270)
                        && width >= height);
    }

    static int rotationDegreesFromSurfaceRotation(int surfaceRotation) {
        switch (surfaceRotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // Any value other than the four Surface constants throws instead of guessing a
                // rotation.
                throw new UnsupportedOperationException("Unsupported surface rotation constant: " + surfaceRotation);
        }
    }
}
