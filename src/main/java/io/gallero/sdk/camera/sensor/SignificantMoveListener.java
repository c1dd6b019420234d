/*
 * Callback contract for significant moves, with two predefined threshold levels.
 */
package io.gallero.sdk.camera.sensor;

public interface SignificantMoveListener {
    float THRESHOLD_LOW = 0.6F;
    float THRESHOLD_HIGH = 5.0F;

    float getSignificantMoveThreshold();

    void onSignificantMove();
}
