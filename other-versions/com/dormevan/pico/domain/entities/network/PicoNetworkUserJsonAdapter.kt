/*
 * Converts PicoNetworkUser to and from a JSON object whose keys ids, info and additional_info are
 * all required and non-null. fromJson collects each value into a nullable local and checks for
 * absent keys only once the object is closed. toJson writes the three keys in the same order as
 * options. Both map fields are read and written through adapters built from parameterized Map
 * types, with String values for ids and Any values for additional_info.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [PicoNetworkUser].
 */
internal class PicoNetworkUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkUser>() {
    /**
     * Each name's position is its case number in fromJson, so new keys must be appended here and
     * matched there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ids", "info", "additional_info")

    private val idsAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ), emptySet(), "ids"
        )

    private val infoAdapter: JsonAdapter<PicoNetworkBaseUserInfo> =
        moshi.adapter(
            PicoNetworkBaseUserInfo::class.java, emptySet(),
            "info"
        )

    private val additionalInfoAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            ), emptySet(), "additionalInfo"
        )

    override fun fromJson(reader: JsonReader): PicoNetworkUser {
        reader.beginObject()
        var ids: Map<String, String>? = null
        var info: PicoNetworkBaseUserInfo? = null
        var additionalInfo: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is still pending after selectName, so it is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> ids = idsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "ids", "ids", reader
                )
                1 -> info = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "info", "info", reader
                )
                // A null additional_info fails here, unlike data in the event adapter. An empty
                // object {} is accepted and becomes an empty map.
                2 -> additionalInfo = additionalInfoAdapter.fromJson(
                    reader
                )
                    ?: throw Util.unexpectedNull(
                        "additionalInfo", "additional_info", reader
                    )
            }
        }
        reader.endObject()
        // An object lacking additional_info fails at this step, and the error carries both the
        // property name and the JSON key.
        return PicoNetworkUser(
            ids = ids ?: throw Util.missingProperty("ids", "ids", reader),
            info = info ?: throw Util.missingProperty("info", "info", reader),
            additionalInfo = additionalInfo ?: throw Util.missingProperty(
                "additionalInfo",
                "additional_info", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: PicoNetworkUser?) {
        if (value_ == null) {
            // A null user is rejected here instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ids")
        idsAdapter.toJson(writer, value_.ids)
        writer.name("info")
        infoAdapter.toJson(writer, value_.info)
        writer.name("additional_info")
        additionalInfoAdapter.toJson(writer, value_.additionalInfo)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 37 is the 21-character prefix, the 15-character class name and the closing
        // parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("PicoNetworkUser").append(')')
        }
    }
}
