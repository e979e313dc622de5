/*
 * Converts a promo-code redemption request to and from JSON holding one required string key, code,
 * using Moshi; fromJson walks the object's keys with selectName, and toJson writes that lone key
 * back.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OracleService_Users_PromoCodeRedemptionRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OracleService.Users.PromoCodeRedemptionRequest>() {
  /**
   * Index 0 in this table is what the when in fromJson matches to code.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val codeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  override
      fun fromJson(reader: JsonReader): OracleService.Users.PromoCodeRedemptionRequest {
    reader.beginObject()
    var code: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null code fails here; keys not in options come back as -1 and are skipped, name and
          // value.
          code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the object had no code key, code is still null and a missing-property error is thrown.
    @Suppress("USELESS_ELVIS")
    return OracleService.Users.PromoCodeRedemptionRequest(
        code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  override
      fun toJson(writer: JsonWriter, value: OracleService.Users.PromoCodeRedemptionRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.endObject()
  }

  /**
   * 68 = 21 + 46 + 1 characters, the exact length of the appended text.
   */
  override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("OracleService.Users.PromoCodeRedemptionRequest")
      append(')')
  }
}
