package com.dormevan.base.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.time.LocalTime

internal class LocalTimeJsonAdapter : JsonAdapter<LocalTime>() {

    @FromJson
    override fun fromJson(reader: JsonReader): LocalTime? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            val purePackedLocalTime = reader.nextLong()
            // Hour, minute and second are packed in the upper 32 bits, nanos in the lower ones.
            val time = purePackedLocalTime ushr 32
            // toByte below keeps only the low 8 bits of each shift, so no masks are needed. Hour
            // is at most 23 and minute and second at most 59, so each fits in a positive byte.
            val hour = time ushr 16
            val minute = time ushr 8
            val second = time
            // toInt keeps the low 32 bits, which hold the nanos.
            val nano = purePackedLocalTime

            LocalTime.of(
                hour.toByte().toInt(),
                minute.toByte().toInt(),
                second.toByte().toInt(),
                nano.toInt()
            )
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, time: LocalTime?) {
        if (time == null) {
            writer.nullValue()
            return
        }

        // Packs hour, minute and second in the upper 32 bits and nanos in the lower ones.
        val packedTime = (time.hour.toLong() shl 16) + 
            (time.minute.toLong() shl 8) + 
            time.second
        // For example, 10:30:15.5 packs 10 shl 16 + 30 shl 8 + 15 = 663055 into the high word and
        // 500000000 into the low word.
        val totalNanos = (packedTime shl 32) + time.nano
        if (writer.value(totalNanos) == null) {
            writer.nullValue()
        }
    }

}
