/*
 * Turns the captured document into a base64 data URI inside an UploadDocumentsRequest and sends it
 * through ScanRepoInterface, publishing loading, success or error on a LiveData. Screens first set
 * viewModelBitmap or viewModelFile, then call uploadDocument with the DocType that picks which of
 * the two to send. Observers of uploadDocumentsResourceHolder see the outcome, and the
 * subscription is kept in the base class disposable bag.
 */
package com.brivolio.brivolio.features.gallero.viewmodel

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.ScanInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.features.expressCheckout.DocType
import com.brivolio.brivolio.features.expressCheckout.ImageUtils
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentUploadFile
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.UploadDocumentsRequest
import com.brivolio.brivolio.features.gallero.GalleroInfoInterface
import com.brivolio.brivolio.features.gallero.models.responsemodels.UploadDocumentResponseModel
import com.brivolio.brivolio.features.gallero.service.ScanRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Holds the document the scan screens captured (a bitmap from the camera or an image, or a picked
 * PDF file) and uploads it. Lives in the SCAN scope, so the scan and proof of income screens of
 * one scan share it.
 */
class ScanViewModel(private val scanRepo: ScanRepoInterface, private val scanProvider: ScanInterface,
                    private val galleroInfo: GalleroInfoInterface) : ViewModelBase() {
    /**
     * Used as the prefix of the message recorded to Crashlytics when an upload fails.
     */
    override fun getTAG(): String = javaClass.simpleName

    /**
     * Read only when uploadDocument is called with DocType.Bitmap.
     */
    var viewModelBitmap: Bitmap? = null
    /**
     * Read only for DocType.PDF, and the whole file is read into memory to be encoded.
     */
    var viewModelFile: File? = null
    /**
     * postValue is used throughout, so the Rx callbacks can publish from any thread.
     */
    var uploadDocumentsResourceHolder = MutableLiveData<ResourceHolder<UploadDocumentResponseModel>>()

    /**
     * Uploads the held bitmap (as a JPEG) or PDF file, as mimeType says, as a document of the
     * given type for the vehicle. Returns false, and uploads nothing, when that document is not
     * held; the result otherwise comes through uploadDocumentsResourceHolder.
     */
    fun uploadDocument(documentTypeId: Int, documentName: String, vehicleId: Int, mimeType: DocType): Boolean {
        // The when covers every DocType, so a null here only means the matching document is not
        // held; for example, DocType.PDF with viewModelFile null returns false even when a bitmap
        // is held.
        val file = when (mimeType) {
            DocType.Bitmap -> viewModelBitmap?.let { getDocumentUploadFileForBitmap(it, documentName) }
            DocType.PDF -> viewModelFile?.let { getDocumentUploadFileForPDF(it, documentName) }
        } ?: return false
        // Loading is posted before the request is subscribed.
        uploadDocumentsResourceHolder.postValue(ResourceHolder.loading(null))
        // The request carries the one file in a single-element list, and the disposable goes into
        // the base class bag.
        addToDisposableBag(scanRepo.uploadDocuments(UploadDocumentsRequest(documentTypeId, vehicleId, listOf(file))).subscribe({
            uploadDocumentsResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // The recorded message is the TAG and the error text, for example "ScanViewModel:
            // timeout".
            FirebaseCrashlytics.getInstance().recordException(Exception("${getTAG()}: ${it.localizedMessage}"))
            // A throwable without a message gives an empty error string.
            uploadDocumentsResourceHolder.postValue(ResourceHolder.error(it.localizedMessage ?: ""))
        }))
        return true
    }

    /**
     * The file's bytes as a PDF data URI, named documentName.pdf.
     */
    fun getDocumentUploadFileForPDF(file: File, documentName: String): DocumentUploadFile =
        DocumentUploadFile("$documentName.pdf", "data:application/pdf;base64," + Base64.encodeToString(file.readBytes(), Base64.DEFAULT))

    /**
     * The bitmap scaled down and compressed as the other checkout documents are, as a JPEG data
     * URI named documentName.jpg.
     */
    private fun getDocumentUploadFileForBitmap(bitmap: Bitmap, documentName: String): DocumentUploadFile {
        val outputStream = ByteArrayOutputStream()
        // The bitmap passes through ImageUtils.resizeBitmap and is then compressed at JPEG quality
        // 30 into memory.
        ImageUtils.resizeBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 30, outputStream)
        // Base64.DEFAULT wraps the encoded text with line breaks, the same as in the PDF path.
        return DocumentUploadFile("$documentName.jpg", "data:image/jpeg;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT))
    }
}
