/*
 * Maps names ending ".jpg" to JPEG; every other name maps to PDF.
 */
package io.gallero.sdk.util.thread;

public class MimeUtils {

    public static String getMimeByName(String name) {
        return name.endsWith(".jpg") ? "image/jpeg" : "application/pdf";
    }

}
