// Stand-in for the CWAC camera library's CameraHost (the library is not served here; a camera is
// a device): what a CameraView asks of the app about sizes, sounds and captured pictures.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {
    enum RecordingHint { STILL_ONLY, VIDEO_ONLY, ANY }

    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters);

    Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

    Camera.ShutterCallback getShutterCallback();

    boolean useFullBleedPreview();

    RecordingHint getRecordingHint();

    void saveImage(PictureTransaction xact, byte[] image, int imageOrientation);

    DeviceProfile getDeviceProfile();
}
