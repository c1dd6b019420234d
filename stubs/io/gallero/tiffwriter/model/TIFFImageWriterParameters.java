// Stand-in for the TIFF writer's parameters (outside code that can't be had): what the native
// writer is told, the defaults for colour pages or for binarized ones.
package io.gallero.tiffwriter.model;

public class TIFFImageWriterParameters {
    private final boolean binaryImages;

    private TIFFImageWriterParameters(boolean binaryImages) {
        this.binaryImages = binaryImages;
    }

    public static TIFFImageWriterParameters defaultParameters() {
        return new TIFFImageWriterParameters(false);
    }

    public static TIFFImageWriterParameters defaultParametersForBinaryImages() {
        return new TIFFImageWriterParameters(true);
    }
}
