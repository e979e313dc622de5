/*
 * Reads a camera's CameraCharacteristics once, at construction, into read-only properties,
 * applying device-specific corrections along the way, and keeps a shared cache of these objects
 * keyed by camera ID. Property initializers and the init block run in declaration order, so values
 * such as lvRange, the field-of-view angles and the VideoConfigurations are derived from
 * properties assigned above them. Per-model overrides come from DeviceInfo checks, and bits in
 * flags can bypass some of them. The companion fills cameraInfoMap on the first lookup from the
 * manager's ID list, optional extra probe IDs and hidden physical cameras of logical cameras, and
 * later lookups of single cameras, parents or children read that same cache.
 */
package com.calmezo.camera.utils

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.params.StreamConfigurationMap
import android.hardware.camera2.params.TonemapCurve
import android.util.Range
import android.util.Rational
import android.util.Size
import android.util.SizeF
import java.util.Arrays
import java.util.Collections
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt

/**
 * The non-null assertions in the initializers mean a camera whose characteristics lack any of
 * those keys throws from the constructor. isHiddenCamera is set to true by the companion only for
 * physical cameras that are absent from the manager's public ID list.
 */
class CameraInfo(val cameraID: String, val characteristics: CameraCharacteristics, val isHiddenCamera: Boolean = false, private val flags: Int = 0) {
    /**
     * Source for the resolution lists built in init, for getSupportedSizes,
     * getSupportedHighResolutionSizes and isOutputFormatSupported.
     */
    internal val streamConfigurationMap: StreamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    val availableCapabilities: IntArray = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
    /**
     * Empty both below the version check and when the key has no value.
     */
    val manufacturerVersionInfo: String = if (DeviceInfo.atLeast9) characteristics.get(CameraCharacteristics.INFO_VERSION) ?: "" else ""

    val lensFacing: Int = characteristics.get(CameraCharacteristics.LENS_FACING)!!
    /**
     * Both flags read LENS_FACING again rather than using lensFacing. An external camera is
     * neither back nor front, so it takes the non-back path in calcDeviceOrientation and in the
     * per-model checks.
     */
    val isBackCamera: Boolean = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
    val isFrontCamera: Boolean = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT

