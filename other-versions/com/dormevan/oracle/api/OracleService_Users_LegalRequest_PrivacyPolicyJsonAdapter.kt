/*
 * Reads and writes OracleService.Users.LegalRequest.PrivacyPolicy as a JSON object with one
 * required string key, version; other keys are skipped.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OracleService_Users_LegalRequest_PrivacyPolicyJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleService.Users.LegalRequest.PrivacyPolicy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("OracleService.Users.LegalRequest.PrivacyPolicy").append(')') }

  override fun fromJson(reader: JsonReader): OracleService.Users.LegalRequest.PrivacyPolicy {
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A version that is present but null is rejected here, before the missing-key check.
        0 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Without a default value, an absent version makes parsing fail, so every PrivacyPolicy
    // returned carries a non-null version.
    return OracleService.Users.LegalRequest.PrivacyPolicy(
      version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  /**
   * Always emits the single version key, and a null policy throws rather than being written as a
   * JSON null.
   */
  override fun toJson(writer: JsonWriter,
      value_: OracleService.Users.LegalRequest.PrivacyPolicy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
