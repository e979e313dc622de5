package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.Purchases.Purchase
import com.dormevan.oracle.api.OracleService.Purchases.VerifyPurchasesRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
public class OracleService_Purchases_VerifyPurchasesRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<VerifyPurchasesRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("purchases")

  private val purchasesAdapter: JsonAdapter<List<Purchase>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Purchase::class.java), emptySet(),
      "purchases")

  override fun fromJson(reader: JsonReader): VerifyPurchasesRequest {
    var purchases: List<Purchase>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws unexpectedNull at once. A missing key is caught after the loop
          // by missingProperty, so both failures name purchases.
          purchases = purchasesAdapter.fromJson(reader)
          if (purchases == null) {
            throw Util.unexpectedNull("purchases", "purchases", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No default-constructor path is needed because the single property is required and always
    // supplied.
    return VerifyPurchasesRequest(
        purchases = purchases ?: throw Util.missingProperty("purchases", "purchases", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerifyPurchasesRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchases")
    // A request read by fromJson is written back as {"purchases":[...]}, with any unknown keys
    // from the input dropped.
    purchasesAdapter.toJson(writer, value_.purchases)
    writer.endObject()
  }

  /**
   * 68 = 21 + 46 + 1 characters.
   */
  override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("OracleService.Purchases.VerifyPurchasesRequest")
      .append(')') }
}
