/*
 * Works out, for one camera, which video frame rates and frame rate ranges each resolution bucket
 * can record. It then answers feature questions against those results: graphics processing, HDR,
 * EIS, manual exposure and minimum frame duration. Construction does all the work:
 * maxResolutionSupported comes from the camera's native 16:9 sizes, then init fills the per-bucket
 * maxima from CamcorderProfile and the camera2 stream configuration, applies device limits and
 * builds the two lookup maps. The public queries only read those maps, the restrictions bits and
 * the camera reports. Callers pass any height, and it is rounded up to the next RESOLUTION_ bucket
 * key.
 */
package com.calmezo.camera.utils

import android.annotation.SuppressLint
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.media.CamcorderProfile
import android.os.Build
import android.util.Range
import android.util.Size

/**
 * The frame rate properties have private setters and are written only during construction, so
 * their values are fixed once the object exists.
 */
@SuppressLint("WeakerAccess")
class VideoCapabilities(private val cameraInfo: CameraInfo,
                        private val characteristics: CameraCharacteristics,
                        /**
                         * CameraInfo's IGNORE_RESTRICTIONS_ and FORCE_ bits: IS uses the camera's own
                         * EIS report, FPS skips device limits on maxima, EXPOSURE uses the camera's
                         * manual exposure report, GL and HDR skip the device rules for the graphics
                         * processor and HDR, and FORCE_UP_TO_60_FPS adds 31 to 60 fps everywhere.
                         */
                        private val restrictions: Int = 0) {

    private val TAG = "VideoCapabilities"

    /**
     * Lowest lower bound seen across the camera's AE target FPS ranges. It starts at 30 and can
     * only drop, so a camera whose ranges all start above 30 still reports 30. It is the start of
     * every standard frame rate loop in populateFrameRateMap.
     */
    var minFrameRate = 30
        private set

    /**
     * Standard maxima start at 30 and are replaced by the matching CamcorderProfile rate when that
     * profile exists. AE ranges can then raise only FHD, and HD follows FHD; addDeviceLimitations
     * may overwrite any of them afterwards.
     */
    var maxFrameRate4K = 30
        private set
    var maxFrameRateFHD = 30
        private set
    var maxFrameRateHD = 30
        private set

    /**
     * High speed maxima start at 30 and are raised from the high speed profiles and high speed FPS
     * ranges. They gate which high speed rates both populate methods add, and the 4K value also
     * gates the RESOLUTION_2K and RESOLUTION_3K buckets there.
     */
    var maxHSFrameRate4K = 30
        private set
    var maxHSFrameRateFHD = 30
        private set
    var maxHSFrameRateHD = 30
        private set
    var maxHSFrameRateSD = 30
        private set

    /**
     * Ascending frame rate lists, one per RESOLUTION_ key, all six filled by populateFrameRateMap.
     * The key RESOLUTION_2K holds the fps3K set and RESOLUTION_3K holds fps4K.
     */
    private val supportedFPSByResolution = HashMap<Int, List<Int>>()
    /**
     * Range lists keyed the same way by populateFrameRateRangeMap; unlike the frame rate lists
     * they are not sorted and keep HashSet iteration order.
     */
    private val supportedFPSRangesByResolution = HashMap<Int, List<Range<Int>>>()


    private val hsSizes: Array<Size> = cameraInfo.streamConfigurationMap.highSpeedVideoSizes
    /**
     * Public and writable from outside; supportsVideoHDR returns this value once its own rules let
     * a request through.
     */
    var isHDRSupported: Boolean = false

    /**
     * Property initializers and init blocks run in declaration order, so this is computed before
     * init runs, and populateFrameRateMap can use it to empty the buckets above it.
     */
    val maxResolutionSupported = run {

        // maxByOrNull returns null on an empty list, which gives 540. A top height of 1440 falls into
        // the 1152 bucket.
        val pair = cameraInfo.native16x9Resolutions.maxByOrNull {size -> size.height  }
        val max = pair?.height ?: RESOLUTION_SD

        when {
            // Two device checks cap the result at RESOLUTION_FHD whatever sizes are reported;
            // otherwise the first threshold the height reaches wins, tested from the top down.
            DeviceInfo.isHuaweiMate20Lite() || DeviceInfo.isHonor8x() -> RESOLUTION_FHD
            max >= RESOLUTION_4K -> RESOLUTION_4K
            max >= RESOLUTION_3K -> RESOLUTION_3K
            max >= RESOLUTION_2K -> RESOLUTION_2K
            max >= RESOLUTION_FHD -> RESOLUTION_FHD
            max >= RESOLUTION_HD -> RESOLUTION_HD
            else -> RESOLUTION_SD
        }
    }

    /**
     * Order matters: addDeviceLimitations must overwrite what checkFrameRateSupport found, and
     * both populate methods then read the final maxima.
     */
    init {
        checkFrameRateSupport()
        addDeviceLimitations()
        populateFrameRateMap()
        populateFrameRateRangeMap()
    }

    private fun checkFrameRateSupport() {
        //Standard frame rates
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
            maxFrameRate4K = CamcorderProfile.get(CamcorderProfile.QUALITY_2160P).videoFrameRate
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            maxFrameRateFHD = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P).videoFrameRate
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            maxFrameRateHD = CamcorderProfile.get(CamcorderProfile.QUALITY_720P).videoFrameRate
        }

        // The !! makes a camera without CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES throw here, so
        // construction fails. Example: ranges [15,30] and [30,60] with a 30 fps 1080P profile give
        // maxFrameRateFHD 60 and minFrameRate 15; maxFrameRate4K is not touched by these ranges.
        characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)!!.forEach { it ->
            if (it.upper > maxFrameRateFHD)
                maxFrameRateFHD = it.upper
            if (it.lower < minFrameRate)
                minFrameRate = it.lower
        }

        // HD takes the FHD maximum when it is higher, so a 720P profile at 30 with an AE range
        // reaching 60 leaves HD at 60.
        maxFrameRateHD = Math.max(maxFrameRateHD, maxFrameRateFHD)

        //High speed frame rates if supported
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH_SPEED_2160P)) {
                maxHSFrameRate4K = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH_SPEED_2160P).videoFrameRate
            }
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH_SPEED_1080P)) {
                maxHSFrameRateFHD = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH_SPEED_1080P).videoFrameRate
            }
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH_SPEED_720P)) {
                maxHSFrameRateHD = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH_SPEED_720P).videoFrameRate
            }

            // Raise the high speed maxima to the top of the last range of each high speed size.
            for (it in cameraInfo.streamConfigurationMap.highSpeedVideoSizes) {
                cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(it).apply {
                    // Only the last range in the returned array is read. A size counts toward
                    // every bucket its height reaches, so one size at RESOLUTION_4K height can
                    // raise the 4K, FHD and HD maxima; SD only takes sizes exactly at
                    // RESOLUTION_SD height.
                    if (it.height >= RESOLUTION_4K && this[size - 1].upper > maxHSFrameRate4K) {
                        maxHSFrameRate4K = this[size - 1].upper
                    }
                    if (it.height >= RESOLUTION_FHD && this[size - 1].upper > maxHSFrameRateFHD) {
                        maxHSFrameRateFHD = this[size - 1].upper
                    }
                    if (it.height >= RESOLUTION_HD && this[size - 1].upper > maxHSFrameRateHD) {
                        maxHSFrameRateHD = this[size - 1].upper
                    }
                    if (it.height == RESOLUTION_SD && this[size - 1].upper > maxHSFrameRateSD) {
                        maxHSFrameRateSD = this[size - 1].upper
                    }
                }
            }
        }
    }

    /**
     * Fixed values replace whatever the profiles and ranges gave, raising or lowering them. If a
     * device matched several checks, the later assignment would win.
     */
    private fun addDeviceLimitations() {
        // IGNORE_RESTRICTIONS_FPS skips the device specific limits.
        if (restrictions and CameraInfo.IGNORE_RESTRICTIONS_FPS > 0)
            return
        if (DeviceInfo.isHuaweiMate20Lite() || DeviceInfo.isHonor8x()) {
            // A zero 4K maximum makes minFrameRate..maxFrameRate4K empty, so the loop for the
            // three top buckets in populateFrameRateMap adds nothing, and no high speed rate
            // passes the maxHSFrameRate4K test.
            maxHSFrameRate4K = 0
            maxFrameRate4K = 0
        }
        if (DeviceInfo.isPixel1() || DeviceInfo.isPixel2())
            maxHSFrameRateFHD = Math.min(maxHSFrameRateHD, 120)
        if (DeviceInfo.isPixel3a()) {
            maxFrameRate4K = 30
            maxFrameRateFHD = 30
            maxFrameRateHD = 30
        }
        if (DeviceInfo.isOnePlus7()) {
            maxFrameRate4K = 60
            maxFrameRateFHD = 60
            maxFrameRateHD = 60
        }
    }

    /**
     * Builds each bucket's frame rates in stages: a base band from minFrameRate to the standard
     * maximum, then high speed rates, then device and FORCE_UP_TO_60_FPS additions. Buckets above
     * maxResolutionSupported are then emptied, and the rest are sorted. The HashSets absorb
     * duplicates from overlapping stages.
     */
    private fun populateFrameRateMap() {

        val fpsSD = HashSet<Int>() // 540
        val fpsHD = HashSet<Int>() // 720
        val fpsFHD = HashSet<Int>() // 1080
        val fps3K = HashSet<Int>() // 1152 (3K is technically 1800p, this is 16:9)
        val fps4K = HashSet<Int>() // 1836 (4K is technically 2160p, 16:9)
        val fpsUHD = HashSet<Int>() // 2160


        // Populate resolutions up to max known frame rate support per sensor.
        if ((DeviceInfo.isHuawei() && !DeviceInfo.isHuaweiMate30All())) {
            fps3K.add(30)
            fps4K.add(30)
            fpsUHD.add(30)
            fpsSD.add(30)
            fpsHD.add(30)
            fpsFHD.add(30)
        }
        else {
            // Example: minFrameRate 15 and maxFrameRate4K 30 put 15 through 30 into the three top
            // buckets; a maximum below minFrameRate adds nothing.
            for (fps in minFrameRate..maxFrameRate4K) {
                fps3K.add(fps)
                fps4K.add(fps)
                fpsUHD.add(fps)
            }

            for (fps in minFrameRate..maxFrameRateFHD) {
                fpsFHD.add(fps)
            }

            // SD and HD share the HD maximum, so both get the same base band.
            for (fps in minFrameRate..maxFrameRateHD) {
                fpsSD.add(fps)
                fpsHD.add(fps)
            }
        }

        // Add available high speed frame rates.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            for (it in cameraInfo.streamConfigurationMap.highSpeedVideoSizes) {
                val highSpeedRanges = cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(it)
                for (fpsRange in highSpeedRanges) {
                    // Each range's upper bound goes to the first branch whose height test and high
                    // speed maximum both pass; lower bounds are ignored. Example: an HD-height
                    // size with ranges ending at 120 and 240 and maxHSFrameRateHD 120 adds 120 to
                    // HD. The 240 fails that branch but can still reach FHD if maxHSFrameRateFHD
                    // is at least 240.
                    when {
                        it.height <= RESOLUTION_SD  &&  maxHSFrameRateSD >= fpsRange.upper -> fpsSD.add(fpsRange.upper)
                        it.height <= RESOLUTION_HD &&  maxHSFrameRateHD >= fpsRange.upper -> fpsHD.add(fpsRange.upper)
                        it.height <= RESOLUTION_FHD &&  maxHSFrameRateFHD >= fpsRange.upper -> fpsFHD.add(fpsRange.upper)
                        it.height <= RESOLUTION_2K && maxHSFrameRate4K >= fpsRange.upper -> fps3K.add(fpsRange.upper)
                        it.height <= RESOLUTION_3K && maxHSFrameRate4K >= fpsRange.upper -> fps4K.add(fpsRange.upper)
                        it.height <= RESOLUTION_4K && maxHSFrameRate4K >= fpsRange.upper -> fpsUHD.add(fpsRange.upper)
                    }
                }
            }
        }
        // Camera IDs are compared as camera2 ID strings, so each of these additions applies only
        // to the named camera on that model.
        if (DeviceInfo.isSamsungS10Exynos()) {
            if (cameraInfo.cameraID == "0")
                fpsUHD.add(60)
            if (cameraInfo.cameraID == "1")
                fpsFHD.add(60)
        }
        else if (DeviceInfo.isSamsungNote10()) {
            if (cameraInfo.cameraID == "0") {
                fpsUHD.add(60)
                fps4K.add(60)
            }
            else if (cameraInfo.cameraID == "1") {
                fpsSD.add(60)
                fpsHD.add(60)
                fpsFHD.add(60)
                fps3K.add(60)
            }
            else if (cameraInfo.cameraID == "3") {
                fpsSD.add(60)
                fpsHD.add(60)
                fpsFHD.add(60)
                fps3K.add(60)
                fps4K.add(60)
                fpsUHD.add(60)
            }
        }

        // Add enforced frame rate for high speed cameras.
        if (DeviceInfo.isSamsungS9Exynos() || (DeviceInfo.isXiaomiMI9() && cameraInfo.cameraID == "0")) {
            fpsSD.add(60)
            fpsHD.add(60)
            fpsFHD.add(60)
            fps3K.add(60)
            fps4K.add(60)
            fpsUHD.add(60)
        }

        // Enable 48 and 50 fps frame captures.
        if ((DeviceInfo.isXiaomiMI9T() || DeviceInfo.isXiaomiMI9TPro()) && cameraInfo.cameraID == "0") {
            fpsSD.add(48)
            fpsHD.add(48)
            fpsFHD.add(48)
            fps3K.add(48)
            fpsSD.add(50)
            fpsHD.add(50)
            fpsFHD.add(50)
            fps3K.add(50)
            fpsSD.add(60)
            fpsHD.add(60)
            fpsFHD.add(60)
            fps3K.add(60)

            if (DeviceInfo.isXiaomiMI9TPro()) {
                fps4K.add(48)
                fpsUHD.add(48)
                fps4K.add(50)
                fpsUHD.add(50)
                fps4K.add(60)
                fpsUHD.add(60)
            }
        }

        // These additions reach only the SD, HD and FHD buckets, and only for camera "0".
        if (DeviceInfo.isPixel3a() && cameraInfo.cameraID == "0") {
            fpsSD.add(60)
            fpsHD.add(60)
            fpsFHD.add(60)
        }

        // FORCE_UP_TO_60_FPS adds every frame rate from 31 to 60.
        if (restrictions and CameraInfo.FORCE_UP_TO_60_FPS > 0) {
            for (fps in 31..60) {
                fpsSD.add(fps)
                fpsHD.add(fps)
                fpsFHD.add(fps)
                fps3K.add(fps)
                fps4K.add(fps)
                fpsUHD.add(fps)
            }
        }

        // These run after the forced range, and a repeated 60 leaves the set unchanged.
        if (DeviceInfo.isSamsungNote9Exynos())
            fpsUHD.add(60)
        else if (cameraInfo.isBackCamera && (DeviceInfo.isHuaweiMate10All() || DeviceInfo.isHuaweiMate20All() || DeviceInfo.isXiaomiRedmiNote7())) {
            fpsSD.add(60)
            fpsHD.add(60)
            fpsFHD.add(60)
        }
        else if (cameraInfo.cameraID == "2" && (DeviceInfo.isHuaweiP20All() || DeviceInfo.isHuaweiP30All())) {
            fpsSD.add(60)
            fpsHD.add(60)
            fpsFHD.add(60)
        }

        // Clearing comes after every addition, so forced and device rates cannot survive in
        // buckets above the camera's largest 16:9 size. The SD and HD sets are never cleared.
        if (maxResolutionSupported < RESOLUTION_4K)
            fpsUHD.clear()
        if (maxResolutionSupported < RESOLUTION_3K)
            fps4K.clear()
        if (maxResolutionSupported < RESOLUTION_2K)
            fps3K.clear()
        if (maxResolutionSupported < RESOLUTION_FHD)
            fpsFHD.clear()

        // After sorting, every list is ascending, so the first element is the lowest rate for that
        // bucket.
        val fpsSDList = fpsSD.toMutableList()
        val fpsHDList = fpsHD.toMutableList()
        val fpsFHDList = fpsFHD.toMutableList()
        val fps3KList = fps3K.toMutableList()
        val fps4KList = fps4K.toMutableList()
        val fpsUHDList = fpsUHD.toMutableList()
        fpsSDList.sort()
        fpsHDList.sort()
        fpsFHDList.sort()
        fps3KList.sort()
        fps4KList.sort()
        fpsUHDList.sort()

        supportedFPSByResolution[RESOLUTION_SD] = fpsSDList
        supportedFPSByResolution[RESOLUTION_HD] = fpsHDList
        supportedFPSByResolution[RESOLUTION_FHD] = fpsFHDList
        supportedFPSByResolution[RESOLUTION_2K] = fps3KList
        supportedFPSByResolution[RESOLUTION_3K] = fps4KList
        supportedFPSByResolution[RESOLUTION_4K] = fpsUHDList
    }

    /**
     * Builds the range lists. Unlike populateFrameRateMap, it ignores the standard maxima and
     * never clears buckets above maxResolutionSupported. Its device block is one if/else-if chain,
     * so only the first matching branch there applies.
     */
    private fun populateFrameRateRangeMap() {
        val fpsSD = HashSet<Range<Int>>() // 540
        val fpsHD = HashSet<Range<Int>>() // 720
        val fpsFHD = HashSet<Range<Int>>() // 1080
        val fps3K = HashSet<Range<Int>>() // 1152 (3K is technically 1800p, this is 16:9)
        val fps4K = HashSet<Range<Int>>() // 1836 (4K is technically 2160p, 16:9)
        val fpsUHD = HashSet<Range<Int>>() // 2160

        // Populate resolutions up to max known frame rate support per sensor.
        for (fpsRange in characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)!!) {
            fpsSD.add(fpsRange)
            fpsHD.add(fpsRange)
            fpsFHD.add(fpsRange)
            if (fpsRange.upper <= 30) {
                fps3K.add(fpsRange)
                fps4K.add(fpsRange)
                fpsUHD.add(fpsRange)
            }
        }

        if (DeviceInfo.isSamsungS10Exynos()) {
            if (cameraInfo.cameraID == "0")
                fpsUHD.add(Range(60,60))
            if (cameraInfo.cameraID == "1")
                fpsFHD.add(Range(60,60))
        }
        else if (DeviceInfo.isSamsungNote10()) {
            if (cameraInfo.cameraID == "0") {
                fpsUHD.add(Range(60,60))
                fps4K.add(Range(60, 60))
            }
            else if (cameraInfo.cameraID == "1") {
                fpsSD.add(Range(60,60))
                fpsHD.add(Range(60,60))
                fpsFHD.add(Range(60,60))
                fps3K.add(Range(60,60))
            }
            else if (cameraInfo.cameraID == "3") {
                fpsSD.add(Range(60,60))
                fpsHD.add(Range(60,60))
                fpsFHD.add(Range(60,60))
                fps3K.add(Range(60,60))
                fps4K.add(Range(60,60))
                fpsUHD.add(Range(60,60))
            }
        }

        // FORCE_UP_TO_60_FPS adds every fixed frame rate from 31 to 60.
        if (restrictions and CameraInfo.FORCE_UP_TO_60_FPS > 0) {
            for (fps in 31..60) {
                fpsSD.add(Range(fps, fps))
                fpsHD.add(Range(fps, fps))
                fpsFHD.add(Range(fps, fps))
                fps3K.add(Range(fps, fps))
                fps4K.add(Range(fps, fps))
                fpsUHD.add(Range(fps, fps))
            }
        }

        // Add enforced frame rate for high speed cameras.
        if (DeviceInfo.isSamsungS9Exynos() || (DeviceInfo.isXiaomiMI9() && cameraInfo.cameraID == "0")) {
            fpsSD.add(Range(60, 60))
            fpsHD.add(Range(60, 60))
            fpsFHD.add(Range(60, 60))
            fps3K.add(Range(60, 60))
            fps4K.add(Range(60, 60))
            fpsUHD.add(Range(60, 60))
        }

        // Enable 48 and 50 fps frame captures.
        else if ((DeviceInfo.isXiaomiMI9T() || DeviceInfo.isXiaomiMI9TPro()) && cameraInfo.cameraID == "0") {
            fpsSD.add(Range(48, 48))
            fpsHD.add(Range(48, 48))
            fpsFHD.add(Range(48, 48))
            fps3K.add(Range(48, 48))
            fpsSD.add(Range(50, 50))
            fpsHD.add(Range(50, 50))
            fpsFHD.add(Range(50, 50))
            fps3K.add(Range(50, 50))
            fpsSD.add(Range(60, 60))
            fpsHD.add(Range(60, 60))
            fpsFHD.add(Range(60, 60))
            fps3K.add(Range(60, 60))

            if (DeviceInfo.isXiaomiMI9TPro()) {
                fps4K.add(Range(48, 48))
                fpsUHD.add(Range(48, 48))
                fps4K.add(Range(50, 50))
                fpsUHD.add(Range(50, 50))
                fps4K.add(Range(60, 60))
                fpsUHD.add(Range(60, 60))
            }
        }

        else if (DeviceInfo.isPixel3a() && cameraInfo.cameraID == "0") {
            fpsSD.add(Range(60,60))
            fpsHD.add(Range(60,60))
            fpsFHD.add(Range(60,60))
        }
        else if (DeviceInfo.isSamsungNote9Exynos())
            fpsUHD.add(Range(60, 60))
        else if (cameraInfo.isBackCamera && (DeviceInfo.isHuaweiMate10All() || (DeviceInfo.isHuaweiMate20All() && !DeviceInfo.isHuaweiMate20Lite()) || DeviceInfo.isXiaomiRedmiNote7())) {
            fpsSD.add(Range(60, 60))
            fpsHD.add(Range(60, 60))
            fpsFHD.add(Range(60, 60))
        }
        else if (cameraInfo.cameraID == "2" && (DeviceInfo.isHuaweiP20All() || DeviceInfo.isHuaweiP30All())) {
            fpsSD.add(Range(60, 60))
            fpsHD.add(Range(60, 60))
            fpsFHD.add(Range(60, 60))
        }

        // Add high speed frame rate range limits.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // A size's whole range list, lower bounds included, goes to the first bucket whose
            // height test passes and whose high speed maximum exceeds 60. With all maxima still at
            // 30, nothing is added.
            for (it in cameraInfo.streamConfigurationMap.highSpeedVideoSizes) {
                val highSpeedRanges = cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(it)
                when {
                    it.height <= RESOLUTION_SD  &&  maxHSFrameRateSD > 60 -> fpsSD.addAll(highSpeedRanges)
                    it.height <= RESOLUTION_HD &&  maxHSFrameRateHD > 60 -> fpsHD.addAll(highSpeedRanges)
                    it.height <= RESOLUTION_FHD &&  maxHSFrameRateFHD > 60 -> fpsFHD.addAll(highSpeedRanges)
                    it.height <= RESOLUTION_2K && maxHSFrameRate4K > 60 -> fps3K.addAll(highSpeedRanges)
                    it.height <= RESOLUTION_3K && maxHSFrameRate4K > 60 -> fps4K.addAll(highSpeedRanges)
                    it.height <= RESOLUTION_4K && maxHSFrameRate4K > 60 -> fpsUHD.addAll(highSpeedRanges)
                }
            }
        }

        val fpsSDList = fpsSD.toMutableList()
        val fpsHDList = fpsHD.toMutableList()
        val fpsFHDList = fpsFHD.toMutableList()
        val fps3KList = fps3K.toMutableList()
        val fps4KList = fps4K.toMutableList()
        val fpsUHDList = fpsUHD.toMutableList()

        // Order inside these lists comes from HashSet iteration and carries no meaning.
        supportedFPSRangesByResolution[RESOLUTION_SD] = fpsSDList
        supportedFPSRangesByResolution[RESOLUTION_HD] = fpsHDList
        supportedFPSRangesByResolution[RESOLUTION_FHD] = fpsFHDList
        supportedFPSRangesByResolution[RESOLUTION_2K] = fps3KList
        supportedFPSRangesByResolution[RESOLUTION_3K] = fps4KList
        supportedFPSRangesByResolution[RESOLUTION_4K] = fpsUHDList
    }

    /**
     * Rounds the height up to a bucket key, and anything above RESOLUTION_3K reads RESOLUTION_4K.
     * Example: a height between RESOLUTION_HD and RESOLUTION_FHD reads the FHD list. The !! cannot
     * fail, since populateFrameRateMap fills all six keys.
     */
    fun getSupportedFrameRates(resolution: Int): List<Int>
            = supportedFPSByResolution[when {
        resolution <= RESOLUTION_SD -> RESOLUTION_SD
        resolution <= RESOLUTION_HD -> RESOLUTION_HD
        resolution <= RESOLUTION_FHD -> RESOLUTION_FHD
        resolution <= RESOLUTION_2K -> RESOLUTION_2K
        resolution <= RESOLUTION_3K -> RESOLUTION_3K
        else -> RESOLUTION_4K
    }]!!

    /**
     * Same rounding as getSupportedFrameRates, reading the range map, whose six keys are all
     * filled by populateFrameRateRangeMap.
     */
    fun getSupportedFrameRateRanges(resolution: Int): List<Range<Int>>
            = supportedFPSRangesByResolution[when {
        resolution <= RESOLUTION_SD -> RESOLUTION_SD
        resolution <= RESOLUTION_HD -> RESOLUTION_HD
        resolution <= RESOLUTION_FHD -> RESOLUTION_FHD
        resolution <= RESOLUTION_2K -> RESOLUTION_2K
        resolution <= RESOLUTION_3K -> RESOLUTION_3K
        else -> RESOLUTION_4K
    }]!!

    /**
     * Exact membership in the rounded bucket's list, so a rate missing from the list is refused
     * even if it lies between two listed rates.
     */
    fun supportsFPSAndResolution(resolution: Int, fps: Int): Boolean
        = getSupportedFrameRates(resolution).contains(fps)


    /**
     * A fixed rate up to 60 passes if any listed range contains it, so Range(48,48) passes when
     * [30,60] is listed. Ranges that are not fixed, or fixed above 60, must appear exactly as
     * listed. On this device branch, fixed rates below 30 are refused outright.
     */
    fun supportsFPSRangeAndResolution(resolution: Int, fps: Range<Int>): Boolean {
        return if (fps.lower == fps.upper && fps.lower <= 60) {
            if (DeviceInfo.isHuawei() && !DeviceInfo.isHuaweiMate30All() && fps.lower < 30)
                false
            else
                getSupportedFrameRateRanges(resolution).any { it.contains(fps.lower) }
        }
        else
            getSupportedFrameRateRanges(resolution).contains(fps)
    }

    // The graphics processor used for certain rendering will not support higher frame rates
    // for certain resolutions.
    fun supportsGraphicsProcessor(resolution: Int, fps: Int): Boolean {
        // Above 60 is refused and below 5 accepted before any lookup. The rounding below starts at
        // RESOLUTION_HD, so an SD-height request reads the HD list.
        if (fps > 60)
            return false
        else if (fps < 5)
            return true
        else {
            val res = when {
                resolution <= RESOLUTION_HD -> RESOLUTION_HD
                resolution <= RESOLUTION_FHD -> RESOLUTION_FHD
                resolution <= RESOLUTION_2K -> RESOLUTION_2K
                resolution <= RESOLUTION_3K -> RESOLUTION_3K
                else -> RESOLUTION_4K
            }

            // IGNORE_RESTRICTIONS_GL skips the device specific limits.
            if (restrictions and CameraInfo.IGNORE_RESTRICTIONS_GL > 0)
                return getSupportedFrameRates(res).contains(fps)


            // Each device branch can only return false, and whatever passes falls through to the
            // list check at the end. From Android P, only buckets from RESOLUTION_3K up above 30
            // fps are refused. Before P, RESOLUTION_4K above 25 and RESOLUTION_3K above 30 are
            // refused. Example: RESOLUTION_4K at 30 fps is refused before P but reaches the list
            // check on P.
            if (DeviceInfo.isSamsungS9() || DeviceInfo.isSamsungNote9()) {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                        if (res >= RESOLUTION_3K && fps > 30)
                            return false
                    }
                    res >= RESOLUTION_4K && fps > 25 -> return false
                    res == RESOLUTION_3K && fps > 30 -> return false
                }
            }
            else if (DeviceInfo.isSamsungS10()) {
                if (res >= RESOLUTION_FHD && fps > 30)
                    return false
            }
            else if (DeviceInfo.isSamsungS8() || DeviceInfo.isSamsungNote8()) {
                if (res >= RESOLUTION_4K && fps > 20)
                    return false
            }
            else if (DeviceInfo.isSony() && !DeviceInfo.isSonyXperia1()) {
                if (res > RESOLUTION_FHD)
                    return false
            }
            else if (DeviceInfo.isNokia()) {
                if (res > RESOLUTION_2K)
                    return false
            }
            else if (DeviceInfo.isMotorola()) {
                // On this branch anything above RESOLUTION_FHD, and any rate above 30 at any size,
                // is refused.
                if (res > RESOLUTION_FHD)
                    return false
                else if (fps > 30)
                    return false
            }
            else if (DeviceInfo.isXiaomiMI9()) {
                if (res > RESOLUTION_2K && fps > 30)
                    return false
            }
            else if (DeviceInfo.isSamsungNote10())
                // On this model only cameras "0" and "3" are limited.
                if ((cameraInfo.cameraID == "0" || cameraInfo.cameraID == "3") && res >= RESOLUTION_3K && fps > 30)
                    return false

            // Even after passing the device rules, the rate must be in the rounded bucket's frame
            // rate list.
            return getSupportedFrameRates(res).contains(fps)
        }
    }

    fun supportsVideoHDR(resolution: Int, fps: Int): Boolean {
        // Above 60 fps is refused before any other check, including the IGNORE_RESTRICTIONS_HDR
        // bit.
        if (fps > 60)
            return false
        // Non-Samsung devices get false even when IGNORE_RESTRICTIONS_HDR is set.
        if (!DeviceInfo.isSamsung())
            return false
        // IGNORE_RESTRICTIONS_HDR skips the device specific limits.
        return if (restrictions and CameraInfo.IGNORE_RESTRICTIONS_HDR > 0)
            isHDRSupported
        else {
            // The first matching rule wins; if none matches, the result is isHDRSupported.
            when {
                resolution > RESOLUTION_2K && DeviceInfo.isSamsungNote9Exynos() -> false
                fps > 30 && DeviceInfo.isSamsungS9() && supportsGraphicsProcessor(resolution, fps) -> false
                resolution > RESOLUTION_3K && DeviceInfo.isSamsungS9() -> false
                else -> isHDRSupported
            }
        }
    }

    /**
     * Without IGNORE_RESTRICTIONS_IS, EIS needs both the camera's report and one of the listed devices. Huawei
     * qualifies only up to 1080.
     */
    fun supportsEIS(resolution: Int = RESOLUTION_FHD): Boolean {
        // IGNORE_RESTRICTIONS_IS relies on the camera's own EIS report only.
        val isEISForced = restrictions and CameraInfo.IGNORE_RESTRICTIONS_IS > 0
        val isEISSupported = cameraInfo.isEISSupported

        // Without the forcing bit, EIS needs both the camera's report and a device match. Example:
        // a camera reporting EIS at a resolution above RESOLUTION_FHD fails the first device
        // branch, so it returns false unless a later device check matches.
        return when {
            isEISForced -> isEISSupported
            isEISSupported -> {
                when {
                    DeviceInfo.isHuawei() && resolution <= RESOLUTION_FHD -> true
                    DeviceInfo.isXiaomiRedmiNote7() -> true
                    DeviceInfo.isSonyXperia1() -> true
                    else -> false
                }
            }
            else -> false
        }
    }
    
    /**
     * Checks run in order: IGNORE_RESTRICTIONS_EXPOSURE, then LG G4 never, then up to 30 fps the camera report, then 31
     * to 119 fps the camera report except on Pixel 1. At 120 and above, the device list alone
     * decides.
     */
    fun supportsManualExposure(fps: Int): Boolean {
        return when {
            // IGNORE_RESTRICTIONS_EXPOSURE relies on the camera's own report only.
            restrictions and CameraInfo.IGNORE_RESTRICTIONS_EXPOSURE > 0 -> cameraInfo.isManualExposureSupported
            DeviceInfo.isLGG4() -> false
            fps <= 30 -> cameraInfo.isManualExposureSupported
            fps < 120 -> !DeviceInfo.isPixel1() && cameraInfo.isManualExposureSupported
            // From 120 fps up, the camera's manual exposure report is not consulted, so these
            // devices return true even when isManualExposureSupported is false.
            DeviceInfo.isSamsung() && !DeviceInfo.isSamsungS8Snapdragon() -> true
            DeviceInfo.isHuaweiMate10() || DeviceInfo.isHuaweiMate10Pro() || DeviceInfo.isHuaweiP20() || DeviceInfo.isHuaweiP20Pro() -> true
            else -> false
        }
    }


    /**
     * Returns the YUV_420_888 minimum frame duration plus stall duration, which camera2 reports in
     * nanoseconds, for a listed size covering the request. A null size or no covering size takes
     * the fallback below, and an IllegalArgumentException gives 0.
     */
    fun getMinFrameDuration(size: Size?): Long {
        var frameDuration: Long = 0
        var stallDuration: Long = 0
        var sizeMatch = false
        try {
            val sizes = cameraInfo.streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888)
            if (size != null) {
                for (i in sizes.indices) {
                    // The query uses the listed size sizes[i]. Any listed size at least as large in
                    // both dimensions counts as a match. The loop does not stop, so the last match
                    // gives the result.
                    if (sizes[i].width >= size.width && sizes[i].height >= size.height) {
                        frameDuration = cameraInfo.streamConfigurationMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, sizes[i])
                        stallDuration = cameraInfo.streamConfigurationMap.getOutputStallDuration(ImageFormat.YUV_420_888, sizes[i])
                        sizeMatch = true
                    }
                }
            }
            // The fallback uses the last listed size if it is at least as large as the first in
            // both dimensions, and the first size otherwise. Example: sizes listed as 4000x3000
            // then 640x480 use 4000x3000.
            if (!sizeMatch) {
                frameDuration =
                    if (sizes[sizes.size - 1].width >= sizes[0].width && sizes[sizes.size - 1].height >= sizes[0].height) {
                        cameraInfo.streamConfigurationMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, sizes[sizes.size - 1])
                    } else {
                        cameraInfo.streamConfigurationMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, sizes[0])
                    }
                stallDuration = if (sizes[sizes.size - 1].width >= sizes[0].width && sizes[sizes.size - 1].height >= sizes[0].height) {
                    cameraInfo.streamConfigurationMap.getOutputStallDuration(ImageFormat.YUV_420_888, sizes[sizes.size - 1])
                } else {
                    cameraInfo.streamConfigurationMap.getOutputStallDuration(ImageFormat.YUV_420_888, sizes[0])
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            frameDuration = 0
            stallDuration = 0
        }

        // Example: a frame duration of 33,333,333 ns with a stall of 0 returns 33,333,333.
        return frameDuration + stallDuration
    }
}
