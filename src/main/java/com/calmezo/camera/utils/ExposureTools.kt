/*
 * Converts between a light value (LV) and camera settings, and lists aperture/ISO/shutter
 * combinations that fit device ranges. Single-value helpers delegate to package-level functions of
 * the same names. Most generators compute inline: exposureFactor = 25 × 2^(2 − lv), times
 * aperture², then divided by shutter seconds to get ISO or by ISO to get nanoseconds. Nothing is
 * cached and no state is shared.
 */
package com.calmezo.camera.utils

import android.util.Range
import kotlin.math.floor
import kotlin.math.pow

object ExposureTools {

    private const val TAG = "ExposureTools"

    /**
     * The package-level calculateLV takes ISO first, so the arguments are reordered here.
     */
    fun calculateLV(aperture: Float, iso: Int, exposureTime: Long): Float =
        com.calmezo.camera.utils.calculateLV(iso, aperture, exposureTime)

    fun calculateLV(config: ExposureConfig): Float {
        return calculateLV(
            config.aperture, config.iso, config.shutterSpeed)
    }

    /**
     * ISO and aperture stay fixed and the shutter is solved; null when it falls outside
     * exposureRange, whose two bounds both count as inside.
     */
    fun translateLVForISO(
        targetISO: Int, lv: Float, exposureRange: Range<Long>, aperture: Float): ExposureConfig? {
        val targetExposure = calculateExposureDuration(lv, aperture, targetISO)
        return if (!exposureRange.contains(targetExposure)) { null } else {
            ExposureConfig(aperture, targetISO, targetExposure)
        }
    }

    /**
     * Shutter is fixed and ISO is solved instead, with null when the ISO is outside isoRange.
     */
    fun translateLVForExposure(
        exposureDuration: Long, lv: Float, isoRange: Range<Int>, aperture: Float): ExposureConfig? {
        val targetISO = calculateISO(lv, aperture, exposureDuration)
        return if (!isoRange.contains(targetISO)) { null } else {
            ExposureConfig(aperture, targetISO, exposureDuration)
        }
    }

    fun calculateISO(lv: Float, aperture: Float, exposureDuration: Long): Int =
        com.calmezo.camera.utils.calculateISO(lv, aperture, exposureDuration)

    fun calculateExposureDuration(lv: Float, aperture: Float, iso: Int): Long =
        com.calmezo.camera.utils.calculateExposureDuration(lv, aperture, iso)

    fun generateExposureConfigurations(
        lv: Float, availableApertures: List<Float>,
        isoRange: Range<Int>, availableShutterSpeeds: List<Long>
    ): List<ExposureConfig> {
        val result: MutableList<ExposureConfig> = ArrayList()

        // Worked number: lv = 2 gives 25 × 2^0 = 25; at f/2 that is 2 × 2 × 25 = 100, and a
        // 1,000,000,000 ns (1 s) shutter then needs ISO 100. Each +1 LV halves the factor and so
        // the ISO.
        val SOLVED_EXPOSURE_FNUM2_ISO100 = 25.0
        val exposureFactor = SOLVED_EXPOSURE_FNUM2_ISO100 * 2.0.pow(2.0 - lv)

        for (aperture in availableApertures) {
            val apertureExposure = aperture * aperture * exposureFactor
            for (exposure in availableShutterSpeeds) {
                // Shutters are nanoseconds, turned into seconds before dividing; floor rounds
                // down, so 99.9 becomes 99. Results come grouped by aperture in list order.
                val ISO = floor(apertureExposure / (exposure.toDouble() / 1000000000L)).toInt()
                if (isoRange.contains(ISO)) {
                    result.add(ExposureConfig(aperture, ISO, exposure))
                }
            }
        }
        return result
    }

    fun generateExposureConfigurations(
        lv: Float, aperture: Float, isoRange: Range<Int>,
        availableShutterSpeeds: List<Long>
    ): List<ExposureConfig> {
        val result: MutableList<ExposureConfig> = ArrayList()

        val SOLVED_EXPOSURE_FNUM2_ISO100 = 25.0
        val exposureFactor = SOLVED_EXPOSURE_FNUM2_ISO100 * 2.0.pow(2.0 - lv)

        val apertureExposure = aperture * aperture * exposureFactor
        for (exposure in availableShutterSpeeds) {
            val ISO = floor(apertureExposure / (exposure.toDouble() / 1000000000L)).toInt()
            if (isoRange.contains(ISO)) {
                result.add(ExposureConfig(aperture, ISO, exposure))
            }
        }
        return result
    }

