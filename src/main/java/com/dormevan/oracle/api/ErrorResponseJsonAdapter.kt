/*
 * Converts ErrorResponse to and from JSON with Moshi. fromJson builds the object from error,
 * message and error_code, then sets the mutable httpCode afterwards, because that property is not
 * a constructor parameter. Only error has a default, so the mask tracks just that key. The object
 * comes from the plain constructor when error was read, and otherwise from the cached defaults
 * constructor found by reflection. toJson writes all four keys, including httpCode.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName", "RedundantVisibilityModifier", "unused")
class ErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponse>() {
  /**
   * httpCode is read and written as a JSON key like the constructor fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error", "message",
      "error_code", "httpCode")

  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java, emptySet(), "error")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  private val intAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")

  @Volatile
  private var constructorRef: Constructor<ErrorResponse>? = null

  override fun fromJson(reader: JsonReader): ErrorResponse {
    reader.beginObject()
    // Only bit 0, for error, is ever cleared, because message and errorCode have no defaults to
    // track.
    var mask = -1
    var error: Boolean? = false
    var message: String? = null
    var errorCode: Int? = null
    var httpCode: Int? = null
    var httpCodeSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          error = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error",
              reader)
          mask = mask and (1.inv())
        }
        // message and errorCode accept JSON null, and an absent key leaves them null too.
        1 -> message = stringAdapter.fromJson(reader)
        2 -> errorCode = intAdapter.fromJson(reader)
        3 -> {
          httpCode = intAdapter.fromJson(reader)
          // The flag separates an explicit JSON null from an absent key, so the property is only
          // assigned when the key appeared.
          httpCodeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: ErrorResponse
    // 0xfffffffe means error was read; if it was absent, the mask stays -1 and the reflective path
    // gives error its default of false.
    if (mask == 0xfffffffe.toInt()) {
      result = ErrorResponse(
          error = error!!,
          message = message,
          errorCode = errorCode
      )
    } else {
      val localConstructor: Constructor<ErrorResponse> = this.constructorRef ?:
          ErrorResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      result = localConstructor.newInstance(error, message, errorCode, mask, null)
    }
    // Runs after construction for either path.
    if (httpCodeSet) {
      result.httpCode = httpCode
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ErrorResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    booleanAdapter.toJson(writer, value.error)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("error_code")
    intAdapter.toJson(writer, value.errorCode)
    writer.name("httpCode")
    intAdapter.toJson(writer, value.httpCode)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ErrorResponse").append(')') }
}
