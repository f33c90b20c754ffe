/*
 * Presents a bottom sheet grid of share targets for a content item, playlist, catalog or live
 * room, and sends the user's pick to a platform. newInstance packs the item into a Share parcel
 * plus a type code, and onCreate unpacks them. setupShareOptions then builds the grid from the
 * installed packages in appPackages. A pick either reuses a cached shareLink or calls
 * requestShare. requestShare fills id and entity fields on share and asks the view model for
 * server text and a deep link. It then either builds a deferred link through AppsFlyer's
 * LinkGenerator, whose listener calls back into shareToPlatform, or shares at once.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.appsflyer.share.LinkGenerator
import com.facebook.CallbackManager
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.Share
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.utils.PrefUtils

/**
 * Expects its arguments from newInstance. mContext is set in onAttach, so every method that reads
 * it must run after attach, as the view callbacks and click handlers do.
 */
class ShareBottomSheetFragment : BaseBottomSheetFragment() {
    private lateinit var binding: ShareSheetBinding
    private lateinit var mContext: Context
    /**
     * Parcel from the arguments. requestShare and the server response write id, entity fields,
     * deep link, image and text into it, so later picks in the same sheet see those values.
     */
    private var share: Share? = null
    /**
     * Stays null unless the arguments hold the key; it is passed unchanged to the view model's
     * share request.
     */
    private var endTime: String? = null
    private var isRadio: Boolean = false
    /**
     * Null until a generated deferred link arrives in DeepLinkResponseListener; once set, further
     * picks skip the server request and reuse it.
     */
    private var shareLink: String? = null
    /**
     * Chooses the branch in logShareEvent, requestShare and shareViaSocialMedia; in each of them a
     * value outside 1 to 4 does nothing.
     */
    private var shareType: Int = 1
    /**
     * Filled in setupShareOptions and handed to the adapter; the order of this list is the grid
     * order.
     */
    private val shareOptions: ArrayList<ShareOption> = ArrayList()

    // Define the app packages to be checked
    private val appPackages: ArrayList<String> =
        arrayListOf(
            "com.whatsapp",
            "com.instagram.android", "com.facebook.katana", "com.facebook.lite",
            "org.telegram.messenger", "jp.naver.line.android", "com.twitter.android"
        )
    /**
     * Scoped to this fragment by viewModels(); used only for the share request.
     */
    private val viewModel: ChannelPodcastViewModel by viewModels()
    /**
     * Given to shareToFacebook and fed activity results in onActivityResult; that forwarding is
     * what lets the SDK deliver the outcome to shareCallback.
     */
    private val callbackManager = CallbackManager.Factory.create()

    /**
     * Result listener for the feed post path. Only the string "success" logs the fb_feed event,
     * but any result closes the sheet, because shareToPlatform leaves the sheet open for this
     * platform.
     */
    private val shareCallback = object : SelectionListener<String> {
        override fun onItemSelected(data: String) {
            if (data == "success") {
                logShareEvent("fb_feed")
            }
            dismiss()
        }

    }

    companion object {
        /**
         * Maps the runtime type of data to one Share field and a type code. For example, a Channel
         * sets shareData.channel and code 3. An unknown object sets no field and falls back to
         * code 1, so requestShare later finds an empty id and stops.
         */
        fun newInstance(
            data: Any?,
            isRadio: Boolean = false,
            endTime: String?,
            _screenShotUri: Uri? = null,
            _isFromMediaPlayer: Boolean = false
        ): ShareBottomSheetFragment {
            val instance = ShareBottomSheetFragment()
            var shareData = Share()
            shareData.isFromMediaPlayer = _isFromMediaPlayer
            // 1 = content, 2 = playlist, 3 = catalog, 4 = live room
            val shareType = when (data) {
                is Playlist -> {
                    shareData.playlist = data
                    2
                }

                is Content -> {
                    shareData.content = data
                    1
                }

                is Channel -> {
                    shareData.channel = data
                    3
                }

                is ExoNotificationData -> {
                    shareData.exoNotificationData = data
                    1
                }

                is LiveRoom -> {
                    shareData.liveRoom = data
                    4
                }

                else -> 1
            }
            // Kept even when null. A non-null screenshot removes the copy-link option and is
            // attached by the package share calls.
            shareData.screenShotUri = _screenShotUri
            // These keys must match the ones read in onCreate.
            val args = Bundle().apply {
                putParcelable("SHARE_DATA", shareData)
                putInt("SHARE_TYPE", shareType)
                putBoolean("IS_RADIO", isRadio)
                putString("endTime", endTime)
            }
            instance.arguments = args
            return instance
        }
    }


