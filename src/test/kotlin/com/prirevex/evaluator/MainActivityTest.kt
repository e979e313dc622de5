/*
 * Runs MainActivity under Robolectric against cameras installed by StandInDevice. It covers the
 * camera permission flow, the tab and row content of the feature evaluation, the dialogs, and the
 * intents for mail and the pro app. launch installs cameras only if none exist, grants the
 * permission and idles the main looper. The page helpers then move the ViewPager and read the rows
 * each page fragment received in its arguments.
 */
package com.prirevex.evaluator

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calmezo.utils.CustomFontTextView
import com.calmezo.utils.TypefaceUtil
import com.dormevan.ramen.secretmenu.ui.ExitActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prirevex.evaluator.adapter.FeatureHeader
import com.prirevex.evaluator.adapter.FeatureInfo
import com.prirevex.evaluator.adapter.ListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Each test gets a fresh Application from Robolectric.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * AndroidViewModelFactory keeps the first Application it is given; each test has a new one.
     */
    @Before
    fun forgetTheLastTestsApplication() {
        // The field is static, so set takes a null receiver.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
                .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Advances the paused main looper by the given time, so delayed work posted by the activity
     * runs.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun launch(grant: Boolean = true): MainActivity {
        // Cameras are installed only when none exist, so a test that installs and edits them
        // before launching keeps its edits.
        if ((app.getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList.isEmpty()) StandInDevice.install(app)
        // Without this grant the activity asks for the permission instead, as the denial test
        // checks.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(MainActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // 600 ms lets the evaluation and the work it posts finish before the checks run.
        idle(600)
        return activity
    }

    private fun tabTitles(activity: MainActivity): List<String> {
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Each tab's label is a TextView set as the tab's custom view, so the titles are read from
        // there.
        return (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() }
    }

    private fun rows(activity: MainActivity, page: Int): List<ListItem> {
        // Selecting the page and idling lets the pager create that page's fragment before it is
        // looked up.
        activity.findViewById<ViewPager>(R.id.features_pager).currentItem = page
        idle()
        // The rows are read back from the "features" argument, not from the list on screen.
        return pageFragment(activity, page).requireArguments().getParcelableArrayList("features")!!
    }

    /**
     * Pages are matched by their "num" argument, which equals the page index.
     */
    private fun pageFragment(activity: MainActivity, page: Int) = activity.supportFragmentManager.fragments
            .filterIsInstance<MainActivityFragment.ArrayListFragment>()
            .first { it.requireArguments().getInt("num") == page }

    private fun feature(rows: List<ListItem>, title: String) =
            rows.filterIsInstance<FeatureInfo>().firstOrNull { it.title == title }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun startSetsTheInstanceAndTurnsCrashCollectionOn() {
        assertSame(app, CalmezoApp.instance)
        assertSame(app, CalmezoApp.context)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }

    @Test
    fun asksForTheCameraAndClosesOnDenial() {
        val activity = launch(grant = false)
        // Exactly one permission, the camera, was requested, and no tabs exist before it is
        // granted.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertEquals(0, activity.findViewById<TabLayout>(R.id.tabs).tabCount)
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial finishes the activity.
        assertTrue(activity.isFinishing)

        val interrupted = launch(grant = false)
        // Empty arrays stand for an interrupted request, which also finishes the activity.
        interrupted.onRequestPermissionsResult(0, arrayOf(), intArrayOf())
        assertTrue(interrupted.isFinishing)
    }

    @Test
    fun grantRecreatesTheActivityWhichEvaluatesTheCameras() {
        // Cameras are installed after the controller is built and before setup runs. The
        // permission is granted only afterwards, so the activity first starts without it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { StandInDevice.install(app) }.setup()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller.get().onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle(200)
        // Right after the grant no dialog has appeared yet. The explanation shows only after more
        // looper time, once the recreated activity has evaluated the cameras.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        idle(1000)
        val shown = ShadowDialog.getShownDialogs()
        assertEquals(app.getString(R.string.app_explanation), message(shown.single()))
    }

    @Test
    fun evaluationShowsOneTabPerCameraWithItsRows() {
        val activity = launch()
        // The four installed cameras give four tabs, in this order.
        assertEquals(listOf("Tele", "Wide", "Ultra Wide", "Selfie Wide"), tabTitles(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.features_pager).visibility)
        // Once evaluation ends, the pager is shown and the progress views are hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.retrieving_text).visibility)

        val wide = rows(activity, 1)
        // The last header has an empty title.
        assertEquals(listOf("Resolution", "Frame Rate", "White Balance", "Focus", "Exposure", "Audio", "Hardware Support", "CineKit", "And More", ""),
                wide.filterIsInstance<FeatureHeader>().map { it.title })
        val fps4k = feature(wide, "4K FPS")!!
        assertEquals("15 - 30", fps4k.value)
        // The description lists every supported 4K rate, separated by commas and ending with a
        // full stop.
        assertEquals("These are the supported frame rates at 4K: " + (15..30).joinToString() + ".", fps4k.description)
        assertTrue(feature(wide, "4K resolution")!!.supported)
        assertEquals("4K@30fps", feature(wide, "Max resolution supported.")!!.value)
        assertEquals("FHD@60fps", feature(wide, "Max FPS supported.")!!.value)

        val tele = rows(activity, 0)
        // Page 0 cannot record 4K, so it has no 4K FPS row and its 4K resolution row is marked
        // unsupported.
        assertNull(feature(tele, "4K FPS"))
        assertFalse(feature(tele, "4K resolution")!!.supported)
        assertEquals("FHD@30fps", feature(tele, "Max resolution supported.")!!.value)
        val selfie = rows(activity, 3)
        assertFalse(feature(selfie, app.getString(R.string.manual_focus))!!.supported)
    }

    @Test
    fun cineKitMaximaOnlyWhenTheCameraHasAToneMapCurve() {
        StandInDevice.install(app)
        val cameraManager = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Camera 1's characteristics are edited before launch, so the evaluation sees a tone-map
        // curve with zero points.
        shadowOf(cameraManager.getCameraCharacteristics("1")).set(CameraCharacteristics.TONEMAP_MAX_CURVE_POINTS, 0)
        val selfie = rows(launch(), 3)
        assertFalse(feature(selfie, "Live shadow and highlight adjustments.")!!.supported)
        // Without a tone-map curve, the two maximum rows are left out entirely.
        assertNull(feature(selfie, "Max resolution supported."))
        assertNull(feature(selfie, "Max FPS supported."))
    }

    @Test
    fun explanationShowsOnceAndARowTapShowsItsDescription() {
        val activity = launch()
        assertEquals(app.getString(R.string.app_explanation), message(ShadowDialog.getShownDialogs().single()))
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment) as MainActivityFragment
        // Printing the features again must not show the explanation a second time.
        fragment.printFeatures(CameraUtils.getCameraBundleList(activity))
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        rows(activity, 1)
        val recycler = pageFragment(activity, 1).requireView() as RecyclerView
        val adapter = recycler.adapter!!
        // Position 1 is the first row after the leading header, so a feature holder is created and
        // bound.
        val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(1))
        adapter.bindViewHolder(holder, 1)
        // The click opens a dialog whose message is that row's description.
        holder.itemView.performClick()
        assertEquals(app.getString(R.string.selectable_resolution_e), message(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun rowsSurviveTheParcelledBundleThatCarriesThemToTheirPage() {
        val rows = arrayListOf<ListItem>(FeatureHeader("Focus"), FeatureInfo("1080p FPS", "Rates.", false, "24 - 30\n60"))
        val parcel = Parcel.obtain()
        // Writes the argument bundle that newInstance builds into a parcel.
        parcel.writeBundle(MainActivityFragment.ArrayListFragment.newInstance(2, rows).requireArguments())
        // Rewinds so that reading starts at the beginning of the parcel.
        parcel.setDataPosition(0)
        // Reading with ListItem's class loader lets the bundle find the row classes' CREATORs.
        val back = parcel.readBundle(ListItem::class.java.classLoader)!!.getParcelableArrayList<ListItem>("features")!!
        assertEquals("Focus", (back[0] as FeatureHeader).title)
        val info = back[1] as FeatureInfo
        // Every field survives the trip, including the boolean and a multi-line value.
        assertEquals(listOf("1080p FPS", "Rates.", false, "24 - 30\n60"), listOf(info.title, info.description, info.supported, info.value))
    }

    @Test
    fun infoDialogAndContactMailCarryTheSameText() {
        val activity = launch()
        activity.findViewById<View>(R.id.toolbar_info).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val info = message(dialog)
        // The info text starts with the manufacturer and model and includes the app version and
        // build.
        assertTrue(info.startsWith("Manufacturer: Stand-in\nModel: Stand-in Phone\n"))
        assertTrue(info.contains("App Version: 1.0 (Build 1)"))
        // The neutral button sends the info by mail through a chooser.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail body is exactly the dialog text.
        assertEquals(info, mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun proButtonOffersTheStoreWhenProIsMissing() {
        val activity = launch()
        // When the pro app is not installed, the button asks first.
        activity.findViewById<View>(R.id.fab).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.would_you_like_to_view_calmezo_pro_on_google_play), message(dialog))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store intent targets the store app's package and names the pro package in the id
        // query parameter.
        assertEquals("com.android.vending", store.`package`)
        assertEquals("com.calmezo.prirevex", store.data!!.getQueryParameter("id"))
    }

    @Test
    fun proButtonStartsProWhenInstalled() {
        val pro = ComponentName("com.calmezo.prirevex", "com.calmezo.prirevex.MainActivity")
        // Registering a launcher activity for the pro package makes the app appear installed.
        shadowOf(app.packageManager).addActivityIfNotPresent(pro)
        shadowOf(app.packageManager).addIntentFilterForActivity(pro, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        val activity = launch()
        val dialogs = ShadowDialog.getShownDialogs().size
        activity.findViewById<View>(R.id.fab).performClick()
        assertEquals(pro, shadowOf(activity).nextStartedActivity.component)
        // With pro installed, the app is started directly and no new dialog appears.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun optionsMenuInflatesAndExitStartsItsActivity() {
        val activity = launch()
        // A PopupMenu supplies a real Menu for the activity to inflate into.
        assertTrue(activity.onCreateOptionsMenu(PopupMenu(activity, null).menu))
        ExitActivity.start(app)
        val exit = shadowOf(app).nextStartedActivity
        assertEquals(ExitActivity::class.java.name, exit.component!!.className)
        // ExitActivity starts in a new task that clears the old one.
        assertTrue(exit.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && exit.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun customFontTextViewUsesTheAssetFonts() {
        assertNotNull(TypefaceUtil.getFont(app))
        // TypefaceUtil returns the same object on each call, and the view uses that object.
        assertSame(TypefaceUtil.getFont(app), CustomFontTextView(app).typeface)
        val bold = CustomFontTextView(app).apply { tag = "bold" }
        assertNotNull(TypefaceUtil.getBoldFont(app))
        // Disabling the bold view dims it to 60% alpha.
        bold.isEnabled = false
        assertEquals(0.6f, bold.alpha, 0f)
    }
}
