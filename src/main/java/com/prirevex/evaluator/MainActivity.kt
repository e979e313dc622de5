/*
 * Main screen that asks for the camera permission, reads the device's camera list once and hands
 * it to the fragment in the layout. onResume drives the flow: checkCameraPermissions either
 * confirms access or starts a request and sets mRequestingCameraPermissions.
 * onRequestPermissionsResult then either leaves the screen or recreates the activity so the next
 * onResume reads the cameras. The toolbar offers a device-info dialog and a button that opens
 * another app through the view model.
 */
package com.prirevex.evaluator

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.calmezo.utils.CustomFontTextView
import com.calmezo.utils.CalmezoDialog
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to recognise the camera request.
         */
        private const val CAMERA_PERMISSION_REQUEST = 0

        private const val CALMEZO_PRO_VERSION = "6.14.0"
    }

    private lateinit var activityViewModel: ActivityViewModel

    /**
     * Stays null until CameraUtils returns a list; once set, checkCameras does nothing more for
     * this instance.
     */
    private var mCameraInfoList: ArrayList<CameraUtils.CameraBundle>? = null
    /**
     * True from the moment a request is sent until the delayed recreate, so onResume skips reading
     * cameras meanwhile.
     */
    private var mRequestingCameraPermissions = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        activityViewModel = ViewModelProvider(this).get(ActivityViewModel::class.java)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        val fab = findViewById<ExtendedFloatingActionButton>(R.id.fab)
        fab?.setOnClickListener {
            // The store prompt appears only when goToPrireVex returns false; its neutral button
            // just closes it.
            if (!activityViewModel.goToPrireVex()) {
                val builder = CalmezoDialog(this, R.style.CalmezoAlertDialogStyle)
                builder.setTitle(R.string.calmezo_pro_is_not_installed)
                builder.setMessage(R.string.would_you_like_to_view_calmezo_pro_on_google_play)
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    activityViewModel.goToPrireVexGooglePlay()
                }
                builder.setNeutralButton(R.string.not_now) { _, _ -> }
                builder.show()
            }
        }

        val infoView = findViewById<CustomFontTextView>(R.id.toolbar_info)
        infoView?.setOnClickListener {
            showInfoDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onResume() {
        super.onResume()

        // checkCameraPermissions is evaluated before the flag, so it may issue a request; cameras
        // are read only when access is granted and no earlier request awaits its recreate.
        if (checkCameraPermissions() && !mRequestingCameraPermissions) {
            checkCameras()
        }
    }

    private fun showInfoDialog() {
        // The text built here is both shown in the dialog and reused as the body of the contact
        // email.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val info = "Manufacturer: ${Build.MANUFACTURER}\n" +
                "Model: ${Build.MODEL}\n" +
                "OS Version: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})\n" +
                "App Version: ${packageInfo.versionName} (Build ${packageInfo.versionCode})\n" +
                "CalmeZo Pro Version: $CALMEZO_PRO_VERSION\n"
        val builder = CalmezoDialog(this, R.style.CalmezoAlertDialogStyle)
        val title = getString(R.string.info)
        builder.setTitle(title)
        builder.setMessage(info)
        builder.setPositiveButton(R.string.ok, null)
        builder.setNeutralButton(R.string.action_contact) { _, _ ->
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@evaluator.example", null))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Device Info]")
            emailIntent.putExtra(Intent.EXTRA_TEXT, info)
            startActivity(Intent.createChooser(emailIntent, resources.getString(R.string.action_contact)))
        }
        // The dialog closes only through its buttons.
        builder.setCancelable(false)
        builder.show()
    }

    private fun checkCameras() {
        // Cameras are read at most once per activity instance; a recreate starts with null again.
        if (mCameraInfoList != null) {
            return
        }
        // An IllegalArgumentException leaves the list null, so the next onResume tries again.
        try {
            mCameraInfoList = CameraUtils.getCameraBundleList(this)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        if (mCameraInfoList != null) {
            // If the fragment is absent, the list is kept but not printed.
            val mainActivityFragment = supportFragmentManager.findFragmentById(R.id.fragment) as MainActivityFragment?

            mainActivityFragment?.printFeatures(mCameraInfoList!!)
        }
    }

    private fun checkCameraPermissions(): Boolean {
        // if API is not marshmallow and above, no need to check for permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = ArrayList<String>()
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA)
            }
            if (!permissions.isEmpty()) {
                // Set before requesting so the onResume that follows the permission dialog does
                // not read cameras.
                mRequestingCameraPermissions = true
                requestPermissions(permissions.toTypedArray(), CAMERA_PERMISSION_REQUEST)
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            CAMERA_PERMISSION_REQUEST -> {
                // An empty result array is handled like a denial.
                if (grantResults.isNotEmpty()) {
                    var permissionsAccepted = true
                    for (result in grantResults) {
                        // Each pass overwrites the flag, and the loop stops at the first denial;
                        // for results GRANTED, DENIED it ends false.
                        permissionsAccepted = result == PackageManager.PERMISSION_GRANTED
                        if (!permissionsAccepted) break
                    }
                    if (!permissionsAccepted) {
                        // Any denial presses back twice and returns without clearing
                        // mRequestingCameraPermissions.
                        onBackPressed()
                        onBackPressed()
                        return
                    } else {
                        // Recreate the activity shortly after the permission was granted
                        val handler = Handler(Looper.getMainLooper())
                        // After 300 ms the flag is cleared and the activity recreated, so its new
                        // onResume finds the permission granted and calls checkCameras.
                        handler.postDelayed({
                            mRequestingCameraPermissions = false
                            recreate()
                        }, 300)
                    }
                } else {
                    onBackPressed()
                    onBackPressed()
                }
                return
            }
        }
    }
}
