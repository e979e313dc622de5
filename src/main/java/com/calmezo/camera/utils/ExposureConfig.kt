package com.calmezo.camera.utils

data class ExposureConfig(
    var aperture: Float,
    var iso: Int,
    var shutterSpeed: Long
) {
    /**
     * Parses the toString format below, running fromString once for each of the three fields.
     */
    constructor(value: String) :
            this(fromString(value).aperture, fromString(value).iso, fromString(value).shutterSpeed)

    /**
     * fromString reads this exact layout, so keys and separators must stay in step with it.
     */
    override fun toString(): String {
        return "ISO=${iso}, aperture=${aperture}, shutter=${shutterSpeed}"
    }
}
