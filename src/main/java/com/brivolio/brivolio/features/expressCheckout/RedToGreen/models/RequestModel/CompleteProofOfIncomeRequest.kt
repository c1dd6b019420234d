/*
 * Serializable request for completing the proof-of-income step.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel

import java.io.Serializable

/**
 * Defaults give an empty account id, the payStubs key and an empty document id list.
 */
data class CompleteProofOfIncomeRequest(val plaidAccountId: String = "",
                                        val providedInformationTypeKey: String = "payStubs",
                                        val selectedUnderwritingDocumentIds: List<String> = ArrayList()): Serializable
