/*
 * Turns a light value into an exposure using a ladder of shutter times that starts at baseShutter
 * and halves down to the lower bound of the active shutter range. Setting baseShutter rebuilds
 * exposureTimeValues, and the baseShutter and shutterLock setters then rebuild
 * activeExposureTimeValues, which getExposureConfiguration reads under the same lock. isoPriority
 * picks the low-ISO helper, the high-ISO helper, or a position in the ISO-sorted list of all
 * candidates. Where both locks are held, exposureTimeValues is taken before
 * activeExposureTimeValues.
 */
package com.calmezo.camera.utils.lvSystem

import android.util.Range
import com.calmezo.camera.utils.ExposureConfig
import com.calmezo.camera.utils.ExposureTools

class BaseShutterLVProgram(isoRange: Range<Int>, shutterRange: Range<Long>, apertures: List<Float>) :
    LVProgram(isoRange, shutterRange, apertures) {

    /**
     * The ISO bolding priority
     *
     * 0 = 100% low ISO
     * 1 = 100% high ISO
     *
     * 0.5f would prioritize the ISO at the center index
     */
    var isoPriority: Float = 0f

    /**
     * Full shutter ladder built from baseShutter; shutterLock accepts only values found here, or
     * 0.
     */
    val exposureTimeValues = ArrayList<Long>()
    /**
     * Shutter times actually handed to ExposureTools.
     */
    val activeExposureTimeValues = ArrayList<Long>()

    /**
     * The base shutter
     *
     * Default is 1/30
     */
    var baseShutter: Long = (1000000000 / 30.0).toLong()
        set(value) {
            field = value

            synchronized(exposureTimeValues) {
                exposureTimeValues.clear()
                var currentShutter = value
                // The ladder uses the active range as it is when baseShutter is set; later calls
                // to updateActiveShutterRange do not rebuild it.
                val activeRange = activeShutterRange
                // A value is added while it still reaches the lower bound. For example, with
                // 33333333 and a lower bound of 1000000, this adds 33333333, 16666666, 8333333,
                // 4166666, 2083333 and 1041666, but not 520833.
                while (currentShutter >= activeRange.lower) {
                    if (currentShutter <= value) {
                        exposureTimeValues.add(currentShutter)
                    }

                    currentShutter /= 2
                }
                updateActiveExposureTimeValues()
            }
        }

    override var shutterLock: Long = super.shutterLock
        set(value) {
            synchronized(exposureTimeValues) {
                // A value not on the ladder falls back to baseShutter, so locking 10000000 with a
                // base of 33333333 locks 33333333; 0 passes through and unlocks in the super
                // setter.
                super.shutterLock = if (exposureTimeValues.contains(value) || value == 0L) {
                    value
                } else {
                    baseShutter
                }
            }

            // Mirrors what the super setter stored, which is 0 when the chosen value lies outside
            // shutterRange.
            field = super.shutterLock
            updateActiveExposureTimeValues()
        }

    init {
        baseShutter = (1000000000 / 30.0).toLong() // change or call baseShutter to initialize exposureTimeValues
    }

    private fun updateActiveExposureTimeValues() {
        synchronized(activeExposureTimeValues) {
            activeExposureTimeValues.clear()
            when {
                // A single-value range means the shutter is locked, so only that time is offered.
                activeShutterRange.upper == activeShutterRange.lower -> {
                    activeExposureTimeValues.add(activeShutterRange.upper)
                }

                // The ladder is rebuilt here from the current active range, so it can differ from
                // exposureTimeValues.
                activeShutterRange.contains(baseShutter) -> {
                    var currentShutter = baseShutter
                    val activeRange = activeShutterRange
                    val maxShutter = baseShutter
                    while (currentShutter >= activeRange.lower) {
                        if (currentShutter <= maxShutter) {
                            activeExposureTimeValues.add(currentShutter)
                        }

                        currentShutter /= 2
                    }
                }

                else -> {
                    activeExposureTimeValues.add(activeShutterRange.upper)
                }
            }
        }
    }

    override fun getExposureConfiguration(lv: Float): ExposureConfig? {
        synchronized(activeExposureTimeValues) {
            // The 0f and 1f branches match only those exact values; anything else uses the sorted
            // list.
            return when (isoPriority) {
                0f -> { // Low ISO
                    // activeApertures must be non-empty, otherwise the !! throws.
                    val minAperture = activeApertures.minOrNull()!!
                    ExposureTools.generateExposureConfigurationLowISO(
                            lv, minAperture, activeISORange, activeExposureTimeValues
                    )
                }
                1f -> { // High ISO
                    val maxAperture = activeApertures.maxOrNull()!!
                    ExposureTools.generateExposureConfigurationHighISO(
                            lv, maxAperture, activeISORange, activeExposureTimeValues
                    )
                }
                else -> {
                    val configs = ExposureTools.generateExposureConfigurations(
                            lv, activeApertures, activeISORange, activeExposureTimeValues
                    )
                    when {
                        configs.isEmpty() -> null

                        configs.size == 1 -> configs[0]

                        else -> {
                            val sortedConfigs = configs.sortedBy {
                                it.iso
                            }

                            // The index is truncated: with 5 configs, 0.5 gives index 2 and 0.3
                            // gives (4 * 0.3) = 1.2, so index 1.
                            val prioritisedIndex = ((configs.size - 1) * isoPriority).toInt()
                            sortedConfigs[prioritisedIndex]
                        }
                    }
                }
            }
        }
    }
}
