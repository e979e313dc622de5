/*
 * Shows the legal text in portrait orientation and records acceptance when the user confirms. The
 * title, body and loading flag come from the view model shared through MainActivity, so this
 * screen reads the same state that StartupFragment used to decide whether to show it. Confirming
 * accepts the terms, then navigates to MainFragment.
 */
package com.prirevex.evaluator.ui.legal

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.calmezo.compatibilitytest.R
import com.prirevex.evaluator.MainActivity
import kotlinx.coroutines.launch
import legalui.LegalScreen

class LegalFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Portrait is locked only while the view exists; onDestroyView releases it.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return ComposeView(requireContext()).apply {
            setContent {
                val viewModel = getActivityViewModel()
                LegalScreen(
                    !viewModel.isLoading(),
                    viewModel.getTitle(),
                    viewModel.getBody(),
                    { onConfirmButtonClicked() },
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Navigation runs after acceptLegal in the same lifecycle-bound coroutine, so the accepted
     * state is set before MainFragment opens.
     */
    private fun onConfirmButtonClicked() = lifecycleScope.launch {
        getActivityViewModel().acceptLegal()
        findNavController().navigate(R.id.MainFragment)
    }

    /**
     * The cast fails with ClassCastException if the fragment is hosted by any activity other than
     * MainActivity.
     */
    private fun getActivityViewModel() = (requireActivity() as MainActivity).getMainViewModel()

    companion object
}
