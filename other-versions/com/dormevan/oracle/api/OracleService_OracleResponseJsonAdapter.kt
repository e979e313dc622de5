/*
 * Reads and writes an OracleResponse as a JSON object with six keys, passing each value to the
 * Moshi adapter for its type. fromJson stores each key in a local and clears one bit of mask0 for
 * each key it finds. It then uses the plain constructor when every key was seen, and otherwise a
 * reflective constructor that takes the mask so the class's own defaults fill the missing
 * parameters. toJson writes all six keys back in a fixed order.
 */
package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.ForceUpdater
import com.dormevan.oracle.api.OracleService.LegalNotifications
import com.dormevan.oracle.api.OracleService.OracleResponse
import com.dormevan.oracle.api.OracleService.Products
import com.dormevan.oracle.api.OracleService.Settings
import com.dormevan.oracle.api.OracleService.User
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
public class OracleService_OracleResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<OracleResponse>() {
  /**
   * selectName returns the position in this list, so this order fixes the branch numbers 0 to 5 in
   * fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("settings", "me", "products",
      "force_updater", "legal_notifications", "rawBody")

  private val settingsAdapter: JsonAdapter<Settings> = moshi.adapter<Settings>(Settings::class.java,
      emptySet(), "settings")

  private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "me")

  private val productsAdapter: JsonAdapter<Products> = moshi.adapter(Products::class.java,
      emptySet(), "products")

  private val forceUpdaterAdapter: JsonAdapter<ForceUpdater> =
      moshi.adapter(ForceUpdater::class.java, emptySet(), "forceUpdater")

  private val legalNotificationsAdapter: JsonAdapter<LegalNotifications> =
      moshi.adapter(LegalNotifications::class.java, emptySet(), "legalNotifications")

  private val rawBodyAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rawBody")

  @Volatile
  private var constructorRef: Constructor<OracleResponse>? = null

  override fun fromJson(reader: JsonReader): OracleResponse {
    var settings: Settings? = null
    var me: User? = null
    var products: Products? = null
    var forceUpdater: ForceUpdater? = null
    var legalNotifications: LegalNotifications? = null
    var rawBody: String? = null
    // All 32 bits start set and branch n clears bit n, so any set bit among the low six marks a
    // key that never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          settings = settingsAdapter.fromJson(reader)
          // An explicit JSON null for a required key is rejected here rather than passed on to the
          // constructor.
          if (settings == null) {
            throw Util.unexpectedNull("settings", "settings", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          me = userAdapter.fromJson(reader)
          if (me == null) {
            throw Util.unexpectedNull("me", "me", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          products = productsAdapter.fromJson(reader)
          if (products == null) {
            throw Util.unexpectedNull("products", "products", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          forceUpdater = forceUpdaterAdapter.fromJson(reader)
          if (forceUpdater == null) {
            throw Util.unexpectedNull("forceUpdater", "force_updater", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          legalNotifications = legalNotificationsAdapter.fromJson(reader)
          if (legalNotifications == null) {
            throw Util.unexpectedNull("legalNotifications", "legal_notifications", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        // rawBody accepts null, but reading it still clears bit 5, so an explicit null is kept
        // instead of being replaced by the default.
        5 -> {
          rawBody = rawBodyAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with bits 0 to 5 cleared. The !! below hold because each of those bits is
    // cleared only after its null check, or for rawBody, whose parameter is nullable.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with default values were set, so the primary constructor can be used
      @Suppress("UNCHECKED_CAST")
      return OracleResponse(
          settings!!,
          me!!,
          products!!,
          forceUpdater!!,
          legalNotifications!!,
          rawBody
      )
    } else {
      // Example: a body with only settings and me leaves mask0 at 0xfffffffc. The other four
      // values arrive as null with their bits still set, and Kotlin's synthetic constructor
      // substitutes their defaults. The trailing null fills the marker slot.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OracleResponse> = this.constructorRef ?: OracleResponse::class.java.getDeclaredConstructor(Settings::class.java,
          User::class.java, Products::class.java,
          ForceUpdater::class.java,
          LegalNotifications::class.java, String::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          settings,
          me,
          products,
          forceUpdater,
          legalNotifications,
          rawBody,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the keys under their JSON names, such as forceUpdater as force_updater, and a null
   * rawBody is handed to its adapter as null.
   */
  override fun toJson(writer: JsonWriter, value_: OracleResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("settings")
    settingsAdapter.toJson(writer, value_.settings)
    writer.name("me")
    userAdapter.toJson(writer, value_.me)
    writer.name("products")
    productsAdapter.toJson(writer, value_.products)
    writer.name("force_updater")
    forceUpdaterAdapter.toJson(writer, value_.forceUpdater)
    writer.name("legal_notifications")
    legalNotificationsAdapter.toJson(writer, value_.legalNotifications)
    writer.name("rawBody")
    rawBodyAdapter.toJson(writer, value_.rawBody)
    writer.endObject()
  }

  /**
   * The capacity of 50 is the exact length of the result: 21 + 28 + 1 characters.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("OracleService.OracleResponse").append(')') }
}
