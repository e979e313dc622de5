/*
 * Converts PicoNetworkTimezoneInfo to and from a JSON object with the required keys seconds, name
 * and daylight_saving. It uses primitive int and boolean adapters and a string adapter, all taken
 * from the Moshi instance. fromJson reads the keys in any order into nullable locals and builds
 * the object after endObject. toJson writes the three keys in options order.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [PicoNetworkTimezoneInfo].
 */
internal class PicoNetworkTimezoneInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkTimezoneInfo>() {
    /**
     * Each name's position is the case number used in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("seconds", "name", "daylight_saving")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "seconds"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "daylightSaving"
        )

    override fun fromJson(reader: JsonReader): PicoNetworkTimezoneInfo {
        reader.beginObject()
        var seconds: Int? = null
        var name: String? = null
        var daylightSaving: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields in the
                    // input do not cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
                // Each required key must be non-null when present. A later duplicate key
                // overwrites the earlier value.
                0 -> seconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "seconds", "seconds", reader
                )
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
                2 -> daylightSaving = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "daylightSaving",
                    "daylight_saving", reader
                )
            }
        }
        reader.endObject()
        // {"seconds":3600,"name":"n","daylight_saving":true} yields PicoNetworkTimezoneInfo(3600,
        // "n", true). Leaving out daylight_saving makes this step throw a missing-property error.
        return PicoNetworkTimezoneInfo(
            seconds = seconds ?: throw Util.missingProperty("seconds", "seconds", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            daylightSaving = daylightSaving ?: throw Util.missingProperty(
                "daylightSaving", "daylight_saving", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: PicoNetworkTimezoneInfo?) {
        if (value_ == null) {
            // A null value is rejected here rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seconds")
        intAdapter.toJson(writer, value_.seconds)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("daylight_saving")
        booleanAdapter.toJson(writer, value_.daylightSaving)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 45 is the 21-character prefix, the 23-character class name and the closing
        // parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("PicoNetworkTimezoneInfo").append(')')
        }
    }
}
