/*
 * Stores LocalDateTime as JSON whole seconds since 1970-01-01T00:00 read in UTC, keeping JSON null
 * as null.
 */
package com.dormevan.base.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.time.LocalDateTime
import java.time.ZoneOffset

internal class LocalDateTimeJsonAdapter : JsonAdapter<LocalDateTime>() {

    @FromJson
    override fun fromJson(reader: JsonReader): LocalDateTime? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            // Nanoseconds are always zero here, and the writer drops them too:
            // 1970-01-01T00:01:30.5 is written as 90 and read back as 00:01:30.
            LocalDateTime.ofEpochSecond(reader.nextLong(), 0, ZoneOffset.UTC)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        if (value == null || writer.value(value.toEpochSecond(ZoneOffset.UTC)) == null) {
            writer.nullValue()
        }
    }

}
