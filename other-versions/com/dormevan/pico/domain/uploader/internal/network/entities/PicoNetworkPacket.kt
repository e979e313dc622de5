package com.dormevan.pico.domain.uploader.internal.network.entities

import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A container holding all the processed information for sending it as a single representation.
 *
 * @param delta The offset of the last event in the [events] list.
 * @param lastEventTimestamp The timestamp of the last event in the [events] list.
 * @param events A list of events to be sent to the backend.
 */
@JsonClass(generateAdapter = true)
internal data class PicoNetworkPacket(
    @Json(name = "delta")
    val delta: Int,
    @Json(name = "last_event_timestamp")
    val lastEventTimestamp: Double,
    @Json(name = "events")
    val events: MutableList<PicoNetworkEvent>
)
