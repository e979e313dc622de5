/*
 * Converts OracleService.User to and from a five-key JSON object with Moshi. The nested
 * privacy_notice and terms_of_service objects are handed to adapters for their own types. Reading
 * clears one mask bit per key and calls the plain constructor only when all five keys were
 * present; otherwise it uses the cached defaults constructor. Writing emits all five keys in
 * options order.
 */
package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.User
import com.dormevan.oracle.api.OracleService.User.PrivacyNotice
import com.dormevan.oracle.api.OracleService.User.TermsOfService

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor


internal class OracleService_UserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<User>() {
  /**
   * A key's index here is both its case number in fromJson and the mask bit that case clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("unique_id",
      "active_subscriptions_ids", "is_spooner", "privacy_notice", "terms_of_service")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * An empty JSON array yields an empty list; only JSON null is rejected.
   */
  private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "activeSubscriptionsIds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSpooner")

  /**
   * The nested objects use whatever adapters Moshi resolves for PrivacyNotice and TermsOfService,
   * so their own field rules live with those types.
   */
  private val privacyNoticeAdapter: JsonAdapter<PrivacyNotice> = moshi.adapter(User.PrivacyNotice::class.java,
      emptySet(), "privacyNotice")

  private val termsOfServiceAdapter: JsonAdapter<TermsOfService> = moshi.adapter(User.TermsOfService::class.java,
      emptySet(), "termsOfService")

  /**
   * Filled on the first read missing a key; volatile so the cached constructor is visible across
   * threads.
   */
  @Volatile
  private var constructorRef: Constructor<User>? = null

  /**
   * Capacity 40 is 21 prefix characters, 18 for OracleService.User and one parenthesis.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("OracleService.User").append(')')
  }

  override fun fromJson(reader: JsonReader): User {
    var id: String? = null
    var activeSubscriptionsIds: List<String>? = null
    // Starts at false, not null, because newInstance cannot pass null into the primitive boolean
    // slot.
    var isSpooner: Boolean? = false
    var privacyNotice: PrivacyNotice? = null
    var termsOfService: TermsOfService? = null
    // Bits 0 to 4 track the five keys. JSON missing only is_spooner ends at 0xffffffe4, which
    // takes the reflective path.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "unique_id", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          activeSubscriptionsIds = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeSubscriptionsIds",
              "active_subscriptions_ids", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          isSpooner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSpooner", "is_spooner",
              reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          privacyNotice = privacyNoticeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyNotice",
              "privacy_notice", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          termsOfService = termsOfServiceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("termsOfService",
              "terms_of_service", reader)
          mask = mask and 0xffffffef.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Equal only when bits 0 to 4 are all cleared, that is, every key was read, so the casts below
    // cannot fail.
    return if (mask == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      User(
          id = id as String,
          activeSubscriptionsIds = activeSubscriptionsIds as List<String>,
          isSpooner = isSpooner!!,
          privacyNotice = privacyNotice as PrivacyNotice,
          termsOfService = termsOfService as TermsOfService
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<User> = this.constructorRef ?: User::class.java.getDeclaredConstructor(
          String::class.java,
          List::class.java,
          Boolean::class.javaPrimitiveType,
          PrivacyNotice::class.java,
          TermsOfService::class.java,
          Integer::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The mask marks which parameters the constructor replaces with their declared defaults; the
      // trailing null fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
          id,
          activeSubscriptionsIds,
          isSpooner,
          privacyNotice,
          termsOfService,
          mask,
          null
      )
    }
  }

  /**
   * Writes all five keys and never omits one, nesting objects through their adapters. A null User
   * throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: User?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("unique_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("active_subscriptions_ids")
    listAdapter.toJson(writer, value_.activeSubscriptionsIds)
    writer.name("is_spooner")
    booleanAdapter.toJson(writer, value_.isSpooner)
    writer.name("privacy_notice")
    privacyNoticeAdapter.toJson(writer, value_.privacyNotice)
    writer.name("terms_of_service")
    termsOfServiceAdapter.toJson(writer, value_.termsOfService)
    writer.endObject()
  }
}
