package com.brivolio.brivolio.features.documentSign.model.requestModels

/**
 * Body of the rollback request, which takes the signed-in user's placed order back into the
 * purchase process so it can be edited. The server knows the order, so the body carries nothing.
 */
class RollbackRequestModel
