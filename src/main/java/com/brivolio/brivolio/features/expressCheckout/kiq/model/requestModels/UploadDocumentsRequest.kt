package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

/**
 * @desc Request for uploading documents.
 */
class UploadDocumentsRequest (
        val type: Int? = null,
        val vehicleId: Int? = null,
        val files: List<DocumentUploadFile>
)
