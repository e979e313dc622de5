/*
 * Holds a stored debug event with its id and the time it was stored.
 */
package com.dormevan.spidersense.data.storageManager.entities

import androidx.annotation.Keep
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent

@Keep
internal data class CompleteDebugEventEntity(
    var id: String,
    var storedAt: Double,
    var completeDebugEventData: CompleteDebugEvent
)
