/*
 * Opens the placed order's Documents task after adding two documents to the server's order. It
 * checks that the list places each file under its own section header, photo IDs first and other
 * documents after.
 */
package com.brivolio.brivolio.features.documentSign

import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.ui.DocumentStatusActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.server.Document

/** The documents page lists photo IDs and other documents under their own headers. */
class DocumentSectionsTest : AppTest() {

    @Test
    fun photoIdsAndOtherDocumentsAreListedUnderTheirOwnHeaders() {
        // The test expects the document with first field 1 under the driver's license header and
        // the one with 7 under other documents.
        placedOrder.documents += Document(1, "license-front.jpg", 2048)
        placedOrder.documents += Document(7, "insurance-card.jpg", 1024)
        openOrderTask("Documents")
        val list = started(DocumentStatusActivity::class.java).findViewById<RecyclerView>(R.id.fileStatusRecyclerView)
        // Waiting for the last file means the whole list is bound before its order is compared,
        // with each header just above its files.
        waitFor { texts(list).contains("insurance-card.jpg") }
        assertEquals(listOf("DRIVER'S LICENSE", "license-front.jpg", "OTHER DOCUMENTS", "insurance-card.jpg"), texts(list))
    }
}
