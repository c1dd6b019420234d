/*
 * Holds the last layout model set and picks the order-placed page out of it by page id.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.config.LayoutModel
import com.brivolio.brivolio.features.config.UiLayoutModel

/**
 * Kept in memory only: each launch asks the server again.
 */
class UiLayoutProvider : UiLayoutInterface {
    private var uiLayoutModel: UiLayoutModel? = null

    override fun setUiLayoutModel(uiLayoutModel: UiLayoutModel) {
        this.uiLayoutModel = uiLayoutModel
    }

    /**
     * Null until a model is set; if several pages share the id, find returns the first.
     */
    override fun getOpdLayout(): LayoutModel? =
        uiLayoutModel?.pages?.find { it.id == BrivolioConstants.OPD_PAGE_ID }
}
