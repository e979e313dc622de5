/*
 * Picks one exposure configuration for a light value from the active apertures, ISO range and
 * shutter range held by LVProgram. When the active shutter range has a single value, that fixed
 * shutter goes to ExposureTools instead of the range, and null means no combination fits.
 */
package com.calmezo.camera.utils.lvSystem

import android.util.Range
import com.calmezo.camera.utils.ExposureConfig
import com.calmezo.camera.utils.ExposureTools

class LinearLVProgram(isoRange: Range<Int>, shutterRange: Range<Long>, apertures: List<Float>) :
    LVProgram(isoRange, shutterRange, apertures) {

    override fun getExposureConfiguration(lv: Float): ExposureConfig? {
        val configurations = if (activeShutterRange.lower == activeShutterRange.upper) {
            ExposureTools.generateExposureConfigurations(
                lv,
                activeApertures,
                activeISORange,
                activeShutterRange.lower
            )
        } else {
            ExposureTools.generateExposureConfigurations(
                lv,
                activeApertures,
                activeISORange,
                activeShutterRange
            )
        }

        if (configurations.isEmpty()) return null
        if (configurations.size == 1) return configurations.first()

        val sortedConfigurations = configurations.sortedBy { it.iso }

        // This takes the median by ISO, using the lower middle for even counts: 4 results give
        // index 1, and 5 give index 2.
        return sortedConfigurations[(sortedConfigurations.size - 1) / 2]
    }

}
