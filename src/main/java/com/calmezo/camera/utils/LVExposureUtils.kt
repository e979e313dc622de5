package com.calmezo.camera.utils

import androidx.annotation.FloatRange
import android.util.Range
import kotlin.math.abs
import kotlin.math.log2
import kotlin.math.pow

/**
 * LV - Light Value. Equation which represents the exposure of the camera based on EV100.
 * EV100 - Exposure value. Quantifies strength of the light for specified exposure.
 * ISO - Film speed.
 * T - Exposure time.
 * A - aperture.
 */

/**
 * Searches for exposure value starting from the iso specified
 */
fun translateLVForISO(targetISO: Int, lv: Float, exposureRange: Range<Long>, aperture: Float): ExposureConfig? {
    val exposureAfterTranslation = calculateExposureDuration(lv, aperture, targetISO)
    if (!exposureRange.contains(exposureAfterTranslation)) return null
    return ExposureConfig(aperture, targetISO, exposureAfterTranslation)
}

/**
 * Searches for exposure value starting from the exposure duration specified
 */
fun translateLVForExposure(exposureDuration: Long, lv: Float, isoGamut: Range<Int>, aperture: Float): ExposureConfig? {
    val isoAfterTranslation = calculateISO(lv, aperture, exposureDuration)
    if (!isoGamut.contains(isoAfterTranslation)) return null
    return ExposureConfig(aperture, isoAfterTranslation, exposureDuration)
}

/**
 * LV = log2(100·A² / (ISO·t)), with t converted from nanoseconds to seconds. Example: f/2, ISO
 * 100, 10_000_000 ns gives log2(400) ≈ 8.64.
 */
fun calculateLV(iso: Int, aperture: Float, exposureTime: Long): Float {
    return log2(aperture * aperture * 100 / (iso * (exposureTime.toDouble() / 1_000_000_000))).toFloat()
}

fun calculateLV(config: ExposureConfig): Float {
    return log2(config.aperture * config.aperture * 100 / (config.iso * (config.shutterSpeed.toDouble() / 1_000_000_000))).toFloat()
}


/**
 * Solves calculateLV for ISO, since 2^(2 - lv)·25 equals 100 / 2^lv. Flooring means the result
 * never exceeds the exact value.
 */
fun calculateISO(lv: Float, aperture: Float, exposureDuration: Long): Int {
    var iso = 2.0.pow((2 - lv).toDouble()) * 25 * (aperture * aperture) / (exposureDuration.toDouble() / 1_000_000_000)
    return Math.floor(iso).toInt()
}

/**
 * Solves calculateLV for seconds, then truncates to nanoseconds. Example: lv 8.64, f/2, ISO 100
 * gives about 0.01 s, 10_000_000 ns.
 */
fun calculateExposureDuration(lv: Float, aperture: Float, iso: Int): Long {
    var timeOfExposure = 2.0.pow((2 - lv).toDouble()) * 25 * (aperture * aperture) / iso
    timeOfExposure = 1 / (1 / timeOfExposure)
    return (timeOfExposure * 1_000_000_000).toLong()
}

/**
 * Generates available exposure configurations by constructing curve of sensors light value and allowed ISO & exposures duration gamuts
 */
fun generateExposureConfigurations(lv: Float, aperture: Float, isoRange: Range<Int>, exposureRange: Range<Long>): List<ExposureConfig> {
    val exposures = mutableListOf<ExposureConfig>()

    (isoRange.lower..isoRange.upper).forEach {
        val exposure = calculateExposureDuration(lv, aperture, it)
        if (exposureRange.contains(exposure)) exposures.add(ExposureConfig(aperture, it, exposure))
    }
    return exposures
}

/**
 * Picks one of the generated exposure configurations, positioned in the list according to the deviation.
 */
