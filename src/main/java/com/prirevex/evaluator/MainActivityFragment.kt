/*
 * Shows an information dialog once, then builds one tabbed page of feature rows per camera and
 * slides the pager into view. printFeatures is the entry point: it maps each camera's type to a
 * tab title, fills a list of headers and rows through generateFeatureInfo, and hands the titles
 * and lists to FragmentAdapter. The adapter creates an ArrayListFragment per page, which carries
 * its list in fragment arguments and binds it to a RecyclerView. Rows whose support depends on
 * hardware query CameraInfo, and the cine kit helpers pick resolution and frame rate pairs from
 * graphics processor checks. printFeatures must run while the fragment is attached, since it
 * dereferences activity with !!.
 */
package com.prirevex.evaluator

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calmezo.camera.utils.CameraInfo
import com.calmezo.camera.utils.RESOLUTION_2K
import com.calmezo.camera.utils.RESOLUTION_3K
import com.calmezo.camera.utils.RESOLUTION_4K
import com.calmezo.camera.utils.RESOLUTION_FHD
import com.calmezo.camera.utils.RESOLUTION_HD
import com.calmezo.camera.utils.RESOLUTION_SD
import com.calmezo.utils.CalmezoDialog
import com.prirevex.evaluator.adapter.FeatureAdapter
import com.prirevex.evaluator.adapter.FeatureHeader
import com.prirevex.evaluator.adapter.FeatureInfo
import com.prirevex.evaluator.adapter.FeatureItemDecoration
import com.prirevex.evaluator.adapter.ListItem
import com.google.android.material.tabs.TabLayout

/**
 * Fragment setting up the UI.
 *
 */
class MainActivityFragment : Fragment() {

    /**
     * Set after the first dialog; it lives on this fragment instance, so a new instance starts at
     * false again.
     */
    private var mTapToInfoShown = false
    /**
     * Assigned in printFeatures; showFeaturePanel reads it, so it must not run before
     * printFeatures has assigned the pager.
     */
    private lateinit var mPager : ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * Index i of the input picks tab i and feature list i, so titles, lists and pages stay aligned
     * by position.
     */
    fun printFeatures(cameraInfoList: ArrayList<CameraUtils.CameraBundle>) {
        mayShowTapToInfo()

        mPager = activity!!.findViewById(R.id.features_pager)
        val tabLayout : TabLayout = activity!!.findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(mPager)

        // Every title starts empty, and a camera type not matched below keeps the empty title.
        val tabTitles = Array(cameraInfoList.size, {""} )
        // One separate list per camera, each filled in place by generateFeatureInfo.
        val cameraFeatures = Array(cameraInfoList.size, { ArrayList<ListItem>() } )

        val selfieString = resources.getString(R.string.selfie)
        val teleString = resources.getString(R.string.tele)
        val wideString = resources.getString(R.string.wide)
        val ultraString = resources.getString(R.string.ultra_wide)

        // The front types combine two strings with a space, for example the selfie string and the
        // tele string for FRONT_TELE.
        for (i in cameraInfoList.indices) {
            when (cameraInfoList[i].cameraType) {
                CameraUtils.CameraType.BACK_TELE -> tabTitles[i] = teleString
                CameraUtils.CameraType.BACK_MAIN -> tabTitles[i] = wideString
                CameraUtils.CameraType.FRONT_WIDE -> tabTitles[i] = "$selfieString $ultraString"
                CameraUtils.CameraType.BACK_WIDE -> tabTitles[i] = ultraString
                CameraUtils.CameraType.FRONT_TELE -> tabTitles[i] = "$selfieString $teleString"
                CameraUtils.CameraType.FRONT_MAIN -> tabTitles[i] = "$selfieString $wideString"
            }

            generateFeatureInfo(cameraInfoList[i].cameraInfo, cameraFeatures[i])
        }

        // The adapter uses the activity's fragment manager, not this fragment's child manager.
        val adapter = FragmentAdapter(activity!!.supportFragmentManager, tabTitles, cameraFeatures)

        mPager.adapter = adapter

        // Keeps the selected tab in step with swipes on the pager.
        mPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // Runs after the adapter is set, so the tabs populated from the adapter's pages exist;
        // each tab gets a freshly inflated custom view.
        for (i in 0 until tabLayout.tabCount) {
            val textView = LayoutInflater.from(activity)
                    .inflate(R.layout.text_view, null)

            if (tabLayout.getTabAt(i) != null) {
                tabLayout.getTabAt(i)!!.customView = textView
            }
        }

        // Slides the pager in only after it has its adapter and tabs.
        showFeaturePanel()
    }

