/*
 * Checks VideoConfigurations, VideoCapabilities and ImageCapabilities built from edited
 * characteristics rather than installed cameras. mainCharacteristics describes a back camera with
 * a 4.4 mm lens, 4K sizes, the back frame-rate ranges and OIS. Other tests change the sizes or the
 * stream map to reach the 1080p-only, 540 and raw cases.
 */
package com.calmezo.camera.utils

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.util.SizeF
import com.prirevex.evaluator.StandInDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class VideoConfigurationsTest {

    private val back = CameraCharacteristics.LENS_FACING_BACK

    private fun mainCharacteristics() = StandInDevice.camera(back, 4.4f, SizeF(5.6f, 4.2f), Size(4032, 3024),
            StandInDevice.SIZES_4K, StandInDevice.BACK_FPS, ois = true)

    @Test
    fun framesRatesPerResolutionFollowTheAeRanges() {
        // The ID given to CameraInfo does not need to be installed, since all data comes from the
        // characteristics.
        val configurations = CameraInfo("2", mainCharacteristics()).videoConfigurations
        assertEquals(2160, configurations.maxResolutionSupported)
        assertTrue(configurations.isResolution4KSupported)
        // AE ranges reach 60 at 1080p; without a 4K profile 4K stops at 30
        assertEquals((15..60).toList(), configurations.getSupportedFrameRates(1080).sorted())
        assertEquals((15..30).toList(), configurations.getSupportedFrameRates(2160).sorted())
        // 24 fps is in the 15–30 set for 4K; 60 fps is not.
        assertTrue(configurations.isFrameRateAndResolutionSupported(2160, 24))
        assertFalse(configurations.isFrameRateAndResolutionSupported(2160, 60))
        // At 1080p each rate has a single configuration. The one for 30 fps is marked stable, and
        // the ranges kept for 25 fps all contain 25.
        assertTrue(configurations.getVideoConfigurations(1080, 30).single().stable)
        assertTrue(configurations.getVideoConfigurations(1080, 25).single().availableRanges.all { it.contains(25) })
    }

    @Test
    fun gpuAndManualExposureChecks() {
        val configurations = CameraInfo("2", mainCharacteristics()).videoConfigurations
        // GPU processing is accepted at 720p and at 4K, both at 30 fps, but refused at 4K 60 fps.
        assertTrue(configurations.isGraphicsProcessorSupported(720, 30))
        assertTrue(configurations.isGraphicsProcessorSupported(2160, 30))
        assertFalse(configurations.isGraphicsProcessorSupported(2160, 60))
        // Manual exposure passes at 30 fps and fails at 240 fps.
        assertTrue(configurations.isManualExposureSupported(30))
        assertFalse(configurations.isManualExposureSupported(240))
        // Video HDR is off for this camera, even at 1080p 30 fps.
        assertFalse(configurations.isVideoHDRSupported(1080, 30))
    }

    @Test
    fun smallSensorStopsAt1080p() {
        // With only 1080p sizes and the front ranges, the top resolution is 1080 and 2K is absent.
        val tele = CameraInfo("4", StandInDevice.camera(back, 6f, SizeF(4f, 3f), Size(4000, 3000),
                StandInDevice.SIZES_1080P, StandInDevice.FRONT_FPS)).videoConfigurations
        assertEquals(1080, tele.maxResolutionSupported)
        assertFalse(tele.isResolution2KSupported)
        assertEquals((15..30).toList(), tele.getSupportedFrameRates(1080).sorted())
        // A resolution the camera does not list gives an empty set, not an error.
        assertTrue(tele.getSupportedFrameRates(2160).isEmpty())
    }

    @Test
    fun videoCapabilitiesAnswerForTheirCallers() {
        val characteristics = mainCharacteristics()
        // VideoCapabilities wraps a CameraInfo together with the same characteristics object.
        val capabilities = VideoCapabilities(CameraInfo("2", characteristics), characteristics)
        assertEquals(2160, capabilities.maxResolutionSupported)
        // Unlike 4K in VideoConfigurations, 1080p at 60 fps is accepted.
        assertTrue(capabilities.supportsFPSAndResolution(1080, 60))
        assertTrue(capabilities.supportsManualExposure(30))
        // EIS needs a listed device unless flag 1 trusts the camera's own report
        assertFalse(capabilities.supportsEIS())
        assertTrue(VideoCapabilities(CameraInfo("2", characteristics), characteristics, 1).supportsEIS())
    }

    @Test
    fun videoCapabilitiesWithoutSixteenByNineSizesGive540() {
        val characteristics = StandInDevice.camera(back, 4.4f, SizeF(5.6f, 4.2f), Size(4032, 3024),
                listOf(Size(640, 480)), StandInDevice.BACK_FPS)
        // With only a 4:3 640×480 size and no 16:9 one, the maximum falls back to 540.
        assertEquals(540, VideoCapabilities(CameraInfo("5", characteristics), characteristics).maxResolutionSupported)
    }

    @Test
    fun imageCapabilitiesSeeRawSizes() {
        // The default stream map has no raw output.
        assertFalse(ImageCapabilities(mainCharacteristics()).isRawFormatSupported)
        val characteristics = mainCharacteristics()
        // Replacing the whole stream map leaves a raw output at the sensor's 4032×3024 and nothing
        // else.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.RAW_SENSOR, Size(4032, 3024)).build())
        val raw = ImageCapabilities(characteristics)
        assertTrue(raw.isRawFormatSupported)
        assertTrue(raw.isRawSupportedBySize(Size(4032, 3024)))
        // Raw support is checked per size, and 1920×1080 is not among the raw sizes.
        assertFalse(raw.isRawSupportedBySize(Size(1920, 1080)))
    }
}
