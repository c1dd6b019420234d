/*
 * Takes the whole layout model in one call and hands the order-placed page back out of it.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.config.LayoutModel
import com.brivolio.brivolio.features.config.UiLayoutModel

/**
 * The screen layouts the server sent at splash.
 */
interface UiLayoutInterface {
    fun setUiLayoutModel(uiLayoutModel: UiLayoutModel)

    /** The tiles of the order-placed page, or null when the layout has no such page. */
    fun getOpdLayout(): LayoutModel?
}
