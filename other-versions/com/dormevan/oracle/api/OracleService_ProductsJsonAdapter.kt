package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.Product
import com.dormevan.oracle.api.OracleService.Products
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
public class OracleService_ProductsJsonAdapter(moshi: Moshi) : JsonAdapter<Products>() {
  private val options: JsonReader.Options = JsonReader.Options.of("consumables", "non_consumables",
      "subscriptions")

  /**
   * Each element is decoded by the adapter the Moshi instance supplies for Product.
   */
  private val productListAdapter: JsonAdapter<List<Product>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
      "consumables")

  @Volatile
  private var constructorRef: Constructor<Products>? = null

  override fun fromJson(reader: JsonReader): Products {
    var consumables: List<Product>? = null
    var nonConsumables: List<Product>? = null
    var subscriptions: List<Product>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          consumables = productListAdapter.fromJson(reader)
          // An explicit null list is rejected, while an empty array passes and clears the bit like
          // any other value.
          if (consumables == null) {
            throw Util.unexpectedNull("consumables", "consumables", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          nonConsumables = productListAdapter.fromJson(reader)
          if (nonConsumables == null) {
            throw Util.unexpectedNull("nonConsumables", "non_consumables", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          subscriptions = productListAdapter.fromJson(reader)
          if (subscriptions == null) {
            throw Util.unexpectedNull("subscriptions", "subscriptions", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with the low three bits cleared. Example: {"subscriptions":[]} gives
    // 0xfffffffb, so consumables and nonConsumables are passed as null with bits 0 and 1 set and
    // take their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with default values were set, so the primary constructor can be used
      return Products(
          consumables = consumables!!,
          nonConsumables = nonConsumables!!,
          subscriptions = subscriptions!!
      )
    } else {
      // The reflective lookup runs once, and later calls read constructorRef. The parameter list
      // must match the three lists plus the int mask and the marker, or getDeclaredConstructor
      // throws.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Products> = this.constructorRef ?:
          Products::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          consumables,
          nonConsumables,
          subscriptions,
          mask0,
          null
      )
    }
  }

  /**
   * Always writes all three keys, so output read back by fromJson takes the plain-constructor
   * branch.
   */
  override fun toJson(writer: JsonWriter, value_: Products?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("consumables")
    productListAdapter.toJson(writer, value_.consumables)
    writer.name("non_consumables")
    productListAdapter.toJson(writer, value_.nonConsumables)
    writer.name("subscriptions")
    productListAdapter.toJson(writer, value_.subscriptions)
    writer.endObject()
  }

  /**
   * 44 = 21 + 22 + 1 characters.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("OracleService.Products").append(')') }
}
