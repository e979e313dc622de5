/*
 * Holds one aperture/ISO/shutter setting, and round-trips it as text: toString writes "ISO=…,
 * aperture=…, shutter=…" and the String constructor parses that back through fromString.
 */
package com.calmezo.camera.utils

data class ExposureConfig(
    var aperture: Float,
    var iso: Int,
    var shutterSpeed: Long
) {
    constructor(value: String) :
            this(fromString(value).aperture, fromString(value).iso, fromString(value).shutterSpeed)

    override fun toString(): String {
        return "ISO=${iso}, aperture=${aperture}, shutter=${shutterSpeed}"
    }
}

internal fun fromString(value: String): ExposureConfig {
    var ISO: Int? = null
    var aperture: Float? = null
    var shutter: Long? = null
    // Entries must be split by exactly ", "; key order is free, unknown keys are skipped and a
    // repeated key keeps its last value, e.g. "shutter=5, ISO=100, aperture=2.0" parses fine.
    for (entry in value.split(", ")) {
        val parts = entry.split("=")
        val key = parts[0]
        when (key) {
            "ISO" -> ISO = parts[1].toInt()
            "aperture" -> aperture = parts[1].toFloat()
            "shutter" -> shutter = parts[1].toLong()
        }
    }

    if (ISO == null || aperture == null || shutter == null) {
        throw IllegalArgumentException("The string doesn't match the ExposureConfig format.")
    }

    return ExposureConfig(aperture, ISO, shutter)
}
