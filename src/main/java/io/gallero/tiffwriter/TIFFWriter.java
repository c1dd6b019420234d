/*
 * Writes one or more pages into a TIFF file by passing either Bitmaps or image file paths, plus
 * writer parameters, to one of two native methods. Each public method builds the native arguments
 * and calls native code once. It then logs success with the output path, or a failure, and returns
 * the native boolean unchanged. The deprecated methods differ only in input shape and in fixing
 * the parameters to defaultParameters() or defaultParametersForBinaryImages().
 */
package io.gallero.tiffwriter;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.tiffwriter.model.TIFFImageWriterParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Use this class to store images inside the TIFF container.
 */
public class TIFFWriter {

    /**
     * If you have an array of Bitmaps  to store inside the TIFF container, use this method.
     * @param pages an array of Bitmaps (pages) to be saved as TIFF
     * @param file the destination file (TIFF)
     * @param parameters pixel type & compression options
     */
    public boolean writeTIFFFromImages(final Bitmap[] pages,
                                       final File file,
                                       final TIFFImageWriterParameters parameters) {
        // The array is passed unchanged, with the destination as the path string from
        // file.getPath(); a null file throws NullPointerException before native code runs.
        boolean success = writeTIFF(
                pages,
                file.getPath(),
                parameters
        );
        // Only the success message carries the path; the failure message does not say which file
        // failed.
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * If you have a list of image files to store inside the TIFF container, use this method.
     * @param pages a list of image files
     * @param file the destination file (TIFF)
     * @param parameters pixel type & compression options
     */
    public boolean writeTIFFFromFiles(final List<File> pages,
                                      final File file,
                                      final TIFFImageWriterParameters parameters) {
        // Files are reduced to path strings in list order, since the native method takes String[];
        // a list of 3 files yields an array of length 3.
        List<String> filesString = new ArrayList<>();
        for (File f : pages) {
            filesString.add(f.getPath());
        }
        // toArray with a presized array fills and returns that same array.
        boolean success = writeTIFFFromFilePaths(
                filesString.toArray(new String[filesString.size()]),
                file.getPath(),
                parameters
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Wraps the single Bitmap in a one-element array and uses the default parameters.
     */
    @Deprecated
    public boolean writeSinglePageTIFFFromBitmap(final Bitmap bitmap, final File file) {
        boolean success = writeTIFF(
                new Bitmap[]{bitmap},
                file.getPath(),
                TIFFImageWriterParameters.defaultParameters()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Same as the method above, but with the parameters for binary images.
     */
    @Deprecated
    public boolean writeBinarizedSinglePageTIFFFromBitmap(final Bitmap bitmap, final File file) {
        boolean success = writeTIFF(
                new Bitmap[]{bitmap},
                file.getPath(),
                TIFFImageWriterParameters.defaultParametersForBinaryImages()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Passes the image's path as a one-element path array with the default parameters.
     */
    @Deprecated
    public boolean writeSinglePageTIFFFromFile(final File jpegImage, final File file) {
        boolean success = writeTIFFFromFilePaths(
                new String[]{jpegImage.getPath()},
                file.getPath(),
                TIFFImageWriterParameters.defaultParameters()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Path-based single-page variant using the binary-image parameters.
     */
    @Deprecated
    public boolean writeBinarizedSinglePageTIFFFromFile(final File jpegImage, final File file) {
        boolean success = writeTIFFFromFilePaths(
                new String[]{jpegImage.getPath()},
                file.getPath(),
                TIFFImageWriterParameters.defaultParametersForBinaryImages()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Converts the list to an array in list order and writes it with the default parameters.
     */
    @Deprecated
    public boolean writeMultiPageTIFFFromBitmapList(final List<Bitmap> pages,
                                                    final File file) {
        boolean success = writeTIFF(
                pages.toArray(new Bitmap[pages.size()]),
                file.getPath(),
                TIFFImageWriterParameters.defaultParameters()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * List-based Bitmap variant using the binary-image parameters.
     */
    @Deprecated
    public boolean writeBinarizedMultiPageTIFFFromBitmapList(final List<Bitmap> pages,
                                                             final File file) {
        boolean success = writeTIFF(
                pages.toArray(new Bitmap[pages.size()]),
                file.getPath(),
                TIFFImageWriterParameters.defaultParametersForBinaryImages()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Builds the path array the same way as writeTIFFFromFiles, with the default parameters.
     */
    @Deprecated
    public boolean writeMultiPageTIFFFromFileList(final List<File> jpegPages, final File file) {
        List<String> filesString = new ArrayList<>();
        for (File f : jpegPages) {
            filesString.add(f.getPath());
        }
        boolean success = writeTIFFFromFilePaths(
                filesString.toArray(new String[filesString.size()]),
                file.getPath(),
                TIFFImageWriterParameters.defaultParameters()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Same path conversion, with the binary-image parameters.
     */
    @Deprecated
    public boolean writeBinarizedMultiPageTIFFFromFileList(final List<File> jpegPages, final File file) {
        List<String> filesString = new ArrayList<>();
        for (File f : jpegPages) {
            filesString.add(f.getPath());
        }
        boolean success = writeTIFFFromFilePaths(
                filesString.toArray(new String[filesString.size()]),
                file.getPath(),
                TIFFImageWriterParameters.defaultParametersForBinaryImages()
        );
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + file.getPath());
        }
        else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Bitmap-based native writer; every Bitmap-based public method returns its boolean result.
     */
    private static native boolean writeTIFF(
            Bitmap[] images,
            String outputPath,
            TIFFImageWriterParameters parameters
    );

    /**
     * Path-based native writer behind writeTIFFFromFiles and the file-based deprecated methods.
     */
    private static native boolean writeTIFFFromFilePaths(
            String[] jpegImages,
            String outputPath,
            TIFFImageWriterParameters parameters
    );
}
