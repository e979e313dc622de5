package com.dormevan.base.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * This adapter preserve the format of numbers, serializing integer numbers as `Int`s and
 * all the other numbers as `Double`s.
 */
internal val doubleAdapter = object : JsonAdapter<Double>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Double? {
        return reader.nextDouble()
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Double?) {
        // A null value passes this check too, so null is written through the Int branch. Example:
        // 3.0 is written as 3, and 3.5 stays 3.5. 3e10 is above the Int range, so toInt clamps it
        // and it stays a double.
        when (value?.toInt()?.toDouble() == value) {
            true -> writer.value(value?.toInt())
            else -> writer.value(value)
        }
    }
}