    fun generateExposureConfigurations(
        lv: Float, availableApertures: List<Float>,
        isoRange: Range<Int>, exposureRange: Range<Long>
    ): List<ExposureConfig> {
        val result: MutableList<ExposureConfig> = ArrayList()

        val SOLVED_EXPOSURE_FNUM2_ISO100 = 25.0
        // The factor is pre-multiplied by 1e9, so apertureExposure / ISO is already nanoseconds:
        // lv = 2, f/2, ISO 100 gives 100e9 / 100 = 1e9 ns.
        val exposureFactor = SOLVED_EXPOSURE_FNUM2_ISO100 * 2.0.pow(2.0 - lv) * 1000000000L

        for (aperture in availableApertures) {
            val apertureExposure = aperture * aperture * exposureFactor

            // Tries every integer ISO with both ends included, so 100..3200 tests 3101 values per
            // aperture.
            for (ISO in isoRange.lower..isoRange.upper) {
                // Reciprocal of a reciprocal leaves apertureExposure / ISO up to rounding; toLong
                // drops the fractional nanoseconds.
                val exposure = (1.0 / (1.0 / (apertureExposure / ISO))).toLong()
                if (exposureRange.contains(exposure)) {
                    result.add(ExposureConfig(aperture, ISO, exposure))
                }
            }
        }
        return result
    }

    fun generateExposureConfigurations(
        lv: Float, aperture: Float, isoRange: Range<Int>,
        exposureRange: Range<Long>
    ): List<ExposureConfig> {
        // Unlike the other overloads, this one passes the range bounds to LVExposureUtils.
        return genExposureConfigs(lv, aperture, isoRange.lower,
                isoRange.upper, exposureRange.lower, exposureRange.upper)
    }

    /**
     * Rebuilds Range objects from the split bounds for the package-level generator.
     */
    private fun genExposureConfigs(
        lv: Float, aperture: Float, lowISO: Int, highISO: Int, lowShutter: Long, highShutter: Long
    ): List<ExposureConfig> = com.calmezo.camera.utils.generateExposureConfigurations(
        lv, aperture, Range(lowISO, highISO), Range(lowShutter, highShutter))

    fun generateExposureConfigurations(
        lv: Float, availableApertures: List<Float>, iso: Int,
        exposureRange: Range<Long>
    ): List<ExposureConfig> {
        val result: MutableList<ExposureConfig> = ArrayList()

        val SOLVED_EXPOSURE_FNUM2_ISO100 = 25.0
        val exposureFactor = SOLVED_EXPOSURE_FNUM2_ISO100 * 2.0.pow(2.0 - lv) * 1000000000L

        for (aperture in availableApertures) {
            val apertureExposure = aperture * aperture * exposureFactor
            // One fixed ISO gives at most one config per aperture, in availableApertures order.
            val exposure = (1.0 / (1.0 / (apertureExposure / iso))).toLong()
            if (exposureRange.contains(exposure)) {
                result.add(ExposureConfig(aperture, iso, exposure))
            }
        }
        return result
    }

    /**
     * Uses calculateISO instead of the inline formula used by the other overloads.
     */
    fun generateExposureConfigurations(
        lv: Float, availableApertures: List<Float>, isoRange: Range<Int>,
        shutterSpeed: Long
    ): List<ExposureConfig> {
        val result: MutableList<ExposureConfig> = ArrayList()

        for (aperture in availableApertures) {
            // ISO comes from the calculateISO delegate, so its rounding follows that function, not
            // the floor used above.
            val iso = calculateISO(lv, aperture, shutterSpeed)
            if (isoRange.contains(iso)) {
                result.add(ExposureConfig(aperture, iso, shutterSpeed))
            }
        }
        return result
    }

    fun generateExposureConfigurationLowISO(
        lv: Float, aperture: Float, isoRange: Range<Int>,
        availableShutterSpeeds: List<Long>
    ): ExposureConfig? {
        val SOLVED_EXPOSURE_FNUM2_ISO100 = 25.0
        val exposureFactor = SOLVED_EXPOSURE_FNUM2_ISO100 * 2.0.pow(2.0 - lv)
        val apertureExposure = aperture * aperture * exposureFactor

        // Returns the first shutter, scanning front to back, whose ISO fits; as ISO goes with
        // 1/shutter, the pick depends on list order. Null when none fit.
        for (exposure in availableShutterSpeeds) {
            val ISO = floor(apertureExposure / (exposure.toDouble() / 1000000000L)).toInt()
            if (isoRange.contains(ISO)) {
                return ExposureConfig(aperture, ISO, exposure)
            }
        }
        return null
    }

    fun generateExposureConfigurationHighISO(
        lv: Float, aperture: Float, isoRange: Range<Int>,
        availableShutterSpeeds: List<Long>
    ): ExposureConfig? {
        val SOLVED_EXPOSURE_FNUM2_ISO100 = 25.0
        val exposureFactor = SOLVED_EXPOSURE_FNUM2_ISO100 * 2.0.pow(2.0 - lv)
        val apertureExposure = aperture * aperture * exposureFactor

        // Same test, scanning from the last shutter to the first.
        for (exposureIndex in availableShutterSpeeds.size - 1 downTo 0) {
            val ISO = floor(apertureExposure / (availableShutterSpeeds[exposureIndex].toDouble() / 1000000000L)).toInt()
            if (isoRange.contains(ISO)) {
                return ExposureConfig(aperture, ISO, availableShutterSpeeds[exposureIndex])
            }
        }
        return null
    }
}
