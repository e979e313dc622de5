// The start (README): runs the app in Robolectric, the host here, on the stand-in device, as Android
// would: CalmezoApp from the manifest, the camera permission granted, MainActivity from its
// launcher intent. It prints what the screen shows.
package com.prirevex.evaluator

import android.Manifest
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        StandInDevice.install(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        for (dialog in ShadowDialog.getShownDialogs()) {
            println("[dialog] " + dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text +
                    ": " + dialog.findViewById<TextView>(android.R.id.message)?.text)
        }
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val pager = activity.findViewById<ViewPager>(R.id.features_pager)
        for (i in 0 until tabs.tabCount) {
            pager.currentItem = i
            shadowOf(Looper.getMainLooper()).idle()
            println("== " + (tabs.getTabAt(i)!!.customView as TextView).text + " ==")
            val recycler = activity.supportFragmentManager.fragments
                    .filterIsInstance<MainActivityFragment.ArrayListFragment>()
                    .first { it.arguments!!.getInt("num") == i }.requireView() as RecyclerView
            val adapter = recycler.adapter!!
            for (position in 0 until adapter.itemCount) {
                val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
                adapter.bindViewHolder(holder, position)
                val view = holder.itemView
                val title = view.findViewById<TextView>(R.id.feature_title)
                if (title == null) {
                    println("# " + (view as TextView).text)
                } else {
                    val mark = view.findViewById<ImageView>(R.id.feature_supported)
                    val supported = shadowOf(mark.drawable).createdFromResId == R.drawable.feature_supported
                    val value = view.findViewById<TextView>(R.id.feature_value).text.toString().replace("\n", " | ")
                    println("  [" + (if (supported) "yes" else " no") + "] " + title.text + (if (value.isEmpty()) "" else "  ($value)"))
                }
            }
        }
    }
}
