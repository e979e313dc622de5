/*
 * Converts OracleService.Settings to and from one flat JSON object of twenty keys with Moshi.
 * Reading makes a single pass over the object. Each recognised value goes into a local, and that
 * key's bit is cleared in an int mask. After the pass, the mask decides between the plain
 * constructor and a reflective call to the defaults constructor, which is looked up once and then
 * cached. Writing emits all twenty keys in the same order as the read options, so fromJson can
 * read back what toJson writes.
 */
package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.Settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor


internal class OracleService_SettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Settings>() {
  /**
   * The position of each name here is the index selectName returns, so the case numbers in
   * fromJson and the mask bits they clear depend on this order. Adding or moving a key means
   * renumbering those cases, their bits and the final mask constant together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "__terms_of_service_url__",
      "__privacy_notice_url__",
      "__terms_of_service_version__",
      "__privacy_notice_version__",
      "__terms_of_service_effective_date__",
      "__is_free__",
      "__is_baseline__",
      "__experiments__",
      "privacy_request_email",
      "privacy_request_email_cc",
      "skip_paywall",
      "review_soft_trigger_factor",
      "review_hard_trigger_factor",
      "review_max_requests_per_version",
      "review_min_time_between_requests",
      "review_first_soft_trigger_factor_divider",
      "review_min_time_after_accepted_review_request",
      "__encryption_algorithm__",
      "__encryption_key_id__",
      "__encryption_public_key__",
      )

  /**
   * One adapter serves all ten string properties. The last argument only names the property for
   * Moshi's error reporting.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tosUrl")

  /**
   * Shared by isFreeUser, isBaselineUser and skipPaywall, and built for the primitive boolean
   * type.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isFreeUser")

  /**
   * Handles the experiments object as a map from string keys to boxed Integer values. An empty
   * JSON object yields an empty map.
   */
  private val mapAdapter: JsonAdapter<Map<String, Int>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Integer::class.javaObjectType), emptySet(), "experiments")

  /**
   * Shared by the six review integers. Moshi rejects a number with a fraction or outside the Int
   * range rather than truncating it.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "softReviewTriggersFactor")

  @Volatile
  private var constructorRef: Constructor<Settings>? = null

  /**
   * Capacity 44 is the exact built length: 21 characters of prefix, 22 of class name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("OracleService.Settings").append(')')
  }

  /**
   * Skips unknown keys and throws Moshi's unexpected-null error when a known key holds JSON null.
   * Absent keys are left to the defaults constructor. If a key appears twice, its last value wins.
   */
  override fun fromJson(reader: JsonReader): Settings {
    // Object-typed locals start as null, which the defaults constructor can take in any slot whose
    // mask bit stays set.
    var tosUrl: String? = null
    var privacyUrl: String? = null
    var tosVersion: String? = null
    var privacyVersion: String? = null
    var tosEffectiveDate: String? = null
    // Primitive-typed locals start at false or 0 rather than null, because reflective newInstance
    // cannot unbox null into a primitive parameter. These placeholders are replaced by defaults
    // whenever the matching bit is still set.
    var isFreeUser: Boolean? = false
    var isBaselineUser: Boolean? = false
    var experiments: Map<String, Int>? = null
    var privacyRequestEmail: String? = null
    var privacyRequestEmailCC: String? = null
    var skipPaywall: Boolean? = false
    var softReviewTriggersFactor: Int? = 0
    var hardReviewTriggersFactor: Int? = 0
    var maxReviewRequestsPerVersion: Int? = 0
    var minTimeBetweenReviewRequests: Int? = 0
    var firstSoftReviewTriggersFactorDivider: Int? = 0
    var minTimeAfterAcceptedReviewRequest: Int? = 0
    var encryptionAlgorithm: String? = null
    var encryptionKeyId: String? = null
    var encryptionPublicKey: String? = null
    // Starts with every bit set, and case n clears bit n, so a bit still set among the low twenty
    // marks a key never seen. Example: JSON with every key except __is_free__ keeps only bit 5
    // among the low twenty, ending at 0xfff00020.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the name is not one of the twenty options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects or arrays included, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
        0 -> {
          tosUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tosUrl",
                "__terms_of_service_url__", reader)
          // Clears bit 0 (0x1). Each later case clears the next bit, up to bit 19 (0x80000) for
          // __encryption_public_key__.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          privacyUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyUrl",
                "__privacy_notice_url__", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          tosVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tosVersion",
                "__terms_of_service_version__", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          privacyVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyVersion",
                "__privacy_notice_version__", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          tosEffectiveDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tosEffectiveDate",
                "__terms_of_service_effective_date__", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          isFreeUser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFreeUser", "__is_free__",
                reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          isBaselineUser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBaselineUser",
                "__is_baseline__", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          // Only JSON null is rejected here; an empty object is a valid value and still clears bit
          // 7.
          experiments = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("experiments", "__experiments__",
                reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          privacyRequestEmail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyRequestEmail",
                "privacy_request_email", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          privacyRequestEmailCC = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyRequestEmailCC",
                "privacy_request_email_cc", reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          skipPaywall = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skipPaywall",
                "skip_paywall", reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          softReviewTriggersFactor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("softReviewTriggersFactor",
                "review_soft_trigger_factor", reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          hardReviewTriggersFactor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hardReviewTriggersFactor",
                "review_hard_trigger_factor", reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          maxReviewRequestsPerVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxReviewRequestsPerVersion",
                "review_max_requests_per_version", reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          minTimeBetweenReviewRequests = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minTimeBetweenReviewRequests",
                "review_min_time_between_requests", reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          firstSoftReviewTriggersFactorDivider = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstSoftReviewTriggersFactorDivider",
                "review_first_soft_trigger_factor_divider", reader)
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          minTimeAfterAcceptedReviewRequest = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minTimeAfterAcceptedReviewRequest",
                "review_min_time_after_accepted_review_request", reader)
          mask = mask and 0xfffeffff.toInt()
        }
        17 -> {
          encryptionAlgorithm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptionAlgorithm",
                "__encryption_algorithm__", reader)
          mask = mask and 0xfffdffff.toInt()
        }
        18 -> {
          encryptionKeyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptionKeyId",
                "__encryption_key_id__", reader)
          mask = mask and 0xfffbffff.toInt()
        }
        19 -> {
          encryptionPublicKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptionPublicKey",
                "__encryption_public_key__", reader)
          mask = mask and 0xfff7ffff.toInt()
        }
        else -> {
        }
      }
    }
    // Closes the object so the reader stands after it for any enclosing adapter.
    reader.endObject()
    // 0xfff00000 is -1 with the low twenty bits cleared, so this branch runs only when all twenty
    // keys were read. Each case either stored a non-null value or threw, so the casts and !! below
    // cannot fail.
    return if (mask == 0xfff00000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Settings(
          tosUrl = tosUrl as String,
          privacyUrl = privacyUrl as String,
          tosVersion = tosVersion as String,
          privacyVersion = privacyVersion as String,
          tosEffectiveDate = tosEffectiveDate as String,
          isFreeUser = isFreeUser!!,
          isBaselineUser = isBaselineUser!!,
          experiments = experiments as Map<String, Int>,
          privacyRequestEmail = privacyRequestEmail as String,
          privacyRequestEmailCC = privacyRequestEmailCC as String,
          skipPaywall = skipPaywall!!,
          softReviewTriggersFactor = softReviewTriggersFactor!!,
          hardReviewTriggersFactor = hardReviewTriggersFactor!!,
          maxReviewRequestsPerVersion = maxReviewRequestsPerVersion!!,
          minTimeBetweenReviewRequests = minTimeBetweenReviewRequests!!,
          firstSoftReviewTriggersFactorDivider = firstSoftReviewTriggersFactorDivider!!,
          minTimeAfterAcceptedReviewRequest = minTimeAfterAcceptedReviewRequest!!,
          encryptionAlgorithm = encryptionAlgorithm as String,
          encryptionKeyId = encryptionKeyId as String,
          encryptionPublicKey = encryptionPublicKey as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Settings> = this.constructorRef ?:
          Settings::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Map::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          Integer::class.javaPrimitiveType,
          Integer::class.javaPrimitiveType,
          Integer::class.javaPrimitiveType,
          Integer::class.javaPrimitiveType,
          Integer::class.javaPrimitiveType,
          Integer::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          Integer::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      // The lookup above must list Settings' parameter types in constructor order, followed by one
      // Int for the mask and the marker type last. Here the mask tells the constructor which
      // parameters to replace with their defaults, and null fills the marker slot. An exception
      // thrown inside the constructor surfaces wrapped in InvocationTargetException.
      localConstructor.newInstance(
          tosUrl,
          privacyUrl,
          tosVersion,
          privacyVersion,
          tosEffectiveDate,
          isFreeUser,
          isBaselineUser,
          experiments,
          privacyRequestEmail,
          privacyRequestEmailCC,
          skipPaywall,
          softReviewTriggersFactor,
          hardReviewTriggersFactor,
          maxReviewRequestsPerVersion,
          minTimeBetweenReviewRequests,
          firstSoftReviewTriggersFactorDivider,
          minTimeAfterAcceptedReviewRequest,
          encryptionAlgorithm,
          encryptionKeyId,
          encryptionPublicKey,
          mask,
          null
      )
    }
  }

  /**
   * Rejects a null Settings at once instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Settings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written and none is omitted, each name followed at once by its value in
    // the same order as options. A renamed key must change here and in options together.
    writer.beginObject()
    writer.name("__terms_of_service_url__")
    stringAdapter.toJson(writer, value_.tosUrl)
    writer.name("__privacy_notice_url__")
    stringAdapter.toJson(writer, value_.privacyUrl)
    writer.name("__terms_of_service_version__")
    stringAdapter.toJson(writer, value_.tosVersion)
    writer.name("__privacy_notice_version__")
    stringAdapter.toJson(writer, value_.privacyVersion)
    writer.name("__terms_of_service_effective_date__")
    stringAdapter.toJson(writer, value_.tosEffectiveDate)
    writer.name("__is_free__")
    booleanAdapter.toJson(writer, value_.isFreeUser)
    writer.name("__is_baseline__")
    booleanAdapter.toJson(writer, value_.isBaselineUser)
    writer.name("__experiments__")
    // Writes experiments through the same map adapter fromJson uses, so both directions agree on
    // the Integer value type.
    mapAdapter.toJson(writer, value_.experiments)
    writer.name("privacy_request_email")
    stringAdapter.toJson(writer, value_.privacyRequestEmail)
    writer.name("privacy_request_email_cc")
    stringAdapter.toJson(writer, value_.privacyRequestEmailCC)
    writer.name("skip_paywall")
    booleanAdapter.toJson(writer, value_.skipPaywall)
    writer.name("review_soft_trigger_factor")
    intAdapter.toJson(writer, value_.softReviewTriggersFactor)
    writer.name("review_hard_trigger_factor")
    intAdapter.toJson(writer, value_.hardReviewTriggersFactor)
    writer.name("review_max_requests_per_version")
    intAdapter.toJson(writer, value_.maxReviewRequestsPerVersion)
    writer.name("review_min_time_between_requests")
    intAdapter.toJson(writer, value_.minTimeBetweenReviewRequests)
    writer.name("review_first_soft_trigger_factor_divider")
    intAdapter.toJson(writer, value_.firstSoftReviewTriggersFactorDivider)
    writer.name("review_min_time_after_accepted_review_request")
    intAdapter.toJson(writer, value_.minTimeAfterAcceptedReviewRequest)
    writer.name("__encryption_algorithm__")
    stringAdapter.toJson(writer, value_.encryptionAlgorithm)
    writer.name("__encryption_key_id__")
    stringAdapter.toJson(writer, value_.encryptionKeyId)
    writer.name("__encryption_public_key__")
    stringAdapter.toJson(writer, value_.encryptionPublicKey)
    // Closes the object opened above; the writer stays unbalanced if an adapter call before this
    // throws.
    writer.endObject()
  }
}
