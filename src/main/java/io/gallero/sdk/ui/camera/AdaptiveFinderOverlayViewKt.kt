/*
 * Converts detector page aspect ratios into finder aspect ratios, keeping width and height.
 */
@file:JvmName("AdaptiveFinderOverlayViewKt")

package io.gallero.sdk.ui.camera

import io.gallero.sdk.core.contourdetector.PageAspectRatio

fun List<PageAspectRatio>.toFinderAspectRatios() = map { FinderAspectRatio(it.width, it.height) }
