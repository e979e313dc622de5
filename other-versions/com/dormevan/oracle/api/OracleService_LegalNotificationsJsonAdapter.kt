/*
 * Converts LegalNotifications to and from JSON with Moshi, using the keys to_notify_privacy_policy
 * and to_notify_terms_of_service. fromJson clears one mask bit per key it reads. If both keys were
 * read, it calls the constructor directly. Otherwise it calls the defaults constructor, found by
 * reflection and cached, which applies each missing flag's declared default. toJson always writes
 * both keys.
 */
package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.LegalNotifications
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName", "RedundantVisibilityModifier", "unused")
class OracleService_LegalNotificationsJsonAdapter(moshi: Moshi) : JsonAdapter<LegalNotifications>() {
  private val options: JsonReader.Options = JsonReader.Options.of("to_notify_privacy_policy",
      "to_notify_terms_of_service")

  /**
   * One boolean adapter serves both flags, since they share a type.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "toNotifyPrivacyPolicy")

  @Volatile
  private var constructorRef: Constructor<LegalNotifications>? = null

  override fun fromJson(reader: JsonReader): LegalNotifications {
    reader.beginObject()
    var mask = -1
    // The false values only fill the slots; while a flag's mask bit stays set, the defaults
    // constructor ignores what is passed for it.
    var toNotifyPrivacyPolicy: Boolean? = false
    var toNotifyTermsOfService: Boolean? = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          toNotifyPrivacyPolicy =
              booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toNotifyPrivacyPolicy",
                  "to_notify_privacy_policy", reader)
          // Bit 0 tracks the privacy flag and bit 1 the terms flag.
          mask = mask and (1.inv())
        }
        1 -> {
          toNotifyTermsOfService =
              booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toNotifyTermsOfService",
                  "to_notify_terms_of_service", reader)
          mask = mask and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With only to_notify_privacy_policy present, the mask is 0xfffffffe, not 0xfffffffc, so the
    // reflective path runs and the terms flag gets its default.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LegalNotifications(
          toNotifyPrivacyPolicy = toNotifyPrivacyPolicy!!,
          toNotifyTermsOfService = toNotifyTermsOfService!!
      )
    }

    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<LegalNotifications> = this.constructorRef ?:
        LegalNotifications::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the constructor which arguments to replace with defaults, and the null fills
    // the marker parameter.
    return localConstructor.newInstance(toNotifyPrivacyPolicy, toNotifyTermsOfService, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: LegalNotifications?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("to_notify_privacy_policy")
    booleanAdapter.toJson(writer, value.toNotifyPrivacyPolicy)
    writer.name("to_notify_terms_of_service")
    booleanAdapter.toJson(writer, value.toNotifyTermsOfService)
    writer.endObject()
  }

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("OracleService.LegalNotifications").append(')') }
}
