/*
 * Draws a circular magnifier that shows a 2x zoom of a bitmap copied from an EditPolygonImageView,
 * at a corner of this view, with a frame bitmap drawn over it. setupMagnifier passes the image to
 * the inner Magnifier, which outlines its border and wraps it in a clamping shader. drawMagnifier
 * stores a zoom point given as fractions of the image size and invalidates; dispatchDraw then maps
 * that point into the shader. The frame bitmap is decoded on attach and recycled on detach along
 * with the magnified bitmap, so drawing needs both attach and setupMagnifier to have run first.
 */
package io.gallero.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import io.gallero.sdk.bundle.R;
import io.gallero.sdk.util.bitmap.BitmapUtils;

public class MagnifierView extends View {
    private final float magnifierRaduis;
    private final float magnifierMargin;
    /**
     * Fractions of bitmap width and height (0..1); null means no magnifier is drawn.
     */
    private PointF zoomPoint;

    private Magnifier magnifier = new Magnifier();

    /**
     * When true, the magnifier moves from the top-left to the top-right corner if the zoom point
     * falls in the rotated upper-left quadrant; the attribute defaults it to true.
     */
    private boolean enableBounding;

    private class Magnifier {

        private final float zoomFactor = 2;
        private Paint paint;
        private float offsetX;
        private float offsetY;
        private BitmapShader shader;
        private float scale;
        private float rotation;
        private int viewWidth;
        private int viewHeight;
        private Bitmap bitmap;
        private Matrix matrix = new Matrix();

        /**
         * Called to set the size of the magnifiers view, in whatever coordinate space/orientation.
         */
        void setViewSize(int width, int height) {
            this.viewWidth = width;
            this.viewHeight = height;
            Bitmap bitmap = this.bitmap;
            if ((this.bitmap != null) && (width != 0) && (height != 0)) {
                // Fit-center scale: the larger ratio makes the whole bitmap fit. A 2000x1000
                // bitmap in a 1000x1000 view gives scale 2, shown as 1000x500, so offsetX 0 and
                // offsetY 250. The zero checks avoid dividing by zero, and without them scale and
                // offsets keep their old values.
                this.scale = Math.max((float) bitmap.getWidth() / viewWidth, (float) bitmap.getHeight() / viewHeight);
                this.offsetX = (viewWidth - bitmap.getWidth() / this.scale) / 2.0f;
                this.offsetY = (viewHeight - bitmap.getHeight() / this.scale) / 2.0f;
            }
        }

        void setImage(Bitmap bitmap, float rotation, int outline) {
            if (BitmapUtils.isBitmapValid(bitmap)) {
                // Recycles the previous bitmap before it is replaced; an invalid bitmap leaves the
                // magnifier unchanged.
                if (this.shader != null) release();

                // The outline is drawn into the given bitmap in place, so it must be mutable for
                // the Canvas; the magnifier then owns it and recycles it in release.
                this.bitmap = addOutline(bitmap, outline);

                // Setup shader
                shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint = new Paint();
                paint.setShader(shader);

                this.rotation = rotation;

                // Before layout the size is zero and nothing is computed; onLayout fills it in
                // later.
                setViewSize(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
            }
        }

        void release() {
            if (bitmap != null) bitmap.recycle();
            this.bitmap = null;
            paint = null;
            shader = null;
        }

        private Bitmap addOutline(Bitmap bitmap, int outline) {
            // add black outline around the image content of the image view, so we can make sure that we always see a clear
            // line on the border of the content, even if the magnified part on the same color as the border
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(outline);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0);
            // Stroke width 0 is a one-pixel hairline, and the size-1 edges put it on the last
            // pixel row and column.
            canvas.drawRect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, paint);

            return bitmap;
        }