    /**
     * Reads the arguments before any view exists, so setupViews and the click handlers see filled
     * fields. setStyle sits here because it has to run before the dialog is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey("endTime") == true) {
            endTime = arguments?.getString("endTime")
        }
        share = arguments?.getParcelable("SHARE_DATA")
        shareType = arguments?.getInt("SHARE_TYPE") ?: 1
        isRadio = arguments?.getBoolean("IS_RADIO", false) ?: false
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so any method that touches it, including the observer in
        // requestShare, needs the view to exist.
        binding = ShareSheetBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        // isRadio is copied into share after the grid is built but before any tap can happen,
        // which is when logShareEvent and the share helpers read it.
        share?.isRadio = isRadio
    }


    /**
     * Sets up the views and initializes share options.
     */
    private fun setupViews() {
        binding.closeButton.setOnClickListener { dismiss() }
        setupShareOptions()
    }

    /**
     * Logs share events based on the shared content type and platform.
     * @param shareBy The platform used for sharing.
     */
    private fun logShareEvent(shareBy: String) {
        val shareTypeName = shareBy.replace("_", " ")
        val channelSelected = if (shareBy == "copy_link") "clipboard" else shareTypeName
        when (shareType) {
            // content
            1 -> {
                // A notification item is logged from its own fields; the else branch below reads
                // share.content instead.
                if (share?.exoNotificationData != null) {
                    if (share?.isRadio == true) {
                        AnalyticsLogger.logRadioEvent(
                            share?.exoNotificationData?.catalogId,
                            "radio_shared",
                            share?.exoNotificationData?.catalogTitle ?: "",
                            share?.exoNotificationData?.id ?: "",
                            share?.exoNotificationData?.title ?: "",
                            channelSelected
                        )
                        AnalyticsEvents.trackRadioShare(
                            mContext,
                            "radio shared",
                            shareTypeName,
                            share
                        )
                    } else {
                        AnalyticsLogger.logContentSelectEvent(
                            share?.exoNotificationData?.entitySubType,
                            "content_shared",
                            share?.exoNotificationData?.catalogId ?: "",
                            share?.exoNotificationData?.catalogTitle ?: "",
                            channelSelected, share?.exoNotificationData?.title ?: ""
                        )
                        AnalyticsEvents.trackShare(
                            mContext, "content shared",
                            share?.content?.type ?: "", shareTypeName, share, shareType
                        )
                    }
                } else {
                    AnalyticsLogger.logContentSelectEvent(
                        share?.content?.entitySubType,
                        "content_shared",
                        share?.content?.catalog?.id ?: "",
                        share?.content?.catalog?.title ?: "",
                        channelSelected, share?.content?.title ?: ""
                    )
                    AnalyticsEvents.trackShare(
                        mContext,
                        "content shared",
                        share?.content?.type ?: "",
                        shareTypeName,
                        share,
                        shareType
                    )
                }
            }

            // playlist
            2 -> {
                AnalyticsLogger.logChannelPlaylistEvent(
                    "playlist",
                    "playlist_shared",
                    share?.playlist?.title ?: "",
                    share?.playlist?.id ?: "",
                    share?.playlist?.user?.displayName ?: "",
                    channelSelected
                )
            }

            // catalog
            3 -> {
                // Reads the fragment's isRadio directly, while the type 1 branch reads the copy on
                // share; both hold the same value after onViewCreated.
                if (isRadio) {
                    AnalyticsLogger.logCatalogEvent(
                        "radio_shared",
                        share?.channel?.id,
                        share?.channel?.title ?: "",
                        channelSelected
                    )
                    AnalyticsEvents.trackRadioShare(
                        mContext,
                        "radio shared",
                        shareTypeName,
                        share
                    )
                } else {
                    AnalyticsLogger.logCatalogEvent(
                        "catalog_shared",
                        share?.channel?.id,
                        share?.channel?.title ?: "",
                        channelSelected
                    )
                    AnalyticsEvents.trackShare(
                        mContext,
                        "content shared",
                        share?.channel?.type ?: "",
                        shareTypeName,
                        share,
                        shareType
                    )
                }
            }

            // live room
            4 -> {
                // Missing room fields become empty strings, so the bundle always carries all six
                // keys.
                val params = Bundle().apply {
                    putString("roomName", share?.liveRoom?.title ?: "")
                    putString("roomId", share?.liveRoom?.id ?: "")
                    putString(
                        "hostUserId",
                        share?.liveRoom?.roomHost?.user?.id ?: ""
                    )
                    putString(
                        "schedule",
                        share?.liveRoom?.scheduledTime ?: ""
                    )
                    putString(
                        "channelSelected",
                        channelSelected
                    )
                    putString(
                        "hostName",
                        share?.liveRoom?.roomHost?.user?.userName ?: ""
                    )
                }
                AnalyticsLogger.logEvent(
                    "live_room_shared",
                    params
                )
                AnalyticsEvents.trackLiveRoomShare(
                    mContext, "live room shared",
                    shareTypeName, share
                )
            }

            else -> {}
        }
    }

