// Stand-in for the CWAC camera library's SimpleCameraHost (the library is not served here; a
// camera is a device): the default answers a CameraView gets, for the app to override.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaActionSound;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleCameraHost implements CameraHost {
    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    /** The largest supported preview size that fits the view, else the smallest one. */
    @Override
    public Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        boolean turned = displayOrientation == 90 || displayOrientation == 270;
        int maxWidth = turned ? height : width;
        int maxHeight = turned ? width : height;
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= maxWidth && size.height <= maxHeight
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    /** The largest supported picture size. */
    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        Camera.Size largest = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        return largest;
    }

    @Override
    public Camera.ShutterCallback getShutterCallback() {
        return null;
    }

    @Override
    public boolean useFullBleedPreview() {
        return false;
    }

    @Override
    public RecordingHint getRecordingHint() {
        return RecordingHint.ANY;
    }

    /** Writes the picture to a JPEG file in the app's cache folder. */
    @Override
    public void saveImage(PictureTransaction xact, byte[] image, int imageOrientation) {
        // The picture goes to the app's cache folder, unlike CWAC's SimpleCameraHost, which writes
        // to the public Pictures folder.
        File photo = new File(context.getCacheDir(), "photo-" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream output = new FileOutputStream(photo)) {
            output.write(image);
        } catch (IOException e) {
            throw new IllegalStateException("Can't save the picture", e);
        }
    }

    /** Plays the focus sound. */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            new MediaActionSound().play(MediaActionSound.FOCUS_COMPLETE);
        }
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return DeviceProfile.getInstance(context);
    }
}
