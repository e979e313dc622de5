/*
 * Maps OracleService.Users.LegalRequest to and from a JSON object that holds two required nested
 * objects, privacy_policy and terms_of_service. The parsing and writing of each nested value is
 * delegated to the adapter Moshi returns for its type. fromJson rejects null or absent entries,
 * and toJson writes both keys in a fixed order.
 */
package com.dormevan.oracle.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OracleService_Users_LegalRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleService.Users.LegalRequest>() {
  /**
   * Index 0 and index 1 here correspond to the when branches in fromJson, so the two lists must
   * change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("privacy_policy",
      "terms_of_service")

  private val privacyPolicyAdapter:
      JsonAdapter<OracleService.Users.LegalRequest.PrivacyPolicy> =
      moshi.adapter<OracleService.Users.LegalRequest.PrivacyPolicy>(OracleService.Users.LegalRequest.PrivacyPolicy::class.java,
      emptySet(), "privacyPolicy")

  private val termsOfServiceAdapter:
      JsonAdapter<OracleService.Users.LegalRequest.TermsOfService> =
      moshi.adapter<OracleService.Users.LegalRequest.TermsOfService>(OracleService.Users.LegalRequest.TermsOfService::class.java,
      emptySet(), "termsOfService")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("OracleService.Users.LegalRequest").append(')') }

  override fun fromJson(reader: JsonReader): OracleService.Users.LegalRequest {
    var privacyPolicy: OracleService.Users.LegalRequest.PrivacyPolicy? = null
    var termsOfService: OracleService.Users.LegalRequest.TermsOfService? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either nested object fails immediately, naming both the property and the
        // key.
        0 -> privacyPolicy = privacyPolicyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("privacyPolicy", "privacy_policy", reader)
        1 -> termsOfService = termsOfServiceAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("termsOfService", "terms_of_service", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only after the whole object is consumed, in argument order. For example,
    // if both keys are missing, the error reports privacy_policy.
    return OracleService.Users.LegalRequest(
      privacyPolicy = privacyPolicy ?: throw Util.missingProperty("privacyPolicy",
          "privacy_policy", reader),
      termsOfService = termsOfService ?: throw Util.missingProperty("termsOfService",
          "terms_of_service", reader)
    )
  }

  /**
   * The nested adapters write each inner object under its key, and a null LegalRequest throws
   * instead.
   */
  override fun toJson(writer: JsonWriter, value_: OracleService.Users.LegalRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("privacy_policy")
    privacyPolicyAdapter.toJson(writer, value_.privacyPolicy)
    writer.name("terms_of_service")
    termsOfServiceAdapter.toJson(writer, value_.termsOfService)
    writer.endObject()
  }
}
