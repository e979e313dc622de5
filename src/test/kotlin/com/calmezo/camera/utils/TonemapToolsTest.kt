/*
 * Checks TonemapTools curves, which come back as a flat array of input/output pairs. With 33
 * points that is 66 floats, and outputs keeps the odd indices.
 */
package com.calmezo.camera.utils

import com.calmezo.camera.utils.TonemapTools.BaseTonemapCurve
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TonemapToolsTest {

    private val tools = TonemapTools(33)

    private fun outputs(pairs: FloatArray) = pairs.filterIndexed { i, _ -> i % 2 == 1 }

    @Test
    fun everyCurveRisesFromZeroToOneInInOutPairs() {
        for (curve in BaseTonemapCurve.values()) {
            val pairs = tools.genTonemap(curve)
            assertEquals(66, pairs.size)
            // The input of point 16 sits at index 32 and equals 16/32 = 0.5.
            assertEquals(0.5f, pairs[32], 1e-6f)
            val out = outputs(pairs)
            assertEquals(curve.name, 0f, out.first(), 1e-6f)
            assertEquals(curve.name, 1f, out.last(), 1e-6f)
            assertTrue(curve.name, out.zipWithNext().all { (a, b) -> b >= a })
        }
        // Point 16 is the midpoint, so the linear curve maps it to 0.5.
        assertEquals(0.5f, outputs(tools.genTonemap(BaseTonemapCurve.LINEAR))[16], 1e-6f)
        // sRGB at 0.5 gives 1.055 × 0.5^(1/2.4) − 0.055 ≈ 0.7354.
        assertEquals(0.7354f, outputs(tools.genTonemap(BaseTonemapCurve.SRGB))[16], 1e-4f)
        // 10-bit log holds more stops, so it lifts the shadows more than 8-bit log
        assertTrue(outputs(tools.genTonemap(BaseTonemapCurve.LOG_V3))[1] > outputs(tools.genTonemap(BaseTonemapCurve.LOG_V2))[1])
    }

    @Test
    fun settingsRemapAndLift() {
        val base = outputs(tools.genTonemap(BaseTonemapCurve.SRGB))
        // A linearity of 1 makes the sRGB curve linear at the midpoint.
        assertEquals(0.5f, outputs(tools.genTonemap(BaseTonemapCurve.SRGB, linearity = 1f))[16], 1e-6f)
        val blacker = outputs(tools.genTonemap(BaseTonemapCurve.SRGB, blackPoint = 0.2f))
        // Point 1 sits at input 1/32, below the 0.2 black point, so it goes to 0.
        assertEquals(0f, blacker[1], 0f)
        assertTrue(blacker[16] < base[16])
        assertTrue(outputs(tools.genTonemap(BaseTonemapCurve.SRGB, midPoint = 0.6f))[16] > base[16])
        // Point 30 (input 0.9375) is above the 0.8 white point, so it reaches 1.
        assertEquals(1f, outputs(tools.genTonemap(BaseTonemapCurve.SRGB, whitePoint = 0.8f))[30], 0f)
        // Point 4 (0.125) tests the shadow end; point 28 (0.875) tests the highlight end.
        assertTrue(outputs(tools.genTonemap(BaseTonemapCurve.SRGB, shadowBoost = 0.5f))[4] > base[4])
        assertTrue(outputs(tools.genTonemap(BaseTonemapCurve.SRGB, highlightBoost = 0.5f))[28] > base[28])
        val input = doubleArrayOf(0.0, 0.25, 1.0)
        // modifyTonemapCurve spaces inputs by index over the passed array's own length, not over
        // the 33 points given to the constructor. Three values therefore get inputs 0, 0.5 and 1.
        assertEquals(listOf(0f, 0f, 0.5f, 0.25f, 1f, 1f), tools.modifyTonemapCurve(input).toList())
    }
}
