/*
 * Response for scheduling a transfer, whose data field is a single boolean result.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel

data class ScheduleTransferResponseModel(
    val data: Boolean,
) : ApiBaseModel()
