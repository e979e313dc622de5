/*
 * Picks the exposure configuration lying closest to an S-curve drawn in normalized ISO–shutter
 * space. The init block samples the curve once at 1001 points, shaped by deviation and
 * inflexionPoint. getExposureConfiguration then scales each candidate's ISO and shutter to [0, 1]
 * and keeps the candidate nearest to any sample. With both defaults at 0, every skew does nothing,
 * so the curve is the diagonal y = x.
 */
package com.calmezo.camera.utils.lvSystem

import android.graphics.PointF
import android.util.Range
import android.util.SparseArray
import com.calmezo.camera.utils.ExposureConfig
import com.calmezo.camera.utils.ExposureTools
import com.calmezo.camera.utils.rescale
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class SigmoidLVProgram(
    isoRange: Range<Int>,
    shutterRange: Range<Long>,
    apertures: List<Float>,
    val deviation: Float = 0.0f,
    val inflexionPoint: Float = 0.0f
) : LVProgram(isoRange, shutterRange, apertures) {

    private val sigmoidMap = SparseArray<Float>(1001)
    private val sigmoidPoints = ArrayList<PointF>()

    init {
        // Samples x from 0 to 1 in steps of 0.001; the search reads sigmoidPoints.
        for (sigInput in 0..1000) {
            sigmoidMap.append(sigInput, sigmoid(sigInput.toFloat() / 1000f))
            sigmoidPoints.add(PointF(sigInput.toFloat() / 1000f, sigmoid(sigInput.toFloat() / 1000f)))
        }

    }

    override fun getExposureConfiguration(lv: Float): ExposureConfig? {
        val configurations: List<ExposureConfig> =
            ExposureTools.generateExposureConfigurations(
                lv,
                activeApertures,
                activeISORange,
                activeShutterRange
            )

        if (configurations.isEmpty()) return null
        if (configurations.size == 1) return configurations.first()

        var closestDistance = Float.MAX_VALUE
        var closestConfig: ExposureConfig = configurations[0]

        for (config: ExposureConfig in configurations) {

            // The point is scaled by isoRange and shutterRange rather than the active ranges, so
            // the curve spans the full ranges.
            val tPoint = PointF(
                rescale(
                    isoRange.lower.toFloat(), isoRange.upper.toFloat(),
                    0f, 1f, config.iso.toFloat()
                ),
                rescale(
                    shutterRange.lower.toDouble(), shutterRange.upper.toDouble(),
                    0.0, 1.0, config.shutterSpeed.toDouble()
                ).toFloat()
            )

            // This is a brute-force nearest sample, costing 1001 distances per candidate. On the
            // diagonal curve, a candidate at (0.2, 0.6) meets (0.4, 0.4) at about 0.283.
            var potentialClosestDistance = distance(tPoint, sigmoidPoints[0])

            for (sigPoint: PointF in sigmoidPoints) {
                val distance = distance(tPoint, sigPoint)
                if (distance < potentialClosestDistance) potentialClosestDistance = distance
            }

            // The strict < keeps the earlier configuration when two are equally close.
            if (potentialClosestDistance < closestDistance) {
                closestConfig = config
                closestDistance = potentialClosestDistance
            }


        }

        return closestConfig
    }

    private fun distance(p1: PointF, p2: PointF): Float {
        return sqrt(((p1.x - p2.x).pow(2)) + ((p1.y - p2.y).pow(2)))
    }

    private fun sigmoid(
        x: Float,
        deviation: Float = this.deviation,
        inflexionPoint: Float = this.inflexionPoint
    ): Float {
        // Skews x by inflexionPoint, maps it to [-1, 1], skews it by deviation, maps it back to
        // [0, 1], then skews it by -inflexionPoint.
        return toIdentity(skew(toUnit(skew(toSymmetric(skew(toIdentity(x), inflexionPoint)), deviation)), -inflexionPoint))
    }

    /**
     * For example, x = 0.5 and k = 0.5 give 0.25 / 1 = 0.25, while x = 0 stays 0 for any k.
     */
    private fun skew(x: Float, k: Float): Float {
        // k belongs to [-1,1]; and when 0 nothing happens
        return (x - (x * k)) / (k - (abs(x) * 2.0f * k) + 1.0f)
    }

    private fun toSymmetric(x: Float): Float {
        // Get x to belong to [-1,1]
        return (2 * x) - 1.0f
    }

    private fun toUnit(x: Float): Float {
        // Get x to belong to [0,1]
        return (x + 1.0f) / 2.0f
    }

    private fun toIdentity(x: Float): Float {
        // Algebraically, this returns x unchanged.
        return ((x * 2.0f) - 1.0f + 1.0f) / 2.0f
    }
}
