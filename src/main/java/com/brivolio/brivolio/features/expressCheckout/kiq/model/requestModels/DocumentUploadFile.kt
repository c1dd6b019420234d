/*
 * A serializable name and source pair; both default to empty, which gives the class a no-argument
 * constructor.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

import java.io.Serializable

data class DocumentUploadFile (
    val name: String = "",
    val src: String = "")
    : Serializable
