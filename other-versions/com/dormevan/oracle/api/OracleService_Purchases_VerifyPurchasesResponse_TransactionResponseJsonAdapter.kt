/*
 * Converts one per-transaction entry of a verification response between JSON and
 * OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse. It maps the snake_case keys
 * "product_id" and "error_code" to productId and errorCode. fromJson collects both fields in one
 * pass and then builds the object. productId is required, and errorCode is left null when its key
 * is absent or holds null.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OracleService_Purchases_VerifyPurchasesResponse_TransactionResponseJsonAdapter(
    moshi: Moshi) :
    JsonAdapter<OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "error_code")

  private val productIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  /**
   * The boxed Int type lets a JSON null be read, and written back, as a Kotlin null instead of
   * failing.
   */
  private val errorCodeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  public override
      fun fromJson(reader: JsonReader): OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse {
    var productId: String? = null
    var errorCode: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once, while a missing key is caught only after the loop.
          // Both errors name the property productId and the key product_id.
          productId = productIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
              "product_id", reader)
        }
        1 -> {
          errorCode = errorCodeAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, the last value read wins, since each match simply overwrites the local
    // variable.
    return OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse(
          productId = productId ?: throw Util.missingProperty("productId", "product_id", reader),
          errorCode = errorCode)
  }

  public override fun toJson(writer: JsonWriter,
      value_: OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    productIdAdapter.toJson(writer, value_.productId)
    writer.name("error_code")
    errorCodeAdapter.toJson(writer, value_.errorCode)
    writer.endObject()
  }

  /**
   * 89 is the exact result length: 21 prefix characters, 67 for the type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(89) {
      append("GeneratedJsonAdapter(").append("OracleService.Purchases.VerifyPurchasesResponse.TransactionResponse").append(')') }
}
