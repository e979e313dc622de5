package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Network representation of a user.
 */
@JsonClass(generateAdapter = true)
internal data class PicoNetworkUser(
    @Json(name = "ids")
    val ids: Map<String, String>,
    @Json(name = "info")
    val info: PicoNetworkBaseUserInfo,
    @Json(name = "additional_info")
    val additionalInfo: Map<String, Any>
)
