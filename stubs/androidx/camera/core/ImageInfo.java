// Stand-in for CameraX's ImageInfo (camera-core is not served here): how far a captured image is
// rotated.
package androidx.camera.core;

/**
 * Only the rotation here; CameraX's ImageInfo also gives the capture timestamp.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
