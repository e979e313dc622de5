/*
 * Converts JSON objects with the keys last_acknowledged_version, is_at_least_16 and
 * required_consents to and from OracleService.User.PrivacyNotice, handing each value to a
 * per-field adapter taken from the Moshi instance at construction. fromJson records which keys
 * appeared in a bit mask. It builds the object directly when all three appeared, and otherwise
 * through a cached reflective constructor that fills absent fields from their declared defaults.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

internal class OracleService_User_PrivacyNoticeJsonAdapter(moshi: Moshi) : JsonAdapter<OracleService.User.PrivacyNotice>() {
  /**
   * The order of these keys fixes the indexes that selectName returns in fromJson, so reordering
   * them means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("last_acknowledged_version",
      "is_at_least_16", "required_consents")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "lastAcknowledgedVersion")

  private val isAtLeast16Adapter:
      JsonAdapter<OracleService.User.PrivacyNotice.IsAtLeast16> = moshi.adapter<OracleService.User.PrivacyNotice.IsAtLeast16>(OracleService.User.PrivacyNotice.IsAtLeast16::class.java,
      emptySet(), "isAtLeast16")

  private val requiredConsentsAdapter:
      JsonAdapter<List<OracleService.User.PrivacyNotice.Consent>> =
      moshi.adapter<List<OracleService.User.PrivacyNotice.Consent>>(Types.newParameterizedType(List::class.java,
      OracleService.User.PrivacyNotice.Consent::class.java), emptySet(), "requiredConsents")

  /**
   * Caches the Kotlin default-argument constructor so the reflective lookup runs once rather than
   * on every partial read.
   */
  @Volatile
  private var constructorRef: Constructor<OracleService.User.PrivacyNotice>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("OracleService.User.PrivacyNotice").append(')') }

  override fun fromJson(reader: JsonReader): OracleService.User.PrivacyNotice {
    var lastAcknowledgedVersion: String? = null
    var isAtLeast16: OracleService.User.PrivacyNotice.IsAtLeast16? = null
    var requiredConsents: List<OracleService.User.PrivacyNotice.Consent>? = null
    // Every bit starts set, and each key read clears its own bit (0x1, 0x2, 0x4), so the bits
    // still set mark absent fields.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // There is no null check here, so an explicit JSON null is kept as null and still clears
          // bit 0 instead of falling back to a default.
          lastAcknowledgedVersion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          isAtLeast16 = isAtLeast16Adapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAtLeast16", "is_at_least_16", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          requiredConsents = requiredConsentsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("requiredConsents", "required_consents", reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown keys are dropped with their values, and a repeated known key overwrites the
          // earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared, so every key was present and the two guarded
    // branches have already rejected nulls.
    if (mask0 == 0xfffffff8.toInt()) {
      return OracleService.User.PrivacyNotice(
        lastAcknowledgedVersion,
        isAtLeast16!!,
        requiredConsents!!
      )
    }
    // Example: if only is_at_least_16 arrives, mask0 is 0xfffffffd, and bits 0 and 2 ask for the
    // declared defaults of the version and the consents.
    val localConstructor: Constructor<OracleService.User.PrivacyNotice> =
        this.constructorRef ?: OracleService.User.PrivacyNotice::class.java.getDeclaredConstructor(String::class.java,
        OracleService.User.PrivacyNotice.IsAtLeast16::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    return localConstructor.newInstance(lastAcknowledgedVersion, isAtLeast16, requiredConsents, mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: OracleService.User.PrivacyNotice?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("last_acknowledged_version")
    stringAdapter.toJson(writer, value.lastAcknowledgedVersion)
    writer.name("is_at_least_16")
    isAtLeast16Adapter.toJson(writer, value.isAtLeast16)
    writer.name("required_consents")
    requiredConsentsAdapter.toJson(writer, value.requiredConsents)
    writer.endObject()
  }
}
