/*
 * Converts an experiment definition between JSON and OracleService.SecretMenu.Experiment. It maps
 * the keys "min_build_number" and "available_countries" to minBuildNumber and availableCountries.
 * Nested values go to delegate adapters: a list of strings for the countries, and a list of
 * Segment objects whose elements are read by the adapter Moshi returns for Segment. fromJson
 * gathers all five fields in one pass and builds the object only after the closing brace, so every
 * field is required and none may be null. toJson writes the same five keys back in a fixed order,
 * whatever order they were read in.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class
    OracleService_SecretMenu_ExperimentJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleService.SecretMenu.Experiment>() {
  // Indices 0 to 4 follow this list and drive the when branches in fromJson, so inserting a key
  // shifts every later index.
  private val options: JsonReader.Options = JsonReader.Options.of("name", "description",
      "min_build_number", "available_countries", "segments")

  // This one adapter serves both name and description, since they share the String type and have
  // no qualifier annotations.
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val minBuildNumberAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "minBuildNumber")

  private val availableCountriesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "availableCountries")

  private val segmentsAdapter: JsonAdapter<List<OracleService.SecretMenu.Experiment.Segment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OracleService.SecretMenu.Experiment.Segment::class.java), emptySet(), "segments")

  // 57 is the exact length: 21 for the prefix, 35 for the type name and 1 for the parenthesis.
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("OracleService.SecretMenu.Experiment").append(')') }

  public override fun fromJson(reader: JsonReader): OracleService.SecretMenu.Experiment {
    var name: String? = null
    var description: String? = null
    var minBuildNumber: Int? = null
    var availableCountries: List<String>? = null
    var segments: List<OracleService.SecretMenu.Experiment.Segment>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
        }
        2 -> {
          // A JSON null in any field throws unexpectedNull at once with both names. For example,
          // "min_build_number": null reports minBuildNumber and min_build_number.
          minBuildNumber = minBuildNumberAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("minBuildNumber", "min_build_number", reader)
        }
        3 -> {
          availableCountries = availableCountriesAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("availableCountries", "available_countries", reader)
        }
        4 -> {
          segments = segmentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segments",
              "segments", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping keeps unknown keys, including nested objects or arrays, from stopping the
          // read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The arguments are checked in order, so when several keys are missing, the one reported is
    // the earliest here; name is reported before segments. An empty list such as "segments": []
    // passes, because only null is rejected.
    return OracleService.SecretMenu.Experiment(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          description = description ?: throw Util.missingProperty("description", "description",
              reader),
          minBuildNumber = minBuildNumber ?: throw Util.missingProperty("minBuildNumber",
              "min_build_number", reader),
          availableCountries = availableCountries ?: throw
              Util.missingProperty("availableCountries", "available_countries", reader),
          segments = segments ?: throw Util.missingProperty("segments", "segments", reader))
  }

  public override fun toJson(writer: JsonWriter,
      value_: OracleService.SecretMenu.Experiment?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A value that names this adapter is required; the null check above runs before anything is
    // written, so no partial object is emitted.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("min_build_number")
    minBuildNumberAdapter.toJson(writer, value_.minBuildNumber)
    writer.name("available_countries")
    availableCountriesAdapter.toJson(writer, value_.availableCountries)
    writer.name("segments")
    segmentsAdapter.toJson(writer, value_.segments)
    writer.endObject()
  }
}
