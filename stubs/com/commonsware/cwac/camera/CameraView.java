// Stand-in for the CWAC camera library's CameraView (the library is not served here; a camera is
// a device): a view that opens the device's back camera through android.hardware.Camera, shows
// its preview and takes pictures for its CameraHost. Without a camera it stays empty.
package com.commonsware.cwac.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;

public class CameraView extends ViewGroup implements Camera.AutoFocusCallback {
    private final SurfaceView preview;
    private CameraHost host;
    private Camera camera;
    private Camera.Parameters parameters;
    private int displayOrientation = 0;
    private boolean inPreview = false;
    private boolean surfaceReady = false;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = new SimpleCameraHost(context);
        preview = new SurfaceView(context);
        addView(preview);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (camera != null && !inPreview) startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                stopPreview();
            }
        });
    }

    public CameraHost getCameraHost() {
        return host;
    }

    public void setCameraHost(CameraHost host) {
        this.host = host;
    }

    /** Opens the back camera (or the first one); does nothing on a device without a camera. */
    public void onResume() {
        if (camera != null || Camera.getNumberOfCameras() == 0) return;
        // The back camera is picked here, unlike CWAC's CameraView, which asks its host for the
        // camera id.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = id;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        onCameraOpen(Camera.open(cameraId));
        displayOrientation = (info.orientation - displayRotationDegrees() + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
        // Posted, so a subclass's onResume has finished before the preview starts.
        post(() -> {
            if (camera != null && surfaceReady && !inPreview) startPreview();
        });
    }

    /** Releases the camera. */
    public void onPause() {
        if (camera == null) return;
        stopPreview();
        camera.release();
        camera = null;
        parameters = null;
    }

    public void onCameraOpen(Camera camera) {
        this.camera = camera;
        Camera.Parameters adjusted = host.adjustPreviewParameters(camera.getParameters());
        adjusted.setRecordingHint(host.getRecordingHint() == CameraHost.RecordingHint.VIDEO_ONLY);
        setCameraParametersSync(adjusted);
    }

    public Camera.Parameters getCameraParameters() {
        return parameters;
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        setCameraParametersSync(parameters);
    }

    public void setCameraParametersSync(Camera.Parameters parameters) {
        this.parameters = parameters;
        if (camera != null && parameters != null) camera.setParameters(parameters);
    }

    public Camera.Size getPreviewSize() {
        return parameters == null ? null : parameters.getPreviewSize();
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public String getFlashMode() {
        return parameters == null ? null : parameters.getFlashMode();
    }

    public void setFlashMode(String flashMode) {
        if (parameters == null) return;
        parameters.setFlashMode(flashMode);
        setCameraParametersSync(parameters);
    }

    public void startPreview() {
        startPreviewSync();
    }

    public void startPreviewSync() {
        if (camera == null || parameters == null || !surfaceReady || inPreview) return;
        Camera.Size size = host.getPreviewSize(displayOrientation, getWidth(), getHeight(), parameters);
        if (size != null) parameters.setPreviewSize(size.width, size.height);
        setCameraParametersSync(parameters);
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            throw new IllegalStateException("Can't show the camera preview", e);
        }
        camera.startPreview();
        inPreview = true;
        requestLayout();
    }

    public void stopPreview() {
        if (camera != null && inPreview) camera.stopPreview();
        inPreview = false;
    }

    public boolean isAutoFocusAvailable() {
        return inPreview;
    }

    public void autoFocus() {
        if (inPreview) camera.autoFocus(this);
    }

    public void cancelAutoFocus() {
        if (camera != null) camera.cancelAutoFocus();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        host.onAutoFocus(success, camera);
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) camera.setPreviewCallbackWithBuffer(callback);
    }

    public void addPreviewCallbackBuffer(byte[] buffer) {
        if (camera != null) camera.addCallbackBuffer(buffer);
    }

    /** Takes a picture and hands its JPEG bytes to the transaction's host. */
    public void takePicture(final PictureTransaction xact) {
        if (!inPreview) throw new IllegalStateException("The preview is not running");
        Camera.Size pictureSize = xact.host.getPictureSize(xact, parameters);
        if (pictureSize != null) parameters.setPictureSize(pictureSize.width, pictureSize.height);
        if (xact.flashMode != null) parameters.setFlashMode(xact.flashMode);
        setCameraParametersSync(parameters);
        inPreview = false;
        camera.takePicture(xact.host.getShutterCallback(), null, (data, pictureCamera) -> {
            if (xact.needByteArray) xact.host.saveImage(xact, data, displayOrientation);
            if (!xact.useSingleShotMode) startPreview();
        });
    }

    public void lockToPortrait(boolean lockPicture) {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void lockToLandscape(boolean lockPicture) {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void unlockOrientation() {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void lockOrientation(int orientation) {
        if (getContext() instanceof Activity) ((Activity) getContext()).setRequestedOrientation(orientation);
    }

    private int displayRotationDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * The preview keeps the camera's aspect ratio: full-bleed fills the view and is cropped,
     * otherwise it fits inside the view; either way it is centred.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int previewWidth = width;
        int previewHeight = height;
        Camera.Size size = getPreviewSize();
        if (size != null && width > 0 && height > 0) {
            boolean turned = displayOrientation == 90 || displayOrientation == 270;
            float ratio = turned ? (float) size.height / size.width : (float) size.width / size.height;
            boolean widthLimits = (width / ratio > height) == host.useFullBleedPreview();
            previewWidth = widthLimits ? width : Math.round(height * ratio);
            previewHeight = widthLimits ? Math.round(width / ratio) : height;
        }
        preview.measure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
        int x = (width - previewWidth) / 2;
        int y = (height - previewHeight) / 2;
        preview.layout(x, y, x + previewWidth, y + previewHeight);
    }
}
