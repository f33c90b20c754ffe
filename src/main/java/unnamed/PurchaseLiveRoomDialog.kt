/*
 * A bottom sheet that offers to unlock a paid live room with the user's coin balance. onCreate
 * reads the room and a source tag from the arguments and has the view model build the proposal;
 * the Compose screen then calls back into this fragment for close, unlock, terms, voucher and link
 * actions. Unlock either sends the user to top up when the balance is short, or opens a confirm
 * sheet whose confirm action submits the purchase and observes its result. WalletManager holds the
 * shared balance, and every non-null wallet emission recomputes the screen's balance and
 * affordability.
 */
package unnamed

import com.moengage.core.Properties as AttributeCollector
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils

/**
 * Holds the room, the source tag and the open confirm sheet as mutable fields that the callbacks
 * below share. Each user step is logged twice, once through AnalyticsEvents with spaced keys and
 * once through AnalyticsLogger with camel-case keys, so the two key sets must be kept in step.
 */
class PurchaseLiveRoomDialog : BaseBottomSheetFragment() {

    companion object {

        /**
         * Puts the room under "LIVE_ROOM" and the source under "SOURCE", the same keys onCreate
         * reads back. A null room is stored as null and stays null after the read.
         */
        fun newInstance(
            liveRoom: LiveRoom?,
            _source: String?
        ): PurchaseLiveRoomDialog {
            val frag = PurchaseLiveRoomDialog()
            val args = Bundle()
            args.putParcelable("LIVE_ROOM", liveRoom)
            args.putString("SOURCE", _source)
            frag.arguments = args
            return frag
        }

        /**
         * The dialog is added under its simple class name as the tag. Because commit schedules the
         * transaction rather than running it at once, the returned dialog is not yet attached when
         * this returns.
         */
        fun show(
            fragmentManager: FragmentManager,
            liveRoom: LiveRoom?,
            source: String
        ): PurchaseLiveRoomDialog {
            val dialog = newInstance(liveRoom, source)
            val ft = fragmentManager.beginTransaction()
            ft.add(dialog, PurchaseLiveRoomDialog::class.java.simpleName)
            ft.commit()
            return dialog
        }
    }

    /**
     * Set in onAttach, so any use before attach throws the lateinit uninitialized-property error.
     */
    private lateinit var ctx: Context
    private var liveRoom: LiveRoom? = null
    /**
     * The confirm sheet from showUnlockDialog. It is set back to null after each success or
     * failure, so a later dismiss call does nothing.
     */
    private var sheet: AppBottomSheet? = null
    /**
     * The empty default is replaced in onCreate by the argument, which may be null.
     */
    private var source: String? = ""

