/*
 * Shows a splash screen while a coroutine prepares the app, then navigates away. The coroutine
 * loads the view model shared through MainActivity and starts the SDK core. It then picks the next
 * screen from the legal acceptance flag. The SDK setup is built from the application context and
 * host objects, some of which wrap optional dependencies from the same view model. The order is
 * load, then SDK start, then navigation; the later steps read state that load prepares.
 */
package com.prirevex.evaluator.ui.startup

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
import core.SdkCore
import core.SdkOptions
import hosts.AuxiliaryContextHost
import hosts.ContextHost
import hosts.PrimaryDependencyHost
import hosts.SecondaryDependencyHost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import setup.createInitSetup
import startupui.SplashScreen

class StartupFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                SplashScreen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The setup coroutine starts once the view exists, so it runs within the fragment's
        // lifecycleScope.
        setup()
    }

    private fun setup() = lifecycleScope.launch {
        val viewModel = getActivityViewModel()
        // load comes first because startInit and the acceptance check both read view model state
        // afterwards.
        viewModel.load()
        startInit()
        // When the legal terms were accepted earlier, the app goes straight to MainFragment;
        // otherwise it opens LegalFragment.
        val destination = if (getActivityViewModel().isLegalAccepted()) {
            R.id.MainFragment
        } else {
            R.id.LegalFragment
        }
        findNavController().navigate(destination)
    }

    private fun startInit() {
        val context = requireContext().applicationContext
        val core = SdkCore()
        val host = requireActivity()
        // The network status flow starts at false, and nothing in this class emits a new value to
        // it.
        val networkStatusChanges = MutableStateFlow(false)
        // Hosts are added in a fixed order: primary (only if present), context, auxiliary, then
        // secondary (only if present), so the list holds two to four entries.
        val hosts = buildList {
            getActivityViewModel().getPrimaryHostDependency()?.let {
                add(PrimaryDependencyHost(context, it))
            }
            add(ContextHost(context))
            add(AuxiliaryContextHost(context))
            getActivityViewModel().getSecondaryHostDependency()?.let {
                add(SecondaryDependencyHost(context, it))
            }
        }
        // The activity is passed as the host, and the final setup argument is an empty list.
        // Options allow three retries.
        core.start(
            host,
            createInitSetup(
                context,
                networkStatusChanges,
                hosts,
                emptyList()
            ),
            SdkOptions(retryCount = 3)
        )
    }

    /**
     * The cast fails if the fragment is not hosted by MainActivity.
     */
    private fun getActivityViewModel() = (requireActivity() as MainActivity).getMainViewModel()

    companion object
}
