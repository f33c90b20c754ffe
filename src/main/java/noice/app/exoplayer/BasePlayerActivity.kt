package noice.app.exoplayer

import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.children
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import noice.app.R
import noice.app.exoplayer.cast.CastManager
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.modules.chat.model.Message
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import org.greenrobot.eventbus.EventBus
import unnamed.ActionHandler
import unnamed.AdBanner
import unnamed.AdManager
import unnamed.AnalyticsHelper
import unnamed.BottomSheetAdapter
import unnamed.BottomSheetPlayerBinding
import unnamed.ChatTextFormatter
import unnamed.CommentSheet
import unnamed.ContentFeedAdapter
import unnamed.ContentSheetLauncher
import unnamed.EpisodeMapper
import unnamed.EpisodeMenuSheet
import unnamed.ExpandBehavior
import unnamed.ImageLoader
import unnamed.LoginDialog
import unnamed.MainPlayerView
import unnamed.MediaEventCallback
import unnamed.NetworkUtils
import unnamed.OrientationListener
import unnamed.PlayerAdView
import unnamed.PlayerEventListener
import unnamed.PlayerUtils
import unnamed.RadioMenuSheet
import unnamed.ResponseCallback
import unnamed.UiUtils

abstract class BasePlayerActivity :
    ExoBaseActivity(),
    MediaEventCallback {

    private var bottomSheetAdapter: BottomSheetAdapter? = null
    private var adBanner: AdBanner? = null
    private var adEvent: AdEventCustom? = null
    private var playerPagerAdapter: PlayerPagerAdapter? = null
    private var mainPlayerView: MainPlayerView? = null
    private var pageIndex: Int = 0

    private var community: Community? = null
    private var content: Content? = null
    private var commentSheet: CommentSheet? = null
    private var adManager: AdManager? = null
    private lateinit var actionHandler: ActionHandler
    private var adManagerExpanded: Boolean = false
    private var playerFlagged: Boolean = false
    private var serviceBound: Boolean = false
    private var orientationListener: OrientationListener? = null
    private var adView: PlayerAdView? = null
    private lateinit var bottomSheetBinding: BottomSheetPlayerBinding
    private var serviceConnection: ServiceConnection? = null
    private lateinit var miniView: MiniPlayerView
    private var mediaService: MediaService? = null
    private var castManager: CastManager? = null
    private var notificationData: ExoNotificationData? = null
    private var liveStreamManager: LiveStreamManager? = null
    private var playerSheetBehavior: BottomSheetBehavior<*>? = null
    private var expandedBehavior: ExpandBehavior? = null
    private var durationMs: Long = 0L
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var lastPositionMs: Long = 0L
    private var adapter: ContentFeedAdapter? = null
    private var serviceBinder: MediaService.MediaBinder? = null
    private var eventListener: PlayerEventListener? = null

    private val basePlayerViewModel: BasePlayerViewModel
            by viewModels<BasePlayerViewModel>()

    protected val channelPodcastViewModel: ChannelPodcastViewModel
            by viewModels<ChannelPodcastViewModel>()

    private var playbackSpeed: Float = 1.0f
    private var itemList: ArrayList<Any> = ArrayList()
    private var backgroundColor: Int = Color.BLACK

    // 777 is the mini player's media type for live streams
    private val liveStreamListener = object : LiveStreamManager.Listener {
        override fun onStreamDataChanged(data: ExoNotificationData?) {
            miniView.setPlayerData(data, 777)
        }

        // The stream is stopped before the views are refreshed, so the refresh sees no live
        // stream.
        override fun onStreamEnded() {
            stopLiveStream()
            refreshPlayerViews()
        }

        override fun onStreamStopped() {
            // The loader is paused only while the mini player shows a live stream; the first queue
            // item is restored in either case.
            if (miniView.miniPlayerMediaType == 777) {
                miniView.onPlayerEvent(PlayerEvent("PAUSE_END_LOADER"))
            }
            setFirstQueueItemOnPlayer(true)
        }

        override fun onStreamStarted(data: ExoNotificationData?) {
            // Data is set before the player is shown, so it never appears empty.
            miniView.setPlayerData(data, 777)
            miniView.show()
            miniView.onPlayerEvent(PlayerEvent("PLAY"))
        }
    }

    fun showMoreMenu() {
        // Radio content gets its own menu and skips the episode arguments below.
        if (isRadioContent()) {
            val sheet = RadioMenuSheet()
            sheet.arguments = Bundle().apply {
                putParcelable("RADIO", notificationData)
            }
            sheet.show(supportFragmentManager, "noiceMenu")
            return
        }

        val args = Bundle()
        val fragment = findPlayerFragment(
            PlayerUtils.getPlayerTag(notificationData?.id)
        )

        // The episode comes from the current player fragment when it has one; otherwise it is
        // built from the notification data and that fragment's community.
        val currentCommunity = fragment?.getCommunity()
        fragment
            ?.getEpisode()
            ?.let { episode ->
                args.putParcelable("EPISODE", episode)
            }
            ?: run {
                val converted = EpisodeMapper.fromNotificationData(notificationData, currentCommunity)
                args.putParcelable("EPISODE", converted)
            }

        args.putString("ENTITY_SUB_TYPE", notificationData?.entitySubType)
        args.putString("PAGE_SOURCE", "podcast_media_player")

        val menu = EpisodeMenuSheet()
        menu.arguments = args
        menu.show(supportFragmentManager, "noiceMenu")
    }

    fun onAdSlotClicked(view: View) {
        // Only the first view in the ad slot is clicked; with an empty slot nothing happens and
        // nothing is logged.
        val ad = bottomSheetBinding.adSlotContainer.slot.children.toList()
        if (ad.isNotEmpty()) {
            ad[0].performClick()
            // The click is logged only when an ad event has been recorded.
            adEvent?.let {
                AnalyticsHelper.logAdEvent("ad_clicked", it, notificationData, "audio")
            }
        }
    }

    fun onActionButtonClick(view: View) {
        // The network check comes first, so an offline user sees the snackbar rather than the
        // content sheet or login dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showSnackBar(
                bottomSheetBinding.bottomSheetPlayer,
                getString(R.string.this_action_requires_internet)
            )
            return
        }

        if (PrefUtils.isLoggedIn()) {
            ContentSheetLauncher.open(
                supportFragmentManager,
                content,
                "podcast_media_player"
            )
        } else {
            LoginDialog.show(
                this,
                source = "podcast_media_player"
            )
        }
    }

    fun onSponsorClick(view: View) {
        val ad = bottomSheetBinding.adSlotContainer.slot.children.toList()
        if (ad.isNotEmpty()) {
            ad[0].performClick()
            adEvent?.let {
                AnalyticsHelper.logAdEvent("ad_clicked", it, notificationData, "audio")
            }
        }
    }

    fun onPlaybackCompleted(view: View) {
        // The dismissal is saved to preferences as well as hiding the view now.
        PrefUtils.setHintDismissed(true)
        bottomSheetBinding.hintLayout.visibility = View.GONE
    }

    private fun sendMediaAction(actionType: String, value: Double) {
        // A null id or sub type becomes the string "null" here, since toString is called on the
        // nullable value.
        val entityId = notificationData?.id.toString()
        val entityType = notificationData?.entitySubType.toString()

        // Logged-in users are identified by their user id, guests by the guest id; the rest of the
        // action is identical.
        val body = if (PrefUtils.isLoggedIn()) {
            MediaAction(
                actionType,
                value,
                entityId,
                "content",
                PrefUtils.getUser()?.id.toString(),
                entityType,
                null
            )
        } else {
            MediaAction(
                actionType,
                value,
                entityId,
                "content",
                PrefUtils.getGuestUserId(),
                entityType,
                null
            )
        }

        AnalyticsHelper.logContentAction(
            entityType,
            entityId,
            "",
            actionType,
            "podcast_media_player"
        )

        actionHandler.performAction(
            body,
            object : ResponseCallback<Community?> {
                // The returned community replaces the cached one before the counts are redrawn, so
                // the counts reflect the server's answer.
                override fun onSuccess(data: Community?) {
                    community = data
                    updateReactionCounts()
                }
            }
        )
    }

    /**
     * All views written here belong to the passed activity's binding, not necessarily this
     * instance's.
     */
    fun onChatMessagesLoaded(
        activity: BasePlayerActivity,
        value: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        // An error, a null snapshot and an empty one are handled alike: the count shows zero and
        // the chat preview is hidden.
        if (error != null || value == null || value.documents.isEmpty()) {
            activity.bottomSheetBinding.commentCount.text = UiUtils.formatCount(0)
            activity.bottomSheetBinding.chatLayout.visibility = View.GONE
            return
        }

        // The snapshot is known non-empty here, so size - 1 picks the last document in snapshot
        // order, and that message fills the preview.
        val message = value.toObjects(Message::class.java)[value.documents.size - 1]

        activity.bottomSheetBinding.chatLayout.visibility = View.VISIBLE
        activity.bottomSheetBinding.commentCount.text = UiUtils.formatCount(value.documents.size)

        ImageLoader.loadImage(
            activity.bottomSheetBinding.userImage,
            message?.smallUserImage,
            true,
            R.drawable.ic_user_profile,
            message?.userImage
        )

        activity.bottomSheetBinding.chatText.text = ChatTextFormatter.format(message.chatText)
        activity.bottomSheetBinding.userName.text = message.name
        activity.bottomSheetBinding.userImage.setOnClickListener {
            openUserPage(message, it)
        }
        activity.bottomSheetBinding.userName.setOnClickListener {
            onLatestMessageClick(activity, it)
        }
        activity.animateChatIn()
    }

    fun openUserPage(message: Message?, view: View) {
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_USER_PAGE",
                message?.userId,
                "Radio_Player"
            )
        )
    }

    /**
     * Clicking the name forwards to the image's click, so both open the same user page.
     */
    fun onLatestMessageClick(activity: BasePlayerActivity, view: View) {
        activity.bottomSheetBinding.userImage.performClick()
    }

    companion object {
        /**
         * Held in the companion object, so this flag is shared by every instance of this activity
         * in the process.
         */
        private var isActivityVisible: Boolean = false

        fun isPlayerActive(): Boolean = isActivityVisible

        fun setPlayerActive(active: Boolean) {
            isActivityVisible = active
        }
    }
}
