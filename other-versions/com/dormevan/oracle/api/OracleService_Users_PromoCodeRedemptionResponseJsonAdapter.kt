/*
 * Reads and writes a promo-code redemption response with Moshi, mapping the JSON key promotion_id
 * to promotionId and also handling me and rawBody. fromJson collects all three values in one pass
 * over the object's keys, then builds the result from promotionId alone. Writing emits all three
 * keys in the order of options.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OracleService_Users_PromoCodeRedemptionResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OracleService.Users.PromoCodeRedemptionResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("promotion_id", "me", "rawBody")

  private val promotionIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "promotionId")

  private val meAdapter: JsonAdapter<OracleService.User> = moshi.adapter(
      OracleService.User::class.java, emptySet(), "me")

  /**
   * This adapter is typed nullable, so a JSON null for rawBody is accepted rather than rejected.
   */
  private val rawBodyAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rawBody")

  override
      fun fromJson(reader: JsonReader): OracleService.Users.PromoCodeRedemptionResponse {
    reader.beginObject()
    var promotionId: String? = null
    var me: OracleService.User? = null
    var rawBody: String? = null
    // Records whether the rawBody key appeared, since a null value alone cannot tell an absent key
    // from an explicit null.
    var rawBodySet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          promotionId = promotionIdAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("promotionId", "promotion_id", reader)
        }
        1 -> {
          // Unlike rawBody, a null me is an error.
          me = meAdapter.fromJson(reader) ?: throw Util.unexpectedNull("me", "me", reader)
        }
        2 -> {
          rawBody = rawBodyAdapter.fromJson(reader)
          rawBodySet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only promotionId goes to the constructor; afterwards an absent me keeps the object's own
    // value, and rawBody is overwritten, even with null, only when its key was read.
    @Suppress("USELESS_ELVIS")
    return OracleService.Users.PromoCodeRedemptionResponse(
        promotionId = promotionId ?: throw Util.missingProperty("promotionId", "promotion_id",
            reader)
    ).also { result ->
      result.me = me ?: result.me
      if (rawBodySet) { result.rawBody = rawBody }
    }
  }

  override fun toJson(writer: JsonWriter, value: OracleService.Users.PromoCodeRedemptionResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("promotion_id")
    promotionIdAdapter.toJson(writer, value.promotionId)
    writer.name("me")
    meAdapter.toJson(writer, value.me)
    writer.name("rawBody")
    rawBodyAdapter.toJson(writer, value.rawBody)
    writer.endObject()
  }

  /**
   * 69 = 21 + 47 + 1 characters.
   */
  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("OracleService.Users.PromoCodeRedemptionResponse")
      append(')')
  }
}
