/*
 * Declares Retrofit endpoint interfaces and the Moshi request and response models they exchange
 * with the server, with every endpoint a suspend call returning a NetworkResponse. OracleResponse
 * is the shared payload carrying settings, the current user, products, update instructions and
 * legal flags, and its defaults let absent JSON keys become empty values. Response types such as
 * VerifyPurchasesResponse extend it, so they carry those common fields next to their own data.
 * Nested enums map the server's snake_case strings to constants through their Json names.
 */
package com.dormevan.oracle.api

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import dh.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * This class contains the definition of the [OracleService] interfaces
 * that allow the app to use commands that interact with Oracle.
 */
class OracleService {

    /**
     * All the commands that are related to Users.
     */
    interface Users {

        /**
         * Delete stored privacy notice.
         */
        @DELETE("v2/secret/privacy_notice")
        suspend fun deleteSecretPrivacyNotice(): NetworkResponse<OracleResponse>

        /**
         * Delete stored terms of service.
         */
        @DELETE("v2/secret/terms_of_service")
        suspend fun deleteSecretTermsOfService(): NetworkResponse<OracleResponse>

        /**
         * Post a request to redeem a gift code.
         */
        @POST("v2/users/gift_code/redeem")
        suspend fun redeemGiftCode(
            @Body giftCode: GiftCodeRedemptionRequest
        ): NetworkResponse<OracleResponse>

        /**
         * Post a request to acknowledge a privacy notice version.
         */
        @POST("v2/users/privacy_notice")
        suspend fun postPrivacyNotice(
            @Body privacyNotice: PrivacyNoticeRequest
        ): NetworkResponse<OracleResponse>

        /**
         * Post a request to store a terms of service version.
         */
        @POST("v2/users/terms_of_service")
        suspend fun postTermsOfService(
            @Body privacyNotice: TermsOfServiceRequest
        ): NetworkResponse<OracleResponse>

        /**
         * Post a request to acknowledge a privacy notice version and store a terms of service version.
         */
        @POST("v2/users/legal")
        suspend fun postLegal(
            @Body legal: LegalRequest
        ): NetworkResponse<OracleResponse>


        /**
         * Fetch setup.
         */
        @GET("v2/users/setup")
        suspend fun setup(
        ): NetworkResponse<OracleResponse>

        /**
         * Body of postPrivacyNotice, sent as {"version": "..."}.
         */
        @JsonClass(generateAdapter = true)
        data class PrivacyNoticeRequest(
            @Json(name = "version") val version: String
        )

        @JsonClass(generateAdapter = true)
        data class TermsOfServiceRequest(
            @Json(name = "version") val version: String
        )

        /**
         * Body of postLegal, which sends both versions in one call by nesting them under separate
         * keys, for example {"privacy_policy":{"version":"3"},"terms_of_service":{"version":"5"}}.
         */
        @JsonClass(generateAdapter = true)
        data class LegalRequest(
            @Json(name = "privacy_policy") val privacyPolicy: PrivacyPolicy,
            @Json(name = "terms_of_service") val termsOfService: TermsOfService
        ) {

            @JsonClass(generateAdapter = true)
            data class PrivacyPolicy(
                @Json(name = "version") val version: String
            )

            // Separate type from User.TermsOfService, which only describes what the server reports
            // back.
            @JsonClass(generateAdapter = true)
            data class TermsOfService(
                @Json(name = "version") val version: String
            )
        }

        @JsonClass(generateAdapter = true)
        data class PromoCodeRedemptionRequest(
            @Json(name = "code") val code: String
        )

        /**
         * Extends OracleResponse so the parsed body carries promotion_id next to the common
         * payload; as a data class its generated equals and hashCode cover only promotionId, not
         * the inherited fields.
         */
        @JsonClass(generateAdapter = true)
        data class PromoCodeRedemptionResponse(
            @Json(name = "promotion_id") val promotionId: String
        ) : OracleResponse()

