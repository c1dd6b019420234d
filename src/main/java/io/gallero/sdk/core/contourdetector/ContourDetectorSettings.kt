/*
 * Holds the detector Type chosen through Builder, which defaults to EDGE_BASED; build hands the
 * builder to the private constructor, which copies its type.
 */
package io.gallero.sdk.core.contourdetector

import io.gallero.sdk.core.contourdetector.ContourDetector.Type

class ContourDetectorSettings private constructor(
    val type: Type
) {

    private constructor(builder: Builder) : this(
        builder.type
    )

    class Builder {
        var type: Type = Type.EDGE_BASED
            private set

        fun useType(type: Type) = apply { this.type = type }

        fun build() = ContourDetectorSettings(
            this
        )
    }
}
