/*
 * Converts OracleService.Rpft.RpftResponse to and from a JSON object holding a single numeric
 * "estimate" field. Reading fails if estimate is absent or null, and any other keys are skipped.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class
    OracleService_Rpft_RpftResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleService.Rpft.RpftResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("estimate")

  private val estimateAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "estimate")

  public override fun fromJson(reader: JsonReader): OracleService.Rpft.RpftResponse {
    var estimate: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          estimate = estimateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estimate",
              "estimate", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The presence check runs after endObject, so an object without "estimate" is fully consumed
    // before missingProperty is thrown.
    return OracleService.Rpft.RpftResponse(
          estimate = estimate ?: throw Util.missingProperty("estimate", "estimate", reader))
  }

  public override fun toJson(writer: JsonWriter, value_: OracleService.Rpft.RpftResponse?): Unit {
    // Nulls are rejected rather than written. As the message says, callers that need a null to
    // become a JSON null wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("estimate")
    estimateAdapter.toJson(writer, value_.estimate)
    writer.endObject()
  }

  // 53 is the exact length: 21 for the prefix, 31 for the type name and 1 for the parenthesis.
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("OracleService.Rpft.RpftResponse").append(')') }
}
