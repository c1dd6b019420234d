// Stand-in for the CWAC camera library's PictureTransaction (the library is not served here): the
// settings of one picture to take.
package com.commonsware.cwac.camera;

public class PictureTransaction {
    final CameraHost host;
    boolean needBitmap = false;
    boolean needByteArray = true;
    boolean useSingleShotMode = false;
    String flashMode;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    /** Hosts here take the picture's bytes only, so no Bitmap is made either way. */
    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    /** In single-shot mode the preview stays stopped after the picture. */
    public PictureTransaction useSingleShotMode(boolean useSingleShotMode) {
        this.useSingleShotMode = useSingleShotMode;
        return this;
    }

    public PictureTransaction flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }
}
