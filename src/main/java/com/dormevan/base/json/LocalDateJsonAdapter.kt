/*
 * Reads and writes LocalDate as a JSON number of days since 1970-01-01, keeping JSON null as null
 * in both directions.
 */
package com.dormevan.base.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.time.LocalDate

internal class LocalDateJsonAdapter : JsonAdapter<LocalDate>() {

    @FromJson
    override fun fromJson(reader: JsonReader): LocalDate? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            // Day counts map directly: 0 reads as 1970-01-01, 1 as 1970-01-02 and -1 as
            // 1969-12-31.
            LocalDate.ofEpochDay(reader.nextLong())
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        if (value == null || writer.value(value.toEpochDay()) == null) {
            writer.nullValue()
        }
    }

}
