/*
 * Wraps native text-orientation detection for JPEG bytes or a Bitmap. The constructor hands a data
 * path to native setup. Each recognize call gets an integer code from native code, which
 * TextOrientation.getByCode maps to an enum value, and the elapsed time is logged in seconds.
 */
package io.gallero.textorientation;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.textorientation.model.TextOrientation;

public class TextOrientationRecognizer {

    public TextOrientationRecognizer(final String dataPath) {
        ctor(dataPath);
    }

    public TextOrientation recognizeJPEG(final byte[] jpegBytes, final int imageWidth, final int imageHeight, final float confidenceFilterThreshold) {
        final long start = System.currentTimeMillis();
        try {
            // getByCode throws IllegalStateException when the native code matches no enum value.
            return TextOrientation.getByCode(
                    recognizeJPEGNative(jpegBytes, imageWidth, imageHeight, confidenceFilterThreshold)
            );
        } finally {
            // This runs in finally, so the time is logged even when recognition or mapping throws;
            // 1250 ms logs as 1.25.
            final long durationMS = System.currentTimeMillis() - start;
            final float durationS = durationMS / 1000f;
            Log.d("TextOrientation", "Total recognition time (sec): "+ durationS);
        }
    }

    public TextOrientation recognizeBitmap(final Bitmap bitmap, final float confidenceFilterThreshold) {
        final long start = System.currentTimeMillis();
        try {
            return TextOrientation.getByCode(
                    recognizeBitmapNative(bitmap, confidenceFilterThreshold)
            );
        } finally {
            final long durationMS = System.currentTimeMillis() - start;
            final float durationS = durationMS / 1000f;
            Log.d("TextOrientation", "Total recognition time (sec): "+ durationS);
        }
    }

    /**
     * Static, so the native setup gets no reference to this instance.
     */
    private static native void ctor(String dataPath);

    private static native int recognizeJPEGNative(byte[] bytes, int imageWidth, int imageHeight, float confidenceFilterThreshold);

    private static native int recognizeBitmapNative(Bitmap bitmap, float confidenceFilterThreshold);
}
