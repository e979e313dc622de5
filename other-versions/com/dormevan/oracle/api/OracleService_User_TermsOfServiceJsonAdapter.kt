/*
 * Converts JSON objects with an optional last_accepted_version key to and from
 * OracleService.User.TermsOfService. fromJson tracks in one mask bit whether the key appeared. It
 * calls the constructor directly when the key appeared and otherwise uses a cached
 * default-argument constructor. toJson always writes the single key back.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

internal class OracleService_User_TermsOfServiceJsonAdapter(moshi: Moshi) : JsonAdapter<OracleService.User.TermsOfService>() {
  private val options: JsonReader.Options = JsonReader.Options.of("last_accepted_version")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "lastAcceptedVersion")

  /**
   * Holds the reflective constructor after its first lookup, and is volatile so other threads see
   * the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<OracleService.User.TermsOfService>? = null

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("OracleService.User.TermsOfService").append(')') }

  override fun fromJson(reader: JsonReader): OracleService.User.TermsOfService {
    var lastAcceptedVersion: String? = null
    // Bit 0 stays set only when the key never appears, because a JSON null still clears it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lastAcceptedVersion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with bit 0 cleared, meaning the key was present, even if its value was
    // null.
    if (mask0 == 0xfffffffe.toInt()) {
      return OracleService.User.TermsOfService(
        lastAcceptedVersion
      )
    }
    // When the key is absent, mask0 is still -1, so the constructor swaps the null argument for
    // the declared default of lastAcceptedVersion.
    val localConstructor: Constructor<OracleService.User.TermsOfService> =
        this.constructorRef ?: OracleService.User.TermsOfService::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    return localConstructor.newInstance(lastAcceptedVersion, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: OracleService.User.TermsOfService?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("last_accepted_version")
    stringAdapter.toJson(writer, value.lastAcceptedVersion)
    writer.endObject()
  }
}
