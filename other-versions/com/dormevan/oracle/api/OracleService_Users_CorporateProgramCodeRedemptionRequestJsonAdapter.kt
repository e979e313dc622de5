/*
 * Reads and writes OracleService.Users.CorporateProgramCodeRedemptionRequest as a JSON object with
 * one required string key, code, and skips any other keys on read.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OracleService_Users_CorporateProgramCodeRedemptionRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OracleService.Users.CorporateProgramCodeRedemptionRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  override fun toString(): String = buildString(79) {
      append("GeneratedJsonAdapter(").append("OracleService.Users.CorporateProgramCodeRedemptionRequest").append(')') }

  override fun fromJson(reader: JsonReader): OracleService.Users.CorporateProgramCodeRedemptionRequest {
    var code: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails at once with an error that names both the property and the JSON
        // key.
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key is reported as a missing property, and since there is no default, every result
    // holds a non-null code.
    return OracleService.Users.CorporateProgramCodeRedemptionRequest(
      code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  /**
   * Passing a null request throws; callers that need null support must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter,
      value_: OracleService.Users.CorporateProgramCodeRedemptionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
