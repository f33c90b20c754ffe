/*
 * Models a subscription package as read from JSON through Gson, with its price options and benefit
 * entries nested inside it. The package keeps its raw package type private and exposes only the
 * lite check. Each price option pairs fields from the server with mutable fields such as selection
 * state, store info and display strings, which callers can set after parsing. Its copy constructor
 * lets a price option be duplicated before those mutable fields are changed.
 */
package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName
import noice.app.modules.subscription.model.PlayStoreInfo

/**
 * When built in Kotlin without arguments, the fields from id through packageType default to ""
 * (price to 0), while the later fields and isCancelled default to null.
 */
data class SubscriptionPackage(
    @SerializedName("id") val id: String? = "",
    @SerializedName("entityType") val entityType: String? = "",
    @SerializedName("entitySubType") val entitySubType: String? = "",
    @SerializedName("priceId") val priceId: String? = "",
    @SerializedName("endTime") val endTime: String? = "",
    @SerializedName("paymentSource") val paymentSource: String? = "",
    @SerializedName("status") val status: String? = "",
    @SerializedName("isCancelled") val isCancelled: Boolean? = null,
    @SerializedName("price") val price: Int? = 0,
    @SerializedName(value = "packageType", alternate = ["package_type"]) private val packageType: String? = "",
    @SerializedName("subscriptionPrices") val subscriptionPrices: List<SubscriptionPrice>? = null,
    @SerializedName("benefits") val benefits: List<SubscriptionBenefit>? = null,
    @SerializedName("packageId") val packageId: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("validity") val validity: Int? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("autoRenew") val autoRenew: Boolean? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null
) {

    /**
     * The match is exact and case-sensitive, so a null, empty or "Lite" package type gives false;
     * the type may arrive under either "packageType" or "package_type".
     */
    val isLite: Boolean
        get() = packageType == "lite"

    /**
     * The fields with no serialized name (selected through freeTrialText) are mutable, so callers
     * can fill them in after parsing; a null selected or isFreeTrial is not possible from the copy
     * constructor, which turns null into false.
     */
    data class SubscriptionPrice(
        @SerializedName("id") val id: String? = "",
        @SerializedName(value = "packageId", alternate = ["package_id"]) val packageId: String? = "",
        @SerializedName("label") val label: String? = "",
        @SerializedName("validity") val validity: Int? = 0,
        @SerializedName("price") val price: Int? = 0,
        @SerializedName("strikethroughPrice") val strikethroughPrice: Int? = 0,
        @SerializedName("priceIdr") val priceIdr: Int? = 0,
        @SerializedName("isDefault") var isDefault: Boolean?,
        @SerializedName("coinPurchaseEnable") var coinPurchaseEnable: Boolean?,
        @SerializedName(value = "isDisabled", alternate = ["is_disabled"]) val isDisabled: Boolean? = null,

        var selected: Boolean = false,
        var playStoreInfo: PlayStoreInfo? = null,
        var priceString: String? = null,
        private var strikethroughPriceString: String? = null,
        var isFreeTrial: Boolean? = false,
        var freeTrialText: String? = null,
    ){
        /**
         * Passing null yields an option whose nullable fields are all null and whose selected and
         * isFreeTrial are false. The copy is shallow, so the copy and the source share the same
         * playStoreInfo object.
         */
        constructor(subscriptionPrice: SubscriptionPrice?): this(
            id = subscriptionPrice?.id,
            packageId = subscriptionPrice?.packageId,
            label = subscriptionPrice?.label,
            validity = subscriptionPrice?.validity,
            price = subscriptionPrice?.price,
            strikethroughPrice = subscriptionPrice?.strikethroughPrice,
            priceIdr = subscriptionPrice?.priceIdr,
            isDefault = subscriptionPrice?.isDefault,
            coinPurchaseEnable = subscriptionPrice?.coinPurchaseEnable,
            isDisabled = subscriptionPrice?.isDisabled,
            selected = subscriptionPrice?.selected?:false,
            playStoreInfo = subscriptionPrice?.playStoreInfo,
            priceString = subscriptionPrice?.priceString,
            strikethroughPriceString = subscriptionPrice?.strikethroughPriceString,
            isFreeTrial = subscriptionPrice?.isFreeTrial?:false,
            freeTrialText = subscriptionPrice?.freeTrialText,
        )

        // Coin price and days of validity under the names the purchase screens use.
        val priceValue: Int? get() = price
        val expirePeriod: Int? get() = validity
    }

    /**
     * None of the three parameters has a default, and localIconRes has no serialized name.
     */
    data class SubscriptionBenefit(
        @SerializedName("desc") val desc: String?,
        @SerializedName("icon") val icon: String?,
        val localIconRes: Int?
    )
}
