/*
 * Converts the notification token request to and from a JSON object whose only key is token. No
 * property has a default, so the constructor is always called directly. An absent token and a JSON
 * null token each fail with a data exception, and unknown keys are skipped.
 */
package com.dormevan.oracle.api

import com.dormevan.oracle.api.OracleService.Notifications.PostNotificationsTokenRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName", "RedundantVisibilityModifier", "unused")
class OracleService_Notifications_PostNotificationsTokenRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostNotificationsTokenRequest?>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "token")

  override fun fromJson(reader: JsonReader): PostNotificationsTokenRequest {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here, naming both the property and the key.
        0 ->
            token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
                reader)
        -1 -> {
          //  Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached with token still null only when the key never appeared, which is reported as a
    // missing property.
    return PostNotificationsTokenRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  /**
   * Null is rejected here even though the adapter's declared type is nullable; callers wrap it
   * with nullSafe() to write nulls.
   */
  override fun toJson(writer: JsonWriter, value: PostNotificationsTokenRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }

  public override fun toString(): String = buildString(79) {
      append("GeneratedJsonAdapter(").append("OracleService.Notifications.PostNotificationsTokenRequest").append(')') }
}