    /**
     * Generates a share link with additional parameters using the AppsFlyer SDK.
     * @param label The label associated with the share.
     */
    private fun generateShareLink(label: String) {
        // Does nothing if the application returns no invite link builder. Otherwise the link
        // carries the entity fields set in requestShare and a user or device id. For a playlist,
        // the campaign becomes "playlist_share". The answer arrives asynchronously in
        // DeepLinkResponseListener, which finishes the share.
        BaseApplication.get().getInviteLink()?.apply {
            addParameter("deep_link_value", share?.id)
            addParameter("deep_link_sub1", share?.entityType)
            addParameter("deep_link_sub2", share?.entitySubType)
            addParameter("deep_link_sub3", AppUtils.getStoredAppKey())
            // Logged-in users send their user id and others send the device id, each falling back
            // to an empty string.
            addParameter(
                "deep_link_sub4",
                if (PrefUtils.isLoggedIn()) PrefUtils.user?.id
                    ?: "" else PrefUtils.getDeviceId() ?: ""
            )
            addParameter("is_retargeting", "true")
            addParameter("af_web_dp", share?.deepLink)
            addParameter("af_dp", "exampleapp://app/")
            addParameter("pid", "mobile_share")
            setCampaign(share?.entityType.toString() + "_share")
            setChannel("mobile_share")
            // The request uses the application context, while the listener holds a reference to
            // this fragment so it can finish the share.
            generateLink(BaseApplication.appContext, createLinkListener(label))
        }
    }