    /**
     * Scoped to this fragment, so the proposal and dialog state survive configuration changes
     * together with it.
     */
    private val purchaseViewModel: PurchaseEntityViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveRoom = arguments?.let {
            // On API 33 and above the typed getParcelable is used. Older versions use the untyped
            // call with a safe cast, so a value of another type becomes null instead of throwing.
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable("LIVE_ROOM", LiveRoom::class.java)
            } else {
                it.getParcelable("LIVE_ROOM") as? LiveRoom
            }
        }
        source = arguments?.getString("SOURCE")
        // setStyle only takes effect before the dialog is created, and onCreate runs before
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // The proposal is built from the room that was just read, so a null room reaches the view
        // model as null.
        purchaseViewModel.buildProposal(liveRoom)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The callbacks are passed by position, so their order must match the parameter order of
        // PurchaseLiveRoomScreen: close, unlock, terms tag, voucher and then URL.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    PurchaseLiveRoomScreen(
                        purchaseViewModel,
                        { dismiss() },
                        { unlockContent() },
                        { tagId -> onTermsClick(tagId) },
                        { redeemVoucher() },
                        { onUrlClick(it) }
                    )
                }
            }
        }
    }

    /**
     * The launcher is registered as a property initializer, which runs before the fragment is
     * created, as the Activity Result API requires. The result is ignored. A new balance reaches
     * this dialog only through the WalletManager observer set up in logScreenOpened.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A global layout listener fires on every layout pass, so the peek height follows the
        // content whenever the Compose content changes size.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            adjustBottomSheetHeight()
        }
        // This must run here rather than in onCreate, because it also starts observing the wallet
        // with viewLifecycleOwner, which exists only once the view has been created.
        logScreenOpened()
    }

    private fun logScreenOpened() {
        AnalyticsEvents.trackEventWithProperties(
            ctx,
            "unlock content screen opened",
            AttributeCollector().apply {
                AnalyticsEvents.putProperty(this, "vertical", "live room")
                AnalyticsEvents.putProperty(this, "room name", liveRoom?.title)
                AnalyticsEvents.putProperty(this, "room id", liveRoom?.id)
                AnalyticsEvents.putProperty(this, "host name", liveRoom?.host?.displayName)
                AnalyticsEvents.putProperty(this, "host id", liveRoom?.host?.id)
                AnalyticsEvents.putProperty(this, "live schedule", liveRoom?.scheduledTime)
                AnalyticsEvents.putProperty(this, "monetization type", "vip live")
                AnalyticsEvents.putProperty(this, "price coin", liveRoom?.ticket?.price)
                AnalyticsEvents.putProperty(this, "is trigger by user", "true")
            }
        )

        AnalyticsLogger.logEvent(
            "unlock_content_screen_opened",
            Bundle().apply {
                putValue("vertical", "live room")
                putValue("roomName", liveRoom?.title)
                putValue("roomId", liveRoom?.id)
                putValue("hostName", liveRoom?.host?.displayName)
                putValue("hostId", liveRoom?.host?.id)
                putValue("liveSchedule", liveRoom?.scheduledTime)
                putValue("monetizationType", "vip live")
                putValue("priceCoin", liveRoom?.ticket?.price)
                putValue("isTriggerByUser", "true")
            }
        )

        // Pushes the current balance once straight away. The observer then pushes it again on each
        // non-null wallet value until the view is destroyed.
        refreshWallet()
        WalletManager.observeWallet(viewLifecycleOwner) { wallet ->
            if (wallet != null) refreshWallet()
        }
    }

    /**
     * The cast assumes the base class builds a BottomSheetDialog. Setting the peek height to the
     * sheet's measured height opens it at full content height; for example, a 600 px sheet gets a
     * 600 px peek, so it is never shown partly collapsed.
     */
    private fun adjustBottomSheetHeight() {
        val dialog = dialog as BottomSheetDialog
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = bottomSheet.height
        }
    }

    /**
     * No purchase starts here. With enough coins, the click is logged and only the confirm sheet
     * opens. Otherwise the top-up screen opens, with the source tag and the empty-result launcher.
     */
    private fun unlockContent() {
        if (hasEnoughCoins()) {
            AnalyticsEvents.trackEventWithProperties(
                ctx,
                "unlock content clicked",
                AttributeCollector().apply {
                    AnalyticsEvents.putProperty(this, "vertical", "live room")
                    AnalyticsEvents.putProperty(this, "room name", liveRoom?.title)
                    AnalyticsEvents.putProperty(this, "room id", liveRoom?.id)
                    AnalyticsEvents.putProperty(this, "host name", liveRoom?.host?.displayName)
                    AnalyticsEvents.putProperty(this, "host id", liveRoom?.host?.id)
                    AnalyticsEvents.putProperty(this, "live schedule", liveRoom?.scheduledTime)
                    AnalyticsEvents.putProperty(this, "monetization type", "vip live")
                    AnalyticsEvents.putProperty(this, "price coin", liveRoom?.ticket?.price)
                }
            )

            AnalyticsLogger.logEvent(
                "unlock_content_clicked",
                Bundle().apply {
                    putValue("vertical", "live room")
                    putValue("roomName", liveRoom?.title)
                    putValue("roomId", liveRoom?.id)
                    putValue("hostName", liveRoom?.host?.displayName)
                    putValue("hostId", liveRoom?.host?.id)
                    putValue("liveSchedule", liveRoom?.scheduledTime)
                    putValue("monetizationType", "vip live")
                    putValue("priceCoin", liveRoom?.ticket?.price)
                }
            )

            // Missing host id and title are sent as empty strings, and a missing price is sent as
            // "0".
            AnalyticsTracker.logAddToCart(
                "coin",
                liveRoom?.host?.id ?: "",
                liveRoom?.title ?: "",
                liveRoom?.ticket?.price?.toString() ?: "0"
            )
            showUnlockDialog()
        } else {
            CoinTopUpActivity.start(ctx, source, resultLauncher)
        }
    }

    /**
     * The dismissals and the PURCHASED broadcast happen only inside the callback, after the cached
     * data keyed by the room id string has been deleted. The confirm sheet is closed before this
     * dialog, and listeners are notified last.
     */
    fun completePurchase(purchase: PurchaseResponse.LivePurchase) {
        CacheUtils.deleteCachedData(liveRoom?.id.toString()) {
            sheet?.dismiss()
            sheet = null
            dismiss()
            LiveTrigger.notifyLiveRoomPurchase(
                LivePurchaseStatus.PURCHASED,
                getString(R.string.live_transaction_success),
                purchase
            )
        }
    }

    /**
     * Picks a user message in a fixed order. An SSL or unknown-host exception gives the
     * internet-required text. Otherwise the parsed error body message is used, then the resource's
     * own message, then the stable-connection text. For example, no exception, an empty body
     * message and a resource message of "Timeout" yield "Timeout".
     */
    fun errorMessage(resource: Resource<BaseModel<PurchaseResponse>>?): String {
        val cause = resource?.exception
        if (cause is SSLException || cause is UnknownHostException) {
            return getString(R.string.this_action_requires_internet)
        }

        val model = resource?.data
        val messageParsed: CharSequence? =
            model
                ?.error_service
                ?.httpBodyParsed
                ?.message

        return when {
            messageParsed.isNullOrEmpty().not() ->
                messageParsed.toString()

            !resource?.message.isNullOrEmpty() ->
                resource?.message.toString()

            else ->
                getString(R.string.need_a_stable_internet_conn)
        }
    }

    /**
     * A null balance counts as 0, and a room with no ticket price counts as costing 0, so it is
     * always affordable. Equality passes: a balance of 50 against a price of 50 is true, while a
     * null balance against a price of 10 is false.
     */
    fun hasEnoughCoins(): Boolean {
        val balance = WalletManager.getBalanceValue() ?: 0
        val price = liveRoom?.ticket?.price ?: 0
        return balance >= price
    }

    /**
     * The event is always logged. The browser opens only when the room's web URL is non-empty, and
     * it is given the unwrapped base context rather than ctx itself.
     */
    fun redeemVoucher() {
        AnalyticsEvents.trackEventWithProperties(
            ctx,
            "redeem voucher",
            AttributeCollector().apply {
                AnalyticsEvents.putProperty(this, "vertical", "live room")
                AnalyticsEvents.putProperty(this, "room name", liveRoom?.title)
                AnalyticsEvents.putProperty(this, "room id", liveRoom?.id)
                AnalyticsEvents.putProperty(this, "host name", liveRoom?.host?.displayName)
                AnalyticsEvents.putProperty(this, "host id", liveRoom?.host?.id)
                AnalyticsEvents.putProperty(this, "live schedule", liveRoom?.scheduledTime)
                AnalyticsEvents.putProperty(this, "monetization type", "vip live")
                AnalyticsEvents.putProperty(this, "price coin", liveRoom?.ticket?.price)
            }
        )

        AnalyticsLogger.logEvent(
            "redeem_voucher",
            Bundle().apply {
                putValue("vertical", "live room")
                putValue("roomName", liveRoom?.title)
                putValue("roomId", liveRoom?.id)
                putValue("hostName", liveRoom?.host?.displayName)
                putValue("hostId", liveRoom?.host?.id)
                putValue("liveSchedule", liveRoom?.scheduledTime)
                putValue("monetizationType", "vip live")
                putValue("priceCoin", liveRoom?.ticket?.price)
            }
        )

        if (liveRoom?.data?.noiceWebUrl.isNullOrEmpty().not()) {
            InAppBrowserActivity.start(
                AppUtils.unwrapContextBase(ctx),
                liveRoom?.data?.noiceWebUrl ?: "",
                getString(R.string.vip_room)
            )
        }
    }

    /**
     * The sheet is shown in childFragmentManager, so its life is tied to this fragment. Only the
     * confirm action is handled; any other action is ignored. startPurchase is called before the
     * confirm events are logged.
     */
    fun showUnlockDialog() {
        sheet = AppBottomSheet.AppBottomSheetBuilder()
            .setTitle(getString(R.string.open_live_room))
            .setMessage(getString(R.string.open_live_room_desc))
            .setPositiveButtonText(getString(R.string.yes_unblock))
            .setListener(object : SelectionListener<Boolean> {
                override fun onItemClicked(item: Boolean, action: Int) {
                    when (action) {
                        // 88 is the dialog's confirm action
                        88 -> {
                            startPurchase()
                            AnalyticsEvents.trackEventWithProperties(
                                ctx,
                                "unlock content confirmed",
                                AttributeCollector().apply {
                                    AnalyticsEvents.putProperty(this, "vertical", "live room")
                                    AnalyticsEvents.putProperty(this, "room name", liveRoom?.title)
                                    AnalyticsEvents.putProperty(this, "room id", liveRoom?.id)
                                    AnalyticsEvents.putProperty(this, "host name", liveRoom?.host?.displayName)
                                    AnalyticsEvents.putProperty(this, "host id", liveRoom?.host?.id)
                                    AnalyticsEvents.putProperty(this, "live schedule", liveRoom?.scheduledTime)
                                    AnalyticsEvents.putProperty(this, "monetization type", "vip live")
                                    AnalyticsEvents.putProperty(this, "price coin", liveRoom?.ticket?.price)
                                }
                            )
                            AnalyticsLogger.logEvent(
                                "unlock_content_confirmed",
                                Bundle().apply {
                                    putValue("vertical", "live room")
                                    putValue("roomName", liveRoom?.title)
                                    putValue("roomId", liveRoom?.id)
                                    putValue("hostName", liveRoom?.host?.displayName)
                                    putValue("hostId", liveRoom?.host?.id)
                                    putValue("liveSchedule", liveRoom?.scheduledTime)
                                    putValue("monetizationType", "vip live")
                                    putValue("priceCoin", liveRoom?.ticket?.price)
                                }
                            )

                            AnalyticsTracker.logInitiatedCheckout(
                                "coin",
                                liveRoom?.host?.id ?: "",
                                liveRoom?.title ?: "",
                                liveRoom?.ticket?.price?.toString() ?: "0"
                            )
                        }
                    }
                }
            })
            .show(childFragmentManager)
    }

    /**
     * The user id comes from PrefUtils and may be null. The request always carries the fixed
     * "livestream" and "vip" values. Each call submits a new purchase and observes the returned
     * result for as long as the view exists.
     */
    fun startPurchase() {
        val purchaseRequest = PurchaseRequest(
            liveRoom?.id,
            PrefUtils.user?.id,
            liveRoom?.title,
            "livestream",
            "vip"
        )
        purchaseViewModel.submitPurchase(purchaseRequest)
            .observe(viewLifecycleOwner) { result ->
                if (result?.status == ResourceStatus.LOADING) return@observe

                // A wallet sent back in the response is stored before any branching, even on
                // failure. This fires the wallet observer, which refreshes the dialog's balance.
                result
                    ?.data
                    ?.data
                    ?.wallet
                    ?.let { WalletManager.setWallet(it) }

                val status = result?.status

                // Any status other than SUCCESS, including a null result, is reported as "failed",
                // together with the result's message.
                val statusValue =
                    if (status == ResourceStatus.SUCCESS) "success" else "failed"

                val errorMessage =
                    if (status == ResourceStatus.SUCCESS) null else result?.message
                AnalyticsEvents.trackEventWithProperties(
                    ctx,
                    "unlock content finished",
                    AttributeCollector().apply {
                        AnalyticsEvents.putProperty(this, "vertical", "live room")
                        AnalyticsEvents.putProperty(this, "status", statusValue)
                        AnalyticsEvents.putProperty(this, "error message", errorMessage)
                        AnalyticsEvents.putProperty(this, "room name", liveRoom?.title)
                        AnalyticsEvents.putProperty(this, "room id", liveRoom?.id)
                        AnalyticsEvents.putProperty(this, "host name", liveRoom?.host?.displayName)
                        AnalyticsEvents.putProperty(this, "host id", liveRoom?.host?.id)
                        AnalyticsEvents.putProperty(this, "live schedule", liveRoom?.scheduledTime)
                        AnalyticsEvents.putProperty(this, "monetization type", "vip live")
                        AnalyticsEvents.putProperty(this, "price coin", liveRoom?.ticket?.price)
                    }
                )
                AnalyticsLogger.logEvent(
                    "unlock_content_finished",
                    Bundle().apply {
                        putValue("vertical", "live room")
                        putValue("status", statusValue)
                        putValue("errorMessage", errorMessage)
                        putValue("roomName", liveRoom?.title)
                        putValue("roomId", liveRoom?.id)
                        putValue("hostName", liveRoom?.host?.displayName)
                        putValue("hostId", liveRoom?.host?.id)
                        putValue("liveSchedule", liveRoom?.scheduledTime)
                        putValue("monetizationType", "vip live")
                        putValue("priceCoin", liveRoom?.ticket?.price)
                    }
                )

                // This runs for every final result, with the same empty-string and "0" fallbacks
                // used in unlockContent.
                AnalyticsTracker.logPurchase(
                    "coin",
                    liveRoom?.host?.id ?: "",
                    liveRoom?.id ?: "",
                    liveRoom?.ticket?.price?.toString() ?: "0"
                )

                // The success path builds the purchase from the room id string and hands it to
                // completePurchase, which also dismisses the sheets.
                if (status == ResourceStatus.SUCCESS) {
                    completePurchase(PurchaseResponse.LivePurchase(liveRoom?.id.toString()))
                } else {
                    sheet?.dismiss()
                    sheet = null
                    // The call is qualified with this so that it reaches the errorMessage method
                    // rather than the local string of the same name declared above.
                    val errorMessage = this.errorMessage(result)
                    // Status code 1128 closes this dialog and broadcasts ALREADY_PURCHASED with
                    // the derived message. Any other failure leaves the dialog open and shows the
                    // message in a snackbar on the root view, so the user can try again.
                    if (result?.statusCodes == 1128) {
                        dismiss()
                        LiveTrigger.notifyLiveRoomPurchase(
                            LivePurchaseStatus.ALREADY_PURCHASED,
                            errorMessage,
                            PurchaseResponse.LivePurchase(liveRoom?.id)
                        )
                    } else {
                        CustomSnackbar.Builder()
                            .setParentView(requireView().rootView)
                            .setText(errorMessage)
                            .show()
                    }
                }
            }
    }

    /**
     * Sends the formatted balance and the current affordability to the view model, which holds the
     * state the screen draws.
     */
    fun refreshWallet() {
        purchaseViewModel.updateDialogState(
            WalletManager.getFormattedBalance(),
            hasEnoughCoins()
        )
    }

    /**
     * The tag "tag0" opens the policy terms screen. Any other tag opens the premium FAQ link from
     * the app config, or the fixed fallback link when the config or the link is missing.
     */
    private fun onTermsClick(tagId: String) {
        if (tagId == "tag0") {
            PolicyTermsActivity.launch(ctx, "PPC_TERMS", "SOURCE")
        } else {
            val appConfig = PrefUtils.appConfig
            val premiumFaq = appConfig?.app_links?.premium_faq
                ?: "https://help.app.example/tnc-coin-and-diamond"
            InAppBrowserActivity.start(ctx, premiumFaq, "")
        }
    }

    /**
     * Opens any link tapped on the screen in the in-app browser with an empty title.
     */
    private fun onUrlClick(url: String) {
        InAppBrowserActivity.start(ctx, url, "")
    }
}
