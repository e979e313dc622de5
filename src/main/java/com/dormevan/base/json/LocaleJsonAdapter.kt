/*
 * Reads and writes Locale as a BCP 47 language tag string, keeping JSON null as null.
 */
package com.dormevan.base.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.util.Locale

internal class LocaleJsonAdapter : JsonAdapter<Locale>() {

    @FromJson
    override fun fromJson(reader: JsonReader): Locale? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            Locale.forLanguageTag(reader.nextString())
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, locale: Locale?) {
        // English for the United States is written as "en-US", which forLanguageTag reads back to
        // the same language and country.
        if (locale == null || writer.value(locale.toLanguageTag()) == null) {
            writer.nullValue()
        }
    }

}