    // Function to request share data from the server
    private fun requestShare(label: String) {
        // Resolves id, entity type and subtype from the type code, writes them into share for the
        // link builder, and stops silently when any of them is empty. For type 1, loaded content
        // wins; a radio notification item is shared as its catalog, and any other notification
        // item as content. Example: a playlist with id "p1" yields ("p1", "playlist", "playlist").
        var id: String = ""
        var entityType = ""
        var entitySubType = ""
        when (shareType) {
            1 -> {
                if (share?.content != null) {
                    id = share?.content?.id ?: ""
                    entityType = "content"
                    entitySubType = share?.content?.catalog?.type ?: ""
                } else if (share?.exoNotificationData?.isRadio == true) {
                    id = share?.exoNotificationData?.catalogId ?: ""
                    entityType = "catalog"
                    entitySubType = share?.exoNotificationData?.entitySubType ?: ""
                } else {
                    id = share?.exoNotificationData?.id ?: ""
                    entityType = "content"
                    entitySubType = share?.exoNotificationData?.entitySubType ?: ""
                }
            }

            2 -> {
                id = share?.playlist?.id ?: ""
                entityType = "playlist"
                entitySubType = "playlist"
            }

            3 -> {
                id = share?.channel?.id ?: ""
                entityType = "catalog"
                entitySubType = share?.channel?.type ?: ""
            }

            4 -> {
                id = share?.liveRoom?.id ?: ""
                entityType = "livestream"
                entitySubType = "livestream"
            }

            else -> {}
        }
        // Written before the empty check, so share holds these fields even when the request is
        // skipped.
        share?.id = id
        share?.entityType = entityType
        share?.entitySubType = entitySubType

        // Check if any of the required fields are empty
        val isAnyFieldEmpty = id.isEmpty() || entityType.isEmpty() || entitySubType.isEmpty()

        // Stop if a field is missing, otherwise show the loading state
        if (!isAnyFieldEmpty) {
            binding.errorView.reset()
        } else return

        // Create a ShareRequest object
        val shareRequest = ShareRequest(id, entityType, entitySubType, label)

        // Make the share request using the viewModel
        viewModel.share(shareRequest, isRadio, endTime).observe(this) { resource ->
            // Handle the response resource
            binding.errorView.hide()
            // Only the three display fields are copied from the response; id and entity fields
            // stay as set above.
            if (resource.status === ResourceStatus.SUCCESS) {
                share?.deepLink = (resource.data as Share?)?.deepLink
                share?.imageUrl = (resource.data as Share?)?.imageUrl
                share?.text = (resource.data as Share?)?.text
                when (label) {
                    "fb_lite_feed",
                    "telegram",
                    "whatsapp",
                    "fb_feed",
                    "twitter",
                    "line",
                    "instagram_direct",
                    "clipboard",
                    "more"
                    -> {
                        // The flag must be exactly true. A missing config or flag shares at once,
                        // using the server text or deep link.
                        val appConfig = PrefUtils.getAppConfig()
                        val isDeepLinkEnabled =
                            appConfig?.share_config?.enable_appsflyer_deferred_deep_link_android == true
                        if (isDeepLinkEnabled) generateShareLink(label)
                        else shareToPlatform(label)
                    }

                    "instagram_stories", "fb_stories", -> {
                        // Stories skip both link generation and shareToPlatform, log no event, and
                        // close the sheet right after the helper call.
                        shareViaSocialMedia(label)
                        dismiss()
                    }

                    else -> {}
                }
            } else
                AppUtils.showSnackbar(binding, mContext.getString(R.string.unable_to_share))
        }
    }

    // Create a listener for the generated deep link
    private fun createLinkListener(label: String): LinkGenerator.ResponseListener {
        // Each link request gets its own listener carrying the label, so the reply reaches the
        // platform that was picked.
        return DeepLinkResponseListener(label, this)
    }

    /**
     * Builds the grid in a fixed order: copy link (only without a screenshot), then one or two
     * entries per installed package in appPackages order, then "more" last. For example, with no
     * screenshot and only the WhatsApp and Telegram packages installed, the list is clipboard,
     * whatsapp, telegram, more. That fills one row of the four-column grid.
     */
    private fun setupShareOptions() {
        if (share?.screenShotUri == null)
            shareOptions.add(
                ShareOption(
                    R.drawable.ic_copy_link_round,
                    getString(R.string.copy_link),
                    "clipboard"
                )
            )
        // The main Facebook and Instagram packages each add two entries, a stories one and a post
        // one; every other listed package adds one.
        for (app in appPackages) {
            if (AppUtils.isPackageInstalled(mContext, app)) {
                when (app) {
                    "com.facebook.katana" -> {
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_facebook_story,
                                getString(R.string.stories),
                                "fb_stories"
                            )
                        )
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_facebook,
                                getString(R.string.news_feed),
                                "fb_feed"
                            )
                        )
                    }

