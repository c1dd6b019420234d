package com.brivolio.brivolio.features.documentSign.model.requestModels

/**
 * Body of the cancel-purchase request. The server cancels the signed-in user's purchase in
 * progress, else their placed order while it can still change, so the body carries nothing.
 */
class CancelPurchaseRequestModel
