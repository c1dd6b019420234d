/*
 * Draws an editable four-corner polygon over the image in an ImageView and lets the user drag
 * single corners or whole edges. Polygon coordinates from setPolygon are converted by
 * PolygonHelper into drawing coordinates held in corners, with the image centred in the view by
 * offsetX/offsetY. Edges share the corner PointF objects, so moving a corner moves both edges that
 * touch it. During an edge drag the edge can snap to a nearby detected line from setLines, and its
 * ends are re-intersected with the two neighbouring edges. Rotation is done in steps of 90
 * degrees, with the view scale switched between a portrait and a landscape fit so the rotated
 * image still fits.
 */
package io.gallero.sdk.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import io.gallero.sdk.GalleroSDKInitializer;
import io.gallero.sdk.animation.ViewAnimationHelper;
import io.gallero.sdk.bundle.R;
import io.gallero.sdk.core.contourdetector.Line2D;
import io.gallero.sdk.util.bitmap.BitmapUtils;
import io.gallero.sdk.util.view.PolygonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * GalleroSDK's view for editing a polygonal contour that corresponds to a detected document
 * on a cropped image.
 * This View is an extension of the classical Android ImageView.
 */
public class EditPolygonImageView extends AppCompatImageView {
    /**
     * Interface definition for a callback that is invoked when the polygon starts or stops
     * covering the full image.
     */
    public interface EditPolygonDragListener {
        /**
         * Callback fired when the polygon changes between covering the full image and not.
         * @param polygonIsSelected true iff the polygon contains all points of the full polygon.
         */
        void onPolygonSelectedStateChanged(boolean polygonIsSelected);
    }

    /**
     * Interface definition for a callback that is invoked when a rotation animation has just finished.
     */
    public interface EditPolygonAnimationEndListener {
        /**
         * Called from the rotation animator's end callback, after the magnifier has been given the
         * new rotation.
         */
        void onAnimationEnded();
    }

    /**
     * Size of corners and edges; the modulo arithmetic that links edges to corners also relies on
     * it.
     */
    private static final int CORNERS_COUNT = 4;

    /**
     * Mean of the four corners, written by calculateMedian and read by the pointsQueue comparator,
     * so it must be updated before corners are sorted.
     */
    private float medianX, medianY;
    /**
     * Left and top margin, in view pixels, of the centred image; touch points subtract it and
     * drawing translates by it, so corners live in image-drawing space.
     */
    private float offsetX, offsetY;

    /**
     * Both listeners are cleared in onDetachedFromWindow, so they must be set again after the view
     * is re-attached.
     */
    private EditPolygonAnimationEndListener editPolygonAnimationEndListener = null;
    private EditPolygonDragListener editPolygonDragListener = null;

    private float rotationScale = 1f;
    /**
     * The displacement margin for the magnetic snap into a detected line.
     */
    private final float magneticLineTreshold;

    private boolean isPointsDraggable = true;
    /**
     * Starts at -1 so the first draw with a drawable always runs onImageSizeUpdated.
     */
    private int lastKnownImageWidth = -1;
    private int lastKnownImageHeight = -1;
    /**
     * View scale factors for the two orientations; after onImageSizeUpdated, scalePortrait is 1
     * and scaleLandscape is relative to it.
     */
    private float scaleLandscape=1f;
    private float scalePortrait=1f;
    /**
     * Polygon in the caller's coordinate space; an empty list means nothing is drawn and
     * getPolygon skips conversion.
     */
    private List<PointF> polygon;
    /**
     * Each list of Line2D snap targets is paired by index with a list of PolygonHelper.Line built
     * from the same cloned input, which is used only for distance tests.
     */
    private final List<Line2D> horizontalLines2D = new ArrayList<>();
    private final List<Line2D> verticalLines2D = new ArrayList<>();
    private final List<PolygonHelper.Line> horizontalLines = new ArrayList<>();
    private final List<PolygonHelper.Line> verticalLines = new ArrayList<>();
    
