/*
 * Converts one experiment segment between JSON and OracleService.SecretMenu.Experiment.Segment, a
 * pairing of a string "name" with a numeric "weight". fromJson reads both in a single pass, skips
 * unknown keys, and requires each to be present and non-null. toJson writes them back as a two-key
 * object.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OracleService_SecretMenu_Experiment_SegmentJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleService.SecretMenu.Experiment.Segment>() {
  /**
   * Index 0 maps to name and index 1 to weight in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "weight")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val weightAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "weight")

  public override fun fromJson(reader: JsonReader): OracleService.SecretMenu.Experiment.Segment {
    var name: String? = null
    var weight: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          // Any JSON number is accepted here, because this adapter checks neither the weight's
          // range nor its relation to other segments.
          weight = weightAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight", "weight",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run only after the whole object is read, so a segment missing "weight" fails
    // after its closing brace with a message naming weight.
    return OracleService.SecretMenu.Experiment.Segment(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          weight = weight ?: throw Util.missingProperty("weight", "weight", reader))
  }

  public override fun toJson(writer: JsonWriter,
      value_: OracleService.SecretMenu.Experiment.Segment?): Unit {
    // Throwing here stops toJson before beginObject, so the writer is left unchanged by a null
    // value.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("weight")
    weightAdapter.toJson(writer, value_.weight)
    writer.endObject()
  }

  /**
   * 65 is the exact length: 21 for the prefix, 43 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("OracleService.SecretMenu.Experiment.Segment").append(')') }
}