        void draw(Canvas canvas, PointF zoomPointF) {
            // Shift of our zoomed point to adjust the shift of the zoom canvas
            PointF shiftedPoint = new PointF(zoomPointF.x * bitmap.getWidth(), zoomPointF.y * bitmap.getHeight());
            float translateX = magnifierMargin;
            float translateY = magnifierMargin;

            if (enableBounding && isInRotatedQuadrant(shiftedPoint)) {
                translateX = MagnifierView.this.getWidth() - magnifierRaduis * 2 - magnifierMargin;
            }

            matrix.setScale(zoomFactor, zoomFactor);
            // Scales by 2, then translates so the zoomed point lands on the circle centre. With
            // point x 200, radius 50 and margin 10, the x translation is -400+60 = -340, and
            // 200*2-340 = 60, the centre.
            matrix.postTranslate(-shiftedPoint.x * zoomFactor + magnifierRaduis + translateX, -shiftedPoint.y * zoomFactor + magnifierRaduis + translateY);
            shader.setLocalMatrix(matrix);

            canvas.save();

            // Rotating about the circle centre turns the zoomed content to match the image
            // rotation; save and restore keep the frame unrotated.
            canvas.rotate(rotation, magnifierRaduis + translateX, magnifierRaduis + translateY);
            canvas.drawCircle(magnifierRaduis + translateX, magnifierRaduis + translateY, magnifierRaduis, paint);

            canvas.restore();

            // The frame goes at the top-left of the circle's bounding square, after restore so it
            // is not rotated.
            canvas.drawBitmap(magnifierFrameBitmap, translateX, translateY, null);
        }

        /**
         * Whether the point lies in the upper left quadrant after rotation. Quadrants are numbered
         * from the upper left as 1, counting clockwise.
         */
        private boolean isInRotatedQuadrant(PointF shiftedPoint) {
            // Adds the fit offsets to the pixel coordinates before comparing them with half the
            // bitmap size.
            float shiftedX = shiftedPoint.x + this.offsetX;
            float shiftedY = shiftedPoint.y + this.offsetY;
            int quadrant = 1;

            if (shiftedX < (bitmap.getWidth() >> 1)) {
                quadrant = (shiftedY < (bitmap.getHeight() >> 1)) ? 1 : 4;
            } else {
                quadrant = (shiftedY < (bitmap.getHeight() >> 1)) ? 2 : 3;
            }

            // Subtract a fraction of the left over rotation so that we don't calculate a totally different quadrant because of a slight rotation
            quadrant -= (360f - rotation) % 360 / 90f;

            return quadrant == 1;
        }

        void setRotation(float newRotation) {
            this.rotation = newRotation;
        }
    }

    private Bitmap magnifierFrameBitmap;
    private final int magnifierDrawableResourceId;

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MagnifierView, 0, 0);
        try {
            magnifierDrawableResourceId = ta.getResourceId(R.styleable.MagnifierView_magnifierImageSrc, 0);
            magnifierRaduis = ta.getDimension(R.styleable.MagnifierView_magnifierRadius, getResources().getDimension(R.dimen.magnifier_raduis));
            magnifierMargin = ta.getDimension(R.styleable.MagnifierView_magnifierMargin, getResources().getDimension(R.dimen.magnifier_margin));
            enableBounding = ta.getBoolean(R.styleable.MagnifierView_magnifierEnableBounding, true);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            ta.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (zoomPoint != null) {
            magnifier.draw(canvas, zoomPoint);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    void drawMagnifier(PointF point) {
        zoomPoint = point;
        invalidate();
    }

    void eraseMagnifier() {
        zoomPoint = null;
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeResource returns null for drawables it cannot decode, such as vector drawables, so
        // the fallback renders the drawable instead.
        magnifierFrameBitmap = BitmapFactory.decodeResource(getResources(), magnifierDrawableResourceId, options);
        if (magnifierFrameBitmap == null) {
            magnifierFrameBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(magnifierDrawableResourceId));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After reattach the frame is decoded again, but the magnified image stays cleared until
        // setupMagnifier runs again.
        magnifierFrameBitmap.recycle();
        magnifierFrameBitmap = null;
        magnifier.release();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps scale and offsets in step with the padded content size.
        magnifier.setViewSize(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
    }

    public void setEnableBounding(boolean enableBounding) {
        this.enableBounding = enableBounding;
    }

    public void setImageRotation(float rotation) {
        // Only stores the angle; it takes effect on the next draw.
        magnifier.setRotation(rotation);
        invalidate();
    }

    public void setupMagnifier(EditPolygonImageView editPolygonImageView) {
        // The copy produced here is what setImage outlines in place and later recycles.
        Bitmap bitmap = BitmapUtils.drawableToBitmap(editPolygonImageView.getDrawable());
        magnifier.setImage(bitmap, editPolygonImageView.getRotation(), Color.BLACK);
        editPolygonImageView.setMagnifier(this);
    }

}
