/*
 * Checks the light-value arithmetic in ExposureTools and the LV programs that turn a light value
 * into ISO, shutter and aperture. Shutter times are in nanoseconds, so shutterRange spans 100 µs
 * to 100 ms. Every program here works at a single f/1.8 aperture.
 */
package com.calmezo.camera.utils

import android.util.Range
import com.calmezo.camera.utils.lvSystem.BaseShutterLVProgram
import com.calmezo.camera.utils.lvSystem.BilinearLVProgram
import com.calmezo.camera.utils.lvSystem.LinearLVProgram
import com.calmezo.camera.utils.lvSystem.SigmoidLVProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExposureTest {

    private val isoRange = Range(50, 3200)
    private val shutterRange = Range(100_000L, 100_000_000L)
    private val apertures = listOf(1.8f)

    @Test
    fun exposureToolsSolveTheLightValueEquation() {
        // f/2, ISO 100, 1/100 s is LV log2(400)
        assertEquals(8.644f, ExposureTools.calculateLV(2f, 100, 10_000_000L), 0.001f)
        assertEquals(8.644f, ExposureTools.calculateLV(ExposureConfig(2f, 100, 10_000_000L)), 0.001f)
        // At f/2 and 1 s, log2(4 / 1) = 2 already equals LV 2, so the ISO solved for is the base
        // 100. The next line solves the same three values for the shutter.
        assertEquals(100, ExposureTools.calculateISO(2f, 2f, 1_000_000_000L))
        assertEquals(1_000_000_000L, ExposureTools.calculateExposureDuration(2f, 2f, 100))
        assertEquals(ExposureConfig(2f, 100, 1_000_000_000L),
                ExposureTools.translateLVForISO(100, 2f, Range(1L, 2_000_000_000L), 2f))
        // The needed 1 s exposure lies outside 100 µs–100 ms, so no config is returned.
        assertNull(ExposureTools.translateLVForISO(100, 2f, shutterRange, 2f))
        // Likewise, a 1 s exposure at LV 2 needs ISO 100, which lies outside 200–400.
        assertNull(ExposureTools.translateLVForExposure(1_000_000_000L, 2f, Range(200, 400), 2f))
    }

    @Test
    fun configurationsInRangesMeetTheLv() {
        val configurations = ExposureTools.generateExposureConfigurations(8f, 1.8f, isoRange, shutterRange)
        assertTrue(configurations.isNotEmpty())
        // Every generated config must lie inside both ranges and reproduce LV 8 to within 0.01.
        for (config in configurations) {
            assertTrue(isoRange.contains(config.iso) && shutterRange.contains(config.shutterSpeed))
            assertEquals(8f, ExposureTools.calculateLV(config), 0.01f)
        }
        // A bias of −1 selects the first generated config, and +1 selects the last.
        assertEquals(configurations.first(), genExposureConfig(8f, 1.8f, isoRange, shutterRange, -1f))
        assertEquals(configurations.last(), genExposureConfig(8f, 1.8f, isoRange, shutterRange, 1f))
        // At f/1.8 the brightest reachable point, ISO 50 at 100 µs, is about LV 16, so LV 30 has
        // no config.
        assertNull(genExposureConfig(30f, 1.8f, isoRange, shutterRange, 0f))
    }

    @Test
    fun lvProgramsPickAnExposureForTheLv() {
        val linear = LinearLVProgram(isoRange, shutterRange, apertures).getExposureConfiguration(8f)!!
        assertEquals(8f, ExposureTools.calculateLV(linear), 0.01f)
        val sigmoid = SigmoidLVProgram(isoRange, shutterRange, apertures).getExposureConfiguration(8f)!!
        assertEquals(8f, ExposureTools.calculateLV(sigmoid), 0.01f)
        // low ISO first: the longest of the halvings of 1/30 s whose ISO fits
        val baseShutter = BaseShutterLVProgram(isoRange, shutterRange, apertures).getExposureConfiguration(7f)!!
        // At 1/30 s and f/1.8 the shutter alone gives log2(3.24 × 30) ≈ 6.60. LV 7 then needs ISO
        // 100 × 2^(6.60 − 7) ≈ 75.9, which is asserted as 75.
        assertEquals(ExposureConfig(1.8f, 75, 33_333_333L), baseShutter)
    }

    @Test
    fun lvProgramsClampOrGiveUpOutsideTheirRange() {
        val bilinear = BilinearLVProgram(isoRange, shutterRange, apertures)
        // Out of range, the bilinear program pins to the ends. The darkest light takes the highest
        // ISO and the longest shutter; the brightest takes the lowest ISO and the shortest
        // shutter.
        assertEquals(ExposureConfig(1.8f, 3200, 100_000_000L), bilinear.getExposureConfiguration(-20f))
        assertEquals(ExposureConfig(1.8f, 50, 100_000L), bilinear.getExposureConfiguration(30f))
        // The linear program returns null instead of clamping.
        assertNull(LinearLVProgram(isoRange, shutterRange, apertures).getExposureConfiguration(30f))
        val locked = LinearLVProgram(isoRange, shutterRange, apertures)
        locked.isoLock = 100
        // With isoLock set, a light value just above the bottom of the active range is still met
        // at ISO 100.
        assertEquals(100, locked.getExposureConfiguration(locked.activeLVRange.lower + 1f)!!.iso)
    }

    @Test
    fun exposureConfigTextRoundTrip() {
        val config = ExposureConfig(1.8f, 400, 16_666_666L)
        assertEquals("ISO=400, aperture=1.8, shutter=16666666", config.toString())
        // Parsing the toString text gives back an equal config.
        assertEquals(config, ExposureConfig(config.toString()))
    }

    @Test(expected = IllegalArgumentException::class)
    fun exposureConfigRejectsTextWithoutAllThreeKeys() {
        // Text missing the shutter key throws IllegalArgumentException.
        ExposureConfig("ISO=400, aperture=1.8")
    }
}
