/*
 * Reads and writes OracleService.Users.GiftCodeRedemptionRequest as a JSON object whose only
 * required field is the string code; any other keys are skipped while reading.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OracleService_Users_GiftCodeRedemptionRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleService.Users.GiftCodeRedemptionRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(").append("OracleService.Users.GiftCodeRedemptionRequest").append(')') }

  override fun fromJson(reader: JsonReader): OracleService.Users.GiftCodeRedemptionRequest {
    var code: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Rejects a code that is present but null, so the later missing check only fires when the
        // key never appeared.
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No default applies here, so leaving out code makes parsing fail rather than yield a partial
    // request.
    return OracleService.Users.GiftCodeRedemptionRequest(
      code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  /**
   * Writes exactly one key; a null request throws instead of producing a JSON null.
   */
  override fun toJson(writer: JsonWriter,
      value_: OracleService.Users.GiftCodeRedemptionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
