/*
 * Shows a bottom sheet for a live room that lets the user share the room to Instagram stories,
 * WhatsApp or the clipboard, or open the room. Factory.newInstance puts the room and its status
 * into the fragment arguments, and onCreateView reads them into share and roomStatus before
 * setupViews wires the buttons. When no link is ready yet, a share request goes through
 * ChannelPodcastViewModel, and the returned deep link, image and text are copied into share. For
 * WhatsApp and the clipboard, app config then decides between building a link with the AppsFlyer
 * LinkGenerator and sharing straight away, and a generated link is kept in deferredDeepLink so
 * later taps reuse it without another request.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.appsflyer.share.LinkGenerator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Share
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.utils.PrefUtils

class ShareBottomSheet : ShareBottomSheetBase() {

    lateinit var binding: ShareBottomSheetBinding
    /**
     * This shadows the fragment's own context. It is set in onAttach, and the click handlers and
     * string lookups use it, so reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    var share: Share? = null
    var callback: SelectionListener<LiveRoom?>? = null
    /**
     * Holds the share text with the generated link put in, or the raw link. Only the AppsFlyer
     * response listener sets it.
     */
    var deferredDeepLink: String? = null
    /**
     * Only the value "live" changes the action button label and lets onLiveRoomClick pass the room
     * to callback. Any other value acts like "upcoming".
     */
    var roomStatus: String = "upcoming"

    private val viewModel: ChannelPodcastViewModel by viewModels()

    class Factory {
        // A null room is accepted. Every share tap then returns early in fetchShareDataAndShare,
        // because the room id is empty.
        fun newInstance(room: LiveRoom?, roomStatus: String): ShareBottomSheet {
            return ShareBottomSheet().apply {
                val extras = Bundle()
                extras.putParcelable(KEY_ROOM, room)
                extras.putString(KEY_ROOM_STATUS, roomStatus)
                arguments = extras
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet is expanded in the show listener because the design_bottom_sheet view can only
        // be found once the dialog is showing.
        dialog.setOnShowListener { expandBottomSheet(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ShareBottomSheetBinding.inflate(layoutInflater, container, false)
        // share is replaced with a fresh object each time the view is created, so any deep link,
        // image or text fetched before is dropped. deferredDeepLink is not reset.
        share = Share().apply {
            liveRoom = arguments?.getParcelable(KEY_ROOM)
        }
        roomStatus = arguments?.getString(KEY_ROOM_STATUS) ?: "upcoming"
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // This is null when there is no room. The VIP title is used only when isTrue reports true
        // for this value.
        val isPaid = share?.liveRoom?.let { LiveRoomUtils.isPaidRoom(it) }
        if (isPaid.isTrue()) {
            binding.titleText.text = getString(R.string.vip_room_berhasil_dibuat)
        } else {
            binding.titleText.text = getString(R.string.room_berhasil_dibuat)
        }
        with(binding) {
            instagramButton.setOnClickListener(::onInstagramClick)
            whatsappButton.setOnClickListener(::onWhatsAppClick)
            copyLinkButton.setOnClickListener(::onClipboardClick)
            roomActionButton.text = if (roomStatus == "live") {
                context.getString(R.string.masuk_room)
            } else {
                context.getString(R.string.lihat_room)
            }
            roomActionButton.setOnClickListener(::onLiveRoomClick)
            closeButton.setOnClickListener(::onCloseClick)
        }
    }

    private fun onInstagramClick(v: View) {
        // Instagram checks share.deepLink rather than deferredDeepLink, because the Instagram path
        // never uses a generated link.
        if (share?.deepLink?.isNotEmpty() == true) {
            trackShareEvent("instagram_stories")
            ShareHelper.shareLiveRoom(context, share)
            dismiss()
        } else {
            fetchShareDataAndShare("instagram_stories")
        }
    }

    private fun onWhatsAppClick(v: View) {
        // deferredDeepLink is filled only by a successful AppsFlyer response. When config turns
        // that path off, every tap fetches the share data again.
        if (!deferredDeepLink.isNullOrEmpty()) {
            ShareHelper.shareToWhatsApp(context, share, deferredDeepLink, share?.screenShotUri)
            trackShareEvent("whatsapp")
            dismiss()
        } else {
            fetchShareDataAndShare("whatsapp")
        }
    }

    private fun onClipboardClick(v: View) {
        if (!deferredDeepLink.isNullOrEmpty()) {
            trackShareEvent("clipboard")
            ShareHelper.copyDeepLink(context, share, deferredDeepLink)
            dismiss()
        } else {
            fetchShareDataAndShare("clipboard")
        }
    }

    private fun onLiveRoomClick(v: View) {
        // Only a live room is passed to callback. For any other status the button just closes the
        // sheet.
        if (roomStatus == "live") callback?.onItemSelected(share?.liveRoom)
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun expandBottomSheet(dialog: DialogInterface) {
        val bottomSheet = (dialog as BottomSheetDialog)
            .findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // Relayout is requested two levels up so the expanded state takes effect at once.
            val parent = bottomSheet.parent as CoordinatorLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            // Skipping the collapsed state makes a drag down hide the sheet instead of stopping
            // half open.
            behavior.setSkipCollapsed(true)
            parent.parent.requestLayout()
        }
    }

    private fun trackShareEvent(socialMediaType: String) {
        // Underscores become spaces, so "instagram_stories" is logged as "instagram stories".
        val snakeCasedSocialMediaType = socialMediaType.replace("_", " ")
        val bundle = Bundle().apply {
            putString("roomName", share?.liveRoom?.title.orEmpty())
            putString("roomId", share?.liveRoom?.id.orEmpty())
            putString("hostUserId", share?.liveRoom?.roomHost?.user?.id.orEmpty())
            putString("schedule", share?.liveRoom?.scheduledTime.orEmpty())
            // shareViaChannel logs "copy_link" while a direct clipboard tap logs "clipboard". Both
            // end up as "clipboard" here.
            putString("channelSelected", when (socialMediaType) {
                "copy_link" -> "clipboard"
                else -> snakeCasedSocialMediaType
            })
            putString("hostName", share?.liveRoom?.roomHost?.user?.userName.orEmpty())
        }
        AnalyticsLogger.logEvent("live_room_shared", bundle)
    }

    private fun fetchShareDataAndShare(socialMediaType: String) {
        // type and entityType are fixed and never empty, so only a missing room id stops the
        // request.
        val resourceId = share?.liveRoom?.id ?: ""
        val type = "livestream"
        val entityType = "livestream"

        if (resourceId.isEmpty() || type.isEmpty() || entityType.isEmpty()) {
            return
        }

        // The loading state stays until the observer fires, and it is hidden on success and on
        // failure alike.
        binding.errorView.showLoading()

        val shareRequest = ShareRequest(
            resourceId,
            type,
            entityType,
            socialMediaType
        )

        viewModel.share(shareRequest, false, null).observe(this) { response ->
            binding.errorView.hide()
            if (response.status == ResourceStatus.SUCCESS) {
                share?.deepLink = (response.data as Share?)?.deepLink
                share?.imageUrl = (response.data as Share?)?.imageUrl
                share?.text = (response.data as Share?)?.text
                share?.socialMediaType = socialMediaType
                // Any other channel still updates share's fields but triggers no share action.
                when (socialMediaType) {
                    "instagram_stories" -> {
                        trackShareEvent(socialMediaType)
                        ShareHelper.shareLiveRoom(context, share)
                        dismiss()
                    }

                    "whatsapp", "clipboard" -> {
                        // This is true only when the config exists and the flag is exactly true. A
                        // missing config leads to a direct share without a generated link.
                        val deferredDeeplink =
                            PrefUtils.getAppConfig()?.share_config?.enable_appsflyer_deferred_deep_link_android == true
                        if (deferredDeeplink) {
                            generateAppsFlyerLink(socialMediaType)
                        } else {
                            shareViaChannel(socialMediaType)
                        }
                    }
                }
            } else {
                AppUtils.showSnackBar(binding, context.getString(R.string.unable_to_share))
            }
        }
    }

    private fun generateAppsFlyerLink(channel: String) {
        val generator = BaseApplication.getApplication().getInviteLink()
        // Without a generator this returns with nothing shared and the sheet left open.
        if (generator == null) return
        generator.addParameter("deep_link_value", share?.liveRoom?.id)
        generator.addParameter("deep_link_sub1", "livestream")
        generator.addParameter("deep_link_sub2", "livestream")
        generator.addParameter("deep_link_sub3", AppUtils.getStoredAppKey())
        if (PrefUtils.isLoggedIn()) {
            generator.addParameter("deep_link_sub4", PrefUtils.getUserDetails()?.id)
        }
        generator.addParameter("is_retargeting", "true")
        generator.addParameter("af_web_dp", share?.deepLink)
        generator.addParameter("af_dp", "noice://app/")
        generator.addParameter("pid", "mobile_share")

        // If entityType is null, string templating gives the campaign "null_share".
        generator.setCampaign("${share?.entityType}_share")
        generator.setChannel("mobile_share")
        // Link generation finishes asynchronously, and its result goes to the listener built for
        // this channel.
        generator.generateLink(BaseApplication.getAppContext(), createLinkListener(channel))
    }

    private fun createLinkListener(channel: String): LinkGenerator.ResponseListener {
        return object : LinkGenerator.ResponseListener {
            override fun onResponse(s: String?) {
                var link: String? = s
                // Outside Facebook feeds, the share text gets the generated link in place of the deep link
                if (channel != "fb_feed" && channel != "fb_lite_feed") {
                    val shareUrl = share?.deepLink ?: ""
                    link = share?.text?.replace(shareUrl, link ?: "")
                }
                // If share.text is null, link becomes null here, so the next WhatsApp or clipboard
                // tap fetches again.
                deferredDeepLink = link
                shareViaChannel(channel, link)
            }

            override fun onResponseError(s: String?) {
                // On error the share still goes ahead, with no generated link.
                shareViaChannel(channel)
            }
        }
    }

    /**
     * Unlike the direct tap paths, neither branch here dismisses the sheet.
     */
    private fun shareViaChannel(channel: String, deferredDeeplinkUrl: String? = null) {
        when (channel) {
            "whatsapp" -> {
                trackShareEvent("whatsapp")
                ShareHelper.shareToWhatsApp(context, share, deferredDeeplinkUrl, share?.screenShotUri)
            }

            "clipboard" -> {
                trackShareEvent("copy_link")
                ShareHelper.copyDeepLink(context, share, deferredDeeplinkUrl)
            }
        }
    }

    companion object {
        private const val KEY_ROOM = "ROOM"
        private const val KEY_ROOM_STATUS = "ROOM_STATUS"
        /**
         * A single shared Factory; newInstance keeps no state, so one instance serves every
         * caller.
         */
        val FACTORY: Factory = Factory()
    }
}
