// Stand-in for CameraX's ImageProxy (camera-core is not served here): an image a camera captured,
// as planes of pixel data. A camera is a device: nothing here makes one.
package androidx.camera.core;

import android.graphics.Rect;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    /**
     * Read-only in this stub, while CameraX's ImageProxy also has setCropRect to change the
     * rectangle and getImage for the underlying android.media.Image.
     */
    Rect getCropRect();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
