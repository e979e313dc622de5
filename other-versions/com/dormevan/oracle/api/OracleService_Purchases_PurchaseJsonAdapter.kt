package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.Purchases.Purchase
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
public class OracleService_Purchases_PurchaseJsonAdapter(moshi: Moshi) :
    JsonAdapter<Purchase>() {
  private val options: JsonReader.Options = JsonReader.Options.of("orderId", "packageName",
      "productId", "purchaseTime", "purchaseToken")

  /**
   * Shared by the four string keys: orderId, packageName, productId and purchaseToken.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  /**
   * Uses the boxed Long type so the adapter can return null for a JSON null purchaseTime.
   */
  private val purchaseTimeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "purchaseTime")

  override fun fromJson(reader: JsonReader): Purchase {
    var orderId: String? = null
    var packageName: String? = null
    var productId: String? = null
    var purchaseTime: Long? = null
    var purchaseToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // There are no null checks here: an explicit JSON null and an absent key both end as null,
      // and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> orderId = stringAdapter.fromJson(reader)
        1 -> packageName = stringAdapter.fromJson(reader)
        2 -> productId = stringAdapter.fromJson(reader)
        3 -> purchaseTime = purchaseTimeAdapter.fromJson(reader)
        4 -> purchaseToken = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Purchase(
        orderId = orderId,
        packageName = packageName,
        productId = productId,
        purchaseTime = purchaseTime,
        purchaseToken = purchaseToken
    )
  }

  /**
   * Null properties are still named and passed to their adapters, so every key name reaches the
   * writer on each call.
   */
  override fun toJson(writer: JsonWriter, value_: Purchase?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("purchaseTime")
    purchaseTimeAdapter.toJson(writer, value_.purchaseTime)
    writer.name("purchaseToken")
    stringAdapter.toJson(writer, value_.purchaseToken)
    writer.endObject()
  }

  /**
   * 54 = 21 + 32 + 1, the length of the built string.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("OracleService.Purchases.Purchase").append(')') }
}
