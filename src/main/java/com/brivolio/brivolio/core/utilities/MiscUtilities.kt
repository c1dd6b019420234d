/*
 * Bundles Android helpers behind several small interfaces in one Koin-aware singleton: launching
 * browser and email intents, reading string and color resources, rendering a LinearLayout to a
 * bitmap and saving a bitmap to the public Pictures folder. Image saving runs inside an RxJava
 * Single that waits on a write-permission stream, writes the file, then asks the media scanner to
 * index it. Resource lookups go through the application instance, so they need no caller context.
 */
package com.brivolio.brivolio.core.utilities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.PermissionManager
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants

import io.reactivex.Single

import java.io.File
import java.io.FileOutputStream
import java.util.Random

import org.koin.core.Koin
import org.koin.core.KoinComponent

object MiscUtilities: WebPageHandlerInterface,
    EmailHandlerInterface,
    ResourceHandlerInterface,
    SaveFileToExternalStorage,
    LayoutToImageInterface,
    KoinComponent {

    override fun openWebPage(urlString: String, mContext: Context) {
        mContext.startActivity(getWebActivityIntent(urlString))
    }

    /**
     * Wraps the URL in an ACTION_VIEW intent carrying a "new_window" boolean extra; if no
     * installed app can view the URI, startActivity in openWebPage throws
     * ActivityNotFoundException.
     */
    private fun getWebActivityIntent(urlString: String): Intent {
        val uri = Uri.parse(urlString)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val bundle = Bundle()
        bundle.putBoolean("new_window", true)
        intent.putExtras(bundle)
        return intent
    }

    /**
     * Goes through a chooser so the user picks the mail app; NEW_TASK lets a non-activity context
     * start it, and a null subject is sent as an empty string.
     */
    override fun sendEmail(mContext: Context, emailTo: String, subject: String?, content: String) {
        val intent = Intent(Intent.ACTION_SEND)
        val emailAddresses = arrayOf(emailTo)

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.type = "vnd.android.cursor.item/email"
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject ?: "")
        intent.putExtra(Intent.EXTRA_TEXT, content)
        mContext.startActivity(Intent.createChooser(intent, "Send mail using..."))
    }

    override fun saveImageToExternalStorage(bitmap: Bitmap, activity: Activity): Single<Boolean> {
        // Completes with true after the file is written and scanned, and errors if the permission
        // stream errors, the folder cannot be made or writing fails; the inner catch covers the
        // write, the outer catch covers building and subscribing to the permission check.
        return Single.create { result ->
            try {
                val pm = PermissionManager()
                pm.handleWriteToExternalStorage(activity).subscribe({
                    val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                    val dir = File(path + BrivolioConstants.brivolioImageSavingDirectory)
                    var success = true
                    if (!dir.exists()) {
                        success = dir.mkdirs()
                    }
                    if (!success) {
                        Log.i("TAG", "Can't create directory to save the image")
                        result.onError(Exception("Not able to create a local folder to save the image."))
                    } else {
                        // The name takes a random number from 0 to 9999, so a save can hit an
                        // existing name; that file is deleted first and replaced.
                        val num = Random().nextInt(10000)
                        val name = BrivolioConstants.brivolioImageDefaultName + num + ".jpg"

                        val file = File(dir, name)
                        if (file.exists()) {
                            file.delete()
                        }

                        try {
                            file.createNewFile()
                            val stream = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            stream.flush()
                            stream.close()

                            scanGallery(activity, file.absolutePath)
                            result.onSuccess(true)
                        } catch (e: Exception) {
                            result.onError(e)
                            e.printStackTrace()
                        }
                    }
                }, {
                    result.onError(it)
                })
            } catch (e: Exception) {
                result.onError(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Renders at the layout's current size, so it must already be laid out, since a zero width or
     * height makes createBitmap throw. A null background throws on draw, and the canvas is filled
     * white instead.
     */
    override fun convertLinearLayoutToBitmap(layout: LinearLayout): Bitmap {
        val bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        try {
            layout.background.draw(canvas)
        } catch (ex: Exception) {
            canvas.drawColor(getColor(R.color.white))
        }
        layout.draw(canvas)
        return bitmap
    }

    override fun getString(stringResource: Int): String {
        val context: Context = ConsumerApplication.me
        return context.resources.getString(stringResource)
    }

    override fun getColor(colorResource: Int): Int {
        val context: Context = ConsumerApplication.me
        return ContextCompat.getColor(context, colorResource)
    }

    /**
     * Registers the new file with the media scanner so gallery apps can find it; null MIME types
     * let the scanner infer the type from the extension.
     */
    private fun scanGallery(cntx: Context, path: String) {
        try {
            MediaScannerConnection.scanFile(
                cntx, arrayOf(path), null
            ) { path, uri -> Log.d("MediaScanner", path) }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("TAG", "There was an issue scanning gallery.")
        }
    }
}
