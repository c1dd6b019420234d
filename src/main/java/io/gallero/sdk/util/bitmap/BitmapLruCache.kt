/*
 * Caches bitmaps by string key, capped at a quarter of the app's memory class in bytes, with each
 * entry weighed as rowBytes times height.
 */
package io.gallero.sdk.util.bitmap

import android.app.ActivityManager
import android.graphics.Bitmap
import android.util.LruCache

class BitmapLruCache(activityManager: ActivityManager) : LruCache<String, Bitmap>(
    activityManager.memoryClass * 1024 * 1024 / MEMORY_FRACTION_USED
) {

    companion object {
        private const val MEMORY_FRACTION_USED = 4
    }

    override fun sizeOf(key: String?, bitmap: Bitmap): Int {
        return bitmap.rowBytes * bitmap.height
    }
}
