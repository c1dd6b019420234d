/*
 * Carries a single uploaded-file count that defaults to zero.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

data class FilesUploadedCount(
    val filesUploadedCount: Int = 0
)
