package com.prirevex.evaluator.info

import androidx.annotation.Keep

/**
 * JSON data with its identifier.
 */

@Keep
data class JsonInfo(
    /**
     * Unique identifier.
     */
    val uid: String,
    /**
     * Json data.
     */
    val data: String
)
