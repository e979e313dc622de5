/*
 * Holds a camera's full and active ISO, shutter and aperture sets, and derives from the active
 * sets the LV span they can reach plus the two configurations at its ends. Each lock setter either
 * pins one axis to a single value or, for a value outside the full set, restores the full set and
 * stores 0, then recomputes the span. Subclasses read the active fields in
 * getExposureConfiguration.
 */
package com.calmezo.camera.utils.lvSystem

import android.util.Range
import com.calmezo.camera.utils.ExposureConfig
import com.calmezo.camera.utils.ExposureTools

abstract class LVProgram(val isoRange: Range<Int>, val shutterRange: Range<Long>, val apertures: List<Float>) {
    var activeISORange: Range<Int> = isoRange; protected set

    var activeShutterRange: Range<Long> = shutterRange; protected set

    var activeApertures: List<Float> = apertures; protected set

    var activeLVRange: Range<Float>; protected set
    val lvRange: Range<Float>

    var activeMinConfig: ExposureConfig
        private set

    var activeMaxConfig: ExposureConfig
        private set

    init {
        // apertures must be non-empty, otherwise the !! throws.
        val maxAperture = apertures.maxOrNull()!!
        val defaultMinISO = isoRange.lower
        val defaultMinSS = shutterRange.lower

        // The brightest LV end uses the largest aperture value with the lowest ISO and shortest
        // shutter; lvMin below uses the opposite corner.
        val lvMax = ExposureTools.calculateLV(maxAperture, defaultMinISO, defaultMinSS)

        val minAperture = apertures.minOrNull()!!
        val defaultMaxISO = isoRange.upper
        val defaultMaxSS = shutterRange.upper

        val lvMin = ExposureTools.calculateLV(minAperture, defaultMaxISO, defaultMaxSS)

        lvRange = Range(lvMin, lvMax)
        activeLVRange = Range(lvMin, lvMax)

        // activeMinConfig belongs to the upper LV end and activeMaxConfig to the lower one.
        activeMinConfig = ExposureConfig(maxAperture, defaultMinISO, defaultMinSS)

        activeMaxConfig = ExposureConfig(minAperture, defaultMaxISO, defaultMaxSS)
    }

    var isoLock: Int = 0
        set(iso) {
            var isoToSet = iso
            // With isoRange [100, 3200], isoLock = 400 gives [400, 400], while isoLock = 0
            // restores the full range and stores 0.
            if (isoRange.contains(iso)) {
                activeISORange = Range(iso, iso)
            } else {
                isoToSet = 0
                activeISORange = isoRange
            }
            field = isoToSet
            calculateActiveLVRange()
        }

    open var shutterLock: Long = 0
        set(shutterLock) {
            var shutter = shutterLock
            // Locking replaces any range narrowed by updateActiveShutterRange, and unlocking
            // restores the full shutterRange.
            if (shutterRange.contains(shutter)) {
                activeShutterRange = Range(shutter, shutter)
            } else {
                shutter = 0
                activeShutterRange = shutterRange
            }
            field = shutter
            calculateActiveLVRange()
        }

    var apertureLock: Float = 0f
        set(apertureLock) {
            var aperture = apertureLock
            // Matching uses exact float equality, so the value must equal a list entry.
            if (apertures.contains(aperture)) {
                activeApertures = listOf(aperture)
            } else {
                aperture = 0f
                activeApertures = apertures
            }
            field = aperture
            calculateActiveLVRange()
        }

    fun updateActiveShutterRange(
        minShutter: Long = shutterRange.lower,
        maxShutter: Long = shutterRange.upper
    ) {
        // Range throws if minShutter > maxShutter, and intersect throws if the two ranges are
        // disjoint. Neither update method recomputes activeLVRange; only the lock setters do.
        activeShutterRange = shutterRange.intersect(Range(minShutter, maxShutter))
    }

    fun updateActiveISORange(minISO: Int = isoRange.lower, maxISO: Int = isoRange.upper) {
        activeISORange = isoRange.intersect(Range(minISO, maxISO))
    }

    /**
     * Same corner calculation as the init block, applied to the active sets, so the span shrinks
     * when an axis is locked.
     */
    private fun calculateActiveLVRange() {
        val maxAperture = activeApertures.maxOrNull()!!
        val defaultMinISO = activeISORange.lower
        val defaultMinSS = activeShutterRange.lower

        val lvMax = ExposureTools.calculateLV(maxAperture, defaultMinISO, defaultMinSS)

        val minAperture = activeApertures.minOrNull()!!
        val defaultMaxISO = activeISORange.upper
        val defaultMaxSS = activeShutterRange.upper

        val lvMin = ExposureTools.calculateLV(minAperture, defaultMaxISO, defaultMaxSS)

        activeLVRange = Range(lvMin, lvMax)

        activeMinConfig = ExposureConfig(maxAperture, defaultMinISO, defaultMinSS)

        activeMaxConfig = ExposureConfig(minAperture, defaultMaxISO, defaultMaxSS)
    }

    abstract fun getExposureConfiguration(lv: Float): ExposureConfig?
}