fun genExposureConfig(lv: Float, aperture: Float, isoRange: Range<Int>, exposureRange: Range<Long>, @FloatRange(from = -1.0, to = 1.0) deviation: Float): ExposureConfig? {
    val exposureConfigurations = generateExposureConfigurations(lv, aperture, isoRange, exposureRange)
    // Maps deviation -1..1 onto indices: -1 picks the first entry, 1 the last. Example: five
    // entries and deviation 0 give floor(0.5 × 4) = 2. An empty list gives null.
    val index = Math.floor(((deviation + 1) / 2 * (exposureConfigurations.size - 1)).toDouble()).toInt()
    return exposureConfigurations.getOrNull(index)
}

/**
 * Generates an exposure config for each available shutter speed whose resulting ISO fits the ISO range.
 *
 * @param lv ambient light
 * @param aperture aperture in f numbers
 * @param isoRange iso range available on this specific device and camera
 * @param availableShutterSpeeds shutter speeds available on this specific device and camera
 */
fun generateExposureConfigurations(lv: Float, aperture: Float, isoRange: Range<Int>, availableShutterSpeeds: List<Long>): List<ExposureConfig> {
    val exposureConfigList = mutableListOf<ExposureConfig>()
    // calculate base exposure height
    val baseHeight = 2.0.pow(2.0 - lv) * 25 * (aperture * aperture)
    availableShutterSpeeds.forEach { shutterSpeed ->                                // shutter speed is in nanosecond
        val iso = Math.floor(baseHeight / (shutterSpeed.toDouble() / 1_000_000_000)).toInt()
        if (isoRange.contains(iso))
            exposureConfigList.add(ExposureConfig(aperture, iso, shutterSpeed))
    }
    return exposureConfigList
}

/**
 * Returns the configuration for the first available shutter speed whose resulting ISO fits the ISO range.
 */
fun generateExposureConfigurationLowISO(lv: Float, aperture: Float, isoRange: Range<Int>, availableShutterSpeeds: List<Long>): ExposureConfig? {
    // calculate base exposure height
    val baseHeight = 2.0.pow(2.0 - lv) * 25 * (aperture * aperture)
    // Returns at the first fitting shutter speed, so the result depends on the order of
    // availableShutterSpeeds.
    availableShutterSpeeds.forEach { shutterSpeed ->
        val iso = Math.floor(baseHeight / (shutterSpeed.toDouble() / 1_000_000_000)).toInt()
        if (isoRange.contains(iso))
            return ExposureConfig(aperture, iso, shutterSpeed)
    }
    return null
}

/**
 * Returns the configuration for the last available shutter speed whose resulting ISO fits the ISO range.
 */
fun generateExposureConfigurationHighISO(lv: Float, aperture: Float, isoRange: Range<Int>, availableShutterSpeeds: List<Long>): ExposureConfig? {
    val baseHeight = 2.0.pow(2.0 - lv) * 25 * (aperture * aperture)
    var index = availableShutterSpeeds.size
    // Scans from the end of the list. An empty list returns null.
    while (--index >= 0) {
        val shutterSpeed = availableShutterSpeeds[index]
        val iso = Math.floor(baseHeight / (shutterSpeed.toDouble() / 1_000_000_000)).toInt()
        if (isoRange.contains(iso))
            return ExposureConfig(aperture, iso, shutterSpeed)
    }
    return null
}

private fun toUnsigned(x: Float) = (x + 1) / 2

private fun toSigned(x: Float) = (2 * x) - 1

private fun doubleAndHalve(x: Float) = ((2 * x) - 1 + 1) / 2

/**
 * For |k| < 1 and |x| ≤ 1 the denominator stays positive, and -1, 0 and 1 map to themselves. k = 0
 * leaves x unchanged.
 */
private fun shapeStep(x: Float, k: Float) = (x - x * k) / (k - 2 * abs(x) * k + 1)

/**
 * 0 maps to 0 and 1 maps to 1 when deviation and inflexionPoint lie strictly between -1 and 1.
 */
fun sigmoid(x: Float, deviation: Float, inflexionPoint: Float): Float {
    var v: Float = x
    v = doubleAndHalve(v)
    v = shapeStep(v, inflexionPoint)
    v = toSigned(v)
    v = shapeStep(v, deviation)
    v = toUnsigned(v)
    v = shapeStep(v, -inflexionPoint)
    v = doubleAndHalve(v)
    return v
}