    /**
     * Current touch point
     */
    private PointF finger = new PointF();
    /**
     * Copies of the dragged edge's ends taken before each move, so restoreSelectedEdge can undo a
     * move whose corner intersection fails.
     */
    private PointF tmpPointA = new PointF();
    private PointF tmpPointB = new PointF();

    /**
     * Sorts corners by their atan2 angle around (medianX, medianY). For corners
     * (0,0),(1,0),(1,1),(0,1) the centre is (0.5,0.5) and the angles are about -2.36, -0.79, 0.79
     * and 2.36, so they come out in that same order.
     */
    private PriorityQueue<PointF> pointsQueue = new PriorityQueue<>(4, new Comparator<PointF>() {
        @Override
        public int compare(PointF pointF, PointF pointF2) {
            double angle1 = Math.atan2(pointF.y - medianY, pointF.x - medianX);
            double angle2 = Math.atan2(pointF2.y - medianY, pointF2.x - medianX);
            return Double.compare(angle1, angle2);
        }
    });

    private float[] imageMatrix = new float[9];
    /**
     * Last value reported to editPolygonDragListener; the listener fires only when this changes.
     */
    boolean fullPolygonSelected;
    private final Drawable cornerDrawable;
    private final Drawable edgeDrawable;
    private Bitmap cornerBitmap;
    private Bitmap edgeBitmap;
    private Paint paint;
    private Paint paintOnLine;
    private Paint handlePaint;
    /**
     * Square hit area of handleSize, centred on the touch point and placed in corner space.
     */
    private RectF touchRect = new RectF();
    private PolygonHelper polygonHelper;
    private List<PointF> corners;
    /**
     * Edge i joins corner i and i+1; pointFarA is the corner before i and pointFarB the corner
     * after i+1. For edge 0 that is pointA=c0, pointB=c1, pointFarA=c3, pointFarB=c2.
     */
    private List<PolygonHelper.Edge> edges;
    private final int edgeColor;
    private final int edgeColorOnLine;

    private int handleSize;
    private float polygonStrokeWidth;

    public EditPolygonImageView(Context context, AttributeSet attrs) {
        // The GalleroSDKInitializer check comes right after super, so an uninitialised SDK fails
        // before any resources are read.
        super(context, attrs);

        // Construction fails unless GalleroSDKInitializer ran first.
        if (!GalleroSDKInitializer.isInitialized()) {
            throw new IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization.");
        }

        final Resources.Theme theme = context.getTheme();
        final TypedArray ta = theme.obtainStyledAttributes(attrs,
                R.styleable.EditPolygonImageView, 0, 0);
        try{
            // An unset edgeColor gives 0, which is fully transparent, and edgeColorOnLine falls
            // back to edgeColor.
            edgeColor = ta.getColor(R.styleable.EditPolygonImageView_edgeColor, 0);
            edgeColorOnLine = ta.getColor(R.styleable.EditPolygonImageView_edgeColorOnLine, edgeColor);
            cornerDrawable = ta.getDrawable(R.styleable.EditPolygonImageView_cornerImageSrc);
            edgeDrawable = ta.getDrawable(R.styleable.EditPolygonImageView_edgeImageSrc);
            magneticLineTreshold = ta.getDimension(
                R.styleable.EditPolygonImageView_magneticLineTreshold, getResources().getDimension(R.dimen.magnetic_line_treshold)
            );
            polygonStrokeWidth = ta.getDimension(
                    R.styleable.EditPolygonImageView_editPolygonStrokeWidth, getResources().getDimension(R.dimen.polygon_stroke_width)
            );
            handleSize = ta.getDimensionPixelSize(
                    R.styleable.EditPolygonImageView_editPolygonHandleSize, getResources().getDimensionPixelSize(R.dimen.edit_polygon_handle_size)
            );
        }
        finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            ta.recycle();
        }
        // Starts empty, so nothing is drawn or dragged until setPolygon supplies points.
        polygon = Collections.emptyList();

