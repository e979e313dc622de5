package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Network representation of a timezone.
 */
@JsonClass(generateAdapter = true)
internal data class PicoNetworkTimezoneInfo(
    @Json(name = "seconds")
    val seconds: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "daylight_saving")
    val daylightSaving: Boolean
)
