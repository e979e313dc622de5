/*
 * Converts a PicoNetworkEvent to and from a JSON object with the keys id, timestamp,
 * request_timestamp, app, user, type and data. fromJson matches each key against options and hands
 * its value to one of the adapters built once from the Moshi instance. It builds the event only
 * after the whole object is consumed. toJson writes all seven keys in that same order and passes
 * user to Moshi's adapter for PicoNetworkUser.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [PicoNetworkEvent].
 */
internal class PicoNetworkEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkEvent>() {
    /**
     * The position of each name here is its case number in fromJson. A new key must be appended
     * here and given a matching branch, or values land in the wrong field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "timestamp", "request_timestamp", "app", "user", "type", "data")

    /**
     * One adapter serves id, app and type; "id" is passed only as the field name for the lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id"
        )

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType,
            emptySet(),
            "timestamp"
        )

    private val userAdapter: JsonAdapter<PicoNetworkUser> =
        moshi.adapter(
            PicoNetworkUser::class.java, emptySet(),
            "user"
        )

    /**
     * Reads data into the untyped values Moshi gives for Any, such as maps, lists, strings,
     * numbers or booleans.
     */
    private val anyAdapter: JsonAdapter<Any> =
        moshi.adapter(
            Any::class.java, emptySet(),
            "data"
        )

    override fun fromJson(reader: JsonReader): PicoNetworkEvent {
        reader.beginObject()
        var id: String? = null
        var timestamp: Double? = null
        var requestTimestamp: Double? = null
        var app: String? = null
        var user: PicoNetworkUser? = null
        var type: String? = null
        var data: Any? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 without consuming the name, so both the unknown name
                    // and its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required key fails here at once. A repeated key
                // overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                1 -> timestamp = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestamp", "timestamp", reader
                )
                2 -> requestTimestamp = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "requestTimestamp",
                    "request_timestamp", reader
                )
                3 -> app = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "app", "app", reader
                )
                4 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "user", "user", reader
                )
                5 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type", reader
                )
                // data is the only key that may be null or absent; both cases leave it null in the
                // event.
                6 -> data = anyAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent required keys are reported only here, after endObject; for example {"id":"a"}
        // reads cleanly but fails on timestamp.
        return PicoNetworkEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            timestamp = timestamp
                ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            requestTimestamp = requestTimestamp ?: throw Util.missingProperty(
                "requestTimestamp", "request_timestamp", reader
            ),
            app = app ?: throw Util.missingProperty("app", "app", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value_: PicoNetworkEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("timestamp")
        doubleAdapter.toJson(writer, value_.timestamp)
        writer.name("request_timestamp")
        doubleAdapter.toJson(writer, value_.requestTimestamp)
        writer.name("app")
        stringAdapter.toJson(writer, value_.app)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("data")
        anyAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 38 is the 21-character prefix, the 16-character class name and the closing
        // parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("PicoNetworkEvent").append(')')
        }
    }
}
