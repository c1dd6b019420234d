package com.brivolio.brivolio.features.documentSign

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.ui.DocumentStatusActivity
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OPDActivity
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsOPDCardView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.brivolio.brivolio.features.documentSign.ui.ConnectBankActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.server.Document
import java.io.ByteArrayOutputStream

/** J29: the documents task of the placed order (the 2019 Subaru Outback on its way). */
class OrderTasksTest : AppTest() {

    private val placedOrder get() = server.state.purchases.first { it.purchaseId == 5002L }

    @Test
    fun uploadsADocumentPhotoFromTheGallery() {
        openMyCar(MyCarsOPDCardView::class.java)
        tap(started(OPDActivity::class.java), "Documents")
        val documents = started(DocumentStatusActivity::class.java)
        tap(documents, documents.getString(R.string.after_upload_documents))
        tapOn(documents.getString(R.string.after_choose_photo)) {
            (documents.supportFragmentManager.findFragmentByTag("add_photo_dialog_fragment") as DialogFragment?)?.dialog?.window?.decorView
        }

        val photo = Uri.parse("content://media/external/images/media/1")
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(documents.contentResolver).registerInputStream(photo, jpeg.toByteArray().inputStream())
        val chooser = shadowOf(documents).nextStartedActivityForResult.intent
        shadowOf(documents).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(photo))

        waitFor { placedOrder.documents.size == 1 }
        val name = placedOrder.documents.single().name
        waitFor { showing(documents.findViewById<RecyclerView>(R.id.fileStatusRecyclerView), name).isNotEmpty() }
        // the order's documents task, reloaded after the list, is now waiting on review
        waitFor { documents.findViewById<android.widget.TextView>(R.id.statusTextView).text.toString() == documents.getString(R.string.pending_verification) }
    }
}
