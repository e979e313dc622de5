/*
 * Checks the numeric helpers and the device flags derived from the manufacturer and model that
 * ShadowBuild sets. The flags are checked again after each model change, so they must be read from
 * Build on every call rather than kept.
 */
package com.calmezo.camera.utils

import android.util.Range
import com.prirevex.evaluator.VideoSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class MathAndDeviceTest {

    @Test
    fun rescaleClampAndMix() {
        assertEquals(150f, rescale(Range(0f, 10f), Range(100f, 200f), 5f), 0f)
        assertEquals(150.0, rescale(0.0, 10.0, 100.0, 200.0, 5.0), 0.0)
        // The integer rescale maps 1 out of 0–3 to 33.33 and drops the fraction.
        assertEquals(33, rescale(0, 3, 0, 100, 1))
        assertArrayEquals(floatArrayOf(0f, 0.5f, 1f), rescale(0f, 2f, 0f, 1f, floatArrayOf(0f, 1f, 2f)), 0f)
        assertEquals(5f, clamp(3f, 5f, 1f), 0f)
        // mix moves from the first value toward the second: 10 + 0.25 × 10 in the first case, 20 −
        // 0.25 × 10 in the second.
        assertEquals(12.5f, mix(10f, 20f, 0.25f), 0f)
        assertEquals(17.5f, mix(20f, 10f, 0.25f), 0f)
        assertEquals(0.5, smoothstep(0.0, 1.0, 0.5), 1e-9)
        // Past the upper edge, smootherstep stays at 1.
        assertEquals(1.0, smootherstep(0.0, 1.0, 2.0), 1e-9)
        assertEquals(3.0, log2(8.0), 1e-9)
        // 0.5 lies below the edge 1.0, so step gives 0.
        assertEquals(0.0, step(1.0, 0.5), 0.0)
    }

    @Test
    fun deviceChecksReadManufacturerAndModel() {
        ShadowBuild.setManufacturer("samsung")
        ShadowBuild.setModel("SM-G973F")
        assertTrue(DeviceInfo.isSamsungS10() && DeviceInfo.isSamsungExynos())
        assertFalse(DeviceInfo.isSamsungS20All() || DeviceInfo.isSony() || DeviceInfo.isPixel4())
        // The first model turns on both unlimited-file-size flags and 10-bit HDR.
        assertTrue(VideoSettings.isUnlimitedFileSizeSupported && VideoSettings.isUnlimitedFileSizeSupportedOnExternalStorage)
        assertTrue(VideoSettings.is10BitHDR)

        ShadowBuild.setModel("SM-G991B")
        assertTrue(VideoSettings.isUnlimitedFileSizeSupported)
        // The second model keeps only the flag that is not tied to external storage, and loses
        // 10-bit HDR.
        assertFalse(VideoSettings.isUnlimitedFileSizeSupportedOnExternalStorage || VideoSettings.is10BitHDR)

        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setModel("Pixel 4")
        assertTrue(DeviceInfo.isPixel4())
        ShadowBuild.setModel("Pixel 4a")
        // The check needs the exact model name: a longer name with the same prefix is rejected.
        assertFalse(DeviceInfo.isPixel4())
        assertFalse(VideoSettings.isUnlimitedFileSizeSupported || VideoSettings.is10BitHDR)
        // atLeast11 holds at the SDK level this test runs under.
        assertTrue(DeviceInfo.atLeast11)
    }
}
