/*
 * Holds an upload count, which is 0 unless the constructor is given another value.
 */
package com.brivolio.brivolio.features.gallero.models.responsemodels

data class FilesUploadedCount(
  val filesUploadedCount: Int = 0
)
