/*
 * Builds and exposes the view state for a coin purchase dialog. buildProposal turns a LiveRoom
 * into a PurchaseProposal held in the view model. The text getters, getBadgeResId and
 * updateDialogState all branch on that proposal's type, so buildProposal has to run first, or they
 * fall to their default branch. submitPurchase passes the request to CoinsRepository and returns
 * its result typed for the caller. dialogState holds the balance and button text, written by
 * updateDialogState and read through getDialogState.
 */
package noice.app.modules.coins.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.rest.Resource
import noice.app.R
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.modules.live.model.LiveRoom
import unnamed.ArrayListFactory
import unnamed.AppUtils
import unnamed.BaseViewModel

class PurchaseEntityViewModel(
    application: Application,
    private val coinsRepository: CoinsRepository
) : BaseViewModel(application) {

    private val app: Application = getApp()
    /**
     * Stays null until buildProposal runs. While it is null, every type switch below takes its
     * else branch; for example, getBadgeResId returns ic_vip_badge.
     */
    private var proposal: PurchaseProposal? = null

    private val dialogState =
        ArrayListFactory.create(PurchaseDialogState())

    /**
     * Each call replaces the previous proposal. With a null liveRoom the result still has type
     * "live", showVoucher false, an empty benefits list and null image, name and price.
     */
    fun buildProposal(liveRoom: LiveRoom?) {

        val benefit = mutableListOf<PurchaseProposal.Benefits>()

        // Remote icon lists are copied into new mutable lists, and null icon lists stay null. The
        // local icon resources are passed as null, which overrides the empty-list defaults in
        // Benefits.
        liveRoom?.ticket?.benefits?.forEach { item ->
            benefit.add(
                PurchaseProposal.Benefits(
                    localIconResStart = null,
                    iconStart = item.preIcon?.toMutableList(),
                    localIconResEnd = null,
                    iconEnd = item.postIcon?.toMutableList(),
                    desc = item.desc,
                    redirectionUrl = item.redirectionUrl,
                    type = item.type
                )
            )
        }

        // Falls back to the host's image when the room has no cover photo
        proposal = PurchaseProposal(
            image = liveRoom?.data?.coverPhotoUrl ?: liveRoom?.host?.originalImage,
            name = liveRoom?.title,
            originalImage = liveRoom?.data?.coverPhotoUrl ?: liveRoom?.host?.originalImage,
            placeholderImage = R.drawable.ic_user_profile,
            price = liveRoom?.ticket?.price?.let {
                // Only a present price is formatted; a missing ticket or price leaves the
                // proposal's price null.
                AppUtils.instance.formatWithCommas(it)
            },
            type = "live",
            showVoucher = liveRoom?.isVoucherEnabled ?: false,
            benefits = benefit,
            benefitOrientationVertical = true
        )


    }

    /**
     * The repository result is cast to the typed LiveData. Generic arguments are erased at
     * runtime, so the cast checks only the LiveData type, not the payload.
     */
    @Suppress("UNCHECKED_CAST")
    fun submitPurchase(purchaseContentRequest: PurchaseRequest): LiveData<Resource<BaseModel<PurchaseResponse>>?> =
        coinsRepository.purchase(purchaseContentRequest) as LiveData<Resource<BaseModel<PurchaseResponse>>?>

    /**
     * The button text depends on the balance check first and the proposal type second. With enough
     * coins and type "early_access" it is listen_content; without enough coins it is top_up_ for
     * every type.
     */
    fun updateDialogState(coinBalance: String?, haveEnoughCoins: Boolean) {
        val buttonText = if (haveEnoughCoins) {
            when (proposal?.getType()) {
                "early_access" -> app.getString(R.string.listen_content)
                "live"         -> app.getString(R.string.open_live)
                else           -> app.getString(R.string.open_content)
            }
        } else {
            app.getString(R.string.top_up_)
        }
        dialogState.value = PurchaseDialogState(coinBalance, buttonText)
    }

    /**
     * A state built with no arguments shows a balance of "0" and empty button text;
     * updateDialogState replaces it.
     */
    data class PurchaseDialogState(
        private var coinBalance: String? = "0",
        private var buttonText: String? = ""
    ) {
        fun getCoinBalance(): String? = coinBalance
        fun getButtonText(): String? = buttonText
    }

    /**
     * buildProposal fills image and originalImage with the same value, the cover photo or else the
     * host's original image.
     */
    data class PurchaseProposal(
        private val image: String?,
        private val name: String?,
        private val originalImage: String?,
        private val placeholderImage: Int,
        private val type: String?,
        private val price: String?,
        private val showVoucher: Boolean,
        private val benefitOrientationVertical: Boolean,

        private var benefits: MutableList<Benefits>?
    ) {
        fun getImage(): String? = image
        fun getName(): String? = name
        fun getOriginalImage(): String? = originalImage
        fun getPlaceholderImage(): Int = placeholderImage
        fun getPrice(): String? = price
        fun isShowVoucher(): Boolean = showVoucher
        fun getType(): String? = type

        fun isBenefitOrientationVertical(): Boolean = benefitOrientationVertical
        fun getBenefits() = benefits

        data class Benefits(
            private val localIconResStart: MutableList<Int>? = mutableListOf(),
            private val iconStart: MutableList<String>? = mutableListOf(),
            private val localIconResEnd: MutableList<Int>? = mutableListOf(),
            private val iconEnd: MutableList<String>? = mutableListOf(),
            private val desc: String? = null,
            private val redirectionUrl: String? = null,
            private val type: String? = null
        ) {

            fun getDesc(): String? = desc
            fun getIconEnd(): MutableList<String>? = iconEnd
            fun getIconStart(): MutableList<String>? = iconStart
            fun getLocalIconResEnd(): MutableList<Int>? = localIconResEnd
            fun getLocalIconResStart(): MutableList<Int>? = localIconResStart
            fun getRedirectionUrl(): String? = redirectionUrl
            fun getType(): String? = type
        }
    }

    /**
     * A null or unrecognised type gets this_content, the same fallback used when no proposal
     * exists.
     */
    fun getHeaderText(): String {
        return when (proposal?.getType()) {
            "live" -> app.getString(R.string.about_this_live)
            "early_access" -> app.getString(R.string.benefits_for_you)
            else -> app.getString(R.string.this_content)
        }
    }

    /**
     * "early_access" shares the open_content string that getActionText uses for non-live,
     * non-early-access types.
     */
    fun getPurchaseText(): String {
        return when (proposal?.getType()) {
            "live" -> app.getString(R.string.purchase_live)
            "early_access" -> app.getString(R.string.open_content)
            else -> app.getString(R.string.unlock_vip_content)
        }
    }

    fun getActionText(): String {
        return when (proposal?.getType()) {
            "live" -> app.getString(R.string.open_live)
            "early_access" -> app.getString(R.string.listen_content)
            else -> app.getString(R.string.open_content)
        }
    }

    /**
     * Only "early_access" gets its own badge; "live", other types and a missing proposal all get
     * the VIP badge.
     */
    fun getBadgeResId(): Int {
        return if (proposal?.getType() == "early_access")
            R.drawable.early_access_badge
        else
            R.drawable.ic_vip_badge
    }

    fun getProposal() = proposal

    fun getDialogState() = dialogState

    companion object

}
