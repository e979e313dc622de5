@file:JvmName("ExposureConfigKt")

package com.calmezo.camera.utils

internal fun fromString(value: String): ExposureConfig {
    var ISO: Int? = null
    var aperture: Float? = null
    var shutter: Long? = null
    // Entries must be split by exactly ", "; unknown keys are skipped, and a known key without "="
    // throws.
    for (entry in value.split(", ")) {
        val parts = entry.split("=")
        val key = parts[0]
        when (key) {
            "ISO" -> ISO = parts[1].toInt()
            "aperture" -> aperture = parts[1].toFloat()
            "shutter" -> shutter = parts[1].toLong()
        }
    }

    // All three keys are required, a repeated key keeps its last value, and bad numbers throw from
    // toInt/toFloat/toLong.
    if (ISO == null || aperture == null || shutter == null) {
        throw IllegalArgumentException("The string doesn't match the ExposureConfig format.")
    }

    return ExposureConfig(aperture, ISO, shutter)
}
