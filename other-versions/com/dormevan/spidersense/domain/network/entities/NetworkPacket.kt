package com.dormevan.spidersense.domain.network.entities

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/// NetworkPacket holds a list of events together with the id of the user who generated them
/// and the time the packet was sent.
@JsonClass(generateAdapter = true)
data class NetworkPacket(
    /// The user id. This parameter is serialized as user_id.
    @Json(name = "user_id")
    val userId: String,

    /// The time the packet was sent. This parameter is serialized as sent_at.
    @Json(name = "sent_at")
    val sentAt: Double,

    /// The list of events. This parameter is serialized as payloads.
    @Json(name = "payloads")
    val events: List<CompleteDebugEvent>
)
