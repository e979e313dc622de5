/*
 * Checks CameraInfo against the five cameras that StandInDevice installs in Robolectric's camera
 * service. The tests cover field-of-view math, facing, exposure and focus ranges, output formats
 * and sizes, and the link between a logical camera and its physical ones. Most tests load the full
 * list keyed by camera ID. One test builds a CameraInfo directly from edited characteristics to
 * reach the cases where ranges are missing.
 */
package com.calmezo.camera.utils

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.util.Range
import android.util.Size
import android.util.SizeF
import com.prirevex.evaluator.StandInDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraInfoTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun installCameras() {
        // Runs before each test, so every test sees the same installed cameras.
        StandInDevice.install(context)
    }

    /**
     * includeHiddenCameras is passed so the list holds all five IDs asserted below, and
     * associateBy indexes the list by ID for lookup.
     */
    private fun load() = CameraInfo.getCameraInfoList(context, includeHiddenCameras = true, reload = true)
            .associateBy { it.cameraID }

    @Test
    fun listsEveryCameraWithItsFieldOfViewAndCapabilities() {
        val cameras = load()
        assertEquals(setOf("0", "1", "2", "3", "4"), cameras.keys)
        val main = cameras["2"]!!
        // 5.6 x 4.2 mm sensor (7 mm diagonal) behind a 4.4 mm lens
        assertEquals(77.0f, main.diagonalFOV, 0.1f)
        // The horizontal angle uses the 5.6 mm width: 2·atan(2.8 / 4.4) ≈ 64.9°. The diagonal uses
        // the 7 mm diagonal: 2·atan(3.5 / 4.4) ≈ 77.0°.
        assertEquals(64.9f, main.horizontalFOV, 0.1f)
        // Camera 4 has the narrowest view and camera 3 the widest, with the main camera between
        // them.
        assertTrue(cameras["4"]!!.diagonalFOV < main.diagonalFOV && main.diagonalFOV < cameras["3"]!!.diagonalFOV)
        assertTrue(main.isBackCamera && cameras["1"]!!.isFrontCamera)
        assertEquals(Range(-2f, 2f), main.exposureCompensationRange)
        assertTrue(main.isOutputFormatSupported(ImageFormat.YUV_420_888))
        assertFalse(main.isOutputFormatSupported(ImageFormat.RAW_SENSOR))
        // An unsupported format yields an empty list, not null.
        assertEquals(emptyList<Size>(), main.getSupportedSizes(ImageFormat.RAW_SENSOR))
        // Only sizes at least 1080 high are compared, so the three 16:9 sizes from 1080p upward
        // must be present, in ascending order.
        assertEquals(listOf(Size(1920, 1080), Size(2560, 1440), Size(3840, 2160)),
                main.native16x9Resolutions.filter { it.height >= 1080 })
    }

    @Test
    fun lvRangeComesFromTheIsoAndExposureRanges() {
        val main = load()["2"]!!
        // f/1.8: ISO 6400 at 1/2 s gives LV -3.3 (rounded up), ISO 50 at 14 µs gives LV 18.8 (rounded down)
        assertEquals(Range(-3f, 18f), main.lvRange)
        assertTrue(main.isManualExposureSupported)
        assertTrue(main.isManualFocusSupported)
        assertEquals(Range(0f, 10f), main.focusDistanceRange)
        assertTrue(main.isOISSupported && main.isEISSupported && main.isToneMapCurveSupported)
    }

    @Test
    fun missingRangesOrFocusDistanceTurnManualControlsOff() {
        val characteristics = StandInDevice.camera(CameraCharacteristics.LENS_FACING_FRONT, 2.5f, SizeF(3.6f, 2.7f),
                Size(3264, 2448), StandInDevice.SIZES_1080P, StandInDevice.FRONT_FPS, minFocusDistance = 0f)
        // Removing the ISO range leaves nothing to work out light values from.
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, null)
        val front = CameraInfo("7", characteristics)
        // Without a sensitivity range there is no LV range, and manual exposure is reported as
        // off.
        assertNull(front.lvRange)
        assertFalse(front.isManualExposureSupported)
        assertFalse(front.isManualFocusSupported)
        // A minimum focus distance of 0 gives the empty 0–0 range and no manual focus.
        assertEquals(Range(0f, 0f), front.focusDistanceRange)
    }

    @Test
    fun logicalCameraHasChildrenAndTheyHaveItAsParent() {
        val logical = load()["0"]!!
        assertTrue(logical.isLogical)
        // Camera 0 is logical and groups physical cameras 2 and 3. The children are sorted so the
        // check does not depend on list order.
        assertEquals(setOf("2", "3"), logical.physicalCameraIDs)
        val children = CameraInfo.getChildrenCameraInfoList(context, "0", 0, ImageFormat.YUV_420_888, 0)
        assertEquals(listOf("2", "3"), children.map { it.cameraID }.sorted())
        assertEquals("0", CameraInfo.getParentCameraInfo(context, "3")!!.cameraID)
        // Camera 4 belongs to no logical camera, so it has no parent and no children, yet it can
        // still be looked up by its own ID.
        assertNull(CameraInfo.getParentCameraInfo(context, "4"))
        assertEquals("4", CameraInfo.getCameraInfo(context, "4")!!.cameraID)
        assertTrue(CameraInfo.getChildrenCameraInfoList(context, "4", 0, ImageFormat.YUV_420_888, 0).isEmpty())
    }

    @Test
    fun requiredCapabilityFiltersTheList() {
        val logicalOnly = CameraInfo.getCameraInfoList(context,
                requiredCapability = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA, reload = true)
        // With a required capability, only cameras that report it remain; here that is the logical
        // camera alone.
        assertEquals(listOf("0"), logicalOnly.map { it.cameraID })
    }
}
