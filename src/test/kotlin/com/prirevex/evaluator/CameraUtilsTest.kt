/*
 * Checks how CameraUtils assigns each camera a role and how it formats frame-rate lists. Every
 * added camera shares a 5.6×4.2 mm sensor, so focal length alone sets the field of view: the
 * longer the lens, the narrower the view.
 */
package com.prirevex.evaluator

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.util.SizeF
import com.prirevex.evaluator.CameraUtils.CameraType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class CameraUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val cameras = shadowOf(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager)

    /**
     * Registers the characteristics under the given ID in the shadow camera manager and returns
     * them so a test can edit them further.
     */
    private fun add(id: String, facing: Int, focalLength: Float) = StandInDevice.camera(facing, focalLength,
            SizeF(5.6f, 4.2f), Size(4032, 3024), StandInDevice.SIZES_1080P, StandInDevice.FRONT_FPS)
            .also { cameras.addCamera(id, it) }

    /**
     * Pairs each listed camera's ID with its assigned role, keeping the list order.
     */
    private fun roles() = CameraUtils.getCameraBundleList(context).map { it.cameraInfo.cameraID to it.cameraType }

    private val back = CameraCharacteristics.LENS_FACING_BACK
    private val front = CameraCharacteristics.LENS_FACING_FRONT

    @Test
    fun oneBackCameraIsMainAndTwoFrontCamerasAreMainThenWideWithOrWithoutIt() {
        add("0", back, 4.4f)
        add("1", front, 2.5f)
        add("2", front, 1.8f)
        // The 1.8 mm front lens is wider than the 2.5 mm one, and the two front roles stay the
        // same with or without a back camera.
        assertEquals(listOf("0" to CameraType.BACK_MAIN, "1" to CameraType.FRONT_MAIN, "2" to CameraType.FRONT_WIDE), roles())
        cameras.removeCamera("0")
        assertEquals(listOf("1" to CameraType.FRONT_MAIN, "2" to CameraType.FRONT_WIDE), roles())
    }

    @Test
    fun withTwoBackCamerasTheLowestIdIsMain() {
        add("0", back, 4.4f)
        add("3", back, 6f)
        // Within a facing, the list runs from narrowest to widest view, so the 6 mm tele comes
        // before the 4.4 mm main.
        assertEquals(listOf("3" to CameraType.BACK_TELE, "0" to CameraType.BACK_MAIN), roles())
        cameras.removeCamera("3")
        add("5", back, 1.7f)
        // With a 1.7 mm lens beside it, camera 0 keeps the main role and the new camera becomes
        // wide.
        assertEquals(listOf("0" to CameraType.BACK_MAIN, "5" to CameraType.BACK_WIDE), roles())
    }

    @Test
    fun threeBackAndThreeFrontCamerasGoByFieldOfView() {
        add("0", back, 4.4f)
        add("1", back, 1.7f)
        add("2", back, 8f)
        add("3", front, 2.5f)
        add("4", front, 1.5f)
        add("5", front, 3.5f)
        // Back cameras come first. Each facing is ordered by lens: 8, 4.4 and 1.7 mm for the back,
        // 3.5, 2.5 and 1.5 mm for the front.
        assertEquals(listOf("2" to CameraType.BACK_TELE, "0" to CameraType.BACK_MAIN, "1" to CameraType.BACK_WIDE,
                "5" to CameraType.FRONT_WIDE, "3" to CameraType.FRONT_MAIN, "4" to CameraType.FRONT_TELE), roles())
    }

    @Test
    fun pixel4LeavesOutCamerasWithItsDepthFormat() {
        // Setting the model makes the filter below apply.
        ShadowBuild.setModel("Pixel 4")
        add("0", back, 4.4f)
        val depth = add("1", back, 6f)
        // Camera 1 gets a stream map that adds an output of format 538982489 beside YUV, and on
        // this model that camera is left out.
        shadowOf(depth).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, Size(1920, 1080))
                .addOutputSize(538982489, Size(640, 480)).build())
        assertEquals(listOf("0" to CameraType.BACK_MAIN), roles())
    }

    @Test
    fun frameRateRangesText() {
        // The asserted strings show lower rates joined as "min - max" and higher rates on a second
        // line joined by "/". For example, 24, 25 and 30 are followed by 60/120.
        assertEquals("24 - 30\n60/120", CameraUtils.availableFrameRateRangesForResolution(intArrayOf(24, 25, 30, 60, 120)))
        assertEquals("24 - 60\n120/240", CameraUtils.availableFrameRateRangesForResolution(intArrayOf(24, 30, 48, 60, 120, 240)))
        assertEquals("24 - 30", CameraUtils.availableFrameRateRangesForResolution(intArrayOf(24, 30)))
        // Two rates on their own are joined by "/", and no rates give an empty string.
        assertEquals("30/60", CameraUtils.availableFrameRateRangesForResolution(intArrayOf(30, 60)))
        assertEquals("", CameraUtils.availableFrameRateRangesForResolution(intArrayOf()))
    }
}
