package io.gallero.sdk.util.view;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import io.gallero.sdk.core.contourdetector.Line2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to convert between different polygon point coordinate systems.
 *
 * A polygon consists of four {@link Point}s where index 0 is the top-left corner, 1 is the top-right
 * corner, 2 is the bottom-right corner and 3 is the bottom-left corner.
 */
public class PolygonHelper {

    /**
     * Strict bound: an edge spanning 35 px fails, 36 px passes.
     */
    private static final int MIN_EDGE_LENGTH_PX = 35;

    /**
     * Scratch buffer for exactly four x,y pairs, reused on every call, so one helper must not be
     * shared across threads.
     */
    private float[] tmpPoints = new float [8];

    private Matrix matrix = new Matrix();

    private int width = 0;
    private int height = 0;

    private int rotation = 0;

    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Check if polygon edges are longer than {@link #MIN_EDGE_LENGTH_PX}.
     *
     * @param points list of polygon points in pixel coordinates
     * @return true if polygon edges are longer than {@link #MIN_EDGE_LENGTH_PX}, otherwise false
     */
    public static boolean checkPolygonSize(List<Point> points) {
        // Empty lists give false, but one to three points throw IndexOutOfBoundsException. Top and
        // bottom edges are checked by x spread only, left and right edges by y spread only.
        return !points.isEmpty() &&
                Math.abs(points.get(1).x - points.get(0).x) > MIN_EDGE_LENGTH_PX &&
                Math.abs(points.get(2).x - points.get(3).x) > MIN_EDGE_LENGTH_PX &&
                Math.abs(points.get(3).y - points.get(0).y) > MIN_EDGE_LENGTH_PX &&
                Math.abs(points.get(2).y - points.get(1).y) > MIN_EDGE_LENGTH_PX;
    }

    public PolygonHelper() {
    }

    /**
     * Set a rotation to process the drawing polygon in rotated mode.
     *
     * @param displayRotation rotation in degrees around the center of the relative coordinate space
     */
    public void setRotation(int displayRotation) {
        // The matrix is rebuilt only on change. Rotation 0 already matches the initial identity
        // matrix.
        if (rotation == displayRotation)
            return;

        rotation = displayRotation;
        // Rotating about (0.5, 0.5) treats polygon points as relative 0..1 coordinates. At 90
        // degrees, (0, 0) maps to (1, 0).
        matrix.setRotate(rotation, 0.5f, 0.5f);
    }

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Set the positions (e.g. of the surface view) within the display(window)
     *
     * @param left of the layout within the device screen in pixels
     * @param top of the layout within the device screen in pixels
     * @param right of the layout within the device screen in pixels
     * @param bottom of the layout within the device screen in pixels
     */
    public void setLayout(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Overrides any size from setImageSize. Whichever of the two is called last wins.
        this.width = right - left;
        this.height = bottom - top;
    }

    public void polygonToLinePoints(List<PointF> polygonPoints, float[] points) {

        for (int i = 0; i < polygonPoints.size(); i++) {
            tmpPoints[i * 2] = polygonPoints.get(i).x;
            tmpPoints[i * 2 + 1] = polygonPoints.get(i).y;
        }
        matrix.mapPoints(tmpPoints);
        for (int i = 0; i < polygonPoints.size(); i++) {
            // Each point yields a segment of four floats to the next point. The % 8 closes the
            // polygon back to point 0, so this assumes four points and needs 16 floats in points.
            int pos = i * 4;
            points[pos] = left + tmpPoints[i *2] * width;
            points[pos+1] = top + tmpPoints[i *2 +1] * height;
            points[pos+2] = left + tmpPoints[(i *2 + 2) % 8] * width;
            points[pos+3] = top + tmpPoints[(i *2 + 3) % 8] * height;
        }
    }

    public void polygonToPoints(List<PointF> polygonPoints, float[] points) {

        for (int i = 0; i < polygonPoints.size(); i++) {
            tmpPoints[i * 2] = polygonPoints.get(i).x;
            tmpPoints[i * 2 + 1] = polygonPoints.get(i).y;
        }
        matrix.mapPoints(tmpPoints);
        for (int i = 0; i < polygonPoints.size(); i++) {
            // Needs two floats per point, 8 for a four-point polygon.
            points[i*2] = left + tmpPoints[i*2] * width;
            points[i*2+1] = top + tmpPoints[i*2+1] * height;
        }
    }

    public void getDrawingPolygon(List<PointF> polygonPoints, List<PointF> drawingPolygon) {
        // transform from real frame to surface
        for (int i = 0; i < drawingPolygon.size(); i++) {
            PointF polygonPoint = polygonPoints.get(i);
            PointF drawingPoint = drawingPolygon.get(i);
            drawingPoint.x = polygonPoint.x * width;
            drawingPoint.y = polygonPoint.y * height;
        }
    }

    public void getPolygonFromDrawingPolygon(List<PointF> polygonPoints, List<PointF> drawingPolygon) {
        // Returns early only when neither dimension is positive.
        if (width <= 0 && height <= 0)
            return;

        // transform from surface to real frame
        for (int i = 0; i < polygonPoints.size(); i++) {
            PointF drawingPoint = drawingPolygon.get(i);
            PointF polygonPoint = polygonPoints.get(i);
            // Reads pixel coordinates from polygonPoints and writes relative ones into
            // drawingPolygon, e.g. 540 / 1080 = 0.5.
            drawingPoint.x = polygonPoint.x / width;
            drawingPoint.y = polygonPoint.y / height;
        }
    }

    public List<Line2D> scaleLines(List<Line2D> polygonLines) {
        List<Line2D> scaledLines = new ArrayList<>();
        // Lines are scaled in place and the returned list holds the same objects, so scaling a
        // list twice scales it twice. Rotation is not applied.
        for (Line2D lineHelper : polygonLines) {
            lineHelper.start.x = left + lineHelper.start.x * width;
            lineHelper.start.y = top + lineHelper.start.y * height;
            lineHelper.end.x = left + lineHelper.end.x * width;
            lineHelper.end.y = top +lineHelper.end.y * height;
            scaledLines.add(lineHelper);
        }
        return scaledLines;
    }

    /**
     * Class to detect the intersection between two lines for more sophisticated polygon editors.
     */
    @SuppressWarnings("unused")
    public static class Line {
        /**
         * The line is stored as A*x + B*y + C = 0.
         */
        private double coefficientA, coefficientB, coefficientC;
        private PointF intersectionPoint;

        {
            intersectionPoint = new PointF();
        }

        public PointF getIntersectionPoint(Line secondLine) {
            // Solved with Cramer's rule. Parallel lines give a zero denominator. The same PointF
            // is returned and overwritten on every call.
            intersectionPoint.x = (float) ((coefficientC * secondLine.coefficientB - secondLine.coefficientC * coefficientB) / (coefficientB * secondLine.coefficientA - coefficientA * secondLine.coefficientB));
            intersectionPoint.y = (float) ((coefficientA * secondLine.coefficientC - coefficientC * secondLine.coefficientA) / (coefficientB * secondLine.coefficientA - coefficientA * secondLine.coefficientB));

            return intersectionPoint;
        }

        public void calculateLine(PointF p1, PointF p2) {
            coefficientA = p1.y - p2.y;
            coefficientB = p2.x - p1.x;
            // C makes p1 satisfy the equation. For p1 (0,0) and p2 (2,0): A = 0, B = 2, C = 0.
            coefficientC = (p1.x - p2.x) * p1.y + (p2.y - p1.y) * p1.x;
        }

        public double getDistanceToPoint(PointF point) {
            // Coincident points leave A and B zero. Returning 0 avoids dividing by zero.
            if (coefficientA == 0 && coefficientB == 0) {
                return 0;
            }
            // Perpendicular distance. For the line through (0,0) and (2,0), point (1,3) gives
            // |2*3| / 2 = 3.
            return Math.abs(coefficientA * point.x + coefficientB * point.y + coefficientC) / Math.sqrt(coefficientA * coefficientA + coefficientB * coefficientB);
        }
    }

    /**
     * A polygon edge with its own line and two further lines, used to detect selection of an edge.
     */
    public static class Edge {
        public Line edgeLine = new Line();
        public PointF pointA, pointB, pointFarA, pointFarB;
        public Line lineA = new Line();
        public Line lineB = new Line();
        private PointF handle = new PointF();
        public boolean isDetectedLine = false;


        public float getAngleInDegrees() {
            // Adding 90 degrees gives the edge normal's angle. An edge pointing along +x yields
            // 90.
            return (float) (Math.toDegrees(Math.atan2(pointB.y - pointA.y, pointB.x - pointA.x)) + 90);
        }

        public PointF getHandle() {
            // Returns one shared PointF, overwritten on each call.
            handle.x = (pointA.x + pointB.x) / 2;
            handle.y = (pointA.y + pointB.y) / 2;
            return handle;
        }

        public boolean isHorizontal() {
            // Edges at exactly 45 degrees count as not horizontal.
            return Math.abs(pointB.x - pointA.x) > Math.abs(pointB.y - pointA.y);
        }

        public float prevX;
        public float prevY;
    }
}
