// Stand-in for a phone's cameras, which are a device and not rebuilt here: it fills Robolectric's
// ShadowCameraManager with Camera2 characteristics of a plausible phone. Three back cameras (a
// logical camera "0" whose physical children are the main "2" and the ultra wide "3", and a tele
// "4") and one front camera "1".
package com.prirevex.evaluator

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Range
import android.util.Rational
import android.util.Size
import android.util.SizeF
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * Builds each camera's characteristics through Robolectric shadows and adds them to the shadow
 * CameraManager, so install has to run before the app asks for cameras. The logical camera lists
 * its physical ids as NUL-terminated strings, and output sizes exist only for YUV_420_888 and
 * PRIVATE.
 */
object StandInDevice {

    val SIZES_4K = listOf(Size(3840, 2160), Size(2560, 1440), Size(1920, 1080), Size(1280, 720), Size(4032, 3024), Size(640, 480))
    val SIZES_1080P = listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480))
    val BACK_FPS = listOf(Range(15, 15), Range(24, 24), Range(15, 30), Range(30, 30), Range(60, 60))
    val FRONT_FPS = listOf(Range(15, 30), Range(30, 30))

    /**
     * One camera's characteristics. A camera with physicalIds is logical.
     */
    fun camera(facing: Int, focalLength: Float, sensor: SizeF, pixels: Size, outputSizes: List<Size>,
               fpsRanges: List<Range<Int>>, ois: Boolean = false, minFocusDistance: Float = 10f,
               physicalIds: List<String> = emptyList()): CameraCharacteristics {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = shadowOf(characteristics)
        val map = StreamConfigurationMapBuilder.newBuilder()
        for (size in outputSizes) {
            map.addOutputSize(ImageFormat.YUV_420_888, size)
            map.addOutputSize(ImageFormat.PRIVATE, size)
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
        val capabilities = mutableListOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR)
        if (physicalIds.isNotEmpty()) {
            capabilities.add(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA)
            shadow.set(CameraCharacteristics.LOGICAL_MULTI_CAMERA_PHYSICAL_IDS,
                    physicalIds.joinToString("") { it + "\u0000" }.toByteArray())
        }
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, capabilities.toIntArray())
        // CameraCharacteristics.getKeys needs this list; the stand-in lists no optional key
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CHARACTERISTICS_KEYS, intArrayOf())
        shadow.set(CameraCharacteristics.LENS_FACING, facing)
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, sensor)
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, pixels)
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, pixels.width, pixels.height))
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, if (facing == CameraCharacteristics.LENS_FACING_FRONT) 270 else 90)
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(focalLength))
        // Aperture, AE, AWB, exposure, sensitivity and tonemap keys get the same fixed values for
        // every camera, whatever its lens or facing.
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES, floatArrayOf(1.8f))
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, minFocusDistance)
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, if (ois) intArrayOf(0, 1) else intArrayOf(0))
        shadow.set(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, intArrayOf(0, 1))
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, Range(-12, 12))
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, Rational(1, 6))
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, fpsRanges.toTypedArray())
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, intArrayOf(0, 1))
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1)
        // A minimum focus distance of 0 means fixed focus, so camera 1 reports no AF region.
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, if (minFocusDistance > 0f) 1 else 0)
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, Range(50, 6400))
        shadow.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, Range(14_000L, 500_000_000L))
        shadow.set(CameraCharacteristics.SENSOR_INFO_MAX_FRAME_DURATION, 500_000_000L)
        shadow.set(CameraCharacteristics.TONEMAP_MAX_CURVE_POINTS, 64)
        return characteristics
    }

    /**
     * Names the phone and puts its cameras into the CameraManager.
     */
    fun install(context: Context) {
        ShadowBuild.setManufacturer("Stand-in")
        ShadowBuild.setModel("Stand-in Phone")
        val back = CameraCharacteristics.LENS_FACING_BACK
        val cameraManager = shadowOf(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
        cameraManager.addCamera("0", camera(back, 4.4f, SizeF(5.6f, 4.2f), Size(4032, 3024), SIZES_4K, BACK_FPS,
                ois = true, physicalIds = listOf("2", "3")))
        cameraManager.addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 2.5f, SizeF(3.6f, 2.7f),
                Size(3264, 2448), SIZES_1080P, FRONT_FPS, minFocusDistance = 0f))
        cameraManager.addCamera("2", camera(back, 4.4f, SizeF(5.6f, 4.2f), Size(4032, 3024), SIZES_4K, BACK_FPS, ois = true))
        cameraManager.addCamera("3", camera(back, 1.7f, SizeF(4.0f, 3.0f), Size(4000, 3000), SIZES_4K, BACK_FPS))
        cameraManager.addCamera("4", camera(back, 6.0f, SizeF(4.0f, 3.0f), Size(4000, 3000), SIZES_1080P, FRONT_FPS, ois = true))
    }
}
