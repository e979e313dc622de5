/*
 * Maps a light value onto an exposure using the active LV bounds: at or below the lower bound it
 * returns activeMaxConfig, at or above the upper bound activeMinConfig, and in between it asks
 * ExposureTools for candidates and applies the inflexion rule. The generator overload is chosen by
 * whether shutter or ISO is pinned to a single value.
 */
package com.calmezo.camera.utils.lvSystem

import android.util.Range
import com.calmezo.camera.utils.ExposureConfig
import com.calmezo.camera.utils.ExposureTools

/**
 * A Light Value Program (LVP) is a LV curve which defines an exposure behaviour for a given LV
 *
 * Between the active LV bounds, the configuration with the lowest ISO whose shutter speed
 * is below the shutter inflexion point is chosen.
 */
class BilinearLVProgram(
        isoRange: Range<Int>,
        shutterRange: Range<Long>,
        apertures: List<Float>,
        var shutterInflexionPoint: Long = (1000000000.0 / 30.0).toLong()
) : LVProgram(isoRange, shutterRange, apertures) {

    override fun getExposureConfiguration(lv: Float): ExposureConfig? {
        return when {
            lv <= activeLVRange.lower -> activeMaxConfig

            lv >= activeLVRange.upper -> activeMinConfig

            else -> {
                val clampedLV = activeLVRange.clamp(lv)

                val configs = when {
                    // A locked shutter wins over a locked ISO when both are single values, because
                    // this branch is checked first.
                    activeShutterRange.lower == activeShutterRange.upper -> {
                        ExposureTools.generateExposureConfigurations(
                                clampedLV,
                                activeApertures,
                                activeISORange,
                                activeShutterRange.lower
                        )
                    }

                    activeISORange.lower == activeISORange.upper -> {
                        ExposureTools.generateExposureConfigurations(
                                clampedLV,
                                activeApertures,
                                activeISORange.lower,
                                activeShutterRange
                        )
                    }

                    else -> {
                        ExposureTools.generateExposureConfigurations(
                                clampedLV,
                                activeApertures,
                                activeISORange,
                                activeShutterRange
                        )
                    }
                }
                when {
                    configs.isEmpty() -> null

                    configs.size == 1 -> configs[0]

                    else -> {
                        // sortedBy is stable, so configs with equal ISO keep the order
                        // ExposureTools produced.
                        val sortedConfigs = configs.sortedBy {
                            it.iso
                        }

                        sortedConfigs.filter {
                            // The comparison is strict: with an inflexion point of 33333333 and
                            // candidates ISO 100 at 66666666, ISO 200 at 33333333 and ISO 400 at
                            // 16666666, only ISO 400 passes and is chosen.
                            it.shutterSpeed < shutterInflexionPoint
                        }.run {
                            // lowest ISO below the inflexion point, otherwise the lowest ISO overall
                            when {
                                isEmpty() -> sortedConfigs.first()

                                else -> first()
                            }
                        }
                    }
                }
            }
        }
    }
}
