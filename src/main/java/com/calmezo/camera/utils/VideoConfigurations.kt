/*
 * Builds the list of video modes (frame size plus frame rate) that one camera offers, and computes
 * for each mode whether GPU processing, manual exposure, EIS and video HDR are supported. All of
 * the work happens at construction. checkFrameRateSupport seeds the rate limits from
 * CamcorderProfile and the camera characteristics. addDeviceLimitations and populateFrameRateMap
 * then run twice, first without the flag bits and then with them, to fill two maps from resolution
 * bucket to sorted frame rates. The init block turns the flagged map into immutable
 * VideoConfiguration entries. The public query methods only search that list; the isHDRSupported
 * setter is the one way to change it afterwards.
 */
package com.calmezo.camera.utils

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.media.CamcorderProfile
import android.util.Range
import android.util.Size

/**
 * flags is a bit set tested against CameraInfo constants with `and ... > 0`. The default of 0
 * means no FORCE_* additions and no IGNORE_RESTRICTIONS_* bypasses. Properties declared above the
 * init block are initialised before it runs, and those below it after, in declaration order.
 */
class VideoConfigurations(private val cameraInfo: CameraInfo, private val characteristics: CameraCharacteristics, private val flags: Int = 0) {

    /**
     * Starts false, and checkVideoHDRSupport falls back to this value. Every configuration built
     * during construction therefore gets isVideoHDRSupported = false. Assigning true later
     * recomputes the flag on every existing configuration. The setter recomputes even when the new
     * value equals the old one.
     */
    var isHDRSupported = false
        set(value) {
            field = value
            // Recomputes with the bucket value it.resolution rather than a pixel height.
            // Configurations above 60 fps stay false whatever isHDRSupported is, because
            // checkVideoHDRSupport rejects them first.
            videoConfigurations.forEach {
                it.isVideoHDRSupported = checkVideoHDRSupport(it.resolution, it.frameRate)
            }
        }

    /**
     * Lower end of every normal rate list. It starts at 30, checkFrameRateSupport can only lower
     * it to the smallest AE range lower bound, and addDeviceLimitations can raise it again for
     * listed models.
     */
    private var minFrameRate = 30
    /**
     * Upper ends of the normal rate lists per bucket, all starting at 30. populateFrameRateMap
     * adds every integer from minFrameRate up to the matching value, so a value below minFrameRate
     * yields an empty list.
     */
    private var maxFrameRate4K = 30
    private var maxFrameRateFHD = 30
    private var maxFrameRateHD = 30
    /**
     * Caps for high-speed ranges per bucket, used only in the high-speed loop of
     * populateFrameRateMap. A high-speed range is accepted for a bucket only if its upper bound
     * does not exceed the cap, so a cap of 0 rejects every range.
     */
    private var maxHSFrameRate4K = 30
    private var maxHSFrameRateFHD = 30
    private var maxHSFrameRateHD = 30
    private var maxHSFrameRateSD = 30

