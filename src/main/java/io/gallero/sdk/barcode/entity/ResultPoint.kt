package io.gallero.sdk.barcode.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Encapsulates a point of interest in an image containing a barcode.
 * Typically, this would be the location of a finder pattern or the corner
 * of the barcode, for example.
 */
class ResultPoint(val x: Float, val y: Float) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResultPoint> {
        override fun createFromParcel(parcel: Parcel): ResultPoint {
            return ResultPoint(parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<ResultPoint?> = arrayOfNulls(size)

        /**
         * Returns the z component of the cross product between vectors BC and BA.
         */
        @JvmStatic
        private fun crossProductZ(pointA: ResultPoint, pointB: ResultPoint, pointC: ResultPoint): Float {
            val bX = pointB.x
            val bY = pointB.y
            // Example: A=(0,1), B=(0,0), C=(1,0) gives 1*1 - 0*0 = 1, which is positive. Collinear
            // points give 0.
            return (pointC.x - bX) * (pointA.y - bY) - (pointC.y - bY) * (pointA.x - bX)
        }

        /**
         * Orders an array of three ResultPoints in an order [A,B,C] such that AB < AC and
         * BC < AC and the angle between BC and BA is less than 180 degrees.
         */
        @JvmStatic
        fun orderBestPatterns(patterns: Array<ResultPoint>) {
            // Needs at least three entries, or ArrayIndexOutOfBoundsException is thrown. Only the
            // first three are reordered, in place.
            val zeroOneDistance = distance(patterns[0], patterns[1])
            val oneTwoDistance = distance(patterns[1], patterns[2])
            val zeroTwoDistance = distance(patterns[0], patterns[2])

            // Assume one closest to other two is B; A and C will just be guesses at first
            var pointA: ResultPoint
            var pointB: ResultPoint
            var pointC: ResultPoint
            // B is the point opposite the longest side. Ties go to the earlier branch, so an
            // equilateral triangle picks patterns[0] as B.
            if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
                pointB = patterns[0]
                pointA = patterns[1]
                pointC = patterns[2]
            } else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
                pointB = patterns[1]
                pointA = patterns[0]
                pointC = patterns[2]
            } else {
                pointB = patterns[2]
                pointA = patterns[0]
                pointC = patterns[1]
            }

            // Use cross product to figure out whether A and C are correct or flipped.
            // This asks whether BC x BA has a positive z component, which is the arrangement
            // we want for A, B, C. If it's negative, then we've got it flipped around and
            // should swap A and C.
            if (crossProductZ(pointA, pointB, pointC) < 0.0f) {
                val temp = pointA
                pointA = pointC
                pointC = temp
            }

            patterns[0] = pointA
            patterns[1] = pointB
            patterns[2] = pointC
        }

        /**
         * Returns distance between two points.
         */
        @JvmStatic
        fun distance(pattern1: ResultPoint, pattern2: ResultPoint): Float =
            distance(pattern1.x, pattern1.y, pattern2.x, pattern2.y)

        /**
         * Returns distance between two points.
         */
        @JvmStatic
        fun distance(aX: Float, aY: Float, bX: Float, bY: Float): Float {
            val distX = aX - bX
            val distY = aY - bY
            // Computed in double and narrowed to Float. For example, (0,0) to (3,4) gives 5.
            return Math.sqrt((distX * distX + distY * distY).toDouble()).toFloat()
        }
    }

}