                    "com.facebook.lite" -> {
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_facebook_lite,
                                getString(R.string.facebook_lite),
                                "fb_lite_feed"
                            )
                        )
                    }

                    "jp.naver.line.android" -> {
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_line,
                                getString(R.string.line),
                                "line"
                            )
                        )
                    }

                    "com.twitter.android" -> {
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_twitter,
                                getString(R.string.twitter),
                                "twitter"
                            )
                        )
                    }

                    "com.instagram.android" -> {
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_share_circle,
                                getString(R.string.stories),
                                "instagram_stories"
                            )
                        )
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_instagram,
                                getString(R.string.instagram_direct),
                                "instagram_direct"
                            )
                        )
                    }

                    "com.whatsapp" -> {
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_whatsapp,
                                getString(R.string.whatsapp),
                                "whatsapp"
                            )
                        )
                    }

                    "org.telegram.messenger" ->
                        shareOptions.add(
                            ShareOption(
                                R.drawable.ic_telegram,
                                getString(R.string.telegram),
                                "telegram"
                            )
                        )
                }
            }
        }
        shareOptions.add(
            ShareOption(
                R.drawable.ic_more_round,
                getString(R.string.more),
                "more"
            )
        )

        // A cached shareLink means a link was generated earlier in this sheet. In that case
        // stories share directly and other labels pass the cached value as the link. Without it,
        // every label goes through requestShare first.
        val adapter = ShareOptionAdapter(shareOptions, object : SelectionListener<ShareOption> {
            override fun onItemSelected(data: ShareOption) {
                when (data.optionType) {
                    "fb_stories",
                    "instagram_stories",
                    -> {
                        if (!shareLink.isNullOrEmpty()) {
                            shareViaSocialMedia(data.optionType)
                            dismiss()
                        } else
                            requestShare(data.optionType)
                    }

                    "fb_lite_feed",
                    "fb_feed",
                    "line",
                    "whatsapp",
                    "telegram",
                    "twitter",
                    "clipboard",
                    "instagram_direct",
                    "more",
                    -> {
                        if (!shareLink.isNullOrEmpty())
                            shareToPlatform(data.optionType, shareLink)
                        else requestShare(data.optionType)
                    }

                    else -> {}
                }
            }

        })
        binding.shareOptionsList.adapter = adapter
        // Four columns; the spacing decoration gets the dp16 dimension converted to pixels.
        val layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
        binding.shareOptionsList.layoutManager = layoutManager
        val gap = mContext.resources.getDimensionPixelSize(R.dimen.dp16)
        binding.shareOptionsList.addItemDecoration(
            SpacingItemDecoration(gap, 6)
        )
    }

    /**
     * Sends the share to one platform and, except for fb_feed, closes the sheet. The message is
     * the server text, or the server deep link when the text is null or empty. A generated link
     * passed as deferredDeepLinkUrl replaces that whole message. An unknown label does nothing and
     * leaves the sheet open.
     */
    private fun shareToPlatform(platform: String, deferredDeepLinkUrl: String? = null) {
        when (platform) {
            "fb_lite_feed" -> {
                logShareEvent("fb_lite_feed")
                val shareText = share?.text.takeIf { !it.isNullOrEmpty() }
                    ?: share?.deepLink ?: ""
                ShareHelper.shareToPackage(
                    mContext,
                    "com.facebook.lite",
                    deferredDeepLinkUrl ?: shareText,
                    share?.screenShotUri
                )
                dismiss()
            }

            "clipboard" -> {
                // Logged as "copy_link", so channelSelected becomes "clipboard". The helper gets
                // both share and the generated link.
                logShareEvent("copy_link")
                ShareHelper.copyDeepLink(mContext, share, deferredDeepLinkUrl)
                dismiss()
            }

            "telegram" -> {
                logShareEvent("telegram")
                val shareText = share?.text.takeIf { !it.isNullOrEmpty() }
                    ?: share?.deepLink ?: ""
                ShareHelper.shareToPackage(
                    mContext,
                    "org.telegram.messenger",
                    deferredDeepLinkUrl ?: shareText,
                    share?.screenShotUri
                )
                dismiss()
            }

            "fb_feed" -> {
                // Sends the bare link rather than the text, and neither logs nor closes here;
                // shareCallback does both once the SDK reports.
                val shareText = deferredDeepLinkUrl ?: share?.deepLink ?: ""
                ShareHelper.shareToFacebook(
                    mContext, shareText,
                    share?.screenShotUri, callbackManager, shareCallback
                )
            }

            "twitter" -> {
                logShareEvent("twitter")
                val shareText = share?.text.takeIf { !it.isNullOrEmpty() }
                    ?: share?.deepLink ?: ""
                ShareHelper.shareToPackage(
                    mContext,
                    "com.twitter.android",
                    deferredDeepLinkUrl ?: shareText,
                    share?.screenShotUri
                )
                dismiss()
            }

            "line" -> {
                logShareEvent("line")
                val shareText = share?.text.takeIf { !it.isNullOrEmpty() }
                    ?: share?.deepLink ?: ""
                ShareHelper.shareToPackage(
                    mContext,
                    "jp.naver.line.android",
                    deferredDeepLinkUrl ?: shareText,
                    share?.screenShotUri
                )
                dismiss()
            }

            "more" -> {
                logShareEvent("more")
                val shareText = share?.text.takeIf { !it.isNullOrEmpty() }
                    ?: share?.deepLink ?: ""
                // The chooser also receives share, the type code and isRadio.
                ShareHelper.shareToChooser(
                    mContext, deferredDeepLinkUrl ?: shareText,
                    share, shareType, isRadio
                )
                dismiss()
            }

            "instagram_direct" -> {
                logShareEvent("instagram_direct")
                val shareText = share?.text.takeIf { !it.isNullOrEmpty() }
                    ?: share?.deepLink ?: ""
                ShareHelper.shareToPackage(
                    mContext,
                    "com.instagram.android",
                    deferredDeepLinkUrl ?: shareText,
                    share?.screenShotUri
                )
                dismiss()
            }

            "whatsapp" -> {
                logShareEvent("whatsapp")
                // Passes share itself rather than computed text, so the message is chosen inside
                // the helper.
                ShareHelper.shareToWhatsApp(
                    mContext, share, deferredDeepLinkUrl,
                    share?.screenShotUri
                )
                dismiss()
            }

            else -> {
            }
        }
    }

    /**
     * Records the label on share, then picks a helper by type code. Type 1 notification items go
     * to shareMedia and loaded content goes to shareContent; an unknown code does nothing.
     */
    private fun shareViaSocialMedia(shareBy: String) {
        share?.socialMediaType = shareBy
        when (shareType) {
            1 -> {
                if (share?.exoNotificationData != null) {
                    ShareHelper.shareMedia(mContext, share)
                } else ShareHelper.shareContent(mContext, share)
            }

            2 -> {
                ShareHelper.sharePlaylist(mContext, share)
            }

            3 -> {
                ShareHelper.shareCatalog(mContext, share)
            }

            4 -> {
                ShareHelper.shareLiveRoom(mContext, share)
            }

            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding results to callbackManager lets the feed share reach shareCallback; super
        // runs first.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the share bottom sheet using FragmentManager.
     *
     * @param manager The FragmentManager used for displaying the dialog.
     * @param tag The tag associated with the dialog.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // The tag is always the class's simple name, whatever value is passed in.
        val transaction = manager.beginTransaction()
        transaction.add(this, ShareBottomSheetFragment::class.java.simpleName)
        transaction.commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the helper and analytics calls, all of which run after attach.
        mContext = context
    }

    /**
     * Receives the AppsFlyer answer for one label. For every label but fb_feed and fb_lite_feed,
     * the generated link is swapped into share.text in place of the server deep link. For example,
     * text "Listen: L1" with deep link "L1" and generated "G1" becomes "Listen: G1". The two feed
     * labels get the bare link. The result is cached in shareLink and then shared.
     */
    internal class DeepLinkResponseListener(
        private val label: String?,
        private val fragment: ShareBottomSheetFragment?
    ) : LinkGenerator.ResponseListener {
        override fun onResponse(s: String?) {
            @Suppress("NAME_SHADOWING", "LocalVariableName")
            var s = s
            if (label != "fb_feed" && label != "fb_lite_feed")
                s = fragment?.share?.text?.replace(fragment.share?.deepLink ?: "", s ?: "")
            fragment?.shareLink = s
            fragment?.shareToPlatform(label!!, s)
        }

        override fun onResponseError(s: String?) {
            // On failure nothing is cached, and the share goes out with the server text or deep
            // link.
            fragment?.shareToPlatform(label!!)
        }

    }
}
