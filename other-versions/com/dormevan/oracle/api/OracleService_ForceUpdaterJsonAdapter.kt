/*
 * Converts ForceUpdater to and from JSON with Moshi, mapping the keys suggested_build_version,
 * suggested_update_frequency and action onto its three properties. fromJson accepts the keys in
 * any order and marks each one read in a bit mask. It then calls the plain constructor when all
 * three were read, and otherwise calls Kotlin's defaults constructor, found by reflection and
 * cached, so that absent keys take their declared defaults.
 */
package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.ForceUpdater
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName", "RedundantVisibilityModifier", "unused")
class OracleService_ForceUpdaterJsonAdapter(moshi: Moshi) : JsonAdapter<ForceUpdater>() {
  /**
   * The order of names here fixes the indexes selectName returns: 0, 1 and 2 select the branches
   * below, and -1 means an unknown key.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("suggested_build_version", "suggested_update_frequency", "action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "suggestedVersion")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "suggestedUpdateAlertFrequency")

  private val actionAdapter: JsonAdapter<ForceUpdater.Action> =
      moshi.adapter(ForceUpdater.Action::class.java, emptySet(), "action")

  /**
   * Holds the reflected defaults constructor after its first lookup, so later partial objects skip
   * the lookup; concurrent first calls may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<ForceUpdater>? = null

  override fun fromJson(reader: JsonReader): ForceUpdater {
    reader.beginObject()
    // Starts with every bit set, and reading each key clears one bit (0, 1 or 2); any bit still
    // set tells the defaults constructor to use that parameter's default.
    var mask = -1
    var suggestedVersion: String? = null
    var suggestedUpdateAlertFrequency: Double? = 0.0
    var action: ForceUpdater.Action? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          suggestedVersion = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("suggestedVersion", "suggested_build_version", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          suggestedUpdateAlertFrequency =
              doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "suggestedUpdateAlertFrequency", "suggested_update_frequency", reader)
          mask = mask and (2.inv())
        }
        2 -> {
          action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
              reader)
          mask = mask and (4.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only 0xfffffff8 means all three low bits were cleared. If suggested_update_frequency is
    // missing, the mask is -1 with bits 0 and 2 cleared, 0xfffffffa, so the reflective path runs
    // and the frequency gets its default.
    if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ForceUpdater(
          suggestedVersion = suggestedVersion!!,
          suggestedUpdateAlertFrequency = suggestedUpdateAlertFrequency!!,
          action = action!!
      )
    }

    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<ForceUpdater> = this.constructorRef ?:
        ForceUpdater::class.java.getDeclaredConstructor(String::class.java, Double::class.javaPrimitiveType,
            ForceUpdater.Action::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets the defaults constructor's signature
    // apart.
    return localConstructor.newInstance(suggestedVersion, suggestedUpdateAlertFrequency, action,
        mask, null)
  }

  /**
   * A null value is rejected; a nullable field needs this adapter wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ForceUpdater?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggested_build_version")
    stringAdapter.toJson(writer, value.suggestedVersion)
    writer.name("suggested_update_frequency")
    doubleAdapter.toJson(writer, value.suggestedUpdateAlertFrequency)
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("OracleService.ForceUpdater").append(')') }
}