        paint = new Paint();
        paint.setColor(edgeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(polygonStrokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        paintOnLine = new Paint();
        paintOnLine.setColor(edgeColorOnLine);
        paintOnLine.setStyle(Paint.Style.STROKE);
        paintOnLine.setStrokeWidth(polygonStrokeWidth);
        paintOnLine.setAntiAlias(true);
        paintOnLine.setStrokeCap(Paint.Cap.SQUARE);

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setFilterBitmap(true);

        polygonHelper = new PolygonHelper();
        corners = new ArrayList<>();
        for (int i = 0; i < CORNERS_COUNT; i++) {
            corners.add(new PointF());
        }
        edges = new ArrayList<>();
        // The edges keep references to the corner objects rather than copies, which is why later
        // writes to a corner show up in its edges.
        for (int i = 0; i < corners.size(); i++) {
            PolygonHelper.Edge e = new PolygonHelper.Edge();
            e.pointA = corners.get(i);
            e.pointB = corners.get((i + 1) % CORNERS_COUNT);
            e.pointFarA = corners.get((i + CORNERS_COUNT - 1) % CORNERS_COUNT);
            e.pointFarB = corners.get((i + 2) % CORNERS_COUNT);
            edges.add(e);
        }
    }

    /**
     * Averages the four corners, not a statistical median; ensureCornersOrder needs this centre to
     * be current.
     */
    private void calculateMedian() {
        float sumX = 0f;
        float sumY = 0f;
        for (int i = 0; i < CORNERS_COUNT; i++) {
            PointF point = corners.get(i);
            sumX += point.x;
            sumY += point.y;
        }
        medianX = sumX / CORNERS_COUNT;
        medianY = sumY / CORNERS_COUNT;
    }

    private void checkPolygonSelection() {
        // containsAll uses PointF.equals, so the state turns true only when the converted polygon
        // holds points exactly equal to every full-polygon point.
        boolean contains = getPolygon().containsAll(io.gallero.sdk.util.PolygonHelper.getFullPolygon());
        if (fullPolygonSelected != contains) {
            if (editPolygonDragListener != null) {
                editPolygonDragListener.onPolygonSelectedStateChanged(contains);
            }
            fullPolygonSelected = contains;
        }
    }

    private void checkWhetherImageSizeUpdated() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Compared on each draw because the drawable can change without a new measure pass.
        if (drawable.getIntrinsicWidth() != lastKnownImageWidth || drawable.getIntrinsicHeight() != lastKnownImageHeight) {
            lastKnownImageWidth = drawable.getIntrinsicWidth();
            lastKnownImageHeight = drawable.getIntrinsicHeight();
            onImageSizeUpdated();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Geometry is refreshed before drawing so the offsets and corners match the current
        // drawable.
        checkWhetherImageSizeUpdated();

        if (!polygon.isEmpty()) {
            canvas.save();
            // Corners are in image-drawing space, so the canvas is shifted by the image margin.
            canvas.translate(offsetX, offsetY);

            for (PolygonHelper.Edge edge : edges) {
                // Edges that snapped to a detected line use paintOnLine, all others use paint.
                canvas.drawLine(edge.pointA.x, edge.pointA.y, edge.pointB.x, edge.pointB.y, edge.isDetectedLine? paintOnLine : paint);
            }

            // While a corner is dragged only its handle is drawn, and while an edge is dragged
            // only that edge's handle; otherwise every handle is drawn.
            if (selectedCorner != null) {
                drawHandle(canvas, selectedCorner, cornerBitmap, 0);

                canvas.save();
                // Undoes the image offset so the magnifier call runs in view space.
                canvas.translate(-offsetX, -offsetY);
                // Draw magnifier over the corner handle
                if (magnifierView != null) {
                    // Normalises the corner to 0..1 of the drawn image size; with a drawn width of
                    // 900, x=450 becomes 0.5.
                    PointF scaledCorner = new PointF(
                            selectedCorner.x / (getWidth() - 2 * offsetX ),
                            selectedCorner.y / (getHeight() - 2 * offsetY)
                    );
                    magnifierView.drawMagnifier(scaledCorner);
                }
                canvas.restore();

            } else if (selectedEdge != null) {
                drawHandle(canvas, selectedEdge.getHandle(), edgeBitmap, selectedEdge.getAngleInDegrees());

            } else {
                for (PolygonHelper.Edge edge : edges) {
                    drawHandle(canvas, edge.getHandle(), edgeBitmap, edge.getAngleInDegrees());
                }
                for (PointF corner : corners) {
                    drawHandle(canvas, corner, cornerBitmap, 0);
                }
            }
            canvas.restore();
        }
    }


    /**
     * Draws the bitmap centred on origin, rotated by angle and scaled by the inverse of the view's
     * current scale, so handles keep their on-screen size while the view is scaled for rotation.
     */
    private void drawHandle(Canvas canvas, PointF origin, Bitmap bitmap, float angle) {
        canvas.save();
        if (angle != 0) {
            canvas.rotate(angle, origin.x, origin.y);
        }
        float scaleInverse = 1 / getRotationScale(getRotation(), 0);
        canvas.scale(scaleInverse, scaleInverse, origin.x, origin.y);
        // The shift by half the bitmap width and height centres the bitmap on origin.
        canvas.drawBitmap(bitmap, origin.x - (bitmap.getWidth() >> 1), origin.y - (bitmap.getHeight() >> 1), handlePaint);
        canvas.restore();
    }

    /**
     *
     * @return the polygon converted from the current drawing corners.
     */
    public List<PointF> getPolygon() {
        // Refreshes polygon from the dragged corners on each call, so the result reflects the
        // latest drag.
        if (!corners.isEmpty() && !polygon.isEmpty()) {
            polygonHelper.getPolygonFromDrawingPolygon(corners, polygon);
        }
        return polygon;
    }

    public boolean isPointsDraggable() {
        return isPointsDraggable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Handle bitmaps are built on attach and recycled on detach; drawHandle needs them, so
        // handles can only be drawn while attached.
        cornerBitmap = BitmapUtils.drawableToBitmap(cornerDrawable);
        edgeBitmap = BitmapUtils.drawableToBitmap(edgeDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cornerBitmap.recycle();
        edgeBitmap.recycle();

        //listeners:
        editPolygonAnimationEndListener = null;
        editPolygonDragListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputes offsets and scales after every measure, since the view size affects the fit.
        onImageSizeUpdated();
    }

    /**
     * Computes the image margins, the orientation scales and the helper's image size, then maps
     * polygon into corners again.
     */
    private void onImageSizeUpdated() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Reset first, so an image that fills an axis gets a zero margin on that axis.
        offsetX = offsetY = 0;

        getImageMatrix().getValues(imageMatrix);
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // Uses the image size as currently scaled by the view, so the fit scales account for
        // scaleX and scaleY.
        RectF size = new RectF(0, 0, imageWidth * getScaleX(), imageHeight * getScaleY());
        scalePortrait = ViewAnimationHelper.computeFitScale(this,0, size) * getScaleX();
        scaleLandscape = ViewAnimationHelper.computeFitScale(this,90, size) * getScaleY();

        if (imageWidth * scalePortrait < getWidth()) {
            // The shift applies to the whole difference and halves it. With width 1080, image
            // width 1000 and scalePortrait 0.9: (1080 - 900) >> 1 = 90.
            offsetX = getWidth() - (int) (imageWidth * scalePortrait) >> 1;
        }

        if (imageHeight * scalePortrait < getHeight()) {
            offsetY = getHeight() - (int) (imageHeight * scalePortrait) >> 1;
        }
        // Rounded up so the helper's image size covers every drawn pixel.
        polygonHelper.setImageSize((int) Math.ceil(imageWidth * scalePortrait), (int) Math.ceil(imageHeight * scalePortrait));

        // Makes the scales relative to the portrait fit. Fits of 0.9 and 0.6 become 1 and about
        // 0.667.
        scaleLandscape /= scalePortrait;
        scalePortrait = 1;

        // True only for a rotation of 90 or 270 (90/90 % 2 = 1, 270/90 % 2 = 1); then the
        // landscape scale is applied at once.
        if (getRotation() / 90f % 2f == 1f) {
            setScaleX(scaleLandscape);
            setScaleY(scaleLandscape);
        }

        // The fit may have changed, so polygon is mapped into corners again.
        if (!polygon.isEmpty()) {
            polygonHelper.getDrawingPolygon(polygon, corners);
        }
    }

    /**
     * Picks a scale from the orientation after adding angle: an even multiple of 90 gives
     * portrait. Rotation 0 plus 90 is 90, 90/90 % 2 = 1, so landscape; 90 plus 90 is 180, so
     * portrait.
     */
    private float getRotationScale(float rotation, float angle) {
        if (Math.abs((rotation + angle) % 360f) / 90f % 2f == 0f) {
            return scalePortrait;
        }
        return scaleLandscape;
    }

    /************************************************/
    //  Handle touch on edges
    /************************************************/

    private PointF selectedCorner;
    /**
     * Set on ACTION_DOWN and both cleared on ACTION_UP or ACTION_CANCEL; ACTION_MOVE and
     * dispatchDraw test selectedCorner first.
     */
    private PolygonHelper.Edge selectedEdge;

    /**
     * Clamps to the drawn image area, which is the view size minus both margins. With width 1080
     * and offsetX 90, x is kept in 0..900.
     */
    private void keepInsideView(PointF point) {
        point.set(
                Math.max(0, Math.min(point.x, getWidth() - 2 * offsetX)),
                Math.max(0, Math.min(point.y, getHeight() - 2 * offsetY))
        );
    }

    /**
     * After a corner drag, keeps the polygon from crossing itself by re-sorting the corners by
     * angle around their centre.
     */
    private void ensureNoPolygonIntersection() {
        calculateMedian();
        boolean cornersChanged = ensureCornersOrder();
        if (cornersChanged) ensureEdgesOrder();
    }

    /**
     * Fills the queue and drains it exactly four times, so it is empty again afterwards. The same
     * PointF objects are reordered, so selectedCorner still points at the dragged corner.
     */
    private boolean ensureCornersOrder() {
        boolean changed = false;
        pointsQueue.addAll(corners);
        for (int i = 0; i < CORNERS_COUNT; i++) {
            PointF point = pointsQueue.remove();
            // PointF.equals compares coordinates, so changed becomes true when a different point
            // lands at index i.
            if (!point.equals(corners.get(i))) {
                changed = true;
            }
            corners.set(i, point);
        }
        return changed;
    }

    /**
     * The edges hold corner references by index, so after a reorder they must be rebound or they
     * would join the wrong corners.
     */
    private void ensureEdgesOrder() {
        for (int i = 0; i < CORNERS_COUNT; i++) {
            PolygonHelper.Edge e = edges.get(i);
            e.pointA = corners.get(i);
            e.pointB = corners.get((i + 1) % CORNERS_COUNT);
            e.pointFarA = corners.get((i + CORNERS_COUNT - 1) % CORNERS_COUNT);
            e.pointFarB = corners.get((i + 2) % CORNERS_COUNT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPointsDraggable) {
            // Returns true even when dragging is off, so the gesture is still consumed here.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Half the handle size, so touchRect is a handleSize square around the touch
                // point.
                final int hs = (handleSize >> 1);
                touchRect.set(
                    event.getX() - offsetX - hs,
                    event.getY() - offsetY - hs,
                    event.getX() - offsetX + hs,
                    event.getY() - offsetY + hs
                );
                // Corners are tested before edge handles, so a corner wins when both are under the
                // finger.
                for (PointF corner : corners) {
                    if (touchRect.contains(corner.x, corner.y)) {
                        selectedCorner = corner;
                        invalidate();
                        return true;
                    }
                }

                for (PolygonHelper.Edge edge : edges) {
                    PointF handle = edge.getHandle();
                    if (touchRect.contains(handle.x, handle.y)) {
                        selectedEdge = edge;
                        edge.prevX = event.getX();
                        edge.prevY = event.getY();
                        // The lines through each end and its far neighbour stay fixed for the
                        // whole drag; the moved edge is intersected with them.
                        edge.lineA.calculateLine(edge.pointA, edge.pointFarA);
                        edge.lineB.calculateLine(edge.pointB, edge.pointFarB);
                        // finger starts at the handle and then follows the drag by deltas, giving
                        // where the handle would be without snapping.
                        finger.set(handle);
                        invalidate();
                        return true;
                    }
                }
                // Returning false when no handle is hit means the rest of this gesture is not sent
                // here.
                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                selectedCorner = null;
                selectedEdge = null;

                // Erase magnifier
                if (magnifierView != null) {
                    // The magnifier is shown only while a corner is held.
                    magnifierView.eraseMagnifier();
                }

                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (selectedCorner != null) {
                    selectedCorner.set(event.getX() - offsetX, event.getY() - offsetY);
                    keepInsideView(selectedCorner);
                    // Only corner drags re-sort; an edge drag moves both its ends along
                    // neighbouring lines and is not re-sorted.
                    ensureNoPolygonIntersection();
                    invalidate();
                } else if (selectedEdge != null) {
                    // Delta since the last accepted move; prevX and prevY are updated only when
                    // the move succeeds.
                    float deltaX = event.getX() - selectedEdge.prevX;
                    float deltaY = event.getY() - selectedEdge.prevY;
                    finger.offset(deltaX, deltaY);

                    tmpPointA.set(selectedEdge.pointA);
                    tmpPointB.set(selectedEdge.pointB);


                    Line2D nearestLine = null;
                    double shortestDistance = Double.MAX_VALUE;

                    // Horizontal edges look only at horizontal lines and all other edges at
                    // vertical ones; index i of the distance list gives the Line2D at the same
                    // index.
                    if (selectedEdge.isHorizontal()) {
                        for (int i = 0; i < horizontalLines.size(); i++) {
                            double distanceToPoint = horizontalLines.get(i).getDistanceToPoint(finger);
                            if (distanceToPoint < shortestDistance) {
                                shortestDistance = distanceToPoint;
                                nearestLine = horizontalLines2D.get(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < verticalLines.size(); i++) {
                            double distanceToPoint = verticalLines.get(i).getDistanceToPoint(finger);
                            if (distanceToPoint < shortestDistance) {
                                shortestDistance = distanceToPoint;
                                nearestLine = verticalLines2D.get(i);
                            }
                        }
                    }

                    // snap to the nearest detected line when it is close enough, otherwise follow the finger
                    if (nearestLine != null && shortestDistance < magneticLineTreshold) {
                        // A snapped edge takes the line's end points; the neighbour intersections
                        // below then trim it to the polygon.
                        selectedEdge.pointA.set(nearestLine.start);
                        selectedEdge.pointB.set(nearestLine.end);
                        selectedEdge.isDetectedLine = true;
                    } else {
                        selectedEdge.isDetectedLine = false;
                        PointF coordinate = selectedEdge.getHandle();
                        // Without a snap, both ends shift by the gap between finger and the
                        // current handle, so the edge follows the finger.
                        float x = finger.x - coordinate.x;
                        float y = finger.y - coordinate.y;
                        selectedEdge.pointA.offset(x, y);
                        selectedEdge.pointB.offset(x, y);
                    }

                    selectedEdge.edgeLine.calculateLine(selectedEdge.pointA, selectedEdge.pointB);

                    // edge corners adjusting based on surrounding edges:
                    PointF newPointA = selectedEdge.edgeLine.getIntersectionPoint(selectedEdge.lineA);
                    if (Float.isNaN(newPointA.x) || Float.isNaN(newPointA.y)) {
                        // A NaN intersection puts the edge back to its state before this move and
                        // rejects the event.
                        restoreSelectedEdge();
                        return false;
                    }

                    selectedEdge.pointA.set(newPointA);
                    PointF newPointB = selectedEdge.edgeLine.getIntersectionPoint(selectedEdge.lineB);
                    if (Float.isNaN(newPointB.x) || Float.isNaN(newPointB.y)) {
                        restoreSelectedEdge();
                        return false;
                    }
                    selectedEdge.pointB.set(newPointB);

                    // Clamping happens after the intersection, so a clamped corner can leave the
                    // exact neighbour line.
                    keepInsideView(selectedEdge.pointA);
                    keepInsideView(selectedEdge.pointB);
                    selectedEdge.prevX = event.getX();
                    selectedEdge.prevY = event.getY();
                    invalidate();
                }
                // Runs on every move event, including ones where nothing was selected.
                checkPolygonSelection();
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    private void restoreSelectedEdge() {
        selectedEdge.pointA.set(tmpPointA);
        selectedEdge.pointB.set(tmpPointB);
        // edgeLine is recomputed too, so it matches the restored ends.
        selectedEdge.edgeLine.calculateLine(selectedEdge.pointA, selectedEdge.pointB);
    }

    /**
     * CLOCKWISE CYCLICAL ROTATION of the image of the view
     */
    public void rotateClockwise() {
        float rotation = getRotation();
        // Ignored while a rotation is still running, since the angle is then not a multiple of 90.
        if (0 != rotation % 90){
            return;
        }
        // Scale for the orientation after the turn; from 0 degrees this is scaleLandscape.
        float scale = getRotationScale(rotation, 90);

        deferredRotate(1, scale, scale);
    }

    /**
     * COUNTER CLOCKWISE CYCLICAL ROTATION of the image of the view
     */
    public void rotateCounterClockwise() {
        float rotation = getRotation();
        if (0 != rotation % 90){
            return;
        }
        float scale = getRotationScale(rotation, -90);

        deferredRotate(-1, scale, scale);
    }

    private void deferredRotate(int sign, float scaleX, float scaleY) {
        // Rotation and scale animate together; setListener replaces any listener set by an earlier
        // rotation.
        animate().rotationBy(sign * 90).scaleX(scaleX).scaleY(scaleY).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (magnifierView != null) {
                    // The magnifier gets the final rotation only after the animation ends.
                    magnifierView.setImageRotation(getRotation());
                }
                if(editPolygonAnimationEndListener!= null){
                    editPolygonAnimationEndListener.onAnimationEnded();
                }
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public void setEditPolygonAnimationEndListener(EditPolygonAnimationEndListener editPolygonAnimationEndListener) {
        this.editPolygonAnimationEndListener = editPolygonAnimationEndListener;
    }

    public void setEditPolygonDragListener(EditPolygonDragListener editPolygonDragListener) {
        this.editPolygonDragListener = editPolygonDragListener;
    }

    /**
     * Set the color of the polygon edge line for this EditPolygonImageView.
     * @param color the color to be set.
     */
    public void setEdgeColor(int color) {
        paint.setColor(color);
    }

    /**
     * Set the color of the highlighted polygon edge line for this EditPolygonImageView.
     * @param color the color to be set.
     */
    public void setEdgeColorOnLine(int color) {
        paintOnLine.setColor(color);
    }

    /**
     * Set the polygon line width for this EditPolygonImageView.
     * It affects both standard and highlighted styling of the polygon edges.
     * @param px width in pixel
     */
    public void setEdgeWidth(float px) {
        // Both paints take the same width, so normal and snapped edges look alike in thickness.
        this.polygonStrokeWidth = px;
        paint.setStrokeWidth(px);
        paintOnLine.setStrokeWidth(polygonStrokeWidth);
    }

    /**
     * Set whether the polygon is modifiable or not by dragging one/more of its handles.
     * @param pointsDraggable whether its handles are draggable, or not.
     */
    public void setPointsDraggable(boolean pointsDraggable) {
        isPointsDraggable = pointsDraggable;
    }

    /**
     * Set the horizontal and vertical detected lines that polygon edges snap to.
     *
     * @param horizontal the lines that will be used as displacement wells
     * of horizontal polygon edges
     * @param vertical the lines that will be used as displacement wells
     * of vertical polygon edges
     */
    public void setLines(final List<Line2D> horizontal, final List<Line2D> vertical) {
        // Posted, so the lines are replaced on the UI thread after any queued setPolygon and
        // layout work.
        post(new Runnable() {
            @Override
            public void run() {
                // Input lines are copied point by point before use, so later changes to the
                // caller's lines have no effect here.
                List<Line2D> cloned = new ArrayList<>(horizontal.size());
                for (Line2D line : horizontal) {
                    cloned.add(new Line2D(new PointF(line.start.x, line.start.y), new PointF(line.end.x, line.end.y)));
                }
                horizontalLines2D.clear();
                // Scaled copies are the snap targets placed on the edge; the lines built from
                // cloned below are used only for distance tests.
                horizontalLines2D.addAll(polygonHelper.scaleLines(cloned));
                horizontalLines.clear();

                for (Line2D line : cloned) {
                    PolygonHelper.Line l = new PolygonHelper.Line();
                    l.calculateLine(line.start, line.end);
                    horizontalLines.add(l);
                }

                cloned = new ArrayList<>(vertical.size());
                for (Line2D line : vertical) {
                    cloned.add(new Line2D(new PointF(line.start.x, line.start.y), new PointF(line.end.x, line.end.y)));
                }
                verticalLines2D.clear();
                verticalLines2D.addAll(polygonHelper.scaleLines(cloned));
                verticalLines.clear();

                for (Line2D line : cloned) {
                    PolygonHelper.Line l = new PolygonHelper.Line();
                    l.calculateLine(line.start, line.end);
                    verticalLines.add(l);
                }
            }
        });
    }

    private MagnifierView magnifierView;

    /**
     * Package-private; the magnifier gets the dragged corner during drawing and the rotation after
     * each change.
     */
    void setMagnifier(MagnifierView magnifierView) {
        this.magnifierView = magnifierView;
        invalidate();
    }

    /**
     * Set the polygon in terms of the conventional 2D Cartesian plane
     * @param points the polygon points; an empty list is ignored
     */
    public void setPolygon(final List<PointF> points) {
        // Posted, so the mapping runs after queued layout work has set the image size in
        // polygonHelper.
        post(new Runnable() {
            @Override
            public void run() {
                if (!points.isEmpty()) {
                    // The list is kept by reference and later filled by getPolygon.
                    polygon = points;
                    if (!corners.isEmpty())
                        polygonHelper.getDrawingPolygon(points, corners);
                    // Reports the full-image state right away for the new polygon.
                    checkPolygonSelection();
                    invalidate();
                }
            }
        });
    }

    @Override
    public void setRotation(float rotation) {
        // Values that are not a multiple of 90 are dropped without effect.
        if (0 != rotation % 90){
            return;
        }
        // Delta is current minus target. Going from 0 to 90 gives -90, and abs(-90 % 360)/90 % 2 =
        // 1 selects the landscape scale.
        float rotationDelta = getRotation() - rotation;
        float scale = getRotationScale(getRotation(), rotationDelta);

        if (magnifierView != null) {
            magnifierView.setImageRotation(rotation);
        }
        setScaleX(scale);
        setScaleY(scale);

        invalidate();
        // The super call comes last, so the scale is taken from the rotation before the change.
        super.setRotation(rotation);
    }

    /**
     * Unit square in normalised coordinates, listed in the same order the angular sort gives, with
     * a new list on each call.
     */
    public static List<PointF> getDefaultPolygon() {
        return new ArrayList<PointF>() {{
            add(new PointF(0f, 0f));
            add(new PointF(1f, 0f));
            add(new PointF(1f, 1f));
            add(new PointF(0f, 1f));
        }};
    }
}
