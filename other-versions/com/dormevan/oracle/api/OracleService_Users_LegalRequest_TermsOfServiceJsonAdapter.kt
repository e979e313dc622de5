/*
 * Reads and writes the terms-of-service part of a legal request as a JSON object with one required
 * string key, version, using Moshi; the key table and string adapter are built once and reused by
 * every call.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OracleService_Users_LegalRequest_TermsOfServiceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OracleService.Users.LegalRequest.TermsOfService>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version")

  private val versionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  override fun fromJson(reader: JsonReader): OracleService.Users.LegalRequest.TermsOfService {
    reader.beginObject()
    var version: String? = null
    while (reader.hasNext()) {
      // selectName returns the key's position in options (0 for version) or -1 for any other key,
      // whose name and value are then both skipped.
      when (reader.selectName(options)) {
        0 -> {
          version = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit null already threw in the loop, so version is null here only when the key never
    // appeared, which throws a missing-property error.
    @Suppress("USELESS_ELVIS")
    return OracleService.Users.LegalRequest.TermsOfService(
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value: OracleService.Users.LegalRequest.TermsOfService?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    versionAdapter.toJson(writer, value.version)
    writer.endObject()
  }

  /**
   * Capacity 69 is the exact output length: 21 prefix characters, 47 for the type name, 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("OracleService.Users.LegalRequest.TermsOfService")
      append(')')
  }
}
