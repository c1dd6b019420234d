/*
 * The toolbar modes a fragment can switch its host to; ActivityBase maps them to flipper children
 * 0, 1 and 2.
 */
package com.brivolio.brivolio.core.bases

/**
 * A host whose toolbar flips between the logo, a title, and a title with a subtitle; fragments
 * switch it to what their screen shows.
 */
interface ViewFlipperToolbar {
    fun switchToLogo()
    fun switchToTitleView(title: String)
    fun switchToTitleWithSubtitleView(title: String, subtitle: String)
}
