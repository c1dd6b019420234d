/*
 * Watches the device accelerometer and calls the registered listener when the smoothed rise in
 * acceleration magnitude goes above that listener's threshold. Registering a listener starts
 * sensor updates at the UI rate, and unregistering stops them. The SensorManager then calls
 * onSensorChanged, which shares three float fields with the constructor: the previous magnitude,
 * the current magnitude and a decaying sum of their differences.
 */
package io.gallero.sdk.camera.autosnapping;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SignificantMoveCatcher implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SignificantMoveListener moveListener = null;

    private float currentAcceleration;
    private float lastAcceleration;
    private float acceleration;

    public SignificantMoveCatcher(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The decaying sum starts at zero, so nothing fires until readings actually change.
        acceleration = 0.00f;
        // Both magnitudes start at standard gravity, so the first reading from a device at rest
        // gives a delta near zero instead of a jump of about 9.81.
        currentAcceleration = SensorManager.GRAVITY_EARTH;
        lastAcceleration = SensorManager.GRAVITY_EARTH;
    }

    private void registerSensorListener() {
        // With no accelerometer nothing is registered, so a stored listener is never called.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterSensorListener() {
        sensorManager.unregisterListener(this);
    }

    public void registerSignificantMoveListener(SignificantMoveListener moveListener) {
        // Passing the listener that is already stored does nothing, and null is ignored.
        if (moveListener != null && this.moveListener != moveListener) {
            this.moveListener = moveListener;
            registerSensorListener();
        }
    }

    public void unregisterSignificantMoveListener(SignificantMoveListener moveListener) {
        // Clears whatever listener is stored and stops all accelerometer updates for this object.
        this.moveListener = null;
        unregisterSensorListener();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values.clone()[0];
            float y = event.values.clone()[1];
            float z = event.values.clone()[2];

            lastAcceleration = currentAcceleration;
            // Uses the length of the (x, y, z) vector, so the device's orientation does not
            // matter.
            currentAcceleration = (float) Math.sqrt((double) (x * x + y * y + z * z));
            float delta = currentAcceleration - lastAcceleration;
            // Each step keeps 90 percent of the old value and adds the new delta. For example,
            // with a stored value of 0, readings of 9.81 and then 12.81, 12.81, 12.81 give 3.0,
            // 2.7 and 2.43. A drop in magnitude lowers the value.
            acceleration = acceleration * 0.9f + delta;

            // The callback repeats on every sample while the value stays above the threshold, not
            // once per move.
            if (moveListener != null && acceleration > moveListener.getMoveThreshold()) {
                moveListener.onSignificantMove();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