        /**
         * Body of redeemGiftCode, sent as {"code": "..."}.
         */
        @JsonClass(generateAdapter = true)
        data class GiftCodeRedemptionRequest(
            @Json(name = "code") val code: String
        )

        @JsonClass(generateAdapter = true)
        data class CorporateProgramCodeRedemptionRequest(
            @Json(name = "code") val code: String
        )
    }

    interface Notifications {

        /**
         * Request model holding only the token string, sent as {"token": "..."}.
         */
        @JsonClass(generateAdapter = true)
        data class PostNotificationsTokenRequest(
            @Json(name = "token") val token: String
        )
    }

    class Rpft {
        /**
         * A whole-number estimate such as 42 in the JSON is read as 42.0.
         */
        @JsonClass(generateAdapter = true)
        data class RpftResponse(
            @Json(name = "estimate")
            val estimate: Double
        )

    }

    /**
     * All the commands that are related to Purchases.
     */
    interface Purchases {

        /**
         * Post the information about a user's purchase
         * to verify it against Google's services.
         */
        @POST("v2/purchases/verify/google")
        suspend fun verifyPurchases(@Body purchases: VerifyPurchasesRequest): NetworkResponse<VerifyPurchasesResponse>

        /**
         * Wraps the list under the "purchases" key so that several purchases go to verifyPurchases
         * in one request.
         */
        @JsonClass(generateAdapter = true)
        data class VerifyPurchasesRequest(
            @field:Json(name = "purchases") val purchases: List<Purchase>
        )

        /**
         * Every field is nullable, so purchases with missing details can still be sent; whether
         * null fields are written or left out depends on the Moshi writer's serializeNulls
         * setting. The keys are camelCase, unlike the snake_case used elsewhere in this file.
         */
        @JsonClass(generateAdapter = true)
        data class Purchase(
            @field:Json(name = "orderId") val orderId: String?,
            @field:Json(name = "packageName") val packageName: String?,
            @field:Json(name = "productId") val productId: String?,
            @field:Json(name = "purchaseTime") val purchaseTime: Long?,
            @field:Json(name = "purchaseToken") val purchaseToken: String?
        )

        /**
         * The JSON key is "transactions", taken from the property name because it has no Json
         * annotation; Keep stops code shrinking from removing the class.
         */
        @JsonClass(generateAdapter = true)
        @Keep
        data class VerifyPurchasesResponse(
            var transactions: Map<String, TransactionResponse>
        ) : OracleResponse() {

            // product_id is required, so an entry without it makes the generated adapter reject
            // the whole response, while error_code may be missing or null.
            @JsonClass(generateAdapter = true)
            data class TransactionResponse(
                @Json(name = "product_id") val productId: String,
                @Json(name = "error_code") val errorCode: Int?
            )
        }
    }

    /**
     * All the commands that are related to Secret Menu.
     */
    interface SecretMenu {

        /**
         * Sends a DELETE with no body and parses the reply as the common payload.
         */
        @DELETE("v2/secret/users")
        suspend fun deleteSecretUsers(): NetworkResponse<OracleResponse>

        /**
         * The reply is a bare JSON array of Experiment objects, not wrapped in the common payload.
         */
        @GET("v2/secret/experiments")
        suspend fun getSecretExperiments(
        ): NetworkResponse<List<Experiment>>

        /**
         * Sends the map as a JSON object such as {"some_id": 2}, the same shape as
         * Settings.experiments.
         */
        @PUT("v2/secret/experiments")
        suspend fun updateSecretExperiments(
            @Body experimentIdToSegmentWeight: Map<String, Int>
        ): NetworkResponse<OracleResponse>

        /**
         * No field has a default, so an experiment missing any of these keys fails to parse.
         */
        @JsonClass(generateAdapter = true)
        data class Experiment(
            @Json(name = "name") val name: String,
            @Json(name = "description") val description: String,
            @Json(name = "min_build_number") val minBuildNumber: Int,
            @Json(name = "available_countries") val availableCountries: List<String>,
            @Json(name = "segments") val segments: List<Segment>
        ) {

            // Weight is parsed as a Double here, while updateSecretExperiments sends Int values.
            @JsonClass(generateAdapter = true)
            data class Segment(
                @Json(name = "name") val name: String,
                @Json(name = "weight") val weight: Double
            )
        }
    }

