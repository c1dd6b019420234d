/*
 * Saves a bitmap to external storage, reporting success or failure through an RxJava Single.
 */
package com.brivolio.brivolio.core.utilities

import android.app.Activity
import android.graphics.Bitmap

import io.reactivex.Single

interface SaveFileToExternalStorage {
    fun saveImageToExternalStorage(bitmap: Bitmap, activity: Activity): Single<Boolean>
}