    /**
     * Below the version check the capability list is not consulted, so every camera counts as
     * non-logical and physicalCameraIDs is empty; the companion then never looks for hidden
     * physical cameras.
     */
    val isLogical: Boolean = if (DeviceInfo.atLeast9) availableCapabilities.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) else false
    val physicalCameraIDs: Set<String> = if (DeviceInfo.atLeast9) characteristics.physicalCameraIds else Collections.unmodifiableSet(HashSet())
    val sensorColorFilterArrangement = characteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT)
    val physicalSize: SizeF = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)!!
    val pixelArraySize: Size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)!!
    val activeArrayRect: Rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
    val activeArraySize: Size = Size(activeArrayRect.width(), activeArrayRect.height())
    val sensorOrientation: Int = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
    /**
     * Computed from sensorOrientation and isBackCamera, so it must stay below both.
     */
    val deviceOrientation: Int = calcDeviceOrientation()
    /**
     * focalLengths and fullSensorFocalLengths are getters without backing fields, read once here.
     * fullSensorFocalLengths reads availableFocalLengths, so this line must stay above the next.
     */
    val availableFocalLengths: List<Float> = focalLengths
    val availableFullSensorFocalLengths: List<Float> = fullSensorFocalLengths
    /**
     * Each of these checks combines a characteristics key with per-model exclusions;
     * IGNORE_RESTRICTIONS_IS bypasses the exclusions for the two stabilization checks.
     */
    val isOISSupported: Boolean = checkOISSupport()
    val isEISSupported: Boolean = checkEISSupport()
    val isFlashSupported: Boolean = checkFlashSupport()
    val zoomRange: Range<Float> = checkZoomRatioRange()
    /**
     * True only at atLeast11 with the zoom-ratio key both listed and non-null. When it is false,
     * zoomRange still has a value from the fallback in checkZoomRatioRange.
     */
    val isControlZoomRatioSupported: Boolean = DeviceInfo.atLeast11
            && characteristics.keys.contains(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)
            && characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) != null
    val aeModes: List<Int> = checkAEModes()
    val maxAERegions: Int = checkAERegions()
    val availableApertures: List<Float> = apertures
    val ecRange: Range<Int> = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)!!
    val ecStep: Rational = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)!!
    /**
     * ecRange is counted in steps, so both ends are multiplied by the step size: -12..12 with a
     * step of 1/6 gives -2.0..2.0 EV.
     */
    val exposureCompensationRange: Range<Float> = Range(ecRange.lower * ecStep.toFloat(), ecRange.upper * ecStep.toFloat())
    /**
     * lvRange reads exposureTimeRange, isoRange and availableApertures, so all three must stay
     * declared above it.
     */
    val exposureTimeRange: Range<Long>? = calcExposureTimeRange()
    val isoRange: Range<Int>? = calcISORange()
    val lvRange: Range<Float>? = calcLVRange()
    /**
     * A missing key gives 0, which makes isManualExposureSupported false.
     */
    val maxFrameDuration: Long = characteristics.get(CameraCharacteristics.SENSOR_INFO_MAX_FRAME_DURATION) ?: 0L
    val afModes: List<Int> = checkAFModes()
    val maxAFRegions: Int = checkAFRegions()
    val isManualWhiteBalanceSupported: Boolean = checkWhiteBalanceSupport()
    val videoConfigurations: VideoConfigurations
    val tonemapMaxCurvePoints: Int = checkMaxCurvePoints()
    /**
     * Uses the adjusted count from checkMaxCurvePoints, so model exclusions that return 0 also
     * turn this off.
     */
    val isToneMapCurveSupported: Boolean = tonemapMaxCurvePoints >= 16
    /**
     * Not assigned anywhere in this class. isNativeCurveAccessible reads it on every access, so a
     * value assigned after construction is seen there.
     */
    var nativeCurve: TonemapCurve? = null
    /**
     * When the key is present, on one model detected by DeviceInfo every camera except ID "2"
     * reports only OFF; when the key is absent the list is empty. The noise reduction and shading
     * lists below follow the same pattern, with shading becoming an empty list instead of OFF.
     */
    val availableEdgeModes: List<Int> = if (characteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES) != null) (if (DeviceInfo.isSonyXperia1() && cameraID != "2") listOf(CameraCharacteristics.EDGE_MODE_OFF) else characteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES)!!.toList()
        ?: emptyList()) else emptyList()

    val availableNoiseReductionModes: List<Int> = if (characteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES) != null) (if (DeviceInfo.isSonyXperia1() && cameraID != "2") listOf(CameraCharacteristics.NOISE_REDUCTION_MODE_OFF) else characteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES)!!.toList()
        ?: emptyList()) else emptyList()

    val availableShadingModes: List<Int> = if (characteristics.get(CameraCharacteristics.SHADING_AVAILABLE_MODES) != null) (if (DeviceInfo.isSonyXperia1() && cameraID != "2") emptyList() else characteristics.get(CameraCharacteristics.SHADING_AVAILABLE_MODES)!!.toList()
        ?: emptyList()) else emptyList()

    /**
     * A fixed list that is not read from characteristics, so it is the same for every camera.
     */
    val availableColorCorrectionModes: List<Int> = listOf(CameraCharacteristics.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX, CameraCharacteristics.COLOR_CORRECTION_MODE_FAST, CameraCharacteristics.COLOR_CORRECTION_MODE_HIGH_QUALITY)
    /**
     * Each of these lists is the reported array as given, or an empty list when the key has no
     * value.
     */
    val availableAberrationModes: List<Int> = characteristics.get(CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES)?.toList()
            ?: emptyList()

    val availableHotPixelModes: List<Int> = characteristics.get(CameraCharacteristics.HOT_PIXEL_AVAILABLE_HOT_PIXEL_MODES)?.toList()
            ?: emptyList()

    val availableSensorTestPatternModes: List<Int> = characteristics.get(CameraCharacteristics.SENSOR_AVAILABLE_TEST_PATTERN_MODES)?.toList()
            ?: emptyList()

    val availableFaceDetectModes: List<Int> = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)?.toList()
            ?: emptyList()

    /**
     * Assigned in init, in degrees; all three are 0 when no focal length is reported.
     */
    val horizontalFOV: Float
    val verticalFOV: Float
    val diagonalFOV: Float

    /**
     * Assigned in init, each sorted by ascending width and unmodifiable.
     */
    val activeArrayResolutions: List<Size>
    val native16x9Resolutions: List<Size>
    val native4x3Resolutions: List<Size>

    //if lens distance is 0, focus is static
    val isManualFocusSupported: Boolean
    /**
     * In diopters, from 0 (infinity) up to the minimum focus distance, or 0..0 when manual focus
     * is off.
     */
    val focusDistanceRange: Range<Float>
    val isManualExposureSupported: Boolean
    val isExposureCompensationSupported: Boolean

    /**
     * Runs after every property initializer above it. The getter-only members declared below are
     * computed on read and do not depend on this order.
     */
    init {
        if (availableFocalLengths.isNotEmpty()) {
            // The longest focal length gives the narrowest angle, so on a camera that reports
            // several focal lengths the angles describe the most zoomed-in setting.
            val maxFocalLength = availableFocalLengths.maxOrNull()!!
            // dimensions of the active part of the sensor, in mm
            val sensorWidth = physicalSize.width * activeArraySize.width / pixelArraySize.width
            val sensorHeight = physicalSize.height * activeArraySize.height / pixelArraySize.height
            val sensorDiagonal = sqrt(sensorWidth * sensorWidth + sensorHeight * sensorHeight)
            val doubleFocalLength = 2 * maxFocalLength
            // Angle = 2·atan(size / (2·focal length)). With a 6.4 mm width and a 4.0 mm focal
            // length: 6.4 / 8.0 = 0.8, atan(0.8) ≈ 38.66°, so horizontalFOV ≈ 77.3°.
            horizontalFOV = Math.toDegrees(atan((sensorWidth / doubleFocalLength).toDouble()) * 2).toFloat()
            verticalFOV = Math.toDegrees(atan((sensorHeight / doubleFocalLength).toDouble()) * 2).toFloat()
            diagonalFOV = Math.toDegrees(2 * atan((sensorDiagonal / doubleFocalLength).toDouble())).toFloat()
        } else {
            horizontalFOV = 0f
            verticalFOV = 0f
            diagonalFOV = 0f
        }

        // For a 4000×3000 active array this is 1.3333, the same as 4:3.
        val activeArrayRatio = activeArraySize.width.toFloat() / activeArraySize.height
        val activeArrayRes = ArrayList<Size>()
        val native16x9Res = ArrayList<Size>()
        val native4x3Res = ArrayList<Size>()
        // Sizes reported for SurfaceTexture output. A null array leaves all three lists empty.
        val outputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture::class.java)
        if (outputSizes != null) {
            for (size in outputSizes) {
                val sizeRatio = size.width.toFloat() / size.height
                // Uses a tolerance of 0.001 on width/height. 1920×1080 gives 1.77778, equal to
                // 16/9, and matches; 1920×1088 gives 1.7647 and does not. A size can go into the
                // active-array list and also into one of the two fixed-ratio lists.
                if (abs(sizeRatio - activeArrayRatio) < 0.001f) {
                    activeArrayRes.add(size)
                }
                if (abs(sizeRatio - 16f / 9f) < 0.001f) {
                    native16x9Res.add(size)
                } else if (abs(sizeRatio - 4f / 3f) < 0.001f) {
                    native4x3Res.add(size)
                }
            }
        }
        // Sorted by width only. sortWith is stable, so sizes with equal widths keep the order the
        // map reported them in.
        activeArrayRes.sortWith(Comparator { o1, o2 -> o1.width.compareTo(o2.width) })
        native16x9Res.sortWith(Comparator { o1, o2 -> o1.width.compareTo(o2.width) })
        native4x3Res.sortWith(Comparator { o1, o2 -> o1.width.compareTo(o2.width) })
        activeArrayResolutions = Collections.unmodifiableList(activeArrayRes)
        native16x9Resolutions = Collections.unmodifiableList(native16x9Res)
        native4x3Resolutions = Collections.unmodifiableList(native4x3Res)

        // A missing key counts as 0, which means a fixed-focus lens.
        val minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) ?: 0f
        // Two model checks turn manual focus off for every non-back camera on those models.
        // Otherwise it depends only on a positive minimum focus distance.
        isManualFocusSupported = (!(DeviceInfo.isSamsungS8() || DeviceInfo.isSamsungS10e()) || isBackCamera) && 0f < minFocusDistance
        focusDistanceRange = if (isManualFocusSupported) Range(0f, minFocusDistance) else Range(0f, 0f)
        // Camera "1" is excluded on one group of models. Every camera also needs both ranges and a
        // nonzero maximum frame duration.
        isManualExposureSupported = (!DeviceInfo.isSony() || cameraID != "1")
                && exposureTimeRange != null && isoRange != null && maxFrameDuration != 0L
        // A range such as 0..0 means compensation cannot be changed.
        isExposureCompensationSupported = ecRange.upper != ecRange.lower
        // Created last, after every property declared above it has been assigned, with the same
        // flags this object was built with.
        videoConfigurations = VideoConfigurations(this, characteristics, flags)
    }

    /**
     * Recomputed from nativeCurve on every read.
     */
    val isNativeCurveAccessible: Boolean
        get() = checkNativeCurve()

    /**
     * Delegates with the same arguments to the VideoConfigurations built in init.
     */
    fun getVideoConfigurations(resolution: Int? = null, frameRate: Int? = null, aspectRatio: Float? = null, stable: Boolean? = null, tested: Boolean? = null, supportsGPUProcessing: Boolean? = null): List<VideoConfigurations.VideoConfiguration> {
        return videoConfigurations.getVideoConfigurations(resolution, frameRate, aspectRatio, stable, tested, supportsGPUProcessing)
    }

    /**
     * Sorts largest area first, in place on the array the map returns; a null array gives an empty
     * list. With aspectRatio 16/9 (≈1.7778) and a tolerance of 0.01, 3840×2160 and 1280×720 pass,
     * but 1440×1080 (1.3333) does not.
     */
    fun getSupportedSizes(imageFormat: Int, aspectRatio: Rational? = null): List<Size> {
        val sizes = streamConfigurationMap.getOutputSizes(imageFormat) ?: return emptyList()
        if (sizes.size > 1) {
            sizes.sortByDescending { size: Size -> size.height * size.width }
        }
        return if (aspectRatio == null) sizes.asList() else sizes.filter { size: Size -> abs(size.width.toFloat() / size.height - aspectRatio.toFloat()) < 0.01f }
    }

    /**
     * Same ordering and filtering as getSupportedSizes, but returns null instead of an empty list
     * when the map reports no high-resolution sizes for the format.
     */
    fun getSupportedHighResolutionSizes(imageFormat: Int, aspectRatio: Rational? = null): List<Size>? {
        val sizes = streamConfigurationMap.getHighResolutionOutputSizes(imageFormat)
        if (sizes != null) {
            if (sizes.size > 1) sizes.sortByDescending { size: Size -> size.height * size.width }
        }
        return if (aspectRatio == null) sizes?.toList() else sizes?.filter { size: Size -> abs(size.width.toFloat() / size.height - aspectRatio.toFloat()) < 0.01f }
    }

    /**
     * On one model, RAW_SENSOR is reported unsupported for IDs "0" and "4", whatever the map says.
     * The companion's imageFormat filters call this method, so those cameras drop out of lists
     * filtered by RAW_SENSOR.
     */
    fun isOutputFormatSupported(imageFormat: Int): Boolean {
        if (DeviceInfo.isPixel4()) {
            if ((cameraID == "4" || cameraID == "0") && (imageFormat == ImageFormat.RAW_SENSOR)) {
                return false
            }
        }
        return streamConfigurationMap.isOutputSupportedFor(imageFormat)
    }

    /**
     * Takes an offset of 180 when the sensor orientation is 90 and 0 otherwise, rounds it to a
     * multiple of 90, negates it for non-back cameras, adds the sensor orientation and wraps the
     * sum into 0..359. Sensor at 90 on a back camera: 180 + 45 = 225, /90 = 2, ×90 = 180, +90 =
     * 270, which wraps to 270. Sensor at 270 on a front camera: 45 / 90 = 0, so the result is 270.
     */
    private fun calcDeviceOrientation(): Int {
        var switchOrientation = 0
        if (sensorOrientation == 90) {
            switchOrientation = 180
        }
        var orientation = switchOrientation + 45
        orientation /= 90
        orientation *= 90
        if (!isBackCamera) {
            orientation = -orientation
        }
        orientation += sensorOrientation
        // Adding 360 before % keeps the result non-negative after the negation: a front camera
        // with its sensor at 90 gets -180 + 90 = -90, which becomes 270.
        orientation += 360
        return orientation % 360
    }

    /**
     * Read once, for availableApertures. When no aperture is reported, a single 2.0 is used
     * instead, so the list is never empty, which calcLVRange relies on when it takes element 0.
     * Sorting ascending puts the smallest f-number first.
     */
    private val apertures: List<Float>
        get() {
            val apertures: MutableList<Float> = ArrayList()
            val _apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)
            if (_apertures != null) {
                for (aperture in _apertures) {
                    apertures.add(aperture)
                }
            }
            if (apertures.isEmpty()) {
                apertures.add(2.0f)
            }
            apertures.sort()
            return Collections.unmodifiableList(apertures)
        }

    /**
     * Unlike apertures there is no fallback, so this can be empty; init handles that case by
     * setting all three angles to 0.
     */
    private val focalLengths: List<Float>
        get() {
            val focalLengths: MutableList<Float> = ArrayList()
            val _focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
            if (_focalLengths != null) {
                for (focalLength in _focalLengths) {
                    focalLengths.add(focalLength)
                }
            }
            return Collections.unmodifiableList(focalLengths)
        }

    private val fullSensorFocalLengths: List<Float>
        get() {
            //full-frame is 36mm sensor width
            val cropFactor = 36.0f / physicalSize.width
            // 36 divided by the physical sensor width: a 6.4 mm wide sensor gives 5.625, so a 4.0
            // mm lens is listed as 22.5 mm. This uses the full physical width, not the active
            // width used for the angles.
            val fullFocalLengths: MutableList<Float> = ArrayList()
            for (focalLength in availableFocalLengths) {
                fullFocalLengths.add(focalLength * cropFactor)
            }
            return Collections.unmodifiableList(fullFocalLengths)
        }

    /**
     * Values are in nanoseconds. A reported lower bound of 1 or less is raised to 10000 and the
     * upper bound is kept. A missing key gives null, which turns off manual exposure and lvRange.
     */
    private fun calcExposureTimeRange(): Range<Long>? {
        var exposureTimeRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
        if (exposureTimeRange != null) {
            if (exposureTimeRange.lower <= 1) {
                exposureTimeRange = Range(10000L, exposureTimeRange.upper)
            }
        }
        return exposureTimeRange
    }

    /**
     * On one model the lower sensitivity bound is replaced with 200. A missing key gives null.
     */
    private fun calcISORange(): Range<Int>? {
        var isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
        if (isoRange != null) {
            if (DeviceInfo.isSamsungS8Snapdragon()) {
                isoRange = Range(200, isoRange.upper)
            }
        }
        return isoRange
    }

    /**
     * Null unless both ranges exist. The lower end pairs the highest ISO with the longest exposure
     * and is rounded up. The upper end pairs the lowest ISO with the shortest exposure and is
     * rounded down. Both ends use the first, smallest aperture value.
     */
    private fun calcLVRange(): Range<Float>? {
        var lvRange: Range<Float>? = null
        if (isoRange != null && exposureTimeRange != null) {
            lvRange = Range(ceil(ExposureTools.calculateLV(availableApertures[0], isoRange.upper, exposureTimeRange.upper)),
                    floor(ExposureTools.calculateLV(availableApertures[0], isoRange.lower, exposureTimeRange.lower)))
        }
        return lvRange
    }

    //manual white balance needs the AWB OFF mode
    private fun checkWhiteBalanceSupport(): Boolean {
        // On the listed models manual white balance is always reported as unsupported. On other
        // models a missing mode array also counts as unsupported.
        return if (DeviceInfo.isHuawei() || DeviceInfo.isXiaomiPocoF1()) {
            false
        } else {
            val modes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)
            modes?.contains(CameraMetadata.CONTROL_AWB_MODE_OFF) ?: false
        }
    }

    /**
     * Used only as the fallback upper end of zoomRange, and a missing key gives 1. On the listed
     * models the value is lowered: a reported 8.0 becomes 7.5 on the first model and 4.0 on the
     * other two.
     */
    private fun checkMaxZoomRatio(): Float {
        var maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        if (maxZoom != null) {
            maxZoom = if (DeviceInfo.isSamsungNote10()) {
                maxZoom - 0.5f
            } else if (DeviceInfo.isSamsungS9() || DeviceInfo.isSamsungS10()) {
                maxZoom / 2
            } else maxZoom
        } else maxZoom = 1f
        return maxZoom
    }

    /**
     * From atLeast11 it prefers CONTROL_ZOOM_RATIO_RANGE. If that value is null, or reading it
     * throws IllegalArgumentException, it falls back to 1 up to checkMaxZoomRatio. Below that
     * level the fallback is always used.
     */
    private fun checkZoomRatioRange(): Range<Float> {
        return if (DeviceInfo.atLeast11) {
            try {
                characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) ?: Range(1f, checkMaxZoomRatio())
            } catch (e: IllegalArgumentException) {
                Range(1f, checkMaxZoomRatio())
            }
        } else {
            Range(1f, checkMaxZoomRatio())
        }
    }

    /**
     * With the tonemap flag set, the reported count is returned unchanged; a missing key counts as
     * 0.
     */
    private fun checkMaxCurvePoints(): Int {
        // `and` binds tighter than `>`, so this reads (flags and IGNORE_RESTRICTIONS_TONEMAP) > 0.
        // The other check methods use the same form.
        val isForcedSupport = flags and IGNORE_RESTRICTIONS_TONEMAP > 0
        val maxTonemapCurvePoints = characteristics.get(CameraCharacteristics.TONEMAP_MAX_CURVE_POINTS) ?: 0
        // Because && binds tighter than ||, the first group is one maker's models below atLeast10
        // minus a list of exceptions, and each model after that group is excluded on any version.
        if (!isForcedSupport) {
            // devices where the tonemap curve is not used
            if (DeviceInfo.isXiaomi() && !DeviceInfo.atLeast10
                    && !DeviceInfo.isXiaomiPocoF1() && !DeviceInfo.isXiaomiMI8() && !DeviceInfo.isXiaomiMI9T() && !DeviceInfo.isXiaomiMI9() && !DeviceInfo.isXiaomiMI9TPro()
                    && !DeviceInfo.isXiaomiRedmiNote7() && !DeviceInfo.isXiaomiRedmiNote8() && !DeviceInfo.isXiaomiRedmiNote8T()
                    || DeviceInfo.isXiaomiRedmiNote8Pro() || DeviceInfo.isRealmeC3()
                    || DeviceInfo.isUMIDIGIA5Pro()
                    || DeviceInfo.isOppoRenoZ() || DeviceInfo.isOppoRenoF2() || DeviceInfo.isOppoReno2Z() || DeviceInfo.isOppoF11()
                    || DeviceInfo.isHonorView20() || DeviceInfo.isHuaweiNova5T() || DeviceInfo.isHuaweiMate20All() || DeviceInfo.isHuaweiP30All()
                    || DeviceInfo.isUlefoneArmor7()) {
                return 0
            } else if (DeviceInfo.isSamsung() && maxTonemapCurvePoints > 32) {
                // When the other listed brand reports more than 32 points, the count is quartered
                // but kept at 32 or more: 64 gives 32, and 256 gives 64.
                return (maxTonemapCurvePoints / 4).coerceAtLeast(32)
            }
        }
        return maxTonemapCurvePoints
    }

    /**
     * Returns 0, meaning no metering regions, for the listed models; some of them are excluded
     * only on non-back cameras. IGNORE_RESTRICTIONS_EXPOSURE skips the list. A missing key also
     * gives 0.
     */
    private fun checkAERegions(): Int {
        val isForcedSupport = flags and IGNORE_RESTRICTIONS_EXPOSURE > 0
        val maxRegionsAE = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0
        return if (!isForcedSupport && (DeviceInfo.isLGG6() || DeviceInfo.isLGV30() || DeviceInfo.isHuaweiMate20Lite() || DeviceInfo.isHuaweiMate10All()
                        || (DeviceInfo.isSamsungS8Snapdragon() && DeviceInfo.atLeast8)
                        || DeviceInfo.isSony() || DeviceInfo.isHuaweiNova5T() || DeviceInfo.isHonor10Lite() || ((DeviceInfo.isSamsungS10() || DeviceInfo.isSamsungNote10() || DeviceInfo.isSamsungS20All() || DeviceInfo.isSamsungNote20All())
                                && !isBackCamera))) 0 else maxRegionsAE
    }

    /**
     * Only non-back cameras of the listed models get 0, and IGNORE_RESTRICTIONS_FOCUS skips that.
     * A missing key also gives 0.
     */
    private fun checkAFRegions(): Int {
        val isForcedSupport = flags and IGNORE_RESTRICTIONS_FOCUS > 0
        val maxRegionsAF = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0
        return if (!isForcedSupport && !isBackCamera && (DeviceInfo.isSamsungS20All() || DeviceInfo.isSamsungNote20All()
                        || DeviceInfo.isSamsungS8() || DeviceInfo.isSamsungS10e())) 0 else maxRegionsAF
    }

    /**
     * Returns the reported modes as a list, or an empty list when the key has no value.
     */
    private fun checkAEModes(): List<Int> {
        val isForcedSupport = flags and IGNORE_RESTRICTIONS_EXPOSURE > 0
        val aeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)
        if (aeModes != null) {
            return if (isForcedSupport) aeModes.toList() else aeModes.toList()
        }
        return Collections.emptyList()
    }

    /**
     * Same shape as checkAEModes, for the autofocus modes.
     */
    private fun checkAFModes(): List<Int> {
        val isForcedSupport = flags and IGNORE_RESTRICTIONS_FOCUS > 0
        val afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
        if (afModes != null) {
            return if (isForcedSupport) afModes.toList() else afModes.toList()
        }
        return Collections.emptyList()
    }

    /**
     * Checks only the red channel: it needs at least 16 points, and its last point must have
     * nonzero x and y. A null curve gives false.
     */
    private fun checkNativeCurve(): Boolean {
        if (nativeCurve != null) {
            if (nativeCurve!!.getPointCount(TonemapCurve.CHANNEL_RED) >= 16) {
                val maxD = nativeCurve!!.getPoint(TonemapCurve.CHANNEL_RED, nativeCurve!!.getPointCount(TonemapCurve.CHANNEL_RED) - 1)
                return maxD.x != 0f && maxD.y != 0f
            }
        }
        return false
    }

    /**
     * More than one listed mode is taken to mean something besides off is available, and a missing
     * key gives false. IGNORE_RESTRICTIONS_IS bypasses the model exclusions but not this
     * mode-count test.
     */
    private fun checkOISSupport(): Boolean {
        val isForcedSupport = flags and IGNORE_RESTRICTIONS_IS > 0
        val availableOpticalStabilization = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)
        return if (availableOpticalStabilization != null) {
            val otherThanOff = availableOpticalStabilization.size > 1
            (isForcedSupport || !(DeviceInfo.isHuaweiMate20All() || DeviceInfo.isHuaweiMate10All()
                    || (DeviceInfo.isLGG5() && diagonalFOV > 100))) && otherThanOff
        } else {
            false
        }
    }

    /**
     * Same structure as checkOISSupport, applied to the video stabilization modes with its own
     * model exclusions.
     */
    private fun checkEISSupport(): Boolean {
        val isForcedSupport = flags and IGNORE_RESTRICTIONS_IS > 0
        val availableVideoStabilization = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)
        return if (availableVideoStabilization != null) {
            val otherThanOff = availableVideoStabilization.size > 1
            (isForcedSupport || !(DeviceInfo.isOnePlusNord() || DeviceInfo.isXiaomiMI9T() || DeviceInfo.isXiaomiMI9TPro()
                    || DeviceInfo.isOnePlus8() || DeviceInfo.isOnePlus8Pro() || DeviceInfo.isPixel5()
                    || DeviceInfo.isXiaomiMI11All())) && otherThanOff
        } else {
            false
        }
    }

    private fun checkFlashSupport(): Boolean {
        // Check if the flash is supported.
        val available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
        // With && binding tighter than ||, this means: flash is present, and either the model is
        // not the listed one or the ID is neither "3" nor "4". A missing key counts as no flash.
        return (available ?: false) && (!DeviceInfo.isSonyXperia1II() || cameraID != "3" && cameraID != "4")
    }

    companion object {
        private const val TAG = "CameraInfo"

        /**
         * Bit flags, combined with `or` into the flags argument. In this class, IS, TONEMAP,
         * EXPOSURE and FOCUS bypass the per-model checks above, and FORCE_ALL_CAMERAS changes
         * which camera IDs are probed. The whole value is also passed on to VideoConfigurations.
         */
        const val IGNORE_RESTRICTIONS_IS = 1 shl 0
        const val IGNORE_RESTRICTIONS_FPS = 1 shl 1
        const val IGNORE_RESTRICTIONS_TONEMAP = 1 shl 2
        const val IGNORE_RESTRICTIONS_EXPOSURE = 1 shl 3
        const val IGNORE_RESTRICTIONS_FOCUS = 1 shl 4
        const val IGNORE_RESTRICTIONS_GL = 1 shl 5
        const val IGNORE_RESTRICTIONS_HDR = 1 shl 6
        const val IGNORE_RESTRICTIONS_WB = 1 shl 12
        /**
         * (1 shl 13) - 1 = 8191, which sets bits 0 through 12. It therefore also includes the
         * FORCE_ bits 7 to 11, FORCE_ALL_CAMERAS among them.
         */
        const val IGNORE_RESTRICTIONS_ALL = (1 shl 13) - 1

        const val FORCE_UP_TO_60_FPS = 1 shl 7
        const val FORCE_DOWN_TO_12_FPS = 1 shl 8
        const val FORCE_ONLY_60_FPS = 1 shl 9
        const val FORCE_HIGH_SPEED_FPS = 1 shl 10

        const val FORCE_ALL_CAMERAS = 1 shl 11

        /**
         * Shared cache keyed by camera ID. It is filled only when empty or on reload, so the first
         * filling call decides what is cached; the filters and include options of later calls
         * change nothing until a reload.
         */
        private var cameraInfoMap: HashMap<String, CameraInfo> = HashMap()

        /**
         * Fills the cache when it is empty or reload is set, then returns its contents.
         * requiredCapability is checked on the raw characteristics before an object is built.
         * imageFormat needs a built object, because isOutputFormatSupported applies a model
         * override.
         */
        fun getCameraInfoList(context: Context, flags: Int = 0, imageFormat: Int? = null, requiredCapability: Int? = null, includeHiddenCameras: Boolean = false, includePrivateCameras: Boolean = false, reload: Boolean = false): Collection<CameraInfo> {
            if (cameraInfoMap.isEmpty() || reload) {
                cameraInfoMap.clear()
                val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                // IDs can repeat once extra IDs are appended. A repeated ID replaces its map entry
                // with a freshly built object.
                for (cameraID in getCameraIDs(cameraManager, includePrivateCameras, flags)) {
                    try {
                        // An IllegalArgumentException or CameraAccessException for an ID skips
                        // that ID, which is how probed IDs that do not exist are dropped.
                        var characteristics = cameraManager.getCameraCharacteristics(cameraID!!)
                        if (requiredCapability != null) {
                            val availableCapabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
                            if (!availableCapabilities.contains(requiredCapability)) {
                                continue
                            }
                        }
                        val cameraInfo = CameraInfo(cameraID, characteristics, flags = flags)
                        if (imageFormat != null) {
                            if (!cameraInfo.isOutputFormatSupported(imageFormat)) {
                                continue
                            }
                        }
                        // The logical camera is stored before its physical cameras are examined.
                        // An exception from one physical ID therefore drops the remaining physical
                        // IDs of that camera but keeps the logical entry.
                        cameraInfoMap[cameraID] = cameraInfo
                        if (cameraInfo.isLogical) {
                            if (includeHiddenCameras) {
                                for (physicalCameraID in cameraInfo.physicalCameraIDs) {
                                    // Only physical cameras missing from the public ID list are
                                    // added here, marked hidden. The continue statements below
                                    // move on to the next physical ID, not the next camera.
                                    if (!cameraManager.cameraIdList.contains(physicalCameraID)) {
                                        characteristics = cameraManager.getCameraCharacteristics(physicalCameraID)
                                        if (requiredCapability != null) {
                                            val availableCapabilities = characteristics!!.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
                                            if (!availableCapabilities.contains(requiredCapability)) continue
                                        }
                                        val cameraInfo = CameraInfo(physicalCameraID, characteristics, isHiddenCamera = true, flags = flags)
                                        if (imageFormat != null) {
                                            if (!cameraInfo.isOutputFormatSupported(imageFormat)) {
                                                continue
                                            }
                                        }
                                        cameraInfoMap[physicalCameraID] = cameraInfo
                                    }
                                }
                            }
                        }
                    } catch (e: IllegalArgumentException) {
                        // skip cameras that can't be queried
                    } catch (e: CameraAccessException) {
                        // skip cameras that can't be queried
                    }
                }
            }
            // Returns the live values view of the HashMap, so a later reload changes what an
            // earlier caller sees.
            return cameraInfoMap.values
        }

        // camera IDs to probe, including IDs not listed by the camera manager on some devices
        private fun getCameraIDs (cameraManager: CameraManager, includePrivateCameras: Boolean, flags: Int): List<String?> {
            // Starts from the manager's list and appends extras without removing duplicates.
            val cameraIDs: MutableList<String?> = ArrayList(Arrays.asList(*cameraManager.cameraIdList))
            // FORCE_ALL_CAMERAS alone is enough to append IDs. With only includePrivateCameras
            // set, the first matching model branch adds its ID set, and any other model adds
            // nothing. Every branch except one also requires being below atLeast11.
            if (includePrivateCameras || flags and FORCE_ALL_CAMERAS > 0) {
                if (flags and FORCE_ALL_CAMERAS > 0) {
                    // A fixed probe list; IDs that do not exist are dropped by the exception
                    // handling in getCameraInfoList.
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "20", "21", "22", "23", "32", "50", "51", "52", "53", "60", "61", "62", "63", "71", "91", "100", "101", "120"))
                } else if (DeviceInfo.isOnePlus7() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2"))
                } else if (DeviceInfo.isOnePlusNord() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "5"))
                } else if (DeviceInfo.isOnePlus7T() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                } else if ((DeviceInfo.isOnePlus8() || DeviceInfo.isOnePlus8Pro()) && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                } else if ((DeviceInfo.isXiaomiRedmiNote8() || DeviceInfo.isXiaomiRedmiNote8Pro() || DeviceInfo.isXiaomiRedmiNote8T()) && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "21"))
                } else if (DeviceInfo.isXiaomiRedmiNote9Pro() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "20", "21"))
                } else if (DeviceInfo.isXiaomiMiNote10() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "20", "21"))
                } else if (DeviceInfo.isXiaomiMI9Lite() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "21"))
                } else if ((DeviceInfo.isXiaomiMI9() || DeviceInfo.isXiaomiMI9T() || DeviceInfo.isXiaomiMI9TPro() || DeviceInfo.isXiaomiMICC9()) && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "20", "21"))
                } else if ((DeviceInfo.isXiaomiMI10() || DeviceInfo.isXiaomiMI10T() || DeviceInfo.isXiaomiMI10Ultra()) && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                } else if (DeviceInfo.isSonyXperiaXA2Ultra() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2"))
                } else if (DeviceInfo.isOppoFindX2All() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                } else if (DeviceInfo.isOppoA3s() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                } else if (DeviceInfo.isAsusZenfone6() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                } else if (DeviceInfo.isXiaomiPocoF2() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "4"))
                } else if (DeviceInfo.isRealmeXT() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2"))
                } else if (DeviceInfo.isXiaomiPocoX2() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "21"))
                } else if (DeviceInfo.isXiaomiPocoX3() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "21"))
                } else if (DeviceInfo.isXiaomiMI11All()) {
                    // The one branch without the atLeast11 condition, so these IDs are added on
                    // every version.
                    cameraIDs.addAll(Arrays.asList("0", "1", "2"))
                } else if (DeviceInfo.isOppoReno10xZoom() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                } else if (DeviceInfo.isOppoF9() && !DeviceInfo.atLeast11) {
                    cameraIDs.addAll(Arrays.asList("0", "1", "2", "3"))
                }
            }
            return cameraIDs
        }

        /**
         * Fills the cache with hidden and private cameras only when it is empty. If an earlier
         * call filled it more narrowly, an ID outside that set returns null.
         */
        fun getCameraInfo (context: Context, cameraID: String, flags: Int = 0): CameraInfo? {
            getCameraInfoList(context, flags = flags, includeHiddenCameras = true, includePrivateCameras = true, reload = false)
            return cameraInfoMap[cameraID]
        }

        /**
         * Lists the physical cameras of a logical parent found in the cache; a missing or
         * non-logical parent gives an empty list. Physical cameras not in the cache are built
         * fresh and not stored. Exceptions from getCameraCharacteristics reach the caller, because
         * nothing here catches them.
         */
        fun getChildrenCameraInfoList(context: Context, parentCameraID: String, flags: Int = 0, imageFormat: Int? = null, requiredCapability: Int? = null): Collection<CameraInfo> {
            getCameraInfoList(context, flags = flags, reload = false)
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val childrenCameras: MutableList<CameraInfo> = ArrayList()
            val parentCameraInfo = cameraInfoMap[parentCameraID]
            if (parentCameraInfo?.isLogical == true) {
                for (physicalCameraID in parentCameraInfo.physicalCameraIDs) {
                    // An uncached ID goes through both filters and is marked hidden when the
                    // public ID list lacks it.
                    if (cameraInfoMap[physicalCameraID] == null) {
                        val isHiddenCamera = !cameraManager.cameraIdList.contains(physicalCameraID)
                        val characteristics = cameraManager.getCameraCharacteristics(physicalCameraID)
                        if (requiredCapability != null) {
                            val availableCapabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
                            if (!availableCapabilities.contains(requiredCapability)) {
                                continue
                            }
                        }
                        val cameraInfo = CameraInfo(physicalCameraID, cameraManager.getCameraCharacteristics(physicalCameraID), isHiddenCamera, flags)
                        if (imageFormat != null) {
                            if (!cameraInfo.isOutputFormatSupported(imageFormat)) {
                                continue
                            }
                        }
                        childrenCameras.add(cameraInfo)
                    } else {
                        // A cached entry is checked against requiredCapability only.
                        if (requiredCapability != null) {
                            val availableCapabilities = cameraInfoMap[physicalCameraID]!!.availableCapabilities
                            if (!availableCapabilities.contains(requiredCapability)) {
                                continue
                            }
                        }
                        childrenCameras.add(cameraInfoMap[physicalCameraID]!!)
                    }
                }
            }
            return childrenCameras
        }

        /**
         * Same as the overload above, except that a child must support every format in
         * imageFormats; null or an empty list accepts any format. Here the object is built before
         * the capability check.
         */
        fun getChildrenCameraInfoList(context: Context, parentCameraID: String, flags: Int = 0, imageFormats: List<Int>? = null, requiredCapability: Int? = null): Collection<CameraInfo> {
            getCameraInfoList(context, flags = flags, reload = false)
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val childrenCameras: MutableList<CameraInfo> = ArrayList()
            val parentCameraInfo = cameraInfoMap[parentCameraID]
            if (parentCameraInfo?.isLogical == true) {
                for (physicalCameraID in parentCameraInfo.physicalCameraIDs) {
                    if (cameraInfoMap[physicalCameraID] == null) {
                        val characteristics = cameraManager.getCameraCharacteristics(physicalCameraID)!!
                        val isHiddenCamera = !cameraManager.cameraIdList.contains(physicalCameraID)
                        val cameraInfo = CameraInfo(physicalCameraID, characteristics, isHiddenCamera, flags)
                        if (requiredCapability != null) {
                            val availableCapabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
                            if (!availableCapabilities.contains(requiredCapability)) {
                                continue
                            }
                        }
                        if (imageFormats == null || imageFormats.isEmpty()) {
                            childrenCameras.add(cameraInfo)
                        } else {
                            // For example, formats [JPEG, RAW_SENSOR] with only JPEG supported
                            // give a count of 1 against a size of 2, so the child is left out.
                            val formatsSupportedNumber = imageFormats.count { imageFormat: Int? -> cameraInfo.isOutputFormatSupported(imageFormat!!) }
                            if (formatsSupportedNumber == imageFormats.size) {
                                childrenCameras.add(cameraInfo)
                            }
                        }
                    } else {
                        if (requiredCapability != null) {
                            val availableCapabilities = cameraInfoMap[physicalCameraID]!!.availableCapabilities
                            if (!availableCapabilities.contains(requiredCapability)) {
                                continue
                            }
                        }
                        childrenCameras.add(cameraInfoMap[physicalCameraID]!!)
                    }
                }
            }
            return childrenCameras
        }

        /**
         * Returns the first logical camera, in cache iteration order, whose physical IDs include
         * the given ID, or null when none matches. HashMap order is unspecified, so if two parents
         * match, either may be returned.
         */
        fun getParentCameraInfo(context: Context, physicalCameraID: String, flags: Int = 0): CameraInfo? {
            getCameraInfoList(context, flags = flags, reload = false)
            for (scanCameraInfo in cameraInfoMap.entries) {
                if (scanCameraInfo.value.isLogical) {
                    if (scanCameraInfo.value.physicalCameraIDs.contains(physicalCameraID)) {
                        return cameraInfoMap[scanCameraInfo.value.cameraID]
                    }
                }
            }
            return null
        }

        /**
         * Probes IDs 0 to 200 inclusive, 201 in all, directly from the manager, without reading or
         * writing the cache. Each match builds a throwaway CameraInfo only to apply the
         * imageFormat filter. IDs that throw are skipped.
         */
        fun getAllCameraIDs(context: Context, flags: Int = 0, imageFormat: Int? = null, requiredCapability: Int? = null): ArrayList<String> {
            val cameraIDs = arrayListOf<String>()
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            for (cameraID in 0..200) {
                try {
                    val characteristics = cameraManager.getCameraCharacteristics(cameraID.toString())
                    if (requiredCapability != null) {
                        val availableCapabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
                        if (!availableCapabilities.contains(requiredCapability)) {
                            continue
                        }
                    }
                    val cameraInfo = CameraInfo(cameraID.toString(), characteristics, flags = flags)
                    if (imageFormat != null) {
                        if (!cameraInfo.isOutputFormatSupported(imageFormat)) {
                            continue
                        }
                    }
                    cameraIDs.add(cameraID.toString())
                } catch (e: IllegalArgumentException) {
                    // skip IDs that don't belong to a camera
                } catch (e: CameraAccessException) {
                    // skip IDs that can't be queried
                }
            }
            return cameraIDs
        }
    }
}
