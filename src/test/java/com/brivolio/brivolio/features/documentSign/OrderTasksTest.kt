/*
 * Drives the placed order's Documents task end to end: it opens the task, picks "choose photo" in
 * the add-photo dialog, and answers the screen's gallery request with a small JPEG. It then waits
 * for three things in turn: the server to record one document, the file list to show it under the
 * server's name, and the status line to read pending verification. The dialog is found by its
 * fragment tag, and the photo's bytes are served through the shadow content resolver.
 */
package com.brivolio.brivolio.features.documentSign

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.ui.DocumentStatusActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** The documents task of the placed order (the 2019 Subaru Outback on its way). */
class OrderTasksTest : AppTest() {

    @Test
    fun uploadsADocumentPhotoFromTheGallery() {
        openOrderTask("Documents")
        val documents = started(DocumentStatusActivity::class.java)
        tap(documents, documents.getString(R.string.after_upload_documents))
        tapOn(documents.getString(R.string.after_choose_photo)) {
            (documents.supportFragmentManager.findFragmentByTag("add_photo_dialog_fragment") as DialogFragment?)?.dialog?.window?.decorView
        }

        val photo = Uri.parse("content://media/external/images/media/1")
        // A blank 40×30 bitmap compressed at quality 90 gives real JPEG bytes for the screen to
        // read and upload.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The stream is registered before the result is delivered, because the screen reads the
        // photo's URI as soon as it receives the result.
        shadowOf(documents.contentResolver).registerInputStream(photo, jpeg.toByteArray().inputStream())
        // The intent the screen started for a result is taken back so that receiveResult can match
        // it to that request.
        val chooser = shadowOf(documents).nextStartedActivityForResult.intent
        shadowOf(documents).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(photo))

        // The upload is asynchronous, so the test polls the server's state instead of asserting at
        // once.
        waitFor { placedOrder.documents.size == 1 }
        // The name comes from the server's record, so the list is checked against whatever name
        // the upload was given.
        val name = placedOrder.documents.single().name
        waitFor { showing(documents.findViewById<RecyclerView>(R.id.fileStatusRecyclerView), name).isNotEmpty() }
        // the order's documents task, reloaded after the list, is now waiting on review
        waitFor { documents.findViewById<TextView>(R.id.statusTextView).text.toString() == documents.getString(R.string.pending_verification) }
    }
}