    /**
     * Appends, in fixed order, section headers and rows to the given list; each row holds a title,
     * a description, a supported flag and an extra text, which is empty unless a frame rate range
     * or cine kit maximum is shown.
     */
    private fun generateFeatureInfo(cameraInfo: CameraInfo, featureInfos : ArrayList<ListItem>) {
        val main2KSupported = cameraInfo.videoConfigurations.isResolution2KSupported
        val main4KSupported = cameraInfo.videoConfigurations.isResolution4KSupported

        var selectableResolution: String
        var selectableResolutionDesc: String
        featureInfos.add(FeatureHeader("Resolution"))
        selectableResolution = getString(R.string.selectable_resolution)
        selectableResolutionDesc = getString(R.string.selectable_resolution_e)
        // Rows passed true here are shown as supported on every camera, with no hardware query.
        featureInfos.add(FeatureInfo(selectableResolution, selectableResolutionDesc, true, ""))
        selectableResolution = getString(R.string.selectable_aspect_ratios)
        selectableResolutionDesc = getString(R.string.selectable_aspect_ratios_e)
        featureInfos.add(FeatureInfo(selectableResolution, selectableResolutionDesc, true, ""))
        selectableResolution = getString(R.string.k2_resolution)
        // The flag picks the description and is also passed as the row's supported value.
        selectableResolutionDesc = if (main2KSupported)
            getString(R.string.resolution_e) else getString(R.string.resolution_no)
        featureInfos.add(FeatureInfo(selectableResolution, selectableResolutionDesc, main2KSupported, ""))
        selectableResolution = getString(R.string.k4_resolution)
        selectableResolutionDesc = if (!main4KSupported)
            getString(R.string.resolution_no) else getString(R.string.resolution_e)
        featureInfos.add(FeatureInfo(selectableResolution, selectableResolutionDesc, main4KSupported, ""))
        featureInfos.add(FeatureHeader("Frame Rate"))

        val timelapse = getString(R.string.timelapse)
        val timelapseDesc = getString(R.string.timelapse_e)
        featureInfos.add(FeatureInfo(timelapse, timelapseDesc, true, ""))
        val fps = getString(R.string.selectable_fps)
        val fpsDesc = getString(R.string.selectable_fps_e)
        featureInfos.add(FeatureInfo(fps, fpsDesc, true, ""))

        // Local helper that captures cameraInfo and featureInfos; it looks up the frame rates for
        // one resolution and derives the range text from them.
        fun addFrameRateInfo(resolution : Int, resolutionLabel : String) {
            val framerates = CameraUtils.availableFrameRatesForResolution(cameraInfo, resolution)
            val framerateRanges = CameraUtils.availableFrameRateRangesForResolution(framerates)
            // The title becomes the label plus FPS, for example 720p FPS, and the rates are joined
            // with comma and space, such as 24, 30, 60.
            featureInfos.add(FeatureInfo("$resolutionLabel FPS",
                    String.format(getString(R.string.these_are_the_supported_fps_at),
                            resolutionLabel,
                            framerates.joinToString()), true, framerateRanges))
        }

        // The 720p and 1080p rows are always added, while the 2K and 4K rows below appear only
        // when those resolutions are supported.
        addFrameRateInfo(RESOLUTION_HD, "720p")
        addFrameRateInfo(RESOLUTION_FHD, "1080p")

        if (main2KSupported) {
            addFrameRateInfo(RESOLUTION_2K, "2K")
        }
        if (main4KSupported) {
            addFrameRateInfo(RESOLUTION_4K, "4K")
        }

        // White balance.
        featureInfos.add(FeatureHeader("White Balance"))
        val manualWhiteBalance = getString(R.string.manual_white_balance)
        val manualWhiteBalanceDesc = getString(R.string.manual_white_balance_e)
        featureInfos.add(FeatureInfo(manualWhiteBalance, manualWhiteBalanceDesc, true, ""))
        val awb = getString(R.string.awb_lock_unlock)
        val awbDesc = getString(R.string.awb_lock_unlock_e)
        featureInfos.add(FeatureInfo(awb, awbDesc, true, ""))
        // Focus.
        featureInfos.add(FeatureHeader("Focus"))
        val manualFocus = getString(R.string.manual_focus)
        val manualFocusDesc = getString(R.string.manual_focus_e)
        val manualFocusSupported = cameraInfo.isManualFocusSupported
        featureInfos.add(FeatureInfo(manualFocus, manualFocusDesc, manualFocusSupported, ""))
        val afReticle = getString(R.string.af_reticle_sampling)
        val afReticleDesc = getString(R.string.af_reticle_sampling_e)
        val afReticleInt = cameraInfo.maxAFRegions
        // Supported when the camera reports at least one autofocus region; zero makes the row
        // unsupported.
        featureInfos.add(FeatureInfo(afReticle, afReticleDesc, afReticleInt > 0, ""))
        val afLockUnlock = getString(R.string.af_lock_unlock)
        val afLockUnlockDesc = getString(R.string.af_lock_unlock_e)
        featureInfos.add(FeatureInfo(afLockUnlock, afLockUnlockDesc, true, ""))
        // Exposure.
        featureInfos.add(FeatureHeader("Exposure"))
        val manualExposure = getString(R.string.manual_exposure)
        val manualExposureDesc = getString(R.string.manual_exposure_e)
        // Manual exposure, ISO and shutter speed all use the same check at 30 fps, so those three
        // rows always share one supported value.
        val manualExposureSupported = cameraInfo.videoConfigurations.isManualExposureSupported(30)
        featureInfos.add(FeatureInfo(manualExposure, manualExposureDesc, manualExposureSupported, ""))
        val aeReticle = getString(R.string.ae_reticle_sampling)
        val aeReticleDesc = getString(R.string.ae_reticle_sampling_e)
        // Supported when the camera reports at least one auto exposure region.
        val ae = cameraInfo.maxAERegions > 0
        featureInfos.add(FeatureInfo(aeReticle, aeReticleDesc, ae, ""))
        val aeLockUnlocked = getString(R.string.ae_lock_unlock)
        val aeLockUnlockedDesc = getString(R.string.ae_lock_unlock_e)
        featureInfos.add(FeatureInfo(aeLockUnlocked, aeLockUnlockedDesc, true, ""))
        val exposureCompensation = getString(R.string.exposure_compensation)
        val exposureCompensationDesc = getString(R.string.exposure_compensation_e)
        val ec = cameraInfo.isExposureCompensationSupported
        featureInfos.add(FeatureInfo(exposureCompensation, exposureCompensationDesc, ec, ""))
        val iso = getString(R.string.manual_iso_setting)
        val isoDesc = getString(R.string.manual_iso_setting_e)
        val isoAvailable = cameraInfo.videoConfigurations.isManualExposureSupported(30)
        featureInfos.add(FeatureInfo(iso, isoDesc, isoAvailable, ""))
        val ss = getString(R.string.manual_shutter_speed)
        val ssDesc = getString(R.string.manual_shutter_speed_e)
        val ssAvailable = cameraInfo.videoConfigurations.isManualExposureSupported(30)
        featureInfos.add(FeatureInfo(ss, ssDesc, ssAvailable, ""))
        // Audio.
        featureInfos.add(FeatureHeader("Audio"))
        val audioGainControl = getString(R.string.audio_gain_control)
        val audioGainControlDesc = getString(R.string.audio_gain_control_e)
        featureInfos.add(FeatureInfo(audioGainControl, audioGainControlDesc, true, ""))
        val headphoneMonitor = getString(R.string.headphone_monitor)
        val headphoneMonitorDesc = getString(R.string.headphone_monitor_e)
        featureInfos.add(FeatureInfo(headphoneMonitor, headphoneMonitorDesc, true, ""))
        // Hardware supports.
        featureInfos.add(FeatureHeader("Hardware Support"))
        val zhiyun = getString(R.string.zhiyun_smooth_4)
        val zhiyunDesc = getString(R.string.zhiyun_smooth_4_e)
        featureInfos.add(FeatureInfo(zhiyun, zhiyunDesc, true, ""))
        val freefly = getString(R.string.freefly_movi)
        val freeflyDesc = getString(R.string.freefly_movi_e)
        featureInfos.add(FeatureInfo(freefly, freeflyDesc, true, ""))
        val osmoMobile = getString(R.string.dji_osmo_mobile)
        val osmoMobileDesc = getString(R.string.dji_osmo_mobile_e)
        featureInfos.add(FeatureInfo(osmoMobile, osmoMobileDesc, true, ""))
        val mmLensAdapter = getString(R.string.mm_lens_adapter)
        val mmLensAdapterDesc = getString(R.string.mm_lens_adapter_e)
        featureInfos.add(FeatureInfo(mmLensAdapter, mmLensAdapterDesc, true, ""))
        val anamorphicLensAdapters = getString(R.string.anamorphic_adapters)
        val anamorphicLensAdaptersDesc = getString(R.string.support_for_anamorphic_adapters)
        featureInfos.add(FeatureInfo(anamorphicLensAdapters, anamorphicLensAdaptersDesc, true, ""))

        val cinekit = getString(R.string.cinekit)
        // The header text comes from a string resource, while the rows below use fixed English
        // titles.
        featureInfos.add(FeatureHeader(cinekit))

        // Computed once and reused as the supported flag for every row in this section.
        val cineKitSupported = supportsCineKit(cameraInfo)
        // With 10-bit support two gamma rows are added, one per bit depth; otherwise a single row
        // is added.
        if (VideoSettings.is10BitSupported) {
            val cineKit8bitDesc = getString(R.string.cinekit_e)
            featureInfos.add(FeatureInfo("8-bit: Gamma curve controls for Native, Natural, Dynamic, Flat and LOG V2.",
                    cineKit8bitDesc, cineKitSupported, ""))
            val cineKit10bitDesc = getString(R.string.cinekit_e)
            featureInfos.add(FeatureInfo("10-bit: Gamma curve controls for Native, Natural, Linear, Hybrid and LOG V3.",
                    cineKit10bitDesc, cineKitSupported, ""))
        }
        else {
            val cineKitDesc = getString(R.string.cinekit_e)
            featureInfos.add(FeatureInfo("Gamma curve controls for Native, Natural, Dynamic, Flat and LOG V2.", cineKitDesc,
                    cineKitSupported, ""))
        }

        val shadowsHighlights = getString(R.string.cinekit_e)
        featureInfos.add(FeatureInfo("Live shadow and highlight adjustments.", shadowsHighlights, cineKitSupported, ""))
        val rgbSatVibrance = getString(R.string.cinekit_e)
        featureInfos.add(FeatureInfo("Live RGB, saturation and vibrance adjustments.", rgbSatVibrance, cineKitSupported, ""))

        // The maximum rows are only added when supported, since both helpers return an empty
        // string otherwise.
        if (cineKitSupported) {
            featureInfos.add(FeatureInfo("Max resolution supported.",
                    "Max resolution supported by the Cinematographer Kit on this Camera.", cineKitSupported,
                    maxResolutionForCineKit(cameraInfo)))
            featureInfos.add(FeatureInfo("Max FPS supported.",
                    "Max Frame Rate supported by the Cinematographer Kit on this Camera.", cineKitSupported,
                    maxFrameRateForCineKit(cameraInfo)))
        }

        // Other features.
        featureInfos.add(FeatureHeader("And More"))
        val histogram = getString(R.string.histogram)
        val histogramDesc = getString(R.string.histogram_e)
        featureInfos.add(FeatureInfo(histogram, histogramDesc, true, ""))
        val pullPoints = getString(R.string.pull_points)
        val pullPointsDesc = getString(R.string.pull_points_e)
        featureInfos.add(FeatureInfo(pullPoints, pullPointsDesc, true, ""))
        val variableSpeedPulls = getString(R.string.variable_speed_pulls)
        val variableSpeedPullsDesc = getString(R.string.variable_speed_pulls_e)
        featureInfos.add(FeatureInfo(variableSpeedPulls, variableSpeedPullsDesc, true, ""))
        val imageStabilization = getString(R.string.image_stabilization)
        val imageStabilizationDesc = getString(R.string.image_stabilization_e)
        val isOISSupported = cameraInfo.isOISSupported
        featureInfos.add(FeatureInfo(imageStabilization, imageStabilizationDesc, isOISSupported, ""))

        // The label says HDR only when both 10-bit HDR and 10-bit support are set; the row's flag
        // depends on 10-bit support alone.
        val bitDepth = if (VideoSettings.is10BitHDR && VideoSettings.is10BitSupported)
            "10-bit HDR" else "10-bit"
        featureInfos.add(FeatureInfo(bitDepth,
                "10-bit video offers greater shadow detail, superior color representation " +
                        "and natural gradation. It is designed to preserve and enhance dynamic range. " +
                        "For optimum results, use 10-bit video in conjunction with Log V3.",
                VideoSettings.is10BitSupported, ""))

        // These two rows take their flags from the VideoSettings properties instead of from
        // cameraInfo.
        featureInfos.add(FeatureInfo("Unlimited file size",
                "When a clip\u2019s file size exceeds 4GB, it is not automatically split into " +
                        "separate clips. A single file is recorded.",
                VideoSettings.isUnlimitedFileSizeSupported, ""))

        featureInfos.add(FeatureInfo("Unlimited file size on external storage",
                "When a clip\u2019s file size exceeds 4GB, it is not automatically split into separate clips. " +
                        "A single file is recorded on external storage.",
                VideoSettings.isUnlimitedFileSizeSupportedOnExternalStorage, ""))

        // Ends the list with a header whose text is empty.
        featureInfos.add(FeatureHeader(""))
    }

