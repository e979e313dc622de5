/*
 * Hosts a Compose evaluator screen and runs the evaluation only once the camera permission is
 * granted. Each resume checks the permission. If it is granted, the view model evaluates with the
 * activity's private preferences. Otherwise a rationale dialog requests the permission, or, once
 * the first ask has been recorded and no rationale is due, a settings dialog opens this app's
 * details page. A dialog-showing flag in the view model keeps a second dialog from opening while
 * one is up, and both launcher callbacks clear it.
 */
package com.prirevex.evaluator.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.calmezo.compatibilitytest.R
import com.prirevex.evaluator.ActivityViewModel
import p9.EvaluatorScreen
import t9.AlertDialogBuilder
import t9.PermissionPrefs

class MainFragment : Fragment() {
    private val viewModel: ActivityViewModel by viewModels()
    /**
     * Launchers are registered as fields because registration must happen before the fragment is
     * started.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        viewModel.setDialogShowing(false)
        // Returning from settings re-checks the permission. If it is still missing, the check
        // opens another dialog and then the activity finishes.
        if (!ensureCameraPermission()) {
            requireActivity().finish()
        }
    }

    /**
     * The grant result is ignored here. The outcome is picked up the next time
     * ensureCameraPermission runs, such as in onResume.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
        viewModel.setDialogShowing(false)
    }

    private fun ensureCameraPermission(): Boolean {
        // While a dialog is open this returns false, so a resume behind the dialog neither
        // evaluates nor stacks a second dialog.
        if (viewModel.isDialogShowing()) return false

        val permissionsToRequest = mutableListOf<String>()

        if (this@MainFragment.requireContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest += Manifest.permission.CAMERA
        }

        // Granted only when no permission is missing.
        val granted = if (permissionsToRequest.isEmpty()) {
            true
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showRationaleDialog()
            } else {
                // No rationale is shown on the very first request either; only later denials point to the settings.
                if (PermissionPrefs.isFirstTimeAsking(requireActivity(), "first_time_asking_camera_permission")) {
                    showRationaleDialog()
                    PermissionPrefs.markAsAsked(requireActivity(), "first_time_asking_camera_permission")
                } else {
                    // Reached once the first ask has been recorded and the system reports no
                    // rationale is due.
                    showSettingsDialog()
                }
            }
            // Every path with a missing permission returns false. The dialogs resolve it
            // asynchronously.
            false
        }
        return granted
    }

    private fun showSettingsDialog() {
        viewModel.setDialogShowing(true)
        AlertDialogBuilder(requireActivity(), R.style.CalmezoAlertDialogStyle).apply {
            setTitle(R.string.camera_permission)
            setMessage(getString(R.string.camera_permission_is_required_in_order_to_analyze_the_supported_features_in_this_device)
                    + " " + getString(R.string.if_permission_is_not_retried_activate_it_from_settings_)
            )
            // Declining to open settings ends the activity, because the evaluation needs the
            // camera.
            setPositiveButton(R.string.ok) { _, _ ->
                requireActivity().finish()
            }
            setNegativeButton(R.string.settings) { _, _ ->
                settingsLauncher.launch(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.calmezo.compatibilitytest")
                    )
                )
            }
            // Non-cancelable, so the dialog closes only through one of its buttons.
            setCancelable(false)
            show()
        }
    }

    private fun showRationaleDialog() {
        viewModel.setDialogShowing(true)
        AlertDialogBuilder(requireContext(), R.style.CalmezoAlertDialogStyle).apply {
            setTitle(R.string.camera_permission)
            setMessage(R.string.camera_permission_is_required_in_order_to_analyze_the_supported_features_in_this_device)
            setPositiveButton(R.string.ok) { _, _ ->
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
            setCancelable(false)
            show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext())

        view.setContent {
            // The lambdas read the view model when they are invoked, so each call sees current
            // values.
            EvaluatorScreen(
                getFeaturePreferences = { viewModel.featurePreferences().value },
                cache = viewModel.cache(),
                requestCameraBackPermission = { viewModel.requestCameraBackPermission(requireContext()) },
                requestCameraFrontPermission = { viewModel.requestCameraFrontPermission(requireContext()) },
                getCameraFeatureInfo = { i -> viewModel.openFeatureInfo(requireContext(), i) },
            )
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        if (ensureCameraPermission()) {
            viewModel.setDialogShowing(false)
            viewModel.evaluate(requireContext(), requireActivity().getPreferences(Context.MODE_PRIVATE))
        }
    }
}
