package com.prirevex.evaluator.ramen

import androidx.annotation.Keep

import setup.DurationMapper

/**
 * Metrics based on dynamic payloads.
 */
@Keep
sealed class Metric(
        val id: String,
        val info: Map<String, Any?>
) {

    /**
     * Event for the start of app setup.
     */
    object AppSetupStarted : Metric("app_setup_started", mapOf())

    /**
     * Event for the completion of app setup.
     */
    object AppSetupCompleted : Metric("app_setup_completed", mapOf())

    /**
     * Event for the completion of app setup.
     * It includes the time taken by Ramen setup and its error, if any.
     */
    data class AppSetupExecutionMetrics(
            private val ramenSetupDurationMillis: Long,
            private val ramenSetupErrorMessage: String? = null
    ) : Metric(
            "app_setup_execution_metrics",
            info = mapOf(
                    "ramen" to mapOf(
                            "duration" to DurationMapper.toValue(ramenSetupDurationMillis),
                            "last_status" to if (ramenSetupErrorMessage == null) "ready" else "failed"
                    ).let {
                        /**
                         * The error message is added only on failure. A successful setup reports
                         * just duration and "ready", and any non-null message, even an empty one,
                         * marks the status as "failed".
                         */
                        if (ramenSetupErrorMessage == null) it else it + ("last_error_message" to ramenSetupErrorMessage)
                    }
            )
    )
}