    /**
     * Requires graphics processor support at HD and 30 fps together with tone map curve support;
     * either one false gives false.
     */
    private fun supportsCineKit(cameraInfo : CameraInfo) : Boolean {
        return cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_HD, 30)
                && cameraInfo.isToneMapCurveSupported
    }

    /**
     * Returns the last entry of the supported frame rate list for the resolution, or 0 when that
     * list is empty.
     */
    private fun maxFrameRateForResolution(cameraInfo : CameraInfo, resolution : Int) : Int {
        val frameRates = cameraInfo.videoConfigurations.getSupportedFrameRates(resolution)
        return if (frameRates.isEmpty()) 0 else frameRates[frameRates.size - 1]
    }

    /**
     * Chooses the highest frame rate first, then the highest resolution that still supports it,
     * and formats both as resolution@ratefps.
     */
    private fun maxFrameRateForCineKit(cameraInfo : CameraInfo) : String {
        if (!supportsCineKit(cameraInfo)) {
            return ""
        }

        // 24 stays the rate when HD supports neither 60 nor 30.
        var maxFramerate = 24

        // Rates are probed at HD only, from 60 down to 30.
        if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_HD, 60)) {
            maxFramerate = 60
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_HD, 30)) {
            maxFramerate = 30
        }

        // HD is kept when none of the larger resolutions pass at the chosen rate.
        var maxResolution = RESOLUTION_HD

        // Tries 4K, 3K, 2K and FHD in that order and stops at the first that passes; for example,
        // if HD passes at 60 but only FHD of the larger ones does, the result is the FHD label
        // followed by @60fps.
        if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_4K, maxFramerate)) {
            maxResolution = RESOLUTION_4K
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_3K, maxFramerate)) {
            maxResolution = RESOLUTION_3K
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_2K, maxFramerate)) {
            maxResolution = RESOLUTION_2K
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_FHD, maxFramerate)) {
            maxResolution = RESOLUTION_FHD
        }

        return "${resolutionToString(maxResolution)}@${maxFramerate}fps"
    }

    /**
     * The reverse priority of maxFrameRateForCineKit: it picks the largest resolution supported at
     * 24 fps, then the highest rate at that resolution.
     */
    private fun maxResolutionForCineKit(cameraInfo : CameraInfo) : String {
        if (!supportsCineKit(cameraInfo)) {
            return ""
        }

        // 24 stays the rate unless the chosen resolution passes at 60 or 30.
        var maxFramerate = 24
        var maxResolution = RESOLUTION_HD

        // Resolutions are probed at 24 fps, from 4K down to FHD, keeping HD if none pass.
        if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_4K, 24)) {
            maxResolution = RESOLUTION_4K
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_3K, 24)) {
            maxResolution = RESOLUTION_3K
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_2K, 24)) {
            maxResolution = RESOLUTION_2K
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(RESOLUTION_FHD, 24)) {
            maxResolution = RESOLUTION_FHD
        }

        // For example, when 4K passes at 24 and at 30 but not at 60, the rate becomes 30 and the
        // text is the 4K label followed by @30fps.
        if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(maxResolution, 60)) {
            maxFramerate = 60
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(maxResolution, 30)) {
            maxFramerate = 30
        }
        else if (cameraInfo.videoConfigurations.isGraphicsProcessorSupported(maxResolution, 24)) {
        }

        return "${resolutionToString(maxResolution)}@${maxFramerate}fps"
    }

    /**
     * Shows the explanation dialog at most once per fragment instance; later calls return at once.
     */
    private fun mayShowTapToInfo() {
        if (mTapToInfoShown) {
            return
        }

        val dlgAlert = CalmezoDialog(context!!, R.style.CalmezoAlertDialogStyle)
        dlgAlert.setTitle(activity!!.getString(R.string.info))
        dlgAlert.setMessage(activity!!.getString(R.string.app_explanation))
        dlgAlert.setPositiveButton(R.string.ok, null)
        // Not cancelable, so back or outside taps do not close it; the positive button with a null
        // listener is the way out.
        dlgAlert.setCancelable(false)
        dlgAlert.show()

        // The flag is set right after show, not when the dialog is dismissed.
        mTapToInfoShown = true
    }


    /**
     * Animates the pager's y from its own height to 0 so it slides up into place.
     */
    private fun showFeaturePanel() {
        // Uses the pager's current height as the start offset; a height of 0 gives no visible
        // slide.
        val anim = ObjectAnimator
                .ofFloat(mPager, "y", mPager.height.toFloat(), 0f);
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) { }

            // Hides the retrieving text and progress views once the slide has finished; this needs
            // the fragment still attached to its activity.
            override fun onAnimationEnd(animation: Animator) {
                val retrievingText : View = activity!!.findViewById(R.id.retrieving_text)
                retrievingText.visibility = View.GONE
                val progress : View = activity!!.findViewById(R.id.progress)
                progress.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) { }

            // Makes the pager visible only when the slide begins.
            override fun onAnimationStart(animation: Animator) {
                mPager.visibility = View.VISIBLE
            }
        })
        anim.duration = ANIMATION_DURATION.toLong();
        anim.start();
    }

    /**
     * Compares the value against the constants in the order SD, HD, FHD, 2K, 3K and returns the
     * first whose bound it does not exceed; any value above the 3K bound yields 4K.
     */
    private fun resolutionToString(resolution : Int) : String {
        if (resolution <= RESOLUTION_SD) {
            return "SD"
        }
        else if (resolution <= RESOLUTION_HD) {
            return "HD"
        }
        else if (resolution <= RESOLUTION_FHD) {
            return "FHD"
        }
        else if (resolution <= RESOLUTION_2K) {
            return "2K"
        }
        else if (resolution <= RESOLUTION_3K) {
            return "3K"
        }

        return "4K"
    }

    /**
     * One pager page: shows one camera's feature list in a RecyclerView, taking the list from its
     * arguments.
     */
    class ArrayListFragment : Fragment() {
        /**
         * Page index read from arguments; it is stored but not read by the code here.
         */
        private var mNum = 0
        /**
         * Kept from onCreateView so onActivityCreated can find the RecyclerView in it.
         */
        private var parentView : View? = null
        private lateinit var mFeatureInfos : ArrayList<ListItem>
        private lateinit var mRecyclerView : RecyclerView

        companion object {
            /**
             * Packs the index and the list into a Bundle under the keys num and features, which
             * onCreate reads back.
             */
            internal fun newInstance(num: Int, featureInfos : ArrayList<ListItem>): ArrayListFragment {
                val f = ArrayListFragment()
                val args = Bundle()
                args.putInt("num", num)
                args.putParcelableArrayList("features", featureInfos)
                f.arguments = args
                return f
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(null)
            // Without arguments the page index becomes 1 and the list becomes empty.
            mNum = if (arguments != null) arguments!!.getInt("num") else 1
            // With arguments present but no features list, the !! throws.
            mFeatureInfos = if (arguments != null)
                arguments!!.getParcelableArrayList("features")!!
            else ArrayList<ListItem>()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            parentView = inflater.inflate(R.layout.list_fragment, container, false)
            return parentView
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            // Depends on onCreateView having stored parentView first.
            mRecyclerView = parentView!!.findViewById(R.id.recycler_view)

            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerFragment
            mRecyclerView.setHasFixedSize(true)
            mRecyclerView.itemAnimator = DefaultItemAnimator()

            // Use a linear layout manager
            val layoutManager = LinearLayoutManager(activity)
            mRecyclerView.layoutManager = layoutManager

            // The vertical decoration draws the list divider drawable between rows.
            val dividerItemDecoration = FeatureItemDecoration(mRecyclerView.context,
                    LinearLayoutManager.VERTICAL)
            dividerItemDecoration.setDrawable(activity!!.getDrawable(R.drawable.list_divider)!!)

            mRecyclerView.addItemDecoration(dividerItemDecoration)

            // Specify an adapter
            mRecyclerView.adapter= FeatureAdapter(activity!!, mFeatureInfos)
        }
    }

    /**
     * Supplies one page per camera list and reads page titles from the parallel array.
     */
    private class FragmentAdapter(fm: FragmentManager, private val titles : Array<String>,
                                  val cameraFeatures: Array<ArrayList<ListItem>>)
        : FragmentPagerAdapter(fm) {
        /**
         * The page count follows the feature lists, not the titles.
         */
        override fun getCount(): Int {
            return cameraFeatures.size
        }

        /**
         * Builds a new page fragment carrying its position and that camera's list.
         */
        override fun getItem(position: Int): Fragment {
            return ArrayListFragment.newInstance(position, cameraFeatures[position])
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Returns null for positions past the end of the titles array.
            if (position >= titles.size) return null
            return titles[position]
        }
    }

    companion object {

        /**
         * Length of the pager slide-in animation in milliseconds.
         */
        private const val ANIMATION_DURATION = 500
    }
}
