/*
 * Runs a PicoAdditionalInfoProvider inside catchingOracle and turns any failure into a PicoError,
 * so callers get an OracleResult instead of an exception.
 */
package com.dormevan.pico.domain.entities.additionalInfo.pico

import oracle.OracleResult
import oracle.catchingOracle
import picoerror.PicoError

/**
 * Wraps the Pico additional info within an either
 */
internal suspend fun PicoAdditionalInfoProvider.provideEither(): OracleResult<PicoError, PicoAdditionalInfo> =
    catchingOracle {
        this.invoke()
    }.toPicoError()

/**
 * Success values pass through untouched; only the failure branch is rebuilt.
 */
private fun <V> OracleResult<Throwable, V>.toPicoError(): OracleResult<PicoError, V> =
    when (this) {
        is OracleResult.Failure -> {
            // Every failure is marked CRITICAL and UNKNOWN, and keeps the original throwable and
            // its possibly null message.
            OracleResult.Failure(
                error = PicoError(
                    severity = PicoError.Severity.CRITICAL,
                    component = PicoError.Component.ADDITIONAL_INFO_PROVIDER,
                    type = PicoError.Type.UNKNOWN,
                    message = error.message,
                    throwable = error
                )
            )
        }
        is OracleResult.Success -> this
    }
