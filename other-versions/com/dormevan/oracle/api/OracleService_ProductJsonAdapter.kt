package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.Product
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
public class OracleService_ProductJsonAdapter(moshi: Moshi) : JsonAdapter<Product>() {
  /**
   * Index 0 maps to id and index 1 to features, and a repeated key overwrites the earlier value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "features")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val featuresAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "features")

  @Volatile
  private var constructorRef: Constructor<Product>? = null

  override fun fromJson(reader: JsonReader): Product {
    var id: String? = null
    var features: List<String>? = null
    // Only bit 1 is ever cleared, by features; reading product_id leaves mask0 unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = idAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "product_id", reader)
          }
        }
        1 -> {
          features = featuresAdapter.fromJson(reader)
          if (features == null) {
            throw Util.unexpectedNull("features", "features", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"product_id":"a"} leaves mask0 at -1, so the else branch runs and features takes
    // its default. A missing product_id throws missingProperty on either branch.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with default values were set, so the primary constructor can be used
      return Product(
          id = id ?: throw Util.missingProperty("id", "product_id", reader),
          features = features!!
      )
    } else {
      // Looked up on first use and cached. Its parameters are the two properties, the int mask and
      // the marker, which is passed as null below.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Product> = this.constructorRef ?:
          Product::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "product_id", reader),
          features,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Product?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    idAdapter.toJson(writer, value_.id)
    writer.name("features")
    featuresAdapter.toJson(writer, value_.features)
    writer.endObject()
  }

  /**
   * 43 = 21 + 21 + 1, the length of the returned text.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("OracleService.Product").append(')') }
}
