/*
 * Converts a purchase-verification response between JSON and
 * OracleService.Purchases.VerifyPurchasesResponse using Moshi. The constructor gets one delegate
 * adapter from the given Moshi for each field type. fromJson walks the object once and sends each
 * key, by its index in options, to the matching delegate. The "transactions" key is required and
 * is passed to the constructor. The "me" and "rawBody" keys are assigned onto the built object
 * afterwards, so when either key is absent from the JSON the object keeps its own value.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OracleService_Purchases_VerifyPurchasesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleService.Purchases.VerifyPurchasesResponse>() {
  /**
   * Order matters here: selectName returns the position in this list, so 0 is transactions, 1 is
   * me and 2 is rawBody, and any unlisted key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transactions", "me", "rawBody")

  private val mapOfStringTransactionResponseAdapter:
      JsonAdapter<Map<String,
      OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse::class.java), emptySet(),
      "transactions")

  private val userAdapter: JsonAdapter<OracleService.User> =
      moshi.adapter(OracleService.User::class.java, emptySet(), "me")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "rawBody")

  /**
   * The capacity 69 is the exact length of the result: 21 characters of prefix, 47 of the type
   * name and one closing parenthesis.
   */
  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("OracleService.Purchases.VerifyPurchasesResponse").append(')') }

  public override
      fun fromJson(reader: JsonReader): OracleService.Purchases.VerifyPurchasesResponse {
    var transactions: Map<String,
        OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse>? = null
    var me: OracleService.User? = null
    var rawBody: String? = null
    // Records whether the key appeared at all, because a null rawBody alone cannot tell an
    // explicit JSON null from an absent key.
    var rawBody_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          transactions = mapOfStringTransactionResponseAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("transactions", "transactions", reader)
        }
        1 -> {
          me = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("me", "me", reader)
        }
        2 -> {
          rawBody = nullableStringAdapter.fromJson(reader)
          rawBody_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName, or the reader would still sit on the value and the
          // next selectName would fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OracleService.Purchases.VerifyPurchasesResponse(
          transactions = transactions ?: throw Util.missingProperty("transactions", "transactions",
              reader)).apply {
      // An absent "me" keeps the value the constructor gave. An explicit null never reaches this
      // line, because the read above throws on it.
      this.me = me ?: this.me
      // With {"transactions":{},"rawBody":null} the flag is set and rawBody is overwritten with
      // null. Without the key, the object's own value is left untouched.
      if (rawBody_set) {
        this.rawBody = rawBody
      }
    }
  }

  public override fun toJson(writer: JsonWriter,
      value_: OracleService.Purchases.VerifyPurchasesResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transactions")
    mapOfStringTransactionResponseAdapter.toJson(writer, value_.transactions)
    writer.name("me")
    userAdapter.toJson(writer, value_.me)
    writer.name("rawBody")
    nullableStringAdapter.toJson(writer, value_.rawBody)
    writer.endObject()
  }
}
