/*
 * Lets the user pick segments for experiments and save them in one call. On start it loads
 * experiments through a use case built from the companion's oracle, then shows a list dialog of
 * the experiments that are not excluded. Picking one opens a segment picker; the choice goes into
 * experimentSegments and the list reopens, so picks build up across dialogs. "Save" sends the
 * whole map, then the activity finishes. The oracle must be set before launch, or the activity
 * finishes at once.
 */
package com.dormevan.ramen.secretmenu.ui.setsegment

import alert.AlertDialogBuilder
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dormevan.ramen.secretmenu.ui.ExitActivity
import dialogs.SegmentPickListener
import dialogs.showAlert
import dialogs.showSegmentPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remote.Oracle
import results.OracleResult
import secretmenu.R
import segmentation.ExperimentItem
import usecase.LoadExperimentsUseCase
import usecase.SegmentUseCase

class SetSegmentActivity :
    AppCompatActivity() {

    companion object {
        /**
         * Shared across instances; it is read in onCreate, so it has to be set before the activity
         * starts.
         */
        lateinit var oracle: Oracle
        /**
         * Reading an uninitialized lateinit would throw, so this check lets callers test for it
         * first.
         */
        val hasOracle: Boolean
            get() = ::oracle.isInitialized
    }

    // Segment chosen for each experiment name, saved together on "Save"
    private val experimentSegments = mutableMapOf<String, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_transparent)

        // Returning here keeps the code below from reading the oracle when it was never set.
        if (!hasOracle) {
            finish()
            return
        }

        val useCase = LoadExperimentsUseCase(oracle)
        // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed. Results
        // are handled on the main thread, where the dialogs are shown.
        lifecycleScope.launch(Dispatchers.Main) {
            when (val result = useCase.load()) {
                is OracleResult.Success -> {
                    val experiments = result.value
                    // Both the OK button and dismissal finish, so the activity never stays open
                    // with no dialog on screen.
                    if (experiments.isNullOrEmpty()) {
                        this@SetSegmentActivity.showAlert(
                            title = "Attention",
                            message = "There are no compatible active experiments for the user. The user is not segmented in any experiment.",
                            okButtonText = "OK",
                            onOkClick = { _, _ -> finish() }
                        ).setOnDismissListener {
                            finish()
                        }
                    } else {
                        // The same use case instance is carried through the dialogs so that save
                        // uses it too.
                        showExperimentList(useCase, experiments)
                    }
                }

                is OracleResult.Error -> {
                    this@SetSegmentActivity.showAlert(
                        title = "Attention",
                        message = "Something went wrong: ${result.value}.",
                        okButtonText = "OK",
                        onOkClick = { _, _ -> finish() }
                    ).setOnDismissListener {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Rebuilt each time the picker returns. The tap index from setItems refers to the filtered
     * list, so that filtered list is what gets passed on.
     */
    private fun showExperimentList(
        useCase: SegmentUseCase,
        allExperiments: List<ExperimentItem>
    ) {
        // Excluded experiments are not offered for selection
        allExperiments.filter { it !is ExperimentItem.Excluded }
            .let { availableExperiments ->
                AlertDialogBuilder(this)
                    .setTitle("Experiments")
                    .setPositiveButton("Save") { _, _ -> onSave(useCase) }
                    .setNegativeButton("Cancel", ::onCancel)
                    .setOnCancelListener(::onDismiss)
                    .setItems(
                        availableExperiments.map { it.name }
                            .toTypedArray(),
                        { _, index -> onExperimentSelected(useCase, availableExperiments, index) }
                    )
                    .setCancelable(false)
                    .show()

            }
    }

    /**
     * With no picks, save is skipped and the activity just closes.
     */
    private fun onSave(useCase: SegmentUseCase) {
        if (experimentSegments.isNotEmpty()) {
            saveSegments(useCase)
        } else {
            Toast.makeText(this, "No experiments were modified", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancel(dialog: DialogInterface, which: Int) {
        finish()
    }

    private fun onDismiss(dialog: DialogInterface) {
        finish()
    }

    private fun onExperimentSelected(
        useCase: SegmentUseCase,
        availableExperiments: List<ExperimentItem>,
        index: Int
    ) {
        showSegmentPicker(useCase, availableExperiments[index], availableExperiments)
    }

    private fun showSegmentPicker(
        useCase: SegmentUseCase,
        experiment: ExperimentItem,
        availableExperiments: List<ExperimentItem>
    ) {
        val experimentName = experiment.name
        // A pick made earlier in this session wins over the experiment's own segment. An
        // unsegmented experiment gives null here.
        val selectedSegmentId = experimentSegments[experimentName] ?: when (experiment) {
            is ExperimentItem.Segmented -> experiment.segment.id
            is ExperimentItem.Excluded -> experiment.segment.id
            is ExperimentItem.Unsegmented -> null
            is ExperimentItem.Invalid -> experiment.segment.id
        }
        val selectedSegmentName = when (experiment) {
            is ExperimentItem.Segmented -> experiment.segment.name
            is ExperimentItem.Excluded -> experiment.segment.name
            is ExperimentItem.Unsegmented -> "Not segmented"
            is ExperimentItem.Invalid -> "Invalid"
        }
        // The options are keyed by name, so with duplicate names associate keeps the last id.
        // Excluded experiments get no options.
        val segmentMap = when (experiment) {
            is ExperimentItem.Segmented -> experiment.entries.associate { it.name to it.id }
            is ExperimentItem.Excluded -> emptyMap()
            is ExperimentItem.Unsegmented -> experiment.entries.associate { it.name to it.id }
            is ExperimentItem.Invalid -> experiment.entries.associate { it.name to it.id }
        }
        // Each option is shown as id, then name; an entry named "B" with id 2 becomes "2 - B".
        val segments = segmentMap.map { (name, id) ->
            "$id - $name"
        }

        // The current value is shown as, for example, "3 - Control" when there is an id, or just
        // "Not segmented" when there is none.
        this.showSegmentPicker(
            experimentName = experimentName,
            segments = segments,
            currentValue = selectedSegmentId?.let { "$it - $selectedSegmentName" }
                ?: selectedSegmentName,
            message = "Select the new segment below",
            label = "Segment",
            positiveText = "Set segment",
            onSegmentSelectedListener = @Suppress("UNUSED_PARAMETER") object :
                SegmentPickListener {
                override fun onSegmentSelected(
                    dialog: DialogInterface,
                    which: Int,
                    segmentId: Int?,
                    segmentName: String?
                ) {
                    // A null id leaves any earlier pick unchanged. Both branches reopen the list,
                    // so the user can go on editing.
                    if (segmentId != null) {
                        experimentSegments[experimentName] = segmentId
                    } else {
                        Toast.makeText(
                            applicationContext,
                            "Selected segment is not valid",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    showExperimentList(useCase, availableExperiments)
                }
            },
            negativeText = getString(R.string.back_button_text),
            onNegativeClick = { _, _ -> showExperimentList(useCase, availableExperiments) },
            isCancelable = false
        )
    }

    /**
     * The whole map is sent at once, so every pick is saved in a single request.
     */
    private fun saveSegments(useCase: SegmentUseCase) {
        lifecycleScope.launch(Dispatchers.Main) {
            // On error, a toast shows the error value and nothing else happens before finishing.
            when (val response = useCase.save(experimentSegments)) {
                is OracleResult.Error -> {
                    Toast.makeText(applicationContext, response.value.toString(), Toast.LENGTH_SHORT)
                        .show()
                }

                is OracleResult.Success -> {
                    Toast.makeText(
                        applicationContext,
                        "Experiment segments changed.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Started only after a successful save.
                    ExitActivity.start(applicationContext)
                }
            }
            // Runs after both outcomes, so a failed save also closes the activity and the picks
            // are lost.
            finish()
        }
    }
}
