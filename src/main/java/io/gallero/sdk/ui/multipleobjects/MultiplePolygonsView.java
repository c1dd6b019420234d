/*
 * Draws the outlines of polygons reported by a MultipleObjectsFrameHandler, with an optional
 * filled shape. Frame results arrive in multipleObjectDetectorHandler, which posts updatePolygon
 * to the view's thread. updatePolygon converts each polygon with PolygonHelper into a line array
 * and rebuilds the fill path, then invalidates so that dispatchDraw paints them. When detections
 * stop, the stroke alpha fades out instead of vanishing. The polygonUpdating flag, shared by the
 * handler, the update and the fade animator, drops results while a posted update is still pending.
 */
package io.gallero.sdk.ui.multipleobjects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import androidx.annotation.ColorInt;

import io.gallero.multipleobjectsscanner.model.Polygon;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.core.contourdetector.DetectionResult;
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler;
import io.gallero.sdk.multipleobjects.R;
import io.gallero.sdk.ui.BasePolygonView;
import io.gallero.sdk.util.view.PolygonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiplePolygonsView extends View implements BasePolygonView {

    /**
     * One 16-float array per polygon, in drawLines format (x0, y0, x1, y1 per segment), so each
     * array holds four segments.
     */
    private List<float[]> listOfPoints = new ArrayList<>();
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint strokePaintOK;
    private Paint fillPaintOK;
    private PolygonHelper polygonHelper;
    private Path path;
    /**
     * Set only through a fill color, and true whenever that color is not Color.TRANSPARENT. When
     * false, dispatchDraw skips the path entirely.
     */
    private boolean useFill = false;
    private boolean useFillOK = false;

    public MultiplePolygonsView(Context context) {
        super(context);
        initView(context, null);
    }

    public MultiplePolygonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Builds the default paints first so that loadAttributes can override only the values present
     * in XML. The OK paints start identical to the plain ones.
     */
    private void initView(Context ctx, AttributeSet attrs) {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.polygon_stroke_width));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaintOK = new Paint();
        strokePaintOK.setColor(Color.WHITE);
        strokePaintOK.setStyle(Paint.Style.STROKE);
        strokePaintOK.setStrokeWidth(getResources().getDimension(R.dimen.polygon_stroke_width));
        strokePaintOK.setAntiAlias(true);
        strokePaintOK.setStrokeCap(Paint.Cap.SQUARE);

        fillPaintOK = new Paint();
        fillPaintOK.setColor(Color.GREEN);
        fillPaintOK.setStyle(Paint.Style.FILL);

        polygonHelper = new PolygonHelper();

        path = new Path();

        if (attrs != null) {
            loadAttributes(ctx, attrs);
        }
    }

    /**
     * The OK fill and stroke colors default to the values just read for the plain variants. For
     * example, if only polygonFillColor is red, fillPaintOK becomes red too and useFillOK is true.
     * A single stroke width applies to both stroke paints. The finally block recycles the
     * TypedArray even if reading fails.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PolygonView);
        try {
            int fillColor = attributes.getColor(R.styleable.PolygonView_polygonFillColor, Color.TRANSPARENT);
            useFill = fillColor != Color.TRANSPARENT;
            fillPaint.setColor(fillColor);

            int strokeColor = attributes.getColor(R.styleable.PolygonView_polygonStrokeColor, Color.WHITE);
            strokePaint.setColor(strokeColor);

            int fillColorOk = attributes.getColor(R.styleable.PolygonView_polygonFillColorOK, fillColor);
            useFillOK = fillColorOk != Color.TRANSPARENT;
            fillPaintOK.setColor(fillColorOk);

            int strokeColorOk = attributes.getColor(R.styleable.PolygonView_polygonStrokeColorOK, strokeColor);
            strokePaintOK.setColor(strokeColorOk);

            float strokeWidth = attributes.getDimension(
                    R.styleable.PolygonView_polygonStrokeWidth,
                    getResources().getDimension(R.dimen.polygon_stroke_width)
            );
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaintOK.setStrokeWidth(strokeWidth);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * A transparent color turns fill off rather than drawing an invisible path. The invalidate()
     * call repaints with the new color.
     */
    public void setFillColor(@ColorInt int fillColor) {
        useFill = fillColor != Color.TRANSPARENT;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setFillColorOK(@ColorInt int fillColor) {
        useFillOK = fillColor != Color.TRANSPARENT;
        fillPaintOK.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeColorOK(@ColorInt int strokeColor) {
        strokePaintOK.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaintOK.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Rejects a frame early when there is nothing new to show: no polygons now and none drawn. It
     * also rejects a frame while an update is still pending. Only Success results are processed,
     * and every path returns false.
     */
    public MultipleObjectsFrameHandler.ResultHandler multipleObjectDetectorHandler = new MultipleObjectsFrameHandler.ResultHandler() {
        @Override
        public boolean handle(FrameHandlerResult<? extends MultipleObjectsFrameHandler.DetectedData, ? extends SdkLicenseError> result) {
            if (result instanceof FrameHandlerResult.Success) {
                final MultipleObjectsFrameHandler.DetectedData detectedData = (MultipleObjectsFrameHandler.DetectedData) ((FrameHandlerResult.Success) result).getValue();
                if (detectedData.getDetectedPolygons().isEmpty() && listOfPoints.isEmpty()) {
                    return false;
                }
                if (polygonUpdating.get()) {
                    return false;
                }
                // Runs updatePolygon through post() so that listOfPoints, the paints and the path
                // change only on the view's thread, the same thread dispatchDraw uses.
                post(new Runnable() {
                    @Override
                    public void run() {
                        polygonUpdating.set(true);
                        updatePolygon(detectedData.getDetectedPolygons());
                    }
                });
            }
            return false;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Gives PolygonHelper the view's current bounds before later polygon conversions.
        polygonHelper.setLayout(0, 0, w, h);
    }

    /**
     * Chooses between the OK and plain paint sets in dispatchDraw. Only the exact value
     * DetectionResult.OK selects the OK set.
     */
    private DetectionResult lastResult = DetectionResult.ERROR_NOTHING_DETECTED;
    /**
     * Uses reflection to reach Paint's getAlpha and setAlpha, so ObjectAnimator can animate a
     * Paint, which is not a View.
     */
    private static final Property<Paint, Integer> PAINT_ALPHA_PROPERTY =
            Property.of(Paint.class, int.class, "alpha");

    private static final int POLYGON_FADE_OUT_DURATION_MS = 250;

    /**
     * True from the moment a posted update starts until updatePolygon finishes or a fade ends or
     * is cancelled. While it is true, the handler drops incoming frames.
     */
    protected AtomicBoolean polygonUpdating = new AtomicBoolean(false);


    private ObjectAnimator polygonAlphaAnimator;

    protected void updatePolygon(List<Polygon> detectedPolygons) {
        // The fade branch runs only when polygons disappear, moving from some to none. Any earlier
        // fade is cancelled before the new one starts, and its cancel listener clears
        // polygonUpdating.
        if (detectedPolygons.isEmpty() && !listOfPoints.isEmpty()) {
            listOfPoints.clear();
            if (polygonAlphaAnimator != null) {
                polygonAlphaAnimator.cancel();
                polygonAlphaAnimator = null;
            }
            animatePolygonFadeOut();
        } else {
            // Restores full stroke opacity, because a previous fade may have left strokePaint at
            // alpha 0.
            strokePaint.setAlpha(255);
            listOfPoints.clear();
            for (Polygon polygon : detectedPolygons) {
                final float[] linePoints = new float[16];
                polygonHelper.polygonToLinePoints(polygon.getPolygonF(), linePoints);
                listOfPoints.add(linePoints);
                // Rebuilding inside the loop means the last pass covers every polygon added. The
                // path is left unchanged when neither fill mode is enabled.
                if (useFill || useFillOK) {
                    updatePath();
                }
            }
        }
        // Clears the flag on both branches so the handler accepts the next frame.
        polygonUpdating.set(false);
        invalidate();
    }

    private void animatePolygonFadeOut() {
        // With a single target value, the animator runs from strokePaint's current alpha down to 0
        // over 250 ms.
        polygonAlphaAnimator = ObjectAnimator.ofInt(strokePaint, PAINT_ALPHA_PROPERTY, 0);
        polygonAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Changing a Paint does not redraw the view by itself, so each animation frame
                // invalidates explicitly.
                invalidate();
            }
        });
        polygonAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                polygonUpdating.set(false);
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                polygonUpdating.set(false);
                super.onAnimationEnd(animation);
            }
        });
        polygonAlphaAnimator.setDuration(POLYGON_FADE_OUT_DURATION_MS);
        polygonAlphaAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first and the polygons are painted over them. The fill comes before the
        // strokes so that the outlines stay visible on top.
        super.dispatchDraw(canvas);
        final Paint polygonFillPaint = lastResult == DetectionResult.OK ? fillPaintOK : fillPaint;
        final Paint polygonStrokePaint = lastResult == DetectionResult.OK ? strokePaintOK : strokePaint;
        final boolean isPolygonFillUsed = lastResult == DetectionResult.OK ? useFillOK : useFill;
        if (!listOfPoints.isEmpty()) {
            if (isPolygonFillUsed) {
                canvas.drawPath(path, polygonFillPaint);
            }
            for (float[] linePoints : listOfPoints) {
                canvas.drawLines(linePoints, polygonStrokePaint);
            }
        }
    }

    /**
     * rewind() clears the contours but keeps internal storage for reuse. Each polygon adds one
     * contour: moveTo the first point, then lineTo every later pair. A 16-float array gives seven
     * lineTo calls (i = 2 to 14).
     */
    private void updatePath() {
        path.rewind();
        for (float[] linePoints : listOfPoints) {
            path.moveTo(linePoints[0], linePoints[1]);
            for (int i = 2; i < linePoints.length; i += 2) {
                path.lineTo(linePoints[i], linePoints[i + 1]);
            }
        }
    }
}