    /**
     * Representation of a payload from Oracle.
     */
    @JsonClass(generateAdapter = true)
    open class OracleResponse(
        @property:Json(name = "settings") val settings: Settings = Settings(),
        @property:Json(name = "me") var me: User = User(),
        @property:Json(name = "products") val products: Products = Products(),
        @property:Json(name = "force_updater") val forceUpdater: ForceUpdater = ForceUpdater(),
        @property:Json(name = "legal_notifications") val legalNotifications: LegalNotifications = LegalNotifications(),
        @Transient var rawBody: String? = null
    ) {

        /**
         * Compares if two [OracleResponse] are equal.
         */
        override fun equals(other: Any?): Boolean {
            // Compares the five parsed payload fields and leaves out rawBody, so two responses
            // built from different raw text but with the same parsed values are equal; any
            // subclass instance passes the type check.
            return (other is OracleResponse) &&
                    ((settings == other.settings) &&
                            (me == other.me) &&
                            (products == other.products) &&
                            (forceUpdater == other.forceUpdater) &&
                            (legalNotifications == other.legalNotifications))
        }

        /**
         * Returns the hashcode of an [OracleResponse].
         */
        override fun hashCode(): Int {
            // Folds four fields with the multiplier 31, for example ((s*31 + m)*31 + p)*31 + f;
            // legalNotifications is left out, which still gives equal objects equal hashes because
            // it only narrows the inputs.
            return ((((settings.hashCode() * 31) + me.hashCode()) * 31 + products.hashCode()) * 31) + forceUpdater.hashCode()
        }
    }

    /**
     * Every field has a default, so a payload without "settings", or with only some keys, still
     * parses; the review timing defaults work out to 10*60 = 600 and 30*24*60*60 = 2,592,000.
     */
    @JsonClass(generateAdapter = true)
    data class Settings(
        @Json(name = "__terms_of_service_url__") val tosUrl: String = "",
        @Json(name = "__privacy_notice_url__") val privacyUrl: String = "",
        @Json(name = "__terms_of_service_version__") val tosVersion: String = "",
        @Json(name = "__privacy_notice_version__") val privacyVersion: String = "",
        @Json(name = "__terms_of_service_effective_date__") val tosEffectiveDate: String = "",
        @Json(name = "__is_free__") val isFreeUser: Boolean = false,
        @Json(name = "__is_baseline__") val isBaselineUser: Boolean = false,
        @Json(name = "__experiments__") val experiments: Map<String, Int> = mapOf(),
        @Json(name = "privacy_request_email") val privacyRequestEmail: String = "",
        @Json(name = "privacy_request_email_cc") val privacyRequestEmailCC: String = "",
        @Json(name = "skip_paywall") val skipPaywall: Boolean = false,
        @Json(name = "review_soft_trigger_factor") val softReviewTriggersFactor: Int = 10,
        @Json(name = "review_hard_trigger_factor") val hardReviewTriggersFactor: Int = 1,
        @Json(name = "review_max_requests_per_version") val maxReviewRequestsPerVersion: Int = 5,
        @Json(name = "review_min_time_between_requests") val minTimeBetweenReviewRequests: Int = 10 * 60,
        @Json(name = "review_first_soft_trigger_factor_divider") val firstSoftReviewTriggersFactorDivider: Int = 1,
        @Json(name = "review_min_time_after_accepted_review_request") val minTimeAfterAcceptedReviewRequest: Int = 30 * 24 * 60 * 60,
        @Json(name = "__encryption_algorithm__") val encryptionAlgorithm: String = "",
        @Json(name = "__encryption_key_id__") val encryptionKeyId: String = "",
        @Json(name = "__encryption_public_key__") val encryptionPublicKey: String = ""
    ) {
        // An empty companion object lets code elsewhere declare extension functions on
        // Settings.Companion.
        companion object
    }

