package com.calmezo.camera.utils

import android.annotation.SuppressLint
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.media.CamcorderProfile
import android.os.Build
import android.util.Range
import android.util.Size

/**
 * Works out which frame rates and fixed or variable fps ranges each 16:9 height bucket (540 to
 * 2160) can record, from CamcorderProfile, the AE target ranges, high speed sizes and device
 * checks.
 */
@SuppressLint("WeakerAccess")
class VideoCapabilities(private val cameraInfo: CameraInfo,
                        private val characteristics: CameraCharacteristics, restrictions: Int = 0) {

    private val TAG = "VideoCapabilities"

    /**
     * Bit flags: 1 uses the camera's own EIS report, 2 skips device limits on maxima, 8 uses the
     * camera's manual exposure report, 0x20 and 0x40 skip the device rules for the graphics
     * processor and HDR, and 0x80 adds 31 to 60 fps everywhere.
     */
    private val restrictions = restrictions

    var minFrameRate = 30
        private set

    var maxFrameRate4K = 30
        private set
    var maxFrameRateFHD = 30
        private set
    var maxFrameRateHD = 30
        private set

    var maxHSFrameRate4K = 30
        private set
    var maxHSFrameRateFHD = 30
        private set
    var maxHSFrameRateHD = 30
        private set
    var maxHSFrameRateSD = 30
        private set

    private val supportedFPSByResolution = HashMap<Int, List<Int>>()
    private val supportedFPSRangesByResolution = HashMap<Int, List<Range<Int>>>()


    private val hsSizes: Array<Size> = cameraInfo.streamConfigurationMap.highSpeedVideoSizes
    /**
     * Starts false. supportsVideoHDR returns it as its final answer.
     */
    var isHDRSupported: Boolean = false

    val maxResolutionSupported = run {

        // maxByOrNull returns null on an empty list, which gives 540. A top height of 1440 falls into
        // the 1152 bucket.
        val pair = cameraInfo.native16x9Resolutions.maxByOrNull {size -> size.height  }
        val max = pair?.height ?: 540

        when {
            DeviceInfo.isHuaweiMate20Lite() || DeviceInfo.isHonor8x() -> 1080
            max >= 2160 -> 2160
            max >= 1836 -> 1836
            max >= 1152 -> 1152
            max >= 1080 -> 1080
            max >= 720 -> 720
            else -> 540
        }
    }

    /**
     * The order matters. The maxima come from the profiles and the AE and high speed ranges first,
     * then the device limits override them, and only then are the maps built from the final
     * maxima. maxResolutionSupported is declared above this block, so it is already set when
     * populateFrameRateMap reads it.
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

        // This throws if the key is absent. AE ranges raise only the FHD maximum. minFrameRate
        // starts at 30, so it never ends above 30.
        characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)!!.forEach { it ->
            if (it.upper > maxFrameRateFHD)
                maxFrameRateFHD = it.upper
            if (it.lower < minFrameRate)
                minFrameRate = it.lower
        }

        // HD never allows less than FHD.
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
                    // The checks cascade, so a 2160 size can raise the 4K, FHD and HD maxima at
                    // once. Only a height of exactly 540 raises SD.
                    if (it.height >= 2160 && this[size - 1].upper > maxHSFrameRate4K) {
                        maxHSFrameRate4K = this[size - 1].upper
                    }
                    if (it.height >= 1080 && this[size - 1].upper > maxHSFrameRateFHD) {
                        maxHSFrameRateFHD = this[size - 1].upper
                    }
                    if (it.height >= 720 && this[size - 1].upper > maxHSFrameRateHD) {
                        maxHSFrameRateHD = this[size - 1].upper
                    }
                    if (it.height == 540 && this[size - 1].upper > maxHSFrameRateSD) {
                        maxHSFrameRateSD = this[size - 1].upper
                    }
                }
            }
        }
    }

    private fun addDeviceLimitations() {
        // Restriction flag 2 skips the device specific limits.
        if (restrictions and 2 > 0)
            return
        if (DeviceInfo.isHuaweiMate20Lite() || DeviceInfo.isHonor8x()) {
            maxHSFrameRate4K = 0
            maxFrameRate4K = 0
        }
        if (DeviceInfo.isPixel1() || DeviceInfo.isPixel2())
            // For example, an HD high speed maximum of 240 gives FHD 120.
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
            // The range is empty when the maximum is below minFrameRate, for example a 4K maximum
            // of 0, leaving these buckets with no standard rates.
            for (fps in minFrameRate..maxFrameRate4K) {
                fps3K.add(fps)
                fps4K.add(fps)
                fpsUHD.add(fps)
            }

            for (fps in minFrameRate..maxFrameRateFHD) {
                fpsFHD.add(fps)
            }

            for (fps in minFrameRate..maxFrameRateHD) {
                fpsSD.add(fps)
                fpsHD.add(fps)
            }
        }

        // Add available high speed frame rates.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            for (it in cameraInfo.streamConfigurationMap.highSpeedVideoSizes) {
                val streamConfigurationMap = cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(it)
                for (fpsRange in streamConfigurationMap) {
                    when {
                        // The first matching branch wins. A size goes into the smallest bucket
                        // whose height bound and high speed maximum both hold. A 540 size whose
                        // rate exceeds maxHSFrameRateSD can still land in the HD bucket if
                        // maxHSFrameRateHD allows it.
                        it.height <= 540  &&  maxHSFrameRateSD >= fpsRange.upper -> fpsSD.add(fpsRange.upper)
                        it.height <= 720 &&  maxHSFrameRateHD >= fpsRange.upper -> fpsHD.add(fpsRange.upper)
                        it.height <= 1080 &&  maxHSFrameRateFHD >= fpsRange.upper -> fpsFHD.add(fpsRange.upper)
                        it.height <= 1152 && maxHSFrameRate4K >= fpsRange.upper -> fps3K.add(fpsRange.upper)
                        it.height <= 1836 && maxHSFrameRate4K >= fpsRange.upper -> fps4K.add(fpsRange.upper)
                        it.height <= 2160 && maxHSFrameRate4K >= fpsRange.upper -> fpsUHD.add(fpsRange.upper)
                    }
                }
            }
        }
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

        if (DeviceInfo.isPixel3a() && cameraInfo.cameraID == "0") {
            fpsSD.add(60)
            fpsHD.add(60)
            fpsFHD.add(60)
        }

        // Restriction flag 0x80 adds every frame rate from 31 to 60.
        if (restrictions and 0x80 > 0) {
            for (fps in 31..60) {
                fpsSD.add(fps)
                fpsHD.add(fps)
                fpsFHD.add(fps)
                fps3K.add(fps)
                fps4K.add(fps)
                fpsUHD.add(fps)
            }
        }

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

        // These clears run after every device addition, so no added rate survives above the
        // sensor's top 16:9 height. The 540 and 720 buckets are never cleared.
        if (maxResolutionSupported < 2160)
            fpsUHD.clear()
        if (maxResolutionSupported < 1836)
            fps4K.clear()
        if (maxResolutionSupported < 1152)
            fps3K.clear()
        if (maxResolutionSupported < 1080)
            fpsFHD.clear()

        // HashSet order is undefined, so the lists are sorted ascending.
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

        // These keys must match the buckets in getSupportedFrameRates, whose !! relies on all six
        // being present.
        supportedFPSByResolution[540] = fpsSDList
        supportedFPSByResolution[720] = fpsHDList
        supportedFPSByResolution[1080] = fpsFHDList
        supportedFPSByResolution[1152] = fps3KList
        supportedFPSByResolution[1836] = fps4KList
        supportedFPSByResolution[2160] = fpsUHDList
    }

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
            // Only ranges topping out at 30 or less are offered at 1152 and above.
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

        // Restriction flag 0x80 adds every fixed frame rate from 31 to 60.
        if (restrictions and 0x80 > 0) {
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
            for (it in cameraInfo.streamConfigurationMap.highSpeedVideoSizes) {
                val streamConfigurationMap = cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(it)
                when {
                    // A size's whole high speed range list is added only if that bucket's high
                    // speed maximum is above 60.
                    it.height <= 540  &&  maxHSFrameRateSD > 60 -> fpsSD.addAll(streamConfigurationMap)
                    it.height <= 720 &&  maxHSFrameRateHD > 60 -> fpsHD.addAll(streamConfigurationMap)
                    it.height <= 1080 &&  maxHSFrameRateFHD > 60 -> fpsFHD.addAll(streamConfigurationMap)
                    it.height <= 1152 && maxHSFrameRate4K > 60 -> fps3K.addAll(streamConfigurationMap)
                    it.height <= 1836 && maxHSFrameRate4K > 60 -> fps4K.addAll(streamConfigurationMap)
                    it.height <= 2160 && maxHSFrameRate4K > 60 -> fpsUHD.addAll(streamConfigurationMap)
                }
            }
        }

        val fpsSDList = fpsSD.toMutableList()
        val fpsHDList = fpsHD.toMutableList()
        val fpsFHDList = fpsFHD.toMutableList()
        val fps3KList = fps3K.toMutableList()
        val fps4KList = fps4K.toMutableList()
        val fpsUHDList = fpsUHD.toMutableList()

        // Unlike the per-rate lists, these lists are not sorted.
        supportedFPSRangesByResolution[540] = fpsSDList
        supportedFPSRangesByResolution[720] = fpsHDList
        supportedFPSRangesByResolution[1080] = fpsFHDList
        supportedFPSRangesByResolution[1152] = fps3KList
        supportedFPSRangesByResolution[1836] = fps4KList
        supportedFPSRangesByResolution[2160] = fpsUHDList
    }

    fun getSupportedFrameRates(resolution: Int): List<Int>
            = supportedFPSByResolution[when {
        resolution <= 540 -> 540
        resolution <= 720 -> 720
        resolution <= 1080 -> 1080
        resolution <= 1152 -> 1152
        resolution <= 1836 -> 1836
        else -> 2160
    }]!!

    fun getSupportedFrameRateRanges(resolution: Int): List<Range<Int>>
            = supportedFPSRangesByResolution[when {
        resolution <= 540 -> 540
        resolution <= 720 -> 720
        resolution <= 1080 -> 1080
        resolution <= 1152 -> 1152
        resolution <= 1836 -> 1836
        else -> 2160
    }]!!

    fun supportsFPSAndResolution(resolution: Int, fps: Int): Boolean
        = getSupportedFrameRates(resolution).contains(fps)


    fun supportsFPSRangeAndResolution(resolution: Int, fps: Range<Int>): Boolean {
        // A fixed rate of 60 or less passes if any listed range contains it, so Range(24,24)
        // matches Range(15,30). Huawei devices other than Mate 30 reject fixed rates below 30. Any
        // other range must be listed exactly.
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
        // Above 60 is always rejected and below 5 always accepted, whatever the resolution. There
        // is no 540 bucket here, so 720 and below use the 720 list.
        if (fps > 60)
            return false
        else if (fps < 5)
            return true
        else {
            val res = when {
                resolution <= 720 -> 720
                resolution <= 1080 -> 1080
                resolution <= 1152 -> 1152
                resolution <= 1836 -> 1836
                else -> 2160
            }

            // Restriction flag 0x20 skips the device specific limits.
            if (restrictions and 0x20 > 0)
                return getSupportedFrameRates(res).contains(fps)


            if (DeviceInfo.isSamsungS9() || DeviceInfo.isSamsungNote9()) {
                when {
                    // When a branch's condition holds, the later branches are skipped even if its
                    // own inner check passes. So from SDK 28 up, S9 and Note9 only reject 1836 and
                    // above over 30 fps, and the 2160 over 25 rule applies only below SDK 28.
                    Build.VERSION.SDK_INT >= 28 -> {
                        if (res >= 1836 && fps > 30)
                            return false
                    }
                    res >= 2160 && fps > 25 -> return false
                    res == 1836 && fps > 30 -> return false
                }
            }
            else if (DeviceInfo.isSamsungS10()) {
                if (res >= 1080 && fps > 30)
                    return false
            }
            else if (DeviceInfo.isSamsungS8() || DeviceInfo.isSamsungNote8()) {
                if (res >= 2160 && fps > 20)
                    return false
            }
            else if (DeviceInfo.isSony() && !DeviceInfo.isSonyXperia1()) {
                if (res > 1080)
                    return false
            }
            else if (DeviceInfo.isNokia()) {
                if (res > 1152)
                    return false
            }
            else if (DeviceInfo.isMotorola()) {
                if (res > 1080)
                    return false
                else if (fps > 30)
                    return false
            }
            else if (DeviceInfo.isXiaomiMI9()) {
                if (res > 1152 && fps > 30)
                    return false
            }
            else if (DeviceInfo.isSamsungNote10())
                if ((cameraInfo.cameraID == "0" || cameraInfo.cameraID == "3") && res >= 1836 && fps > 30)
                    return false

            // The device checks only reject. A passing rate must still be in the bucket's list.
            return getSupportedFrameRates(res).contains(fps)
        }
    }

    fun supportsVideoHDR(resolution: Int, fps: Int): Boolean {
        if (fps > 60)
            return false
        // Non-Samsung devices get false even when flag 0x40 is set.
        if (!DeviceInfo.isSamsung())
            return false
        // Restriction flag 0x40 skips the device specific limits.
        return if (restrictions and 0x40 > 0)
            isHDRSupported
        else {
            when {
                resolution > 1152 && DeviceInfo.isSamsungNote9Exynos() -> false
                // On S9, rates above 30 are rejected for HDR whenever the graphics processor
                // accepts them.
                fps > 30 && DeviceInfo.isSamsungS9() && supportsGraphicsProcessor(resolution, fps) -> false
                resolution > 1836 && DeviceInfo.isSamsungS9() -> false
                else -> isHDRSupported
            }
        }
    }

    /**
     * Without flag 1, EIS needs both the camera's report and one of the listed devices. Huawei
     * qualifies only up to 1080.
     */
    fun supportsEIS(resolution: Int = 1080): Boolean {
        // Restriction flag 1 relies on the camera's own EIS report only.
        val isEISForced = restrictions and 1 > 0
        val isEISSupported = cameraInfo.isEISSupported

        return when {
            isEISForced -> isEISSupported
            isEISSupported -> {
                when {
                    DeviceInfo.isHuawei() && resolution <= 1080 -> true
                    DeviceInfo.isXiaomiRedmiNote7() -> true
                    DeviceInfo.isSonyXperia1() -> true
                    else -> false
                }
            }
            else -> false
        }
    }
    
    /**
     * Checks run in order: flag 8, then LG G4 never, then up to 30 fps the camera report, then 31
     * to 119 fps the camera report except on Pixel 1. At 120 and above, the device list alone
     * decides.
     */
    fun supportsManualExposure(fps: Int): Boolean {
        return when {
            // Restriction flag 8 relies on the camera's own report only.
            restrictions and 8 > 0 -> cameraInfo.isManualExposureSupported
            DeviceInfo.isLGG4() -> false
            fps <= 30 -> cameraInfo.isManualExposureSupported
            fps < 120 -> !DeviceInfo.isPixel1() && cameraInfo.isManualExposureSupported
            DeviceInfo.isSamsung() && !DeviceInfo.isSamsungS8Snapdragon() -> true
            DeviceInfo.isHuaweiMate10() || DeviceInfo.isHuaweiMate10Pro() || DeviceInfo.isHuaweiP20() || DeviceInfo.isHuaweiP20Pro() -> true
            else -> false
        }
    }


    /**
     * Returns the minimum frame duration plus the stall duration for YUV_420_888 output, in
     * nanoseconds as reported by StreamConfigurationMap. A null size uses the largest end of the
     * size list.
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

        return frameDuration + stallDuration
    }
}
