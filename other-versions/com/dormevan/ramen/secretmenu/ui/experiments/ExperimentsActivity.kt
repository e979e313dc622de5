/*
 * Lists the experiment segments supplied by an oracle that callers must assign to the companion
 * object before starting this activity. Without an oracle the activity closes at once. Otherwise a
 * coroutine runs the load use case and shows one of three dialogs: an error notice, a notice that
 * the user is in no experiment, or a read-only list with one row per experiment. Every dialog
 * finishes the activity when its button is pressed or when it is dismissed, so the activity never
 * stays open without a dialog.
 */
package com.dormevan.ramen.secretmenu.ui.experiments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import dialogs.AlertDialogBuilder
import entities.ExperimentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import oracle.Oracle
import resources.R
import result.OracleResult
import usecases.LoadExperimentsUseCase
import utils.AlertDialogs

class ExperimentsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_dialog)

        // Reading the unassigned lateinit oracle would throw, so the activity finishes instead of
        // trying to load anything.
        if (hasOracle() == false) {
            finish()
            return
        }

        val loadExperimentsUseCase = LoadExperimentsUseCase(oracle = oracle)

        // Using lifecycleScope ties the load to this activity, so the work is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            when (val experiments = loadExperimentsUseCase.execute()) {
                is OracleResult.Error -> {
                    AlertDialogs.show(
                        context = this@ExperimentsActivity,
                        title = "Attention",
                        message = "Something went wrong: ${experiments.error}.",
                        positiveBtnText = "OK",
                        onPositiveBtnPressed = { _, _ -> finish() }
                    ).setOnDismissListener { finish() }
                }
                is OracleResult.Success -> {
                    // A null list and an empty list get the same notice.
                    if (experiments.experiments.isNullOrEmpty()) {
                        AlertDialogs.show(
                            context = this@ExperimentsActivity,
                            title = "Attention",
                            message = "There are no compatible active experiments for the user. The user is not segmented in any experiment.",
                            positiveBtnText = "OK",
                            onPositiveBtnPressed = { _, _ -> finish() }
                        ).setOnDismissListener { finish() }
                    } else {
                        // Each row is built from the item's variant, so an Invalid item shows its
                        // segment start followed by the word Invalid.
                        val options: Array<CharSequence> = experiments
                            .experiments
                            .map {
                                when (it) {
                                    is ExperimentItem.Active -> "${it.name}: ${it.segment.start} - ${it.segment.end}"
                                    is ExperimentItem.Inactive -> "${it.name}: Inactive"
                                    is ExperimentItem.NotSegmented -> "${it.name}: Not segmented"
                                    is ExperimentItem.Invalid -> "${it.name}: ${it.segment.start} - Invalid"
                                }
                            }
                            .toTypedArray()

                        // The rows are set with no click listener, so they only display text.
                        // Leaving happens through the OK button or a dismissal.
                        AlertDialogBuilder(this@ExperimentsActivity)
                            .setTitle("Experiment segments")
                            .setPositiveButton("Ok") { _, _ -> finish() }
                            .setItems(options, null)
                            .setOnDismissListener { finish() }
                            .show()
                    }
                }
            }
        }
    }

    companion object {
        fun hasOracle() = this::oracle.isInitialized

        /**
         * The oracle is held statically, so one assignment serves every later instance of this
         * activity within the process.
         */
        lateinit var oracle: Oracle
    }
}
