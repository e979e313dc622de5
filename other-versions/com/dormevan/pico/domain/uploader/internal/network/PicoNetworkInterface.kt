/*
 * Declares the call that sends a PicoNetworkPacket, along with the JSON bodies for its success and
 * error replies, and a factory that builds the working implementation. The factory first hands the
 * ids config, backend config and logger to PicoNetworkBuilder, then wraps the built client in
 * PicoNetworkImpl.
 */
package com.dormevan.pico.domain.uploader.internal.network

import com.dormevan.base.networking.NetworkError
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import result.OracleResult
import logging.DebugLogger
import config.PicoConfig.Network.Ids.PicoIdsConfig
import config.PicoConfig.Network.PicoBackendConfig
import client.PicoNetworkImpl
import builder.PicoNetworkBuilder

internal interface PicoNetworkInterface {

    @JsonClass(generateAdapter = true)
    class SuccessResponse(
        @Json(name = "delta")
        val delta: Int,
        @Json(name = "last_event_timestamp")
        val lastEventTimestamp: Double,
    )

    @JsonClass(generateAdapter = true)
    data class ErrorResponse(
        @Json(name = "message")
        val message: String,
        @Json(name = "error_code")
        val errorCode: Int,
    )

    /**
     * The result's error side is a NetworkError whose body type is ErrorResponse.
     */
    suspend fun send(
        packet: PicoNetworkPacket,
    ): OracleResult<NetworkError<ErrorResponse>, SuccessResponse>

    companion object Factory {
        /**
         * Each call builds a fresh client, because nothing here caches or reuses one.
         */
        fun create(
            picoIdsConfig: PicoIdsConfig,
            picoBackendConfig: PicoBackendConfig,
            debugLogger: DebugLogger,
        ): PicoNetworkInterface {
            val retrofit = PicoNetworkBuilder.build(
                picoIdsConfig,
                picoBackendConfig,
                debugLogger,
            )
            return PicoNetworkImpl(retrofit)
        }
    }
}