    /**
     * Filled by the flag-free pass and read only to decide each configuration's tested value.
     */
    private val supportedFPSByResolutionWithoutFlags = mutableMapOf<Int, List<Int>>()
    /**
     * Filled by the flagged pass. It is the source of every configuration rate and the final
     * membership test in checkGraphicsProcessorSupport. Only the six keys written at the end of
     * populateFrameRateMap ever exist in it.
     */
    private val supportedFPSByResolution = mutableMapOf<Int, List<Int>>()
    /**
     * High-speed sizes read once here for checkFrameRateSupport; the init block and
     * populateFrameRateMap query the stream configuration map again themselves.
     */
    private val hsSizes = cameraInfo.streamConfigurationMap.highSpeedVideoSizes
    /**
     * AE target FPS ranges, copied into a list. The !! makes construction throw if the
     * characteristic is absent.
     */
    private val fpsRanges = arrayListOf<Range<Int>>().apply { addAll(characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)!!) }
    /**
     * One of the RESOLUTION_* constants, assigned once in init; it caps which buckets keep any
     * frame rates.
     */
    val maxResolutionSupported: Int
    /**
     * Order is fixed at build time: normal sizes from smallest to largest with ascending rates,
     * then high-speed sizes, then FORCE_HIGH_SPEED_FPS entries. The firstOrNull lookups below
     * depend on this order.
     */
    private val videoConfigurations: List<VideoConfiguration>

    /**
     * Plain integer comparison against the bucket constant, so any larger bucket also counts.
     */
    val isResolution4KSupported: Boolean
        get() = maxResolutionSupported >= RESOLUTION_4K

    val isResolution3KSupported: Boolean
        get() = maxResolutionSupported >= RESOLUTION_3K

    val isResolution2KSupported: Boolean
        get() = maxResolutionSupported >= RESOLUTION_2K

    /**
     * One selectable mode. The capability values are computed once by the outer class at build
     * time; only isVideoHDRSupported can change later, through the isHDRSupported setter.
     */
    data class VideoConfiguration(
        val resolutionSize: Size,
        val frameRate: Int,
        val availableRanges: Array<Range<Int>>,
        val isGPUProcessingSupported: Boolean,
        val isManualExposureSupported: Boolean,
        val isEISSupported: Boolean,
        var isVideoHDRSupported: Boolean,
        val tested: Boolean,
    ) {
        /**
         * Rounds the height up to a bucket. A height equal to a constant maps to that constant, a
         * height between two constants maps to the larger one, and anything above RESOLUTION_7K
         * becomes RESOLUTION_8K. This is the opposite rounding from maxResolutionSupported in
         * init, which rounds down.
         */
        val resolution: Int = when {
            resolutionSize.height <= RESOLUTION_SD -> RESOLUTION_SD
            resolutionSize.height <= RESOLUTION_HD -> RESOLUTION_HD
            resolutionSize.height <= RESOLUTION_FHD -> RESOLUTION_FHD
            resolutionSize.height <= RESOLUTION_2K -> RESOLUTION_2K
            resolutionSize.height <= RESOLUTION_3K -> RESOLUTION_3K
            resolutionSize.height <= RESOLUTION_4K -> RESOLUTION_4K
            resolutionSize.height <= RESOLUTION_5K -> RESOLUTION_5K
            resolutionSize.height <= RESOLUTION_6K -> RESOLUTION_6K
            resolutionSize.height <= RESOLUTION_7K -> RESOLUTION_7K
            else -> RESOLUTION_8K
        }

        /**
         * Height divided by width, so a 1920x1080 size gives 1080 / 1920 = 0.5625;
         * getVideoConfigurations compares against this value with a 0.001 tolerance.
         */
        val aspectRatio: Float = resolutionSize.height.toFloat() / resolutionSize.width
        /**
         * True only when an exact fixed range exists. At 30 fps, ranges [15,30] and [30,30] make
         * it true, while [15,30] alone makes it false.
         */
        val stable: Boolean = availableRanges.contains(Range(frameRate, frameRate))
        /**
         * True when no range covers the rate at all; an empty availableRanges array gives true,
         * because all on an empty collection is true.
         */
        val forced: Boolean = availableRanges.all { !it.contains(frameRate) }

        /**
         * Equality ignores the size and the capability flags. Two entries in the same bucket at
         * the same rate compare equal even when their pixel sizes differ, so a set or distinct()
         * keeps only one of them.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as VideoConfiguration

            if (resolution != other.resolution) return false
            if (frameRate != other.frameRate) return false

            return true
        }

        /**
         * Hashes the same two fields that equals compares, so equal entries always share a hash
         * code.
         */
        override fun hashCode(): Int {
            var result = resolution.hashCode()
            result = 31 * result + frameRate
            return result
        }

    }

    /**
     * Each null argument means no constraint on that field. For example, resolution =
     * RESOLUTION_FHD with stable = true keeps only FHD-bucket entries that own an exact [f,f] AE
     * range. Matches come back in the stored list order; no match gives an empty list.
     */
    fun getVideoConfigurations(resolution: Int? = null, frameRate: Int? = null, aspectRatio: Float? = null, stable: Boolean? = null, tested: Boolean? = null, supportsGPUProcessing: Boolean? = null): List<VideoConfiguration> {

        val list = mutableListOf<VideoConfiguration>()

        // The aspect test uses a 0.001 tolerance because aspectRatio is a float quotient and exact
        // equality would miss sizes whose ratio rounds slightly differently.
        videoConfigurations.filter {

            (resolution == null || it.resolution == resolution) &&
            (frameRate == null || it.frameRate == frameRate) &&
            (aspectRatio == null || Math.abs(it.aspectRatio - aspectRatio) <= 0.001f) &&
            (stable == null || it.stable == stable) &&
            (tested == null || it.tested == tested) &&
            (supportsGPUProcessing == null || it.isGPUProcessingSupported == supportsGPUProcessing)

        }.forEach { list.add(it) }

        return list
    }

    /**
     * Collects rates through a HashSet, so duplicates from several sizes in one bucket collapse
     * and the returned order is not sorted. High-speed rates are included. An unknown bucket gives
     * an empty list.
     */
    fun getSupportedFrameRates(resolution: Int): List<Int> {
        val set = hashSetOf<Int>()
        videoConfigurations.filter { it.resolution == resolution }.forEach { set.add(it.frameRate) }
        return set.toList()
    }

    /**
     * Matches on bucket and rate only, so a high-speed or forced entry also makes this true.
     */
    fun isFrameRateAndResolutionSupported(resolution: Int, frameRate: Int): Boolean {
        return videoConfigurations.any { it.resolution == resolution && it.frameRate == frameRate }
    }

    /**
     * The first entry in list order wins. A normal-size entry therefore takes precedence over a
     * later high-speed or forced entry with the same bucket and rate. A missing pair returns
     * false.
     */
    fun isGraphicsProcessorSupported(resolution: Int, frameRate: Int): Boolean {
        return videoConfigurations.firstOrNull { it.resolution == resolution && it.frameRate == frameRate }?.isGPUProcessingSupported ?: false
    }

    /**
     * With no arguments it answers for the FHD bucket at 30 fps; it returns false when that pair
     * was never built.
     */
    fun isEISSupported(resolution: Int = RESOLUTION_FHD, frameRate: Int = 30): Boolean {
        return videoConfigurations.firstOrNull { it.resolution == resolution && it.frameRate == frameRate }?.isEISSupported ?: false
    }

    /**
     * Matches on rate alone. Every add site computes this flag from the frame rate only, so all
     * entries sharing a rate carry the same value; a rate with no entry returns false.
     */
    fun isManualExposureSupported(frameRate: Int = 30): Boolean {
        return videoConfigurations.firstOrNull { it.frameRate == frameRate }?.isManualExposureSupported ?: false
    }

    /**
     * Reflects the latest isHDRSupported assignment, because the setter rewrites the stored flag
     * in place.
     */
    fun isVideoHDRSupported(resolution: Int, frameRate: Int): Boolean {
        return videoConfigurations.firstOrNull { it.resolution == resolution && it.frameRate == frameRate }?.isVideoHDRSupported ?: false
    }

    /**
     * Runs after every property initializer declared above it, so fpsRanges, hsSizes and the two
     * maps already exist when the passes start.
     */
    init {

        // The tallest native 16:9 size sets the ceiling; an empty list falls back to
        // RESOLUTION_SD.
        val maxH = cameraInfo.native16x9Resolutions.maxByOrNull { it.height }?.height ?: RESOLUTION_SD

        // Listed model and camera combinations get a fixed cap regardless of what the sensor
        // lists.
        maxResolutionSupported = if (DeviceInfo.isHuaweiMate20Lite() || DeviceInfo.isHonor8x() || (DeviceInfo.isXiaomiRedmiNote8() && !cameraInfo.isBackCamera)){
            RESOLUTION_FHD
        } else if (DeviceInfo.isSamsungTabA8_2019() && !cameraInfo.isBackCamera) {
            RESOLUTION_HD
        } else {
            // Rounds down to the largest bucket constant not above maxH. A height between
            // RESOLUTION_4K and RESOLUTION_5K gives RESOLUTION_4K, so the 4K rate list survives
            // the clearing in populateFrameRateMap and the 5K one does not.
            when {
                maxH >= RESOLUTION_8K -> RESOLUTION_8K
                maxH >= RESOLUTION_7K -> RESOLUTION_7K
                maxH >= RESOLUTION_6K -> RESOLUTION_6K
                maxH >= RESOLUTION_5K -> RESOLUTION_5K
                maxH >= RESOLUTION_4K -> RESOLUTION_4K
                maxH >= RESOLUTION_3K -> RESOLUTION_3K
                maxH >= RESOLUTION_2K -> RESOLUTION_2K
                maxH >= RESOLUTION_FHD -> RESOLUTION_FHD
                maxH >= RESOLUTION_HD -> RESOLUTION_HD
                else -> RESOLUTION_SD
            }
        }

        // Must run before both passes, because addDeviceLimitations and populateFrameRateMap read
        // and adjust the fields it sets.
        checkFrameRateSupport()

        // First pass without the flags, second pass with them
        addDeviceLimitations(false)
        // The flag-free pass fills supportedFPSByResolutionWithoutFlags only; its results serve
        // purely as the tested reference below.
        populateFrameRateMap(false)

        // With IGNORE_RESTRICTIONS_FPS set this call returns at once, so the second pass keeps whatever the
        // first pass already wrote to minFrameRate and the max fields.
        addDeviceLimitations()
        populateFrameRateMap()

        // Candidate sizes for normal-speed entries. A size produces entries only if its height is
        // one of the six keys populateFrameRateMap writes; the other heights find no list and are
        // skipped by the ?. call.
        val list = mutableListOf(SIZE_SD_16_9, SIZE_HD_16_9, SIZE_FHD_16_9, SIZE_2K_16_9, SIZE_3K_16_9, SIZE_4K_16_9, SIZE_5K_16_9, SIZE_6K_16_9, SIZE_7K_16_9, SIZE_8K_16_9)

        // The list is built in the apply receiver so that the none check further down can see
        // entries already added, and it is published as an immutable copy at the end.
        mutableListOf<VideoConfiguration>().apply {
            list.forEach { size ->
                supportedFPSByResolution[size.height]?.forEach { framerate ->
                    if (framerate < 120) {
                        val frameRatesWithoutFlags = supportedFPSByResolutionWithoutFlags[size.height]
                        // tested is true only when the rate also came out of the flag-free pass.
                        // Rates unlocked solely by FORCE_DOWN_TO_12_FPS, FORCE_UP_TO_60_FPS or FORCE_ONLY_60_FPS are therefore marked
                        // untested.
                        val tested = frameRatesWithoutFlags?.contains(framerate) ?: false
                        // Above the FHD bucket and above 30 fps no AE range is attached, so such
                        // entries come out forced and never stable, whatever fpsRanges contains.
                        val availableRanges: Array<Range<Int>> = if (size.height > RESOLUTION_FHD && framerate > 30) {
                            arrayOf()
                        } else {
                            // Keeps the AE ranges that cover the rate. At 24 fps with [15,30],
                            // [24,24] and [30,30], the result is [15,30] and [24,24], so the entry
                            // is stable and not forced.
                            fpsRanges.filter { it.contains(framerate) }.toTypedArray()
                        }
                        // These checks run after both passes, so checkGraphicsProcessorSupport
                        // sees the final flagged map. The HDR check returns false here because
                        // isHDRSupported is still false.
                        add(VideoConfiguration(size, framerate, availableRanges, checkGraphicsProcessorSupport(size.height, framerate), checkManualExposureSupport(framerate), checkEISSupport(size.height, framerate), checkVideoHDRSupport(size.height, framerate), tested))
                    }
                }
            }

            // Every high-speed entry uses the exact listed size, and only rates present in the
            // flagged map under that size's height are kept.
            cameraInfo.streamConfigurationMap.highSpeedVideoSizes.forEach { resolution ->
                val ranges = cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(resolution)
                supportedFPSByResolution[resolution.height]?.forEach { framerate ->
                    if (framerate >= 120) {
                        // Keeps ranges whose upper bound equals the rate. For 240 fps, [240,240]
                        // and [30,240] both qualify, so the entry is stable through [240,240].
                        val availableRanges = arrayListOf<Range<Int>>().apply { ranges.forEach { if (it.upper == framerate) this.add(it) } }.toTypedArray()
                        // High-speed entries are fixed to no GPU processing, no HDR and tested =
                        // true, even when their rate came from a flag.
                        add(VideoConfiguration(resolution, framerate, availableRanges, false, checkManualExposureSupport(framerate), checkEISSupport(resolution.height, framerate), false, true))
                    }
                }
            }

            // FORCE_HIGH_SPEED_FPS adds 120, 240, 480 and 960 fps on the six sizes up to 4K, wherever no
            // configuration of that exact size and rate already exists. They get no AE ranges, so
            // they are forced and untested. The GPU check returns false for them because the rate
            // is above 60.
            if (flags and CameraInfo.FORCE_HIGH_SPEED_FPS > 0) {
                // These six sizes match the six keys of the rate maps; the larger sizes from the
                // list above never get forced high-speed entries.
                listOf(SIZE_SD_16_9, SIZE_HD_16_9, SIZE_FHD_16_9, SIZE_2K_16_9, SIZE_3K_16_9, SIZE_4K_16_9).forEach { size ->
                    listOf(120, 240, 480, 960).forEach { framerate ->
                        if (none { it.resolutionSize == size && it.frameRate == framerate }) {
                            add(VideoConfiguration(size, framerate, arrayOf(), checkGraphicsProcessorSupport(size.height, framerate), checkManualExposureSupport(framerate), checkEISSupport(size.height, framerate), false, false))
                        }
                    }
                }
            }

        }.also { videoConfigurations = it.toList() }

    }

    /**
     * The camera ID must parse as an integer, because CamcorderProfile is queried by numeric ID; a
     * non-numeric ID makes toInt throw and construction fail.
     */
    private fun checkFrameRateSupport() {

        val id = cameraInfo.cameraID.toInt()

        // Each profile present replaces the starting value of 30 with that profile's frame rate; a
        // missing profile leaves 30.
        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_2160P)) {
            maxFrameRate4K = CamcorderProfile.get(id, CamcorderProfile.QUALITY_2160P).videoFrameRate
        }

        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_1080P)) {
            maxFrameRateFHD = CamcorderProfile.get(id, CamcorderProfile.QUALITY_1080P).videoFrameRate
        }

        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_720P)) {
            maxFrameRateHD = CamcorderProfile.get(id, CamcorderProfile.QUALITY_720P).videoFrameRate
        }

        // Widens the FHD maximum and the minimum using the AE ranges. With ranges [7,30] and
        // [30,60] and a 1080p profile at 30, maxFrameRateFHD becomes 60 and minFrameRate becomes
        // 7. The 4K maximum is not widened here.
        fpsRanges.forEach { range ->
            if (range.upper > maxFrameRateFHD) {
                maxFrameRateFHD = range.upper
            }
            if (range.lower < minFrameRate) {
                minFrameRate = range.lower
            }
        }

        // The HD maximum is never below the FHD one; with the example above, an HD profile of 30
        // is raised to 60.
        maxFrameRateHD = if (maxFrameRateHD > maxFrameRateFHD) maxFrameRateHD else maxFrameRateFHD

        // High-speed profiles seed the high-speed caps in the same way, again falling back to 30.
        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_HIGH_SPEED_2160P)) {
            maxHSFrameRate4K = CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH_SPEED_2160P).videoFrameRate
        }

        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_HIGH_SPEED_1080P)) {
            maxHSFrameRateFHD = CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH_SPEED_1080P).videoFrameRate
        }

        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_HIGH_SPEED_720P)) {
            maxHSFrameRateHD = CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH_SPEED_720P).videoFrameRate
        }


        // Uses the upper bound of the last listed range for each high-speed size as that size's
        // top rate, and it only ever raises a cap.
        for (size in hsSizes) {
            val fpsRanges = cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(size)

            // A size counts toward every bucket whose threshold its height reaches or exceeds. A
            // size of RESOLUTION_4K height with a last range up to 120 lifts the 4K, FHD and HD
            // caps to 120, while the SD cap needs an exact height match.
            if (size.height >= RESOLUTION_4K) {
                if (fpsRanges.last().upper > maxHSFrameRate4K) {
                    maxHSFrameRate4K = fpsRanges.last().upper
                }
            }
            if (size.height >= RESOLUTION_FHD) {
                if (fpsRanges.last().upper > maxHSFrameRateFHD) {
                    maxHSFrameRateFHD = fpsRanges.last().upper
                }
            }
            if (size.height >= RESOLUTION_HD) {
                if (fpsRanges.last().upper > maxHSFrameRateHD) {
                    maxHSFrameRateHD = fpsRanges.last().upper
                }
            }
            if (size.height == RESOLUTION_SD) {
                if (fpsRanges.last().upper > maxHSFrameRateSD) {
                    maxHSFrameRateSD = fpsRanges.last().upper
                }
            }
        }

    }

    /**
     * Mutates the shared rate fields in place before populateFrameRateMap reads them. It runs once
     * per pass, and the second run starts from the values the first left behind.
     */
    private fun addDeviceLimitations(applyFlags: Boolean = true) {

        // Skipped only on the flagged pass, and only when IGNORE_RESTRICTIONS_FPS is set.
        if (applyFlags && flags and CameraInfo.IGNORE_RESTRICTIONS_FPS > 0) {
            return
        }

        when {

            // Raises the floor to at least 15. A camera whose AE ranges reach down to 7 then lists
            // rates from 15 upward.
            DeviceInfo.isSony() -> {
                minFrameRate = Math.max(15, minFrameRate)
            }
            // For the listed camera IDs only, rates below 30 are dropped from every normal list.
            DeviceInfo.isSamsungS10() -> {
                when (cameraInfo.cameraID){
                    "1" -> {
                        minFrameRate = 30
                    }
                    "3" -> {
                        minFrameRate = 30
                    }
                }
            }
            DeviceInfo.isPixel4() && cameraInfo.cameraID == "4" -> {
                minFrameRate = 30
            }
            DeviceInfo.isHuawei() -> {
                if (!DeviceInfo.isHuaweiMate30All() && !DeviceInfo.isHuaweiY72019()) {
                    minFrameRate = 30
                }
            }

        }

        // A 4K maximum of 0 makes minFrameRate..0 empty, so the 2K, 3K and 4K lists start empty
        // unless later model rules or flags add rates.
        if (DeviceInfo.isHuaweiMate20Lite() || DeviceInfo.isHonor8x() || DeviceInfo.isLGAristo2()) {
            maxHSFrameRate4K = 0
            maxFrameRate4K = 0
        }

        // Copying the normal maxima into the high-speed caps means a high-speed range is accepted
        // only if its upper bound fits a normal maximum. With maxFrameRateFHD at 60, a [120,120]
        // range is rejected for every bucket.
        if (DeviceInfo.isHuaweiNova5T() || DeviceInfo.isOppoR17()) {
            maxHSFrameRate4K = maxFrameRate4K
            maxHSFrameRateFHD = maxFrameRateFHD
            maxHSFrameRateHD = maxFrameRateHD
            // There is no separate SD normal maximum, so the SD cap takes the HD one.
            maxHSFrameRateSD = maxFrameRateHD
        } else if (DeviceInfo.isSamsungA71() && cameraInfo.isBackCamera) {
            maxHSFrameRate4K = maxFrameRate4K
            maxHSFrameRateFHD = maxFrameRateFHD
            maxHSFrameRateHD = maxFrameRateHD
            maxHSFrameRateSD = maxFrameRateHD
        } else if (DeviceInfo.isSamsungS10e() && cameraInfo.cameraID == "1") {
            maxHSFrameRate4K = maxFrameRate4K
            maxHSFrameRateFHD = maxFrameRateFHD
            maxHSFrameRateHD = maxFrameRateHD
            maxHSFrameRateSD = maxFrameRateHD
        }

        // The FHD high-speed cap follows the HD cap but never exceeds 120.
        if (DeviceInfo.isPixel1() || DeviceInfo.isPixel2() || DeviceInfo.isSamsungS10e()) {
            maxHSFrameRateFHD = Math.min(maxHSFrameRateHD, 120)
        }

        when {
            // These fixed maxima are set after the copying block above, so any copy made earlier
            // in this call used the values from before this reset.
            DeviceInfo.isPixel3a()
                    || DeviceInfo.isPixel4()
                    || DeviceInfo.isPixel4a()
                    || DeviceInfo.isPixel4a5G()
                    || DeviceInfo.isPixel5()
                    || DeviceInfo.isSonyXperia1II()
                    || DeviceInfo.isMotorolaMotoZ3Play() -> {
                maxFrameRate4K = 30
                maxFrameRateFHD = 30
                maxFrameRateHD = 30
            }
            DeviceInfo.isOnePlus7() || DeviceInfo.isOnePlus7T() || DeviceInfo.isOnePlusNord() -> {
                maxFrameRate4K = 60
                maxFrameRateFHD = 60
                maxFrameRateHD = 60
            }
            DeviceInfo.isSamsungS20AllSnapdragon() || DeviceInfo.isSamsungNote20AllSnapdragon() || DeviceInfo.isSamsungS21AllSnapdragon() -> {
                maxHSFrameRate4K = maxFrameRate4K
                maxHSFrameRateFHD = maxFrameRateFHD
                maxHSFrameRateHD = maxFrameRateHD
                maxHSFrameRateSD = maxFrameRateHD
            }
            // Clamps every high-speed cap to 120, which drops 240 fps and faster ranges from the
            // lists.
            DeviceInfo.isSamsungS10eSnapdragon() -> {
                maxHSFrameRate4K = Math.min(maxHSFrameRate4K, 120)
                maxHSFrameRateFHD = Math.min(maxHSFrameRateFHD, 120)
                maxHSFrameRateHD = Math.min(maxHSFrameRateHD, 120)
                maxHSFrameRateSD = Math.min(maxHSFrameRateSD, 120)
            }
        }
    }

    /**
     * Builds six rate sets in stages: the min-to-max ranges, model-specific additions, high-speed
     * range bounds, one removal rule, more model additions, then the FORCE_* flags on the flagged
     * pass. Sets above maxResolutionSupported are cleared, and the sets are sorted and stored in
     * the map chosen by applyFlags.
     */
    private fun populateFrameRateMap(applyFlags: Boolean = true) {

        val fps540p = hashSetOf<Int>()
        val fps720p = hashSetOf<Int>()
        val fps1080p = hashSetOf<Int>()
        val fps1152p = hashSetOf<Int>()
        val fps1836p = hashSetOf<Int>()
        val fps2160p = hashSetOf<Int>()

        // For these camera IDs the 2K, 3K and 4K lists hold only 30, while the smaller lists use
        // the usual min-to-max ranges; every other camera uses the ranges for all six lists.
        if (DeviceInfo.isSamsungA71() && (cameraInfo.cameraID == "2" || cameraInfo.cameraID == "3")) {
            fps1152p.add(30)
            fps1836p.add(30)
            fps2160p.add(30)
            (minFrameRate..maxFrameRateFHD).forEach { fps1080p.add(it) }
            (minFrameRate..maxFrameRateHD).forEach { fps720p.add(it) }
            (minFrameRate..maxFrameRateHD).forEach { fps540p.add(it) }
        } else {
            (minFrameRate..maxFrameRate4K).forEach { fps1152p.add(it) }
            (minFrameRate..maxFrameRate4K).forEach { fps1836p.add(it) }
            (minFrameRate..maxFrameRate4K).forEach { fps2160p.add(it) }
            (minFrameRate..maxFrameRateFHD).forEach { fps1080p.add(it) }
            (minFrameRate..maxFrameRateHD).forEach { fps720p.add(it) }
            (minFrameRate..maxFrameRateHD).forEach { fps540p.add(it) }
        }

        when {

            // The model blocks only add rates, so they can extend a list past its computed
            // maximum; being sets, duplicates with the base range are harmless.
            DeviceInfo.isSamsungNote20AllExynos() -> {

                when (cameraInfo.cameraID) {
                    "0" -> {
                        (31..60).forEach { value ->
                            fps720p.add(value)
                            fps540p.add(value)
                            fps1080p.add(value)
                            fps1152p.add(value)
                            fps1836p.add(value)
                            fps2160p.add(value)
                        }
                    }
                    else -> {
                        if (cameraInfo.isBackCamera) {
                            fps720p.add(60)
                            fps540p.add(60)
                            fps1080p.add(60)
                            fps1152p.add(60)
                            fps1836p.add(60)
                            fps2160p.add(60)
                        }
                    }
                }
            }

            DeviceInfo.isSamsungS20Ultra() && DeviceInfo.isSamsungExynos() -> {

                when (cameraInfo.cameraID) {
                    "0" -> {
                        (31..60).forEach { value ->
                            fps720p.add(value)
                            fps540p.add(value)
                            fps1080p.add(value)
                            fps1152p.add(value)
                            fps2160p.add(value)
                        }
                    }
                    "2" -> {
                        fps720p.add(60)
                        fps540p.add(60)
                        fps1080p.add(60)
                        fps1152p.add(60)
                        fps2160p.add(60)
                    }
                    "3" -> {
                        fps720p.add(60)
                        fps1080p.add(60)
                    }
                }
            }

            (DeviceInfo.isSamsungS20() || DeviceInfo.isSamsungS20Plus()) && DeviceInfo.isSamsungExynos() -> {

                when (cameraInfo.cameraID) {
                    "0" -> {
                        fps2160p.add(60)
                    }
                    "1" -> {
                        fps720p.add(60)
                        fps1080p.add(60)
                    }
                    "2" -> {
                        (31..60).forEach { value ->
                            fps720p.add(value)
                            fps540p.add(value)
                            fps1080p.add(value)
                            fps1152p.add(value)
                            fps2160p.add(value)
                        }
                    }
                    "3" -> {
                        (31..60).forEach { value ->
                            fps720p.add(value)
                            fps1080p.add(value)
                        }
                    }
                }

            }

            DeviceInfo.isSamsungS20FE() -> {

                when (cameraInfo.cameraID) {
                    "0" -> {
                        fps2160p.add(60)
                    }
                    "2" -> {
                        (31..60).forEach { value ->
                            fps720p.add(value)
                            fps540p.add(value)
                            fps1080p.add(value)
                            fps1152p.add(value)
                            fps2160p.add(value)
                        }
                    }
                    "3" -> {
                        (31..60).forEach { value ->
                            fps1080p.add(value)
                            fps720p.add(value)
                        }
                    }
                }

            }

            DeviceInfo.isSamsungS21All() && DeviceInfo.isSamsungExynos() -> {
                when (cameraInfo.cameraID) {
                    "0", "2" -> {
                        (31..60).forEach { value ->
                            fps720p.add(value)
                            fps540p.add(value)
                            fps1080p.add(value)
                            fps1152p.add(value)
                            fps1836p.add(value)
                            fps2160p.add(value)
                        }
                    }
                }
            }

        }

        // Each high-speed range bound goes into the first list whose height threshold the size
        // meets and whose cap allows the rate, so it lands in one list at most.
        if (DeviceInfo.atLeast6) {
            cameraInfo.streamConfigurationMap.highSpeedVideoSizes.forEach { size ->
                cameraInfo.streamConfigurationMap.getHighSpeedVideoFpsRangesFor(size).forEach { range ->

                    when {

                        // A size of SD height with a [120,120] range and maxHSFrameRateSD at 120
                        // adds 120 to the SD list only.
                        size.height <= RESOLUTION_SD && maxHSFrameRateSD >= range.upper -> fps540p.add(range.upper)
                        size.height <= RESOLUTION_HD && maxHSFrameRateHD >= range.upper -> fps720p.add(range.upper)
                        size.height <= RESOLUTION_FHD && maxHSFrameRateFHD >= range.upper -> fps1080p.add(range.upper)
                        size.height <= RESOLUTION_2K && maxHSFrameRate4K >= range.upper -> fps1152p.add(range.upper)
                        size.height <= RESOLUTION_3K && maxHSFrameRate4K >= range.upper -> fps1836p.add(range.upper)
                        size.height <= RESOLUTION_4K && maxHSFrameRate4K >= range.upper -> fps2160p.add(range.upper)

                    }
                }
            }
        }

        // One of the two places that remove rates. It runs after the high-speed loop, so the
        // high-speed 120 and 240 fps entries are dropped, while the later blocks can still add
        // rates.
        if ((DeviceInfo.isXiaomiRedmiNote8() || DeviceInfo.isXiaomiRedmiNote8Pro()) && cameraInfo.isBackCamera) {
            fps540p.removeAll { it == 120 || it == 240 }
            fps720p.removeAll { it == 120 || it == 240 }
            fps1080p.removeAll { it == 120 }
        }

        when {
            // Adds 60 fps per camera ID; cameras not listed get nothing from this block.
            DeviceInfo.isSamsungS10Exynos() -> {
                when (cameraInfo.cameraID) {
                    "0" -> {
                        fps540p.add(60)
                        fps720p.add(60)
                        fps1080p.add(60)
                        fps1152p.add(60)
                        fps1836p.add(60)
                        fps2160p.add(60)
                    }
                    "1" -> {
                        fps540p.add(60)
                        fps720p.add(60)
                        fps1080p.add(60)
                    }
                    "3" -> {
                        fps540p.add(60)
                        fps720p.add(60)
                        fps1080p.add(60)
                        fps2160p.add(60)
                    }
                }
            }
            DeviceInfo.isSamsungNote10() -> {
                when (cameraInfo.cameraID) {
                    "0", "3" -> {
                        fps540p.add(60)
                        fps720p.add(60)
                        fps1080p.add(60)
                        fps1152p.add(60)
                        fps1836p.add(60)
                        fps2160p.add(60)
                    }
                    "1" -> {
                        fps540p.add(60)
                        fps720p.add(60)
                        fps1080p.add(60)
                        fps1152p.add(60)
                    }
                }
            }
        }

        when {
            (DeviceInfo.isXiaomiMI9() && cameraInfo.cameraID == "0") -> {
                fps540p.add(48)
                fps720p.add(48)
                fps1080p.add(48)
                fps1152p.add(48)

                fps540p.add(50)
                fps720p.add(50)
                fps1080p.add(50)
                fps1152p.add(50)

                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)

                fps1836p.add(48)
                fps2160p.add(48)

                fps1836p.add(50)
                fps2160p.add(50)

                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isSamsungS9Exynos()) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            ((DeviceInfo.isLGV60() || DeviceInfo.isLGV40() || DeviceInfo.isLGV50() || DeviceInfo.isLGG8()) && cameraInfo.isBackCamera) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isXiaomiPocoF2() && cameraInfo.cameraID == "0") -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            (((DeviceInfo.isHuaweiOREPro() || DeviceInfo.isHuaweiOXFPro()) && cameraInfo.cameraID == "4") || ((DeviceInfo.isHuaweiORE() || DeviceInfo.isHuaweiWIN() || DeviceInfo.isHuaweiOXF() || DeviceInfo.isHuaweiWLZ()) && cameraInfo.cameraID == "2") || (DeviceInfo.isHuaweiMate30All() && (cameraInfo.cameraID == "0" || cameraInfo.cameraID == "2" || cameraInfo.cameraID == "4")) || DeviceInfo.isXiaomiMI9TPro()) -> {
                fps540p.add(48)
                fps720p.add(48)
                fps1080p.add(48)
                fps1152p.add(48)

                fps540p.add(50)
                fps720p.add(50)
                fps1080p.add(50)
                fps1152p.add(50)

                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)

                fps1836p.add(48)
                fps2160p.add(48)

                fps1836p.add(50)
                fps2160p.add(50)

                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isXiaomiMI9T() && cameraInfo.cameraID == "0") -> {
                fps540p.add(48)
                fps720p.add(48)
                fps1080p.add(48)
                fps1152p.add(48)

                fps540p.add(50)
                fps720p.add(50)
                fps1080p.add(50)
                fps1152p.add(50)

                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
            }
            (DeviceInfo.isXiaomiRedmiNote8() || DeviceInfo.isXiaomiRedmiNote8T()) && cameraInfo.cameraID == "0" -> {
                fps540p.add(48)
                fps720p.add(48)
                fps1080p.add(48)

                fps540p.add(50)
                fps720p.add(50)
                fps1080p.add(50)

                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isXiaomiRedmiNote9Pro() || DeviceInfo.isXiaomiMiNote10()) && cameraInfo.isBackCamera -> {
                fps540p.add(48)
                fps720p.add(48)
                fps1080p.add(48)

                fps540p.add(50)
                fps720p.add(50)
                fps1080p.add(50)

                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isXiaomiRedmiNote8T()) && cameraInfo.isBackCamera -> {
                fps540p.add(48)
                fps720p.add(48)
                fps1080p.add(48)
                fps1152p.add(48)
                fps1836p.add(48)
                fps2160p.add(48)

                fps540p.add(50)
                fps720p.add(50)
                fps1080p.add(50)
                fps1152p.add(50)
                fps1836p.add(50)
                fps2160p.add(50)

                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isHuaweiY72019()) -> {
                // The only other removal: the 2K list is emptied and left with 30 alone, whatever
                // the earlier stages put there.
                fps1152p.clear()
                fps1152p.add(30)
            }
            (DeviceInfo.isPixel3a() && cameraInfo.cameraID == "0") -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isPixel4()) -> {
                fps540p.add(60)
                fps720p.add(60)
                when (cameraInfo.cameraID) {
                    "0", "3" -> {
                        fps1080p.add(60)
                        fps1152p.add(60)
                        fps1836p.add(60)
                        fps2160p.add(60)
                    }
                }
            }
            (DeviceInfo.isPixel4a() && cameraInfo.cameraID == "0") -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isPixel5() || DeviceInfo.isPixel4a5G()) && cameraInfo.isBackCamera -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isSonyXperia1II()) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)

                if (cameraInfo.cameraID == "2" || cameraInfo.cameraID == "0") {
                    fps1152p.add(60)
                    fps1836p.add(60)
                    fps2160p.add(60)
                }
            }
            (DeviceInfo.isOnePlus8() || DeviceInfo.isOnePlus8Pro() || DeviceInfo.isOnePlus8T() || DeviceInfo.isOnePlus9()) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)

                if (cameraInfo.isBackCamera) {
                    fps1152p.add(60)
                    fps1836p.add(60)
                    fps2160p.add(60)
                }

            }
            (DeviceInfo.isXiaomiMI10() || DeviceInfo.isXiaomiMI10T() || DeviceInfo.isXiaomiMI10Ultra()) && cameraInfo.isBackCamera -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            DeviceInfo.isXiaomiMI11All() -> {
                when (cameraInfo.cameraID) {
                    "0", "2" -> {
                        (31..60).forEach { value ->
                            fps720p.add(value)
                            fps540p.add(value)
                            fps1080p.add(value)
                            fps1152p.add(value)
                            fps1836p.add(value)
                            fps2160p.add(value)
                        }
                    }
                }
                // After the per-camera ranges, 60 is added to every list for every camera of this
                // model, not only IDs 0 and 2.
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isXiaomiPocoX2() && cameraInfo.cameraID == "0") -> {
                fps1080p.add(60)
                fps720p.add(60)
                fps540p.add(60)
            }
            (DeviceInfo.isXiaomiPocoX3()) -> {
                when (cameraInfo.cameraID) {
                    "0" -> {
                        fps1080p.add(60)
                        fps1152p.add(60)
                        fps1836p.add(60)
                        fps2160p.add(60)
                    }
                    "1", "21" -> {
                        fps540p.add(48)
                        fps720p.add(48)
                        fps1080p.add(48)

                        fps540p.add(50)
                        fps720p.add(50)
                        fps1080p.add(50)

                        fps540p.add(60)
                        fps720p.add(60)
                        fps1080p.add(60)
                    }
                }
                // Adds 60 to the three smallest lists for every camera of the model, in addition
                // to the per-ID rates above.
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isSamsungNote9Exynos()) -> {
                fps2160p.add(60)
            }
            (cameraInfo.isBackCamera && (DeviceInfo.isHuaweiMate10All() || DeviceInfo.isHuaweiMate9() || DeviceInfo.isHuaweiMate20All() || DeviceInfo.isXiaomiRedmiNote7())) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (cameraInfo.cameraID == "0" && DeviceInfo.isHuaweiP20Lite()) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            ((DeviceInfo.isHuaweiP20All() || DeviceInfo.isHuaweiP30All()) && (cameraInfo.cameraID == "2" || cameraInfo.cameraID == "0")) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isHuaweiNova5T() && cameraInfo.isBackCamera) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isHuaweiP10() || DeviceInfo.isHuaweiP10Plus()) && cameraInfo.isBackCamera -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isXiaomiMIA3() && cameraInfo.isBackCamera) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isMotorolaMotoZ3Play() && cameraInfo.isBackCamera) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            DeviceInfo.isOppoFindX2All() -> {

                when (cameraInfo.cameraID) {
                    "0" -> {
                        fps540p.add(60)
                        fps720p.add(60)
                        fps1080p.add(60)
                        fps1152p.add(60)
                        fps1836p.add(60)
                        fps2160p.add(60)
                    }
                }

            }
            DeviceInfo.isOppoReno4All() && cameraInfo.isBackCamera -> {
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isOppoReno10xZoom() && cameraInfo.isBackCamera) -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isRealme7() || DeviceInfo.isRealmeXT()) && cameraInfo.isBackCamera -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
            (DeviceInfo.isRealmeX50()) && cameraInfo.isBackCamera -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }
            (DeviceInfo.isXiaomiMICC9()) && cameraInfo.cameraID == "0" -> {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
            }
        }

        // Flag additions skip every device cap and model rule, but the resolution clearing below
        // still removes them from buckets above maxResolutionSupported.
        if (applyFlags) {

            if (flags and CameraInfo.FORCE_DOWN_TO_12_FPS > 0) {
                (12..30).forEach { value ->
                    fps540p.add(value)
                    fps720p.add(value)
                    fps1080p.add(value)
                    fps1152p.add(value)
                    fps1836p.add(value)
                    fps2160p.add(value)
                }
            }
            if (flags and CameraInfo.FORCE_UP_TO_60_FPS > 0) {
                (31..60).forEach { value ->
                    fps540p.add(value)
                    fps720p.add(value)
                    fps1080p.add(value)
                    fps1152p.add(value)
                    fps1836p.add(value)
                    fps2160p.add(value)
                }
            }
            if (flags and CameraInfo.FORCE_ONLY_60_FPS > 0) {
                fps540p.add(60)
                fps720p.add(60)
                fps1080p.add(60)
                fps1152p.add(60)
                fps1836p.add(60)
                fps2160p.add(60)
            }

        }

        // The SD and HD lists are never cleared, so even a device capped at RESOLUTION_SD keeps
        // its HD rates in the maps.
        if (maxResolutionSupported < RESOLUTION_4K) {
            fps2160p.clear()
        }

        if (maxResolutionSupported < RESOLUTION_3K) {
            fps1836p.clear()
        }

        if (maxResolutionSupported < RESOLUTION_2K) {
            fps1152p.clear()
        }

        if (maxResolutionSupported < RESOLUTION_FHD) {
            fps1080p.clear()
        }

        // Sorting makes each stored list ascending, which in turn orders configurations by rate
        // within each size.
        val fps540pList = fps540p.toMutableList()
        val fps720pList = fps720p.toMutableList()
        val fps1080pList = fps1080p.toMutableList()
        val fps1152pList = fps1152p.toMutableList()
        val fps1836pList = fps1836p.toMutableList()
        val fps2160pList = fps2160p.toMutableList()

        fps540pList.sort()
        fps720pList.sort()
        fps1080pList.sort()
        fps1152pList.sort()
        fps1836pList.sort()
        fps2160pList.sort()

        // The same computation feeds one of two maps, so the flagged map and the flag-free
        // reference differ only by what applyFlags and the early return in addDeviceLimitations
        // change.
        if (applyFlags) {

            supportedFPSByResolution[RESOLUTION_SD] = fps540pList
            supportedFPSByResolution[RESOLUTION_HD] = fps720pList
            supportedFPSByResolution[RESOLUTION_FHD] = fps1080pList
            supportedFPSByResolution[RESOLUTION_2K] = fps1152pList
            supportedFPSByResolution[RESOLUTION_3K] = fps1836pList
            supportedFPSByResolution[RESOLUTION_4K] = fps2160pList

        } else {

            supportedFPSByResolutionWithoutFlags[RESOLUTION_SD] = fps540pList
            supportedFPSByResolutionWithoutFlags[RESOLUTION_HD] = fps720pList
            supportedFPSByResolutionWithoutFlags[RESOLUTION_FHD] = fps1080pList
            supportedFPSByResolutionWithoutFlags[RESOLUTION_2K] = fps1152pList
            supportedFPSByResolutionWithoutFlags[RESOLUTION_3K] = fps1836pList
            supportedFPSByResolutionWithoutFlags[RESOLUTION_4K] = fps2160pList

        }

    }

    /**
     * Receives a pixel height from the init block and a bucket value from the isHDRSupported
     * setter path; both are compared against the same constants.
     */
    private fun checkGraphicsProcessorSupport(resolution: Int, frameRate: Int): Boolean {
        // Rates above 60 never get GPU processing, which is why every high-speed and forced 120
        // fps or faster entry reports false.
        if (frameRate > 60) return false
        // Rates below 5 return true before the map check, so they pass even when absent from the
        // rate list.
        if (frameRate < 5) return true

        // IGNORE_RESTRICTIONS_GL skips every device-specific limit below; the final map check still applies.
        if (flags and CameraInfo.IGNORE_RESTRICTIONS_GL <= 0) {
            // Every model rule can only return false; falling through any branch still leads to
            // the map check.
            when {
                DeviceInfo.isSamsungS9() || DeviceInfo.isSamsungNote9() -> {
                    if (DeviceInfo.atLeast9){
                        if (resolution >= RESOLUTION_3K && frameRate > 30) return false
                    } else {
                        if (resolution >= RESOLUTION_4K && frameRate > 25) return false
                        if (resolution == RESOLUTION_3K && frameRate > 30) return false
                    }
                }
                DeviceInfo.isSamsungS10() -> {
                    if (frameRate > 30) return false
                }
                DeviceInfo.isSamsungS8() || DeviceInfo.isSamsungNote8() -> {
                    if (resolution >= RESOLUTION_4K && frameRate > 20) return false
                }
                (DeviceInfo.isSony() && !DeviceInfo.isSonyXperia1() && !DeviceInfo.isSonyXperia1II() && !DeviceInfo.isSonyXperia5()) -> {
                    if (resolution > RESOLUTION_FHD) return false
                }
                DeviceInfo.isSonyXperia1II() -> {
                    when (cameraInfo.cameraID) {
                        "0", "2" -> {
                            if (resolution >= RESOLUTION_2K && frameRate > 30) return false
                        }
                    }
                }
                DeviceInfo.isSamsungS21All() -> {
                    when (cameraInfo.cameraID) {
                        "0", "2" -> {
                            if (resolution >= RESOLUTION_2K && frameRate > 30) return false
                        }
                    }
                }
                DeviceInfo.isNokia() -> {
                    if (resolution > RESOLUTION_2K) return false
                }
                (DeviceInfo.isMotorola() && DeviceInfo.atLeast9) -> {
                    if (frameRate > 30) return false
                    if (resolution > RESOLUTION_FHD || frameRate > 30) return false
                }
                (DeviceInfo.isSamsungNote10()) -> {
                    if (frameRate > 30) return false
                }
                (DeviceInfo.isHuaweiMate30All()) -> {
                    if (resolution > RESOLUTION_FHD && frameRate > 30) return false
                }
                (DeviceInfo.isHuaweiORE() || DeviceInfo.isHuaweiWIN() || DeviceInfo.isHuaweiOXF() || DeviceInfo.isHuaweiWLZ()) -> {
                    if (resolution > RESOLUTION_FHD && frameRate > 30) return false
                }
                (DeviceInfo.isXiaomiRedmiNote8() || DeviceInfo.isXiaomiRedmiNote8Pro()) -> {
                    if (resolution >= RESOLUTION_3K || frameRate > 30) return false
                }
                DeviceInfo.isSamsungS20All() || DeviceInfo.isSamsungNote20All() -> {
                    if (frameRate > 30) return false
                }
                (DeviceInfo.isOnePlusNord() || DeviceInfo.isOnePlus8() || DeviceInfo.isOnePlus8Pro() || DeviceInfo.isOnePlus8T()) -> {
                    if (resolution >= RESOLUTION_3K && frameRate > 30) return false
                }
                (DeviceInfo.isOnePlus9()) -> {
                    if (frameRate > 30) return false
                }
                (DeviceInfo.isMotorolaMotoZ3Play()) -> {
                    if (resolution >= RESOLUTION_3K) return false
                }
                (DeviceInfo.isRealmeC3()) -> {
                    if (resolution > RESOLUTION_FHD) return false
                }
                (DeviceInfo.isSamsungA71() && resolution >= RESOLUTION_3K) -> {
                    if (resolution > RESOLUTION_FHD) return false
                }
                (DeviceInfo.isPixel5()) -> {
                    if (resolution > RESOLUTION_FHD && frameRate > 30) return false
                }
                (DeviceInfo.isXiaomiPocoX3() || DeviceInfo.isXiaomiPocoX2()) -> {
                    if (frameRate > 30) return false
                }
                (DeviceInfo.isXiaomiRedmiNote8T()) -> {
                    if (resolution >= RESOLUTION_3K && frameRate > 30) return false
                }
                (DeviceInfo.isUlefoneArmor9()) -> {
                    if (resolution >= RESOLUTION_3K) return false
                }
                (DeviceInfo.isOppoF11()) -> {
                    if (resolution >= RESOLUTION_3K && frameRate > 24) return false
                }
            }
        }

        // Returns true only if the rate is in the flagged list for this key. A key missing from
        // the map, such as a bucket above 4K, gives false.
        return supportedFPSByResolution[resolution]?.contains(frameRate) ?: false
    }

    /**
     * Branch order matters. IGNORE_RESTRICTIONS_EXPOSURE defers to the camera for every rate, and the LG G4 is then
     * always false. Up to 30 fps follows the camera, and 31 to 119 follows it except on the Pixel
     * 1. At 120 and above the result is true only for the listed devices, regardless of
     * cameraInfo.
     */
    private fun checkManualExposureSupport(frameRate: Int): Boolean {
        // With no flag and not the excluded model, 30 fps and below follow the camera, and 120 fps
        // and above are true only for the model list in the last branch.
        return when {
            (flags and CameraInfo.IGNORE_RESTRICTIONS_EXPOSURE > 0) -> {
                cameraInfo.isManualExposureSupported
            }
            DeviceInfo.isLGG4() -> {
                false
            }
            frameRate <= 30 -> {
                cameraInfo.isManualExposureSupported
            }
            frameRate < 120 -> {
                if (DeviceInfo.isPixel1()) {
                    false
                } else {
                    cameraInfo.isManualExposureSupported
                }
            }
            (DeviceInfo.isSamsung() && !DeviceInfo.isSamsungS8Snapdragon()) || DeviceInfo.isHuaweiMate10() || DeviceInfo.isHuaweiMate10Pro() || DeviceInfo.isHuaweiP20() || DeviceInfo.isHuaweiP20Pro() || DeviceInfo.isPixel4() -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The defaults give the FHD 30 fps answer when called without arguments.
     */
    private fun checkEISSupport(resolution: Int = RESOLUTION_FHD, frameRate: Int = 30): Boolean {
        // IGNORE_RESTRICTIONS_IS passes the camera's own EIS support straight through for every size and rate.
        val force = flags and CameraInfo.IGNORE_RESTRICTIONS_IS > 0
        val eisBase = cameraInfo.isEISSupported
        return when {
            force -> {
                eisBase
            }
            // On this path EIS needs both camera support and one of the listed model conditions;
            // anything else is false even when the camera reports EIS.
            !DeviceInfo.atLeast10 -> {
                eisBase && ((DeviceInfo.isHuaweiP20All() && resolution <= RESOLUTION_FHD && frameRate < 60)
                        || (DeviceInfo.isHuawei() && resolution <= RESOLUTION_FHD)
                        || DeviceInfo.isSonyXperia1()
                        || DeviceInfo.isSonyXperia5()
                        || (DeviceInfo.isNokia() && resolution <= RESOLUTION_FHD)
                        || (DeviceInfo.isXiaomiRedmiNote8() && !cameraInfo.isBackCamera))
            }
            // Only camera 1 above FHD is refused for these models; all other combinations follow
            // the camera.
            DeviceInfo.isSonyXperia1II() || DeviceInfo.isSonyXperia5II() -> {
                if (cameraInfo.cameraID == "1" && resolution > RESOLUTION_FHD) {
                    false
                } else {
                    eisBase
                }
            }
            (DeviceInfo.isHuawei() && resolution > RESOLUTION_FHD) || DeviceInfo.isXiaomiMI9T() || DeviceInfo.isXiaomiMI9TPro() -> {
                false
            }
            else -> {
                eisBase
            }
        }

    }

    /**
     * Only Samsung devices at 60 fps or below can report HDR. Otherwise the result falls back to
     * isHDRSupported, which stays false until set from outside. IGNORE_RESTRICTIONS_HDR skips the model-specific
     * exclusions.
     */
    private fun checkVideoHDRSupport(resolution: Int, frameRate: Int): Boolean {
        if (frameRate > 60) return false
        if (!DeviceInfo.isSamsung()) return false
        if (flags and CameraInfo.IGNORE_RESTRICTIONS_HDR <= 0) {
            // Model-specific exclusions; any case none of them refuses ends at isHDRSupported.
            if (resolution > RESOLUTION_2K && DeviceInfo.isSamsungNote9Exynos()) {
                return false
            }
            // For this model at over 30 fps, HDR is refused exactly where GPU processing is
            // available, so the two are never both reported for that mode. It reads the flagged
            // map through checkGraphicsProcessorSupport, so it must run after
            // populateFrameRateMap.
            if (frameRate > 30 && DeviceInfo.isSamsungS9() && checkGraphicsProcessorSupport(resolution, frameRate)) {
                return false
            }
            if (resolution > RESOLUTION_3K && DeviceInfo.isSamsungS9()) {
                return false
            } else {
                return isHDRSupported
            }
        } else {
            return isHDRSupported
        }
    }

    /**
     * Returns the minimum frame duration plus the stall duration for a YUV_420_888 output size
     * near the requested one. Both values come from StreamConfigurationMap in nanoseconds.
     */
    fun getMinFrameDuration(size: Size?): Long {
        var isFound = false
        var duration = 0L
        var stall = 0L

        try {
            // Every lookup below uses the YUV_420_888 list. A null size skips the search and goes
            // straight to the fallback.
            val outputSizes = cameraInfo.streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888)

            // Any listed size at least as large as the request marks it found, and the durations
            // are queried for that listed size; the last such size gives the result.
            size?.let {
                // Requesting 1920x1080 against 4000x3000, 1920x1080 and 640x480 matches the first
                // two, and the durations of the later one, 1920x1080, are returned.
                outputSizes.forEach { outputSize ->
                    if (outputSize.width >= it.width && outputSize.height >= it.height) {
                        isFound = true
                        duration = cameraInfo.streamConfigurationMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, outputSize)
                        stall = cameraInfo.streamConfigurationMap.getOutputStallDuration(ImageFormat.YUV_420_888, outputSize)
                    }
                }
            }

            // With no size at least as large as the request, or a null request, it uses whichever
            // end of the list is not smaller than the other. With 640x480 listed last and
            // 4000x3000 first, the first entry is used.
            if (!isFound) {
                if (outputSizes[outputSizes.size - 1].width >= outputSizes[0].width && outputSizes[outputSizes.size - 1].height >= outputSizes[0].height) {
                    duration = cameraInfo.streamConfigurationMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, outputSizes[outputSizes.size - 1])
                    stall = cameraInfo.streamConfigurationMap.getOutputStallDuration(ImageFormat.YUV_420_888, outputSizes[outputSizes.size - 1])
                } else {
                    duration = cameraInfo.streamConfigurationMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, outputSizes[0])
                    stall = cameraInfo.streamConfigurationMap.getOutputStallDuration(ImageFormat.YUV_420_888, outputSizes[0])
                }
            }

        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from any lookup makes the result 0, so callers cannot
            // tell it apart from a zero duration.
            e.printStackTrace()
            duration = 0L
            stall = 0L
        }

        // Adding the stall to the minimum frame duration gives the shortest time between frames of
        // that size.
        return duration + stall
    }

}
