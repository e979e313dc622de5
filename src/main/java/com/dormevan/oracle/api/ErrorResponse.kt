/*
 * Error body decoded from backend responses, with its HTTP status kept alongside.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The error response sent by our backend.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "error")
    val error: Boolean = false,

    @Json(name = "message")
    val message: String?,

    @Json(name = "error_code")
    val errorCode: Int?,
) {

    /**
     * Declared outside the constructor, so the data class's equals, hashCode, toString and copy
     * ignore it.
     */
    var httpCode: Int? = null
}
