/*
 * Holds a timestamp together with session state, and Session's factories produce three fixed
 * shapes.
 */
package com.dormevan.pico.domain.internal

import androidx.annotation.Keep

@Keep
internal data class PicoBaseInfo(
    val timestamp: Double,
    val session: Session,
) {
    @Keep
    internal data class Session(
        val id: String?,
        val containsEvent: Boolean = false,
        val durationInSeconds: Double? = null,
    ) {
        companion object {

            /**
             * Among the factories, only this one sets containsEvent to true.
             */
            fun createWithDuration(id: String, durationInSeconds: Double) =
                Session(id = id, containsEvent = true, durationInSeconds = durationInSeconds)

            fun createWithoutEvent(id: String) =
                Session(id = id)

            /**
             * Gives a null id, with the defaults false and null.
             */
            fun createEmpty() = Session(id = null)
        }
    }
}
