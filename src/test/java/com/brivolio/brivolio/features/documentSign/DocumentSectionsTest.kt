package com.brivolio.brivolio.features.documentSign

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.ui.DocumentStatusActivity
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OPDActivity
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsOPDCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.brivolio.brivolio.features.documentSign.ui.ConnectBankActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.server.Document
import java.io.ByteArrayOutputStream

/** The documents page lists photo IDs and other documents under their own headers. */
class DocumentSectionsTest : AppTest() {

    private val placedOrder get() = server.state.purchases.first { it.purchaseId == 5002L }

    @Test
    fun photoIdsAndOtherDocumentsAreListedUnderTheirOwnHeaders() {
        placedOrder.documents += Document(1, "license-front.jpg", 2048)
        placedOrder.documents += Document(7, "insurance-card.jpg", 1024)
        openMyCar(MyCarsOPDCardView::class.java)
        tap(started(OPDActivity::class.java), "Documents")
        val list = started(DocumentStatusActivity::class.java).findViewById<RecyclerView>(R.id.fileStatusRecyclerView)
        waitFor { texts(list).contains("insurance-card.jpg") }
        assertEquals(listOf("DRIVER'S LICENSE", "license-front.jpg", "OTHER DOCUMENTS", "insurance-card.jpg"), texts(list))
    }
}