    /**
     * Defaults let a payload without "me" parse to a user with an empty id and no subscriptions.
     */
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "unique_id") val id: String = "",
        @Json(name = "active_subscriptions_ids") val activeSubscriptionsIds: List<String> = listOf(),
        @Json(name = "is_spooner") val isSpooner: Boolean = false,
        @Json(name = "privacy_notice") val privacyNotice: PrivacyNotice = PrivacyNotice(),
        @Json(name = "terms_of_service") val termsOfService: TermsOfService = TermsOfService()
    ) {

        /**
         * Null when the key is absent or explicitly null.
         */
        @JsonClass(generateAdapter = true)
        data class TermsOfService(
            @Json(name = "last_accepted_version") val lastAcceptedVersion: String? = null
        )

        /**
         * isAtLeast16 falls back to UNKNOWN and requiredConsents to an empty list only when their
         * keys are absent.
         */
        @JsonClass(generateAdapter = true)
        data class PrivacyNotice(
            @Json(name = "last_acknowledged_version") val lastAcknowledgedVersion: String? = null,
            @Json(name = "is_at_least_16") val isAtLeast16: IsAtLeast16 = IsAtLeast16.UNKNOWN,
            @Json(name = "required_consents") val requiredConsents: List<Consent> = listOf()
        ) {

            /**
             * Moshi's built-in enum adapter matches the Json names "yes", "no" and "unknown"; any
             * other string makes parsing fail rather than fall back to UNKNOWN.
             */
            @JsonClass(generateAdapter = false)
            enum class IsAtLeast16 {
                @Json(name = "yes") YES,
                @Json(name = "no") NO,
                @Json(name = "unknown") UNKNOWN,
            }

            /**
             * Each consent string in the list must be one of the three Json names below for
             * parsing to succeed.
             */
            @JsonClass(generateAdapter = false)
            enum class Consent {
                @Json(name = "bsp_marketing") BSP_MARKETING,
                @Json(name = "third_party_marketing") THIRD_PARTY_MARKETING,
                @Json(name = "profiling") PROFILING,
            }
        }
    }

    /**
     * product_id has no default, so a product without it fails to parse, while features defaults
     * to empty.
     */
    @JsonClass(generateAdapter = true)
    data class Product(
        @Json(name = "product_id") val id: String,
        @Json(name = "features") val features: List<String> = listOf()
    )

    /**
     * Any of the three lists that is absent from the JSON becomes an empty list.
     */
    @JsonClass(generateAdapter = true)
    data class Products(
        @Json(name = "consumables") val consumables: List<Product> = listOf(),
        @Json(name = "non_consumables") val nonConsumables: List<Product> = listOf(),
        @Json(name = "subscriptions") val subscriptions: List<Product> = listOf()
    )

    /**
     * Both flags default to false when the server leaves them out.
     */
    @JsonClass(generateAdapter = true)
    data class LegalNotifications(
        @Json(name = "to_notify_privacy_policy") val toNotifyPrivacyPolicy: Boolean = false,
        @Json(name = "to_notify_terms_of_service") val toNotifyTermsOfService: Boolean = false
    )

    /**
     * Without a "force_updater" object the action is DO_NOTHING, the suggested version is empty
     * and the frequency is 0.0.
     */
    @JsonClass(generateAdapter = true)
    data class ForceUpdater(
        @Json(name = "suggested_build_version") val suggestedVersion: String = "",
        @Json(name = "suggested_update_frequency") val suggestedUpdateAlertFrequency: Double = 0.0,
        @Json(name = "action") val action: Action = Action.DO_NOTHING
    ) {

        /**
         * The three Json names below are the only action strings this enum accepts when parsing.
         */
        @JsonClass(generateAdapter = false)
        enum class Action {
            @Json(name = "do_nothing")
            DO_NOTHING,

            @Json(name = "suggest_update")
            SUGGEST_UPDATE,

            @Json(name = "force_update")
            FORCE_UPDATE
        }
    }
}
