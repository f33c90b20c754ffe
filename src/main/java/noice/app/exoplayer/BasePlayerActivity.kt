/*
 * Hosts the media player screen on top of a bound MediaService: the expanded player sheet with its
 * page pager, the mini player, the queue or radio list, the ad layouts and the reaction, comment
 * and chat controls. setupBottomSheetViews or bindViews must run first, because they supply the
 * lateinit binding and mini player that initialize and every later method read; initialize then
 * builds the sheet, its adapters and its observers. Playback requests go through onPlayMedia,
 * which starts the service and binds it through a ServiceConnection; the service then reaches the
 * views through mediaService. Player, ad, cast, content and EventBus messages come back through
 * observers and handler methods. Those handlers share notificationData (the current item),
 * community and content (its reactions), and redraw the sheet and mini player from that state.
 */
package noice.app.exoplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Resources
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.CustomTimeBar
import noice.app.R
import noice.app.enums.BadgeType
import noice.app.enums.UserAction
import noice.app.exoplayer.cast.CastDevicesDialog
import noice.app.exoplayer.cast.CastManager
import noice.app.layoutmanagers.CustomGLManager
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.AdErrorCustom
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.ads.AdsResponse
import noice.app.model.appconfig.AdConfig
import noice.app.model.eventbus.EventMessage
import noice.app.modules.chat.LiveChatSheet
import noice.app.modules.chat.model.Message
import noice.app.modules.dashboard.home.model.UserActionEvent
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.Action
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.VideoQuality
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.radio.model.Radio
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.CustomImaWebViewClient
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import org.greenrobot.eventbus.EventBus
import unnamed.ActionHandler
import unnamed.AdBannerView
import unnamed.AdBottomSheet
import unnamed.Analytics
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.ApiCall
import unnamed.AppBottomSheet
import unnamed.AppEvents
import unnamed.AppOrientationListener
import unnamed.AppUtils
import unnamed.PlaybackQueue
import unnamed.PlaybackSpeedDialog
import unnamed.BundleUtils
import unnamed.StringCodec
import unnamed.LiveStreamChecker
import unnamed.stopLiveStreamService
import androidx.core.content.ContextCompat
import unnamed.CommentSheetFragment
import unnamed.CustomSnackbar
import unnamed.DateFormatter
import unnamed.DelayedCallback
import unnamed.DurationFormatter.formatDuration
import unnamed.PodcastEpisodeMenuDialog
import unnamed.ImageLoader
import unnamed.ListenerRegistry2
import unnamed.QueueAlterRequest
import unnamed.LiveRoomUtils
import unnamed.MediaEventCallback
import unnamed.MediaItemMapper
import unnamed.MediaPlayer
import unnamed.NativeAdDialogFragment
import unnamed.Navigator
import unnamed.NetworkUtils
import unnamed.OrientationListener
import unnamed.OrientationListenerFactory
import unnamed.PlayRequest
import unnamed.PlaybackState
import unnamed.PlayerComponent
import unnamed.PlayerController
import unnamed.PlayerHost
import unnamed.PlayerLayoutBinding
import unnamed.PlayerQueue
import unnamed.PodcastCommentDialog
import unnamed.PreviewEndedSheet
import unnamed.QueueFragment
import unnamed.QueueFetchJob
import unnamed.RadioListAdapter
import unnamed.RadioMenuSheet
import unnamed.ResourceStatus
import unnamed.ResponseCallback
import unnamed.OnResultListener
import unnamed.SelectionListener
import unnamed.ServiceCallback
import unnamed.ShareBottomSheetFragment
import unnamed.SpacingItemDecoration
import unnamed.SuggestionAdapter
import unnamed.dispatchValue
import unnamed.dpToPx
import unnamed.isFalse
import unnamed.isTrue
import unnamed.isZero
import unnamed.putParam
import androidx.core.graphics.ColorUtils
import unnamed.setVisible
import unnamed.setVisibleOrGone
import unnamed.showDialogIfNotAdded

// Base player activity that sets up the player bottom sheet, its pager and its controls.
/**
 * Base activity for media players.
 */
abstract class BasePlayerActivity :
    BaseExoActivity(),
    MediaEventCallback,
    PlayerController,
    PlayerHost,
    MediaPlayer {

    /**
     * Radio list adapter made in setupBottomSheet over the playlist list; updateSheetLayout puts
     * it on rvQueuePlayer with a two-column grid while a radio item is current, and
     * observeRadioList notifies it after refilling playlist.
     */
    private var bottomSheetAdapter: RadioListAdapter? = null
    /**
     * Holds the CommentSheetFragment last opened by handleEventMessage for event code 160 or 159.
     */
    private var adBanner: CommentSheetFragment? = null
    /**
     * Last typed ad event received by handleAdEvent; the ad-slot and sponsor click handlers log
     * it, so clicks before any ad event log nothing.
     */
    private var adEvent: AdEventCustom? = null
    /**
     * Assigned in setupBottomSheet, so setupPlayerPager, refreshCurrentContent, updateSinglePlayer
     * and loadAds must not run before initialize.
     */
    lateinit var playerPagerAdapter: NotificationPagerAdapter
    var mainPlayerView: DelayedCallback? = null
    /**
     * Set to the ad's progress percentage by updateAdProgress and back to 0 by hideAdLayout.
     */
    var pageIndex = 0

    /**
     * Reaction state (aggregated counts and the user's actions) of the current item.
     * sendMediaAction's success callback and event codes 104 and 214 replace it, and
     * toggleUserReaction and event codes 103 and 125 change its counters in place.
     */
    var community: Community? = null
    /**
     * Episode shown in the player; event codes 104 and 214 replace it, toggleUserReaction copies
     * community into its meta, and the comment and action sheets receive it.
     */
    var content: Content? = null
    private var commentSheet: PodcastCommentDialog? = null
    /**
     * Registration of the Firestore listener opened by observeComments; setMediaDetail removes it
     * before it opens another, and onDestroy removes it for good.
     */
    var adManager: ListenerRegistration? = null
    /**
     * Sheet shown for a video ad. handleAdEvent creates it at most once while it is non-null, and
     * any other typed ad event or hideAdLayout closes it and clears the field.
     */
    var adProgressHandler: AdBottomSheet? = null
    /**
     * Created in setupBottomSheet with the player view model; sendMediaAction sends every like or
     * dislike through it.
     */
    private lateinit var actionHandler: ActionHandler
    private var adManagerExpanded: Boolean = false
    private var playerFlagged: Boolean = false
    /**
     * True once bindToService reports success or onServiceConnected runs; unbindMediaService
     * unbinds only while it holds, and detachPlayerViews clears it.
     */
    private var serviceBound: Boolean = false
    /**
     * Created in initStateObserver; event code 215 enables it for video streams and disables it
     * for audio when the service is told the new type.
     */
    private var orientationListener: OrientationListener? = null
    /**
     * Created in initialize before setupBottomSheet, because setupBottomSheet hands it to the
     * NotificationPagerAdapter constructor.
     */
    var adView: AdBannerView? = null
    lateinit var bottomSheetBinding: PlayerLayoutBinding
    /**
     * Null means no binding has been made yet; connectMediaService creates and binds it once, and
     * detachPlayerViews nulls it so the next connectMediaService binds again.
     */
    private var serviceConnection: ServiceConnection? = null
    lateinit var miniView: MiniPlayerView
    /**
     * Set in onServiceConnected and cleared by detachPlayerViews and stopMediaService; every
     * player call goes through the safe-call operator, so while it is null those calls do nothing
     * and the ones that return a value return null.
     */
    var mediaService: MediaService? = null
    /**
     * Cast device dialog last opened by onCastClick, kept so the player-state observer can dismiss
     * it when casting connects or disconnects.
     */
    var castManager: CastDevicesDialog? = null
    /**
     * The item the player shows now. updateMediaContent, refreshCurrentContent and the
     * player-state observer replace it, and almost every view update, analytics bundle and
     * purchase check reads it.
     */
    var notificationData: ExoNotificationData? = null
    /**
     * Read by onPlayMedia, toggleBottomSheet, hideBottomSheets, onResume and onDestroy, so it has
     * to be initialized before any of them runs.
     */
    lateinit var liveStreamManager: LiveStreamManager
    private var playerSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Behavior of the expanded player sheet (bottomSheetLayout); setupBottomSheet makes it
     * hideable, skips its collapsed state and starts it hidden.
     */
    var expandedBehavior: BottomSheetBehavior<*>? = null
    /**
     * Length the preview countdown counts down from, set by setMediaDetail: the preview time for
     * items still to be purchased, else the full content duration, both in milliseconds.
     */
    var durationMs = 0L
    /**
     * Behavior of bottomSheetPlayer, the sheet toggleBottomSheet expands for radio items; its
     * state is mirrored with expandedBehavior.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Last ad position from updateAdProgress; hideAdLayout re-runs the preview countdown with it
     * after the ad ends.
     */
    private var lastPositionMs: Long = 0L
    private var adapter: SuggestionAdapter? = null
    private var serviceBinder: MediaService.LocalBinder? = null
    /**
     * Waits for the service binding on behalf of a START_SERVICE request: connectMediaService or
     * onServiceConnected posts one success to it and then clears it, so each request is answered
     * once.
     */
    private var eventListener: ApiCall? = null

    val basePlayerViewModel: BasePlayerViewModel
            by viewModels<BasePlayerViewModel>()

    protected val channelPodcastViewModel: ChannelPodcastViewModel
            by viewModels<ChannelPodcastViewModel>()

    /**
     * Latest speed from the UPDATE_PLAYER_SPEED event, 1.0 until one arrives; the speed dialog
     * opens preset to it.
     */
    private var playbackSpeed: Float = 1.0f
    private var itemList: ArrayList<Any> = ArrayList()
    /**
     * Last color given to setPlayerBackgroundColor; updateStatusBarColor falls back to it when it
     * receives null.
     */
    private var backgroundColor: Int = Color.TRANSPARENT

    private var miniPlayerView: MiniPlayerView? = null
    private var isPlayerVisible = false
    var isPlayerReady = false
    private var isPlayerExpanded = false
    private var pendingItems = arrayListOf<ExoNotificationData>()
    private var activePlayIndex = 0
    private var playerComponent: PlayerComponent? = null
    private lateinit var pagerDelay: DelayedCallback
    private var releaseServiceOnEvent = false
    private lateinit var appOrientationListener: AppOrientationListener
    /**
     * Set by attachWebViewClient; from then on attachWebViews returns at once, so only the first
     * web view found gets the client.
     */
    var detached = false

    /**
     * Radio list. The same list object goes to RadioListAdapter through an unchecked cast, so
     * observeRadioList must clear and refill it in place: assigning a new list would leave the
     * adapter showing the old one.
     */
    var playlist = arrayListOf<Any>()
        private set

    // 777 is the mini player's media type for live streams. UiActionHandler hands a joined stream
    // to onStarted and an edited one to onUpdated.
    private val liveStreamListener = object : LiveStreamManager.Callback {
        override fun onUpdated(data: ExoNotificationData?) {
            miniView.bindMedia(data, 777)
        }

        // The live stream service is stopped first, then the mini player is shown or hidden
        // depending on whether the queue still holds items.
        override fun onEnded() {
            stopLiveStreamService(this@BasePlayerActivity, null)
            refreshMiniPlayerState()
        }

        // The loader is ended only while the mini player still shows the live stream; the queue's
        // current item is then rebound and the mini player shown again.
        override fun onCancelled() {
            if (miniView.miniPlayerMediaType == 777) {
                miniView.updatePlayState(PlayerEvent("PAUSE_END_LOADER"))
            }
            refreshCurrentContent(true)
        }

        override fun onStarted(data: ExoNotificationData?) {
            miniView.bindMedia(data, 777)
            miniView.show()
            miniView.updatePlayState(PlayerEvent("PLAY"))
        }
    }

    /**
     * Radio items get the radio menu with the current item; for anything else the episode comes
     * from the player fragment's content when that fragment exists, or is built from
     * notificationData and the fragment's community.
     */
    fun showMoreMenu() {
        if (isRadioContent()) {
            val sheet = RadioMenuSheet()
            sheet.arguments = Bundle().apply {
                putParcelable("RADIO", notificationData)
            }
            sheet.show(supportFragmentManager, "noiceMenu")
            return
        }

        val args = Bundle()
        // Looks the fragment up by "f" followed by the hash of the item's uniqueId, the tag form
        // FragmentStateAdapter gives its fragments; it is found only if the pager adapter uses
        // that hash as the item id, and a null item gives the tag "f0".
        val fragment = findPlayerFragment(
            notificationData
        )

        val currentCommunity = fragment?.getCommunity()
        fragment
            ?.content
            ?.let { episode ->
                args.putParcelable("EPISODE", episode)
            }
            ?: run {
                val converted = MediaItemMapper.buildContent(notificationData, currentCommunity)
                args.putParcelable("EPISODE", converted)
            }

        args.putString("ENTITY_SUB_TYPE", notificationData?.entitySubType)
        args.putString("PAGE_SOURCE", "podcast_media_player")

        val menu = PodcastEpisodeMenuDialog()
        menu.arguments = args
        menu.show(supportFragmentManager, "noiceMenu")
    }

    /**
     * Forwards the tap to the first view inside the ad slot container, so an empty slot ignores
     * it; the click is logged only after an ad event has been stored.
     */
    fun onAdSlotClicked(view: View) {
        val ad = bottomSheetBinding.adSlotContainer.slot.children.toList()
        if (ad.isNotEmpty()) {
            ad[0].performClick()
            adEvent?.let {
                AnalyticsLogger.logAdEvent("ad_clicked", it, notificationData, "audio")
            }
        }
    }

    /**
     * Offline, a snackbar asks for internet and nothing else happens; logged-in users get the
     * content action sheet for the current episode, guests the login dialog.
     */
    fun onActionButtonClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackBar(
                bottomSheetBinding.bottomSheetPlayer,
                getString(R.string.this_action_requires_internet)
            )
            return
        }

        if (PrefUtils.isLoggedIn()) {
            Navigator.createContentSheet(
                supportFragmentManager,
                content,
                "podcast_media_player"
            )
        } else {
            showLoginDialog(
                source = "podcast_media_player"
            )
        }
    }

    /**
     * Like onAdSlotClicked, forwards the tap to the first view in the ad slot and logs the stored
     * ad event.
     */
    fun onSponsorClick(view: View) {
        val ad = bottomSheetBinding.adSlotContainer.slot.children.toList()
        if (ad.isNotEmpty()) {
            ad[0].performClick()
            adEvent?.let {
                AnalyticsLogger.logAdEvent("ad_clicked", it, notificationData, "audio")
            }
        }
    }

    /**
     * Stores the hint as dismissed so later code can read it from PrefUtils, then hides the hint;
     * onServiceDisconnected calls it too.
     */
    fun onPlaybackCompleted(view: View) {
        PrefUtils.setHintDismissed(true)
        bottomSheetBinding.hintLayout.visibility = View.GONE
    }

    /**
     * With no current item, toString turns the null id and subtype into the text "null" before
     * they reach the request and the analytics event.
     */
    private fun sendMediaAction(actionType: String, value: Double) {
        val entityId = notificationData?.id.toString()
        val entityType = notificationData?.entitySubType.toString()

        // Logged-in users act under their user id, guests under the guest id; all other fields of
        // the request are the same.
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

        AnalyticsLogger.logContentEngagementEvent(
            vertical = entityType,
            id = entityId,
            title = "",
            eventName = actionType,
            sourceType = "podcast_media_player"
        )

        // On success the server's community replaces the local one, and the counts are redrawn
        // from it.
        actionHandler.performAction(
            body,
            object : ResponseCallback<Community?> {
                override fun onSuccess(data: Community?) {
                    community = data
                    updateReactionCounts()
                }
            }
        )
    }

    /**
     * Firestore snapshot callback for observeComments. With an error, a null snapshot or no
     * documents, the comment count is set to 0 and the chat preview is hidden.
     */
    fun onChatMessagesLoaded(
        activity: BasePlayerActivity,
        value: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error != null || value == null || value.documents.isEmpty()) {
            activity.bottomSheetBinding.commentCount.text = AppUtils.formatCount(0)
            activity.bottomSheetBinding.chatLayout.visibility = View.GONE
            return
        }

        // observeComments orders the query by postedTime ascending, so the last document is the
        // newest message; with 3 documents the count shows 3 and index 2 is previewed.
        val message = value.toObjects(Message::class.java)[value.documents.size - 1]

        activity.bottomSheetBinding.chatLayout.visibility = View.VISIBLE
        activity.bottomSheetBinding.commentCount.text = AppUtils.formatCount(value.documents.size)

        ImageLoader.loadImage(
            activity.bottomSheetBinding.userImage,
            message?.smallUserImage,
            true,
            R.drawable.ic_user_profile,
            message?.userImage
        )

        activity.bottomSheetBinding.chatText.text = StringCodec.normalize(message.chatText)
        activity.bottomSheetBinding.userName.text = message.name
        // Tapping the avatar posts the event that opens the sender's user page; tapping the name
        // reuses that click.
        activity.bottomSheetBinding.userImage.setOnClickListener {
            openUserPage(message, it)
        }
        activity.bottomSheetBinding.userName.setOnClickListener {
            onLatestMessageClick(activity, it)
        }
        // The slide and fade run again for every non-empty snapshot, not just the first.
        activity.animateChatIn()
    }

    /**
     * Posts the open-user-page event on the EventBus for the message's sender; the view argument
     * is not read.
     */
    fun openUserPage(message: Message?, view: View) {
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_USER_PAGE",
                message?.userId,
                "Radio_Player"
            )
        )
    }

    fun onLatestMessageClick(activity: BasePlayerActivity, view: View) {
        activity.bottomSheetBinding.userImage.performClick()
    }

    // ── Bottom sheet setup ──────────────────────────────────────────────────────

    private fun setupBottomSheet() {
        // setupBottomSheet wires up the sheet; initialize calls it once. The action handler is
        // created first because the like and dislike paths need it.
        val vm = playerViewModel
        actionHandler = ActionHandler(vm, this)
        bottomSheetBinding.playerToolbar.setupCastButton()

        adapter = SuggestionAdapter(
            this,
            object : SelectionListener<ExoNotificationData> {
                override fun onItemSelected(data: ExoNotificationData) {
                    // A chosen suggestion is played as a one-item queue request with its own page
                    // source, then the list is refreshed.
                    QueueAlterRequest.Builder().setPageSource(data.pageSource)
                        .setContents(listOf(data))
                        .playQueueItem(this@BasePlayerActivity)
                    adapter?.refresh()
                }
            },
        )

        // The unchecked cast hands over the same list object, so the radio adapter sees whatever
        // observeRadioList later puts into playlist.
        @Suppress("UNCHECKED_CAST")
        bottomSheetAdapter = RadioListAdapter(playlist as ArrayList<Radio>, "content", "Player")
        // The content container takes the full height of the physical display in pixels, from
        // system resources rather than this window's.
        bottomSheetBinding.contentContainer.layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        // The pager's own state is not saved across recreation; its pages are rebuilt from the
        // queue.
        bottomSheetBinding.playerViewPager.isSaveEnabled = false
        playerPagerAdapter = NotificationPagerAdapter(this, adView)
        bottomSheetBinding.playerViewPager.adapter = playerPagerAdapter
        // The pager's inner list stops passing nested scrolls to the enclosing sheet and draws no
        // over-scroll glow; without the reflected list nothing is changed.
        getRecyclerViewFromPager(bottomSheetBinding.playerViewPager)?.apply {
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // Plays the swiped-to queue item once the pager settles
        pagerDelay = DelayedCallback { updateTitle, token ->
            val flag = token as? Int
            // The token is the selected page position. Only positions from 1 up to items.size - 1
            // are played: with three queued items, settling on page 2 sends that item through
            // swipeMediaPlayer, and an index past the end is ignored.
            if (updateTitle == true && flag != null && flag > 0 && flag < ListenerRegistry2.items.size) {
                QueueAlterRequest.Builder()
                    .setPageSource((ListenerRegistry2.items.get(flag) as ExoNotificationData).pageSource)
                    .setContents(listOf(ListenerRegistry2.items.get(flag) as ExoNotificationData))
                    .swipeMediaPlayer(this)
            }
        }

        bottomSheetBinding.playerViewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Last scroll state reported; zero is ViewPager2's idle state.
                var scrollState = 0
                override fun onPageScrollStateChanged(state: Int) {
                    scrollState = state
                }

                override fun onPageSelected(position: Int) {
                    // Only selections made while the pager is dragging or settling restart the
                    // delay. Each new selection cancels the pending one, so only the page the
                    // pager stops on gets played.
                    if (scrollState > 0) {
                        pagerDelay.cancel()
                        pagerDelay.start(position)
                    }
                }
            },
        )

        expandedBehavior = BottomSheetBehavior.from(bottomSheetBinding.bottomSheetLayout)?.apply {
            setHideable(true)
            setSkipCollapsed(true)
            setState(BottomSheetBehavior.STATE_HIDDEN)
        }
        // The mini player's sheet holds the player's: the two open and close together.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetBinding.bottomSheetPlayer)
        listOf(expandedBehavior!! to bottomSheetBehavior!!, bottomSheetBehavior!! to expandedBehavior!!).forEach { (from, to) ->
            from.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(sheet: View, state: Int) {
                    // Only EXPANDED and HIDDEN are copied; dragging and settling states stay on
                    // the sheet that produced them. BottomSheetBehavior ignores a setState to the
                    // state the sheet already has, so the two callbacks do not bounce the change
                    // back and forth.
                    if (state == BottomSheetBehavior.STATE_EXPANDED || state == BottomSheetBehavior.STATE_HIDDEN) to.state = state
                }
                override fun onSlide(sheet: View, offset: Float) {}
            })
        }

        bottomSheetBinding.backgroundLayout.setLayoutBackground(R.color.black)
        bottomSheetBinding.playerToolbar.setBackClick { hideBottomSheet() }
        // Offline, the snackbar only warns: the switch to audio is still logged and posted.
        bottomSheetBinding.playerToolbar.setAudioTabClick {
            val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this)
            if (!isNetworkAvailable) {
                CustomSnackbar.Builder()
                    .setParentView(bottomSheetBinding.root)
                    .setText(getString(R.string.this_action_requires_internet))
                    .show()
            }
            val bundle = Bundle()
            if (CastManager.isConnected()) {
                BundleUtils.put(bundle, "castPlatform", "chromecast")
            }

            val data = notificationData
            BundleUtils.put(bundle, "contentId", data?.id)
            BundleUtils.put(bundle, "contentTitle", data?.title)
            BundleUtils.put(bundle, "catalogId", data?.catalogId)
            BundleUtils.put(bundle, "catalogTitle", data?.catalogTitle)
            // timestampPosition comes from the player view's player and durationPlayed from the
            // service's position, both converted to seconds.
            BundleUtils.put(bundle, "timestampPosition", AppUtils.toSeconds(bottomSheetBinding.playerView.player?.currentPosition))
            BundleUtils.put(bundle, "durationPlayed", AppUtils.toSeconds(getCurrentPosition()))
            BundleUtils.put(bundle, "entitySubType", data?.entitySubType ?: "")
            BundleUtils.put(bundle, "switchTo", "audio")
            AnalyticsLogger.logEvent("content_type_switched", bundle)

            // The explicit flag is cleared before the audio stream type is posted, and set again
            // by the video tab.
            PlaybackState.setExplicit(false)
            bottomSheetBinding.playerToolbar.postStreamType("STREAM_TYPE_AUDIO")
        }
        bottomSheetBinding.playerToolbar.setVideoTabClick {
            val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this)
            if (!isNetworkAvailable) {
                CustomSnackbar.Builder()
                    .setParentView(bottomSheetBinding.root)
                    .setText(getString(R.string.this_action_requires_internet))
                    .show()
            }
            // The video qualities for the current item are requested before the switch is logged
            // and posted.
            this@BasePlayerActivity.loadStreamForUrl(notificationData?.id)

            val bundle = Bundle()
            if (CastManager.isConnected()) {
                BundleUtils.put(bundle, "castPlatform", "chromecast")
            }

            val data = notificationData
            BundleUtils.put(bundle, "contentId", data?.id)
            BundleUtils.put(bundle, "contentTitle", data?.title)
            BundleUtils.put(bundle, "catalogId", data?.catalogId)
            BundleUtils.put(bundle, "catalogTitle", data?.catalogTitle)
            BundleUtils.put(bundle, "timestampPosition", AppUtils.toSeconds(bottomSheetBinding.playerView.player?.currentPosition))
            BundleUtils.put(bundle, "durationPlayed", AppUtils.toSeconds(getCurrentPosition()))
            BundleUtils.put(bundle, "entitySubType", data?.entitySubType ?: "")
            BundleUtils.put(bundle, "switchTo", "video")
            AnalyticsLogger.logEvent("content_type_switched", bundle)
            PlaybackState.setExplicit(true)
            bottomSheetBinding.playerToolbar.postStreamType("STREAM_TYPE_VIDEO")
        }
        bottomSheetBinding.playerToolbar.setThreeDotListener { showMoreMenu() }

        bottomSheetBinding.adSlot.setOnClickListener { onAdSlotClicked(it) }
        bottomSheetBinding.actionButton.setOnClickListener { onActionButtonClick(it) }
        bottomSheetBinding.sponsorImage.setOnClickListener { onSponsorClick(it) }
        // The ad slot is shown only once the sponsor image has loaded
        bottomSheetBinding.sponsorImage.setImageListener(
            object : OnResultListener<Boolean> {
                // The ad slot follows the sponsor image's load result: shown on success, gone on
                // failure.
                override fun onResult(result: Boolean) {
                    if (result) {
                        bottomSheetBinding.adSlot.visibility = View.VISIBLE
                    } else {
                        bottomSheetBinding.adSlot.visibility = View.GONE
                    }
                }
            },
        )

        bottomSheetBinding.hideBannerButton.setOnClickListener { onHideBannerClick(it) }

        // Speed
        bottomSheetBinding.speedButton.setOnClickListener { showPlaybackSpeedDialog(it) }

        bottomSheetBinding.commentButton.setOnClickListener { openCommentsOrChat(it) }
        bottomSheetBinding.likeButton.setOnClickListener { onLikeClick(it) }
        bottomSheetBinding.dislikeButton.setOnClickListener { onDislikeClick(it) }
        bottomSheetBinding.moreButton.setOnClickListener { onMoreClick(it) }
        bottomSheetBinding.chatButton.setOnClickListener { onChatClick(it) }
        // Cast button
        bottomSheetBinding.playerToolbar.setCastClickListener { onCastClick() }
    }

    // ── Actions shared across players ───────────────────────────────────────────

    private fun hideBottomSheet() {
        // Only the expanded sheet is hidden here; the mirroring callbacks hide the mini player's
        // sheet with it.
        expandedBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    /** The close button on the ad player hides the sponsor banner under it. */
    private fun onHideBannerClick(view: View) {
        bottomSheetBinding.adSlot.visibility = View.GONE
    }

    /** A one-item queue: the queue list, the mini player and the player's one page (its artwork) are brought up to date. */
    private fun updateSinglePlayer() {
        updateBottomSheetVisibility()
        refreshMiniPlayerState()
        playerPagerAdapter.updateNotifications(bottomSheetBinding.playerViewPager)
    }

    /** New media starts at the top of the expanded player. */
    private fun resetSheet() {
        bottomSheetBinding.expandedPlayerScrollView.scrollTo(0, 0)
    }

    /** The title the stream reports for what it plays now goes on the player's toolbar; ads keep theirs. */
    private fun updatePlaybackTitle(title: String, isAd: Boolean) {
        if (!isAd) bottomSheetBinding.toolbarPlayer.setToolbarTitle(title)
    }

    /**
     * Opens the speed dialog preset to the last speed received.
     */
    private fun showPlaybackSpeedDialog(view: View) {
        val bundle = Bundle()
        bundle.putString("title", PrefUtils.getPlaybackSpeedLabel())
        bundle.putFloat("speed", playbackSpeed)
        bundle.putString("source", "Podcast_Media_Player")
        PlaybackSpeedDialog.newInstance(playbackSpeed).show(supportFragmentManager, "PlaybackSpeed")
    }

    // Radio items open the live chat, everything else opens the comment sheet
    private fun openCommentsOrChat(view: View) {
        // Radio items open the live chat sheet for the current item. Otherwise the comment dialog
        // is keyed by content's id when content is set, else by the current item's id, with
        // content built from the item and community.
        if (notificationData?.isRadio == true) {
            val dialog = LiveChatSheet.newInstance(notificationData)
            dialog.show(supportFragmentManager, "Chat")
        } else {
            val mappedContent = notificationData?.let { MediaItemMapper.buildContent(it, community) }
            commentSheet = if (content != null) {
                PodcastCommentDialog.create(content?.id.toString(), content!!, "Player")
            } else {
                PodcastCommentDialog.create(notificationData?.id.toString(), mappedContent, "Player")
            }
            commentSheet?.show(supportFragmentManager, "Comment")
        }
    }

    /**
     * Returns null while no service is bound.
     */
    override fun togglePlayback(): Unit? = mediaService?.togglePlayback()

    /**
     * A content card matches on its own id and a catalog card on the current item's catalogId; any
     * other entity type is never reported as playing. For example, a catalog card whose id equals
     * notificationData.catalogId reports the player's playing state.
     */
    override fun isContentPlaying(homeContent: HomeContent): Boolean {
        if (homeContent.entityType == "content" && homeContent.id == notificationData?.id) {
            return PlaybackState.isPlaying()
        }
        if (homeContent.entityType != "catalog") {
            return false
        }
        if (homeContent.id != notificationData?.catalogId) {
            return false
        }
        return PlaybackState.isPlaying()
    }

    /**
     * True only when all four hold: the preview is marked completed, the preview label shows the
     * exact text updatePreviewCountdown writes when the preview ends, the item is not purchased,
     * and a purchase is needed.
     */
    override fun isPurchaseRequired(): Boolean = notificationData?.isPreviewCompleted.isTrue() &&
            bottomSheetBinding
                .playerControlView.findViewById<TextView>(R.id.txtPreview).text == "00:00 tersisa" &&
            notificationData?.hasPurchased.isFalse() &&
            notificationData?.isPurchaseNeeded.isTrue()


    fun isRadioContent(): Boolean = notificationData?.isRadio ?: false

    /**
     * The dialog is told whether a cast session is already connected and is kept in castManager so
     * a later cast state change can dismiss it.
     */
    private fun onCastClick() {
        AnalyticsLogger.logSessionEvent(
            "cast_clicked"
        )
        castManager = CastDevicesDialog.newInstance(CastManager.isConnected())
        castManager?.show(supportFragmentManager, "CastDialogFragment")
    }

    /**
     * Offline users get a snackbar and guests a login prompt built from experiment data; neither
     * reaches the reaction toggle.
     */
    private fun onLikeClick(
        view: View,
    ) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(bottomSheetBinding.bottomSheetPlayer, getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn()) {
            showLoginDialog(
                source = "podcast_media_player", loginDialogData =
                ExperimentUtils.getLoginDialogData("login-on-content-like-dislike")
            )
            return
        }

        // True when the catalog's FOLLOW user action has value 1.0; it is passed on as isFollowed
        // and logged as the like field.
        val like = content?.catalogMeta?.userActions?.firstOrNull {
            it.action == UserAction.FOLLOW.action
        }?.actionValue == 1.0

        toggleUserReaction(UserAction.LIKE.action, like)
        AnalyticsLogger.logContentEvent(
            notificationData?.entitySubType ?: "",
            notificationData?.id ?: "",
            notificationData?.id,
            "content_liked",
            "queue",
            (notificationData?.timeElapsed ?: 0L).toString(),
            (notificationData?.duration ?: 0L).toString(),
            "",
            notificationData?.catalogTitle ?: "",
            notificationData?.title ?: "",
            like = if (like) "yes" else "no"
        )
    }

    /**
     * Same checks as onLikeClick; the dislike is toggled without a follow flag and logged as
     * content_disliked.
     */
    private fun onDislikeClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(bottomSheetBinding.bottomSheetPlayer, getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn()) {
            showLoginDialog(
                source = "podcast_media_player", loginDialogData =
                ExperimentUtils.getLoginDialogData("login-on-content-like-dislike")
            )
            return
        }

        toggleUserReaction(UserAction.DISLIKE.action)
        AnalyticsLogger.logContentEvent(
            notificationData?.entitySubType ?: "",
            notificationData?.id ?: "",
            notificationData?.id,
            "content_disliked",
            "queue",
            (notificationData?.timeElapsed ?: 0L).toString(),
            (notificationData?.duration ?: 0L).toString(),
            "",
            notificationData?.catalogTitle ?: "",
            notificationData?.title ?: ""
        )
    }

    private fun onChatClick(view: View) {
        LiveChatSheet.newInstance(notificationData).show(this.supportFragmentManager, "Chat")
    }

    /**
     * Opens the share sheet for the current item, flagged as coming from the media player.
     */
    private fun onMoreClick(view: View) {
        ShareBottomSheetFragment
            .newInstance(
                notificationData, notificationData?.isRadio ?: false, null, _isFromMediaPlayer = true
            )
            .show(supportFragmentManager, "media_player")
    }

    /** The current item's data (urls, stream type) changed: the player views follow it. */
    fun onStreamReady() = updateMediaContent(notificationData)

    /**
     * Updates the current active media content
     * */
    fun updateMediaContent(data: ExoNotificationData?) {
        val previousDetails = notificationData
        notificationData = data
        setupPlayerPager()
        updateBottomSheetVisibility()

        // While casting, the service's control view is moved to whichever control view matches the
        // new item: radio or podcast.
        if (CastManager.isConnected()) {
            if (notificationData?.isRadio.isTrue()) {
                attachPlayerControlView(bottomSheetBinding.playerControlViewRadio)
            } else {
                attachPlayerControlView(bottomSheetBinding.playerControlView)
            }
        }
        // For video items, event code 215 is posted with the video type, the item's stream is
        // loaded and the sheet expanded; other items post the audio type. In both cases secondData
        // matches the type, so the audio post only clears the offline flag in handleEventMessage.
        if (notificationData?.playVideo == true) {
            EventBus.getDefault()
                .post(
                    EventMessage(
                        "STREAM_TYPE_VIDEO",
                        215, secondData = true
                    )
                )
            loadStreamForUrl(notificationData?.id)
            toggleBottomSheet()
        } else {
            EventBus.getDefault()
                .post(
                    EventMessage(
                        "STREAM_TYPE_AUDIO",
                        215, secondData = false
                    )
                )
        }
        PlaybackState.explicit = notificationData?.playVideo
            ?: false

        // The layout is rebuilt only when the item switches between radio and non-radio; for
        // example, podcast to radio rebuilds it, podcast to podcast only redraws the suggestion
        // list, and radio to radio does neither.
        if (previousDetails?.isRadio != notificationData?.isRadio) {
            updateSheetLayout(notificationData)
        } else if (notificationData?.isRadio == false) {
            adapter?.notifyDataSetChanged()
        }
        setMediaDetail()
        bottomSheetBinding.playerControlView.setMediaContent(notificationData)
        bottomSheetBinding.playerControlViewRadio.setMediaContent(notificationData)
        refreshMiniPlayerState()
    }

    /**
     * Event codes 103 and 125 raise or lower the cached comment count by one when the event's id
     * is the current item's; a count of 5 becomes 6 or 4. For these codes the data must be a
     * String, and for 104 a UserActionEvent, or the cast throws.
     */
    fun handleEventMessage(event: EventMessage) {
        if (event.eventCode == 103) {
            if (event.data as String == notificationData?.id) {
                val count = (community?.aggregations?.comments ?: 0) + 1
                community?.aggregations?.apply {
                    comments = count
                }
                updateReactionCounts()
                return
            }
        }
        if (event.eventCode == 125) {
            if (event.data as String == notificationData?.id) {
                val count = (community?.aggregations?.comments ?: 0) - 1
                community?.aggregations?.apply {
                    comments = count
                }
                updateReactionCounts()
                return
            }
        }
        // Code 104 replaces content and community only when the event's episode is the current
        // item; other episodes are ignored.
        if (event.eventCode == 104) {
            if ((event.data as UserActionEvent).episode?.id == notificationData?.id) {
                content = (event.data as UserActionEvent).episode
                community = (event.data as UserActionEvent).community
                updateReactionCounts()
                return
            }
        }

        if (event.eventCode == 105) {
            showLoginDialog()
        } else if (event.eventCode == 134) {
            // The value is stored in PlaybackState, handed to the service's sleep timer and shown
            // on the mini player and radio control view for radio items, or on the podcast control
            // view otherwise.
            PlaybackState.queueIndex = event.data as Int
            mediaService?.setSleepTimer(PlaybackState.queueIndex)
            if (isRadioContent()) {
                miniView.updateSleepIcon(PlaybackState.queueIndex)
                bottomSheetBinding.playerControlViewRadio.updateSleepTimer(PlaybackState.queueIndex)
            } else {
                bottomSheetBinding.playerControlView.updateSleepTimer(PlaybackState.queueIndex)
            }
        } else if (event.eventCode == 160) {
            // Codes 160 and 159 open the same comment sheet for the event's comment and content;
            // they differ only in the last argument, false for 160 and true for 159.
            val comment = event.data as Comment
            adBanner = CommentSheetFragment.newInstance(
                comment.id.toString(),
                comment, event.secondData as Content,
                event.source, false
            )
            adBanner?.show(supportFragmentManager, "Comment")
        } else if (event.eventCode == 159) {
            val comment = event.data as Comment
            adBanner = CommentSheetFragment.newInstance(
                comment.id.toString(),
                comment, event.secondData as Content, event.source, true
            )
            adBanner?.show(supportFragmentManager, "Comment")
        } else if (event.eventCode == 164) {
            // Plays the event's Content as a one-item queue with the page source, track source and
            // start index given here, then expands the sheet.
            PlaybackQueue.PlaybackQueueBuilder().setContents(
                mutableListOf(event.data as Content)
            ).setPageSource("Noice Clip").trackSource((event.data as Content).catalog?.title.toString())
                .setCanSkipNext(true).setStartIndex(20).playMedia(this)
            toggleBottomSheet()
        } else if (event.eventCode == 165) {
            // A false value stops the player with REASON_CLIP_REQUEST; true does nothing.
            if (!(event.data as Boolean)) {
                stopPlayerService("REASON_CLIP_REQUEST")
            }
        } else if (event.eventCode == 214) {
            content = event.data as Content
            community = content?.meta
            updateReactionCounts()
        } else if (event.eventCode == 196) {
            // Acts only while releaseServiceOnEvent is set: the service's player is released and
            // the app's playback tracking reset.
            if (releaseServiceOnEvent) {
                mediaService?.releasePlayer()
                BaseApplication.resetPlaybackTracking()
            }
        } else if (event.eventCode == 215) {
            // Code 215 switches the stream type. When secondData is not false, orientation
            // tracking and the service follow the new type; when it is false, only the offline
            // flag is set, true for video. For example, onPause posts audio with true and switches
            // the service, while hideAdLayout posts with false and only records the type.
            val streamType = event.data as String
            if (streamType == "STREAM_TYPE_AUDIO") {
                PlaybackState.ready = false
            }
            bottomSheetBinding.toolbarPlayer.setSelected(streamType)
            if (event.secondData != false) {
                if (streamType == "STREAM_TYPE_VIDEO") {
                    orientationListener?.enable()
                } else {
                    orientationListener?.disable()
                }
                mediaService?.setStreamType(streamType)
            } else {
                PlaybackState.offline = streamType == "STREAM_TYPE_VIDEO"
            }
        }
    }

    /**
     * A one-item queue takes the updateSinglePlayer path, which skips refreshing the suggestion
     * list; longer queues refresh it too. Either way the app is told the playlist changed and
     * event code 115 is posted.
     */
    fun setupPlayerPager(){
        val playlist = PlayerQueue.getQueueItems()
        if (playlist.size == 1) {
            updateSinglePlayer()
        } else {
            adapter?.refresh()
            updateBottomSheetVisibility()
            refreshMiniPlayerState()

            playerPagerAdapter.updateNotifications(bottomSheetBinding.playerViewPager)
        }
        BaseApplication.notifyPlaylistChanged()
        EventBus.getDefault().post(EventMessage("", 115))
    }

    fun observeComments(id : String?){
        val cutoff = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(-1) // last 24h only

        // Listens on the messages under the given id (the literal document name is used when id is
        // null), filtered by parentId and ordered by postedTime from the cutoff. Each snapshot is
        // therefore the whole window, oldest first, and the registration is kept so it can be
        // removed.
        adManager = FirebaseFirestore.getInstance().collection("Comment").document(id ?: "Noice").collection("messages")
            .whereEqualTo("parentId", id)
            .orderBy("postedTime")
            .startAt(cutoff)
            .addSnapshotListener { snapshot, error -> onChatMessagesLoaded(this, snapshot, error) }

    }

     /**
      * Runs on every position update and after ad progress, content updates and ad end. The
      * countdown shows only when hasPurchased.isFalse() and isPurchaseNeeded.isTrue() both hold;
      * otherwise the label is hidden.
      */
     override fun updatePreviewCountdown(positionMs: Long) {
        // countdown only applies to preview playback
        if (!notificationData?.hasPurchased.isFalse() || !notificationData?.isPurchaseNeeded.isTrue()) {
            bottomSheetBinding.playerControlView.findViewById<View>(R.id.txtPreview).setVisible(false)
            return
        }

        // With durationMs 60000 and position 15500, 44500 ms remain, giving minutes 0 and seconds
        // 44, shown as "00:44" followed by the label's suffix.
        val remainingMs = durationMs - positionMs
        val minutes = remainingMs / 60000
        val seconds = (remainingMs % 60000) / 1000
        val remainingText = "%02d:%02d".format(minutes, seconds)

        // Time still left, neither part negative and the text differing from the position label
        // keeps the preview running. 800 ms left gives 0:0 and -3000 gives seconds -3; both fall
        // through to the ended branch.
        if ((minutes != 0L || seconds != 0L) && minutes >= 0 && seconds >= 0 &&
            bottomSheetBinding.playerControlView.findViewById<TextView>(R.id.exo_position).text.toString() != remainingText
        ) {
            bottomSheetBinding.playerControlView.findViewById<TextView>(R.id.txtPreview).text = "$remainingText tersisa"
            bottomSheetBinding.playerControlView.findViewById<View>(R.id.txtPreview).setVisible(true)
            notificationData?.isPreviewCompleted = false
            return
        }

        // preview time is used up
        bottomSheetBinding.playerControlView.findViewById<View>(R.id.txtPreview).setVisible(true)
        // When the preview ends, the end sheet opens, playback pauses, and the bar is pinned to
        // the end while the player is parked and saved two seconds before it.
        PreviewEndedSheet.BottomSheetBuilder().show(this, false)
        mediaService?.pausePlayback()
        bottomSheetBinding.playerControlView.findViewById<CustomTimeBar>(R.id.exo_progress).setPosition(durationMs)
        mediaService?.seekTo(durationMs - 2000)
        mediaService?.savePosition(durationMs - 2000)
        notificationData?.isPreviewCompleted = true
        // The label's text marks the end as handled, so the user-action sheet opens once per
        // finished preview even though this branch runs on every later update.
        if (bottomSheetBinding.playerControlView.findViewById<TextView>(R.id.txtPreview).text != "00:00 tersisa") { // only once per finished preview
            bottomSheetBinding.playerControlView.findViewById<TextView>(R.id.txtPreview).text = "00:00 tersisa"
            handleUserAction("podcast_media_player", false)
        }
    }

    /**
     * Clears the binding state so the next connectMediaService creates a fresh connection, and
     * detaches the service's player from all three player views.
     */
    fun detachPlayerViews() {
        serviceBound = false
        serviceConnection = null
        mediaService = null
        bottomSheetBinding.playerView.setPlayer(null)
        bottomSheetBinding.secondaryPlayerView.setPlayer(null)
        bottomSheetBinding.tertiaryPlayerView.setPlayer(null)
    }

    override fun isPlaying() : Boolean{
        return mediaService?.isPlaying() == true
    }

    /**
     * Closes the live stream session only; podcast and radio playback in the service are
     * untouched.
     */
    override fun stopPlayback() {
        liveStreamManager.emit(Action.Close)
    }



    /**
     * An active live stream gets its own sheet expanded. Radio expands the player sheet and other
     * items the expanded sheet; the mirroring callbacks then open the other sheet as well.
     */
    fun toggleBottomSheet() {
        if (liveStreamManager.isActive()) {
            liveStreamManager.emit(Action.ExpandSheet)
            return
        }
        if (isRadioContent())
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        else
            expandedBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }



    /**
     * Returns null and stops nothing while no service is bound.
     */
    fun stopPlayerService(reason : String) = mediaService?.stopPlayer(reason)

    fun getPlaybackStatus(contentId: String?) = mediaService?.getMediaContent(contentId)


    /**
     * Looks up the named action case-insensitively and flips it between 1.0 and 0.0; if the action
     * is missing, the new value is still computed as 1.0 and sent, but nothing is stored locally.
     */
    fun toggleUserReaction(actionName : String?, isFollowed : Boolean? = null) {
        val action = community?.userActions?.firstOrNull { it.action.equals(actionName, true) }
        val actionValue = if (action?.actionValue == 1.0) 0.0 else 1.0

        action?.actionValue = actionValue

        // Example: 10 likes with an active dislike become 11 likes and one dislike fewer, with the
        // dislike cleared, so at most one of the two stays active. Counters change only when
        // aggregations exist.
        if (actionName == UserAction.LIKE.action) {
            if (actionValue  == 1.0) {
                this.community?.aggregations?.likes = this.community?.aggregations?.likes?.plus(1)  // changes the local like counter
                community?.userActions?.firstOrNull { it.action.equals(UserAction.DISLIKE.action, true)}?.let {
                    if (it.actionValue == 1.0 ){
                        it.actionValue = 0.0 // a like clears an active dislike
                        this.community?.aggregations?.dislikes = community?.aggregations?.dislikes?.minus(1)  // changes the local dislike counter
                    }
                }
                val url = "https://share.media.example/content/${content?.id}"
                // The catalog id prefers content.catalogId, falls back to the nested catalog's id,
                // and is empty when neither is set.
                val catalogId : String = (if (content?.catalogId != null) content?.catalogId else content?.catalog?.id )  ?: ""
                val catalogUrl = "https://share.media.example/catalog/${ catalogId}"
                // like analytics event
                AnalyticsEvents.trackBundleEvent(this, "content liked", Bundle().apply {
                    putString("vertical", if (content?.entitySubType != null ) content?.entitySubType else "")
                    putString("catalog title", if (content?.catalogTitle != null )content?.catalogTitle else  if(content?.catalog?.title != null ) content?.catalog?.title else "")
                    putString("content title", content?.title  ?: "")
                    putString("catalog id", catalogId  ?: "")
                    putString("content id", content?.id ?: "")
                    putString("catalog source", if (content?.source != null ) content?.source else if(content?.catalog?.source != null )content?.catalog?.source else "")
                    putString("catalog follow", if (isFollowed == true) "yes" else "no")
                    putString("content link", url)
                    putString("catalog link", catalogUrl)
                })
            } else
                this.community?.aggregations?.likes = this.community?.aggregations?.likes?.minus(1)

            // content.meta is pointed at the changed community so code reading the episode sees
            // the same reaction state.
            content?.meta = community

        } else if (actionName == UserAction.DISLIKE.action) {
            if (actionValue  == 1.0) {
                this.community?.aggregations?.dislikes = this.community?.aggregations?.dislikes?.plus(1)
                community?.userActions?.firstOrNull { it.action.equals(UserAction.LIKE.action, true)} ?.let {
                    if (it.actionValue == 1.0 ){
                        it.actionValue = 0.0 // a dislike clears an active like
                        this.community?.aggregations?.likes = community?.aggregations?.likes?.minus(1)  // changes the local like counter
                    }
                }


                // dislike analytics event
                val url = "https://share.media.example/content/${content?.id}"
                val catalogId : String = (if (content?.catalogId != null) content?.catalogId else content?.catalog?.id )  ?: ""
                val catalogUrl = "https://share.media.example/catalog/${ catalogId}"
                AnalyticsEvents.trackBundleEvent(this, "content disliked", Bundle().apply {
                    putString("vertical", if (content?.entitySubType != null ) content?.entitySubType else "")
                    putString("catalog title", if (content?.catalogTitle != null )content?.catalogTitle else  if(content?.catalog?.title != null ) content?.catalog?.title else "")
                    putString("content title", content?.title  ?: "")
                    putString("catalog id", catalogId  ?: "")
                    putString("content id", content?.id ?: "")
                    putString("catalog source", if (content?.source != null ) content?.source else if(content?.catalog?.source != null )content?.catalog?.source else "")
                    putString("content link", url)
                    putString("catalog link", catalogUrl)
                })
            } else
                this.community?.aggregations?.dislikes = this.community?.aggregations?.dislikes?.minus(1)

            content?.meta = community
        }
        // The counts are redrawn before the request is sent, so the screen shows the change
        // without waiting for the server.
        updateReactionCounts()
        sendMediaAction(actionName.orEmpty(), actionValue)
    }

    override fun getHostWindow(): Window {
        return window
    }




    /**
     * AnimationSet(true) makes both animations share the accelerate interpolator while they slide
     * and fade the chat preview in together.
     */
    fun animateChatIn() {
        val fadeIn = AnimationUtils.loadAnimation(this, R.anim.chat_fade_in)
        val slideUp = AnimationUtils.loadAnimation(this, R.anim.chat_slide_up)

        val animationSet = AnimationSet(true).apply {
            interpolator = AccelerateInterpolator()
            addAnimation(slideUp)
            addAnimation(fadeIn)
        }

        bottomSheetBinding.chatView.apply {
            startAnimation(animationSet)
        }
    }

    /**
     * Returns null while no service is bound.
     */
    override fun setPlayWhenReady(shouldPlay: Boolean): Unit? = mediaService?.setPlayWhenReady(shouldPlay)

    override fun attachPlayerView(playerView: StyledPlayerView) {
        mediaService?.attachPlayerView(playerView)
    }

    fun attachPlayerControlView(controlView: PlayerControlView) {
        mediaService?.attachControlView(controlView)
    }

    override fun getPlayerHost(): BasePlayerActivity {
        return this
    }

    /**
     * Null while no service is bound.
     */
    override fun getCurrentPosition(): Long? {
        return mediaService?.let{ it.getPlaybackPosition() }
    }



    /**
     * Binds only when no connection exists; a repeated call reuses it. If the service is already
     * connected while a START_SERVICE request waits, the request is answered here; otherwise
     * onServiceConnected answers it.
     */
    fun connectMediaService() {
        if (serviceConnection == null) {
            createServiceConnection()
            serviceBound = MediaService.bindToService(applicationContext, serviceConnection!!)
        }
        if (mediaService != null && eventListener != null) {
            eventListener!!.post(Resource.success(true))
            eventListener = null
        }
    }

    /**
     * Synchronized so two calls cannot both pass the status check. A room already requested is
     * ignored, an active stream is restarted with the new room, and otherwise the room is joined.
     */
    @Synchronized
    override fun openLiveRoom(room: LiveRoom, data: noice.app.model.ExtraData?) {
        if (LiveRoomUtils.hasStatus(liveStreamManager, LiveStreamManager.StreamStatus.REQUESTED)) {
            return
        }

        if (liveStreamManager.isActive()) {
            liveStreamManager.restart(room)
        } else {
            joinLiveRoom(room, data)
        }
    }

    /**
     * Starts the live stream manager with the shared callback and hands it to LiveStreamChecker.
     */
    fun registerStreamListener() {
        liveStreamManager.init(this, liveRoomListener)
        LiveStreamChecker.track(liveStreamManager)
    }

    /**
     * Collects the view model's event flow in the lifecycle scope, so collection stops when the
     * activity is destroyed.
     */
    fun collectPlayerState() {
        lifecycleScope
            .launch { playerViewModel.eventsAsFlow.collect(PlayerEventCollector(this@BasePlayerActivity)) }
    }

    /**
     * Only sheets that are fully expanded are hidden; the live stream's sheet is hidden through
     * its manager.
     */
    fun hideBottomSheets() {
        if (expandedBehavior != null && expandedBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            expandedBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        if (liveStreamManager.isActive()) {
            liveStreamManager.emit(Action.HideSheet)
        }
    }

    /**
     * Radio items show no reaction counts, so nothing is done for them. Negative like or dislike
     * counters are clamped to 0 before drawing.
     */
    fun updateReactionCounts() {
        if (!isRadioContent()) {
            if ((community?.aggregations?.likes ?: 0) < 0) {
                community?.aggregations?.likes = 0
            }

            bottomSheetBinding.like.text = AppUtils.formatCompactCount(
                    community?.aggregations?.likes ?: 0)

            if ((community?.aggregations?.dislikes ?: 0) < 0) {
                community?.aggregations?.dislikes = 0
            }

            bottomSheetBinding.noOfComments.text = AppUtils.formatCompactCount(
                    community?.aggregations?.comments ?: 0)


            // A missing LIKE or DISLIKE action is added with value 0 and drawn unselected, so a
            // later toggleUserReaction finds it. Starting from an empty action list, both get
            // appended here.
            val likeAction = community?.userActions?.find {
                it.action.equals(UserAction.LIKE.action, true)
            }
            if (likeAction != null) {
                bottomSheetBinding.like.isSelected = likeAction.actionValue != 0.0
            } else {
                addUserAction(UserAction.LIKE.action)
                bottomSheetBinding.like.isSelected = false
            }

            val dislikeAction = community?.userActions?.find {
                it.action.equals(UserAction.DISLIKE.action, true)
            }
            if (dislikeAction != null) {
                bottomSheetBinding.dislike.isSelected = dislikeAction.actionValue != 0.0
            } else {
                addUserAction(UserAction.DISLIKE.action)
                bottomSheetBinding.dislike.isSelected = false
            }
        }
    }

    /**
     * onServiceConnected stores the service, answers a waiting START_SERVICE request and hands the
     * service the ad views through weak references, so the service does not keep the activity's
     * views alive. Both control views are then attached.
     */
    fun createServiceConnection() {
        serviceConnection = null
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(cName: ComponentName, iBinder: IBinder) {
                serviceBinder = iBinder as MediaService.LocalBinder
                mediaService = serviceBinder?.getService()
                serviceBound = true
                eventListener?.post(Resource.success(true))
                eventListener = null

                if (mediaService != null) {
                    mediaService?.setAdViews(WeakReference(bottomSheetBinding.adsControlView),
                            WeakReference(bottomSheetBinding.companionAdSlot.slot),
                            WeakReference(miniView.getCompanionSlot().slot))
                }
                attachPlayerControlView(bottomSheetBinding.playerControlView)
                attachPlayerControlView(bottomSheetBinding.playerControlViewRadio)
            }

            // A lost service connection runs the hint-dismissal handler.
            override fun onServiceDisconnected(cName: ComponentName) {
                onPlaybackCompleted(bottomSheetBinding.root)
            }
        }
    }

    /**
     * Rebinds the sheet to the queue's current item. When there is none, only the mini player is
     * hidden. isFirst chooses between showing and hiding the mini player.
     */
    fun refreshCurrentContent(isFirst: Boolean) {
        val notificationData = QueueFetchJob.currentNotificationData()
        if (notificationData != null) {
            updateBottomSheetVisibility()
            // updateSheetLayout takes the new item as an argument, but setMediaDetail reads the
            // field, so the field must be assigned before setMediaDetail runs.
            updateSheetLayout(notificationData)

            this.notificationData = notificationData

            PlaybackState.setPlaybackId(notificationData.id.toString())
            updateReactionCounts()
            setMediaDetail()
            if (this.notificationData != null && this.notificationData?.isRadio == true) {
                bottomSheetBinding.playerControlViewRadio.setMediaContent(notificationData)
            } else {
                bottomSheetBinding.playerControlView.setMediaContent(notificationData)
            }

            if (isFirst) {
                miniView.show()
            } else {
                miniView.hideMiniPlayer()
            }

            playerPagerAdapter.updateNotifications(bottomSheetBinding.playerViewPager)

            if (adapter != null) {
                adapter?.refresh()
            }
        } else {
            miniView.hideMiniPlayer()
        }
    }

    /**
     * Offline users get a snackbar, guests a login dialog for the given source, and logged-in
     * users the content action sheet with the checked flag.
     */
    fun handleUserAction(type: String, isChecked: Boolean) {
        if (!NetworkUtils.isConnected(this@BasePlayerActivity)) {
            AppUtils.showSnackbar(bottomSheetBinding.bottomSheetPlayer,
                    getString(R.string.this_action_requires_internet))
        } else {
            if (!PrefUtils.isLoggedIn()) {
                showLoginDialog(source = type)
            } else {
                Navigator.createContentSheet(supportFragmentManager, content, type,
                        isChecked)
            }
        }
    }

    // Looks through the view tree and attaches the client to the first web view found.
    fun attachWebViews(parent: ViewGroup) {
        // Once a client has been attached, this returns at once.
        if (detached) {
            return
        }

        val numChildren = parent.childCount
        for (i in 0 until numChildren) {
            val child = parent.getChildAt(i)
            // Non-web-view groups are searched depth-first; the first web view met gets the
            // client.
            if (child is ViewGroup && child !is WebView) {
                attachWebViews(child)
            } else if (child is WebView) {
                attachWebViewClient(child)
                return
            }
        }
    }

    /**
     * Creates the action list when it is null, then appends the action with value 0.0 for the
     * current item and user.
     */
    fun addUserAction(actionCode: String) {
        if (community?.userActions == null) {
            community?.userActions = ArrayList()
        }
        val action = MediaAction(actionCode, 0.0, notificationData?.id,
                notificationData?.entityType, PrefUtils.getUser()?.id, notificationData?.entitySubType, null)
        community?.userActions?.add(action)
    }

    val playerViewModel: BasePlayerViewModel
        get() = basePlayerViewModel

    /**
     * Synchronized and skipped once the activity is finishing or destroyed. Any previous Firestore
     * listener is removed first, so at most one comment listener is live; radio items then open a
     * new one on their catalogId.
     */
    @Synchronized
    fun setMediaDetail() {
        if (isFinishing || isDestroyed) return
        bottomSheetBinding.toolbarPlayer.updateForMedia(notificationData)
        miniView.bindMedia(notificationData, getNotificationId())

        adManager?.remove()

        if (notificationData?.isRadio == true) {
            observeComments(notificationData?.catalogId)
            playerViewModel.sendEvent(BasePlayerViewModel.Event.RefreshMiniPlayer)
        } else {
            bottomSheetBinding.commentCard.visibility = View.GONE
            val duration = notificationData?.duration ?: 0L
            // The total duration is set only for a positive duration; zero or missing durations
            // leave the previous value on the control view.
            if (duration > 0L) {
                bottomSheetBinding.playerControlView.setTotalDuration(
                    AppUtils.secondsToMillis(notificationData?.duration),
                    DateFormatter.formatHourMinuteSecond(notificationData?.duration ?: 0L)
                )
            }
        }

        bottomSheetBinding.toolbarPlayer.setThreeDotVisibility(View.VISIBLE)

        val entitySubType = notificationData?.entitySubType
        // Livestreams get an empty title; other subtypes are shown with the first letter
        // uppercased, so "podcast" becomes "Podcast".
        if (entitySubType == "livestream") {
            bottomSheetBinding.toolbarPlayer.setToolbarTitle("")
        } else {
            bottomSheetBinding.toolbarPlayer.setToolbarTitle(
                entitySubType?.substring(0, 1)
                    ?.uppercase(Locale.getDefault()) + entitySubType?.substring(
                    1
                )
            )
        }

        // Each badge type fills the preview title, banner and button from its own section of the
        // app config; any other badge leaves the previous texts in place.
        when (notificationData?.badge) {
            BadgeType.PREMIUM.badge -> {
                bottomSheetBinding.txtPreTitle.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.title ?: ""
                ImageLoader.loadImage(
                    bottomSheetBinding.imgPrevBanner,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.banner,
                    false,
                    R.drawable.sub_selected_bg,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.banner
                )
                bottomSheetBinding.textBukaContent.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.button ?: ""
            }

            BadgeType.EARLY_ACCESS.badge -> {
                bottomSheetBinding.txtPreTitle.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.title ?: ""
                ImageLoader.loadImage(
                    bottomSheetBinding.imgPrevBanner,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.banner,
                    false,
                    R.drawable.sub_selected_bg,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.banner
                )
                bottomSheetBinding.textBukaContent.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.button ?: ""
            }

            BadgeType.VIP.badge -> {
                bottomSheetBinding.txtPreTitle.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.title ?: ""
                ImageLoader.loadImage(
                    bottomSheetBinding.imgPrevBanner,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.banner,
                    false,
                    R.drawable.sub_selected_bg,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.banner
                )
                bottomSheetBinding.textBukaContent.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.button ?: ""
            }
        }
        // The purchase layout shows when the item is not purchased or a purchase is needed; the
        // scroll view gets 100dp of bottom padding only when the layout is visible and the queue
        // holds more than one item.
        val showPurchase =
            (notificationData?.hasPurchased.isFalse()) || notificationData?.isPurchaseNeeded.isTrue()
        bottomSheetBinding.purchaseLayout.setVisibleOrGone(showPurchase)

        bottomSheetBinding.expandedPlayerScrollView.setPadding(
            0,
            0,
            0,
            if (bottomSheetBinding.purchaseLayout.visibility == View.VISIBLE && PlayerQueue.getQueueItems().size > 1) bottomSheetBinding.purchaseLayout.resources.getDimensionPixelSize(
                R.dimen.dp100
            ) else 0
        )

        // Preview items count down from previewTime converted by secondsToMillis; purchased items
        // use the full content duration, or 0 with no current item.
        durationMs =
            when {
                notificationData?.hasPurchased.isFalse() || notificationData?.isPurchaseNeeded.isTrue() ->
                    AppUtils.secondsToMillis(notificationData?.previewTime ?: 0L)
                else ->
                    notificationData?.let { ExoplayerUtils.getContentDuration(it) }
                        ?: 0L
            }
    }

    /**
     * The JVM name keeps this function from clashing with the getBottomSheetBehavior accessor
     * generated for the bottomSheetBehavior property; it returns the expanded sheet's behavior.
     */
    @JvmName("expandedBottomSheetBehavior")
    fun getBottomSheetBehavior(): BottomSheetBehavior<*>? = expandedBehavior

    /**
     * The queue list shows when playback is not paused and either the queue holds two or more
     * items or a radio item plays. Otherwise the list is gone while the heading stays invisible
     * and keeps its space.
     */
    fun updateBottomSheetVisibility() {
        val shouldShow =
            !PlaybackState.isPaused() && (PlayerQueue.getQueueItems().size > 1 || notificationData?.isRadio.isTrue())
        if (shouldShow) {
            bottomSheetBinding.rvQueuePlayer.visibility = View.VISIBLE
            bottomSheetBinding.headingLayoutPlayer.visibility = View.VISIBLE
        } else {
            bottomSheetBinding.rvQueuePlayer.visibility = View.GONE
            bottomSheetBinding.headingLayoutPlayer.visibility = View.INVISIBLE
        }
    }

    /**
     * Order matters: adView must exist before setupBottomSheet hands it to the pager adapter, and
     * the mini player is set up from the binding before the observers start. Ads load only when
     * the user's isSubscribed is false; with no user, none load.
     */
    fun initialize() {
        adView = AdBannerView(this)
        setupBottomSheet()
        miniView.setUp(bottomSheetBinding)
        initStateObserver()
        // The radio list under a playing radio (bottomSheetAdapter, made in setupBottomSheet).
        observeRadioList()
        CacheUtils.checkFreeMemory()
        collectPlayerState()
        if (PrefUtils.getUser()?.isSubscribed == false) {
            loadAds()
        }
    }

    /**
     * Used by showMoreMenu to reach the current page's fragment and its content.
     */
    fun findPlayerFragment(data: ExoNotificationData?): PlayerFragment? {
        val tag = "f${data?.uniqueId?.hashCode() ?: 0}"
        return supportFragmentManager.findFragmentByTag(tag) as? PlayerFragment
    }

    /**
     * Every observer below takes this activity as owner, so they follow its lifecycle and stop
     * when it is destroyed.
     */
    fun initStateObserver() {
        // Listen to orientation changes
        orientationListener = OrientationListenerFactory.create(this, false) { orientation ->
            if (CastManager.isConnected().isFalse()) { // Only when Casting not enabled
                // Full-screen mode is posted sticky only for the offline flag, not ready and
                // landscape, and only while not casting.
                if (PlaybackState.isOffline() && !PlaybackState.isReady() && orientation.isLandscape()) {
                    val contentId = notificationData?.id
                    PlayerEvent("ENABLE_FULL_SCREEN_MODE", contentId).postSticky()
                }
            }
        }

        // Answers "mediaSessionTime" queries on the app bus with the service's position, which is
        // null while unbound.
        AppEvents.bus()
            .subscribe(this, "basePlayerActivity") { call ->
                when (call.name) {
                    "mediaSessionTime" -> call.result(getCurrentPosition())
                }
            }
        // Every ad event first tries to attach the web view client to the ad view tree; only the
        // first web view found gets it.
        AppEvents.playerEvents()
            .observeAdEvents(this) { event ->
                attachWebViews(bottomSheetBinding.adsControlView.adViewGroup)
                // The first matching branch wins, so a START_UI or END_UI event is never
                // handled as progress, error or typed ad event, even if it carries those fields.
                when {
                    event.uiEventId == AdEventCustom.START_UI -> startAd()
                    event.uiEventId == AdEventCustom.END_UI -> hideAdLayout()
                    event.videoProgressUpdate != null -> updateAdProgress(event.videoProgressUpdate, event)
                    event.adErrorCustom != null -> logAdError(event.adErrorCustom)
                    event.type != null -> handleAdEvent(event)
                }
            }
        // Each delivered event updates the mini player and whichever control view matches the
        // current item: radio or podcast.
        AppEvents.playerEvents().observeEventsForSources(this, emptyList()) { playerEvent ->
            miniView.updatePlayState(playerEvent)
            Log.d("pause5", "${playerEvent.event.toString()}")
            val controlView =  if (isRadioContent()) {
                bottomSheetBinding.playerControlViewRadio
            } else {
                bottomSheetBinding.playerControlView
            }
            controlView.handlePlayerEvent(playerEvent)
        }
        // The service's player posts its position each second while it plays: the preview countdown follows it.
        AppEvents.playerEvents().observePositions(this) { updatePreviewCountdown(it) }
        // The stream's title reaches the toolbar through updatePlaybackTitle, always as a non-ad
        // title.
        AppEvents.playerEvents().observeTitle(this) { playerVideoTitle ->
            updatePlaybackTitle(playerVideoTitle, false)
        }
        // Get only filtered Events
        AppEvents.playerEvents().observeEventsForSources(this,
            listOf(
                "ON_NEXT",
                "QUEUE_UPDATE",
                "QUEUE_INITIALISED",
                "ADD_TO_MANUAL_QUEUE",
                "UPDATE_PLAYER_SPEED",
                "SLEEP_TIMER",
                "PLAY_REQUEST_EVENT",
                "NOTIFICATION_CLICKS",
                "SEEK_MEDIA",
                "VIDEO_QUALITY_CHANGED")
        ) { playerEvent ->
            handlePlayerEvent(playerEvent)
        }

        // Each GAM event opens the native ad dialog unless one is already added under its tag.
        AppEvents.gamEvents().observe(this) { gamEvent ->
            val rewardDialog = NativeAdDialogFragment()
            val fragmentManager = supportFragmentManager
            rewardDialog.showDialogIfNotAdded(fragmentManager, "GamDialog")
        }

        // The pair holds the new Player first and whether a cast session is connected second. The
        // player goes to the control view matching the queue's current item before the cast
        // outcome is reported.
        AppEvents.playerEvents().observePlayerState(this) { androidPair ->
            val currentMediaItem = PlayerQueue.currentData()
            if (currentMediaItem?.isRadio.isTrue()) {
                bottomSheetBinding.playerControlViewRadio.player = androidPair.first as Player
                attachPlayerControlView(bottomSheetBinding.playerControlViewRadio)
            } else {
                bottomSheetBinding.playerControlView.player = androidPair.first as Player
                attachPlayerControlView(bottomSheetBinding.playerControlView)
            }
            // While casting, the audio/video tabs are hidden; on disconnect they return only if
            // the item has video.
            if (androidPair.second as Boolean) { // Connected to Chromecast device
                castManager?.dismissAllowingStateLoss()
                AppUtils.showSnackbar(bottomSheetBinding.shareLayout, "Tersambung ke Chromecast")
                val bundle = Bundle().apply {
                    putParam("devicePlatform", CastManager.getSelectedRoute()?.deviceType)
                    putParam("brandDevice", CastManager.getSelectedRoute()?.description)
                    putParam("status", "success")
                }
                AnalyticsLogger.logEvent("cast_connected", bundle)
                bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(false)
            } else {
                castManager?.dismissAllowingStateLoss()
                AppUtils.showSnackbar(bottomSheetBinding.shareLayout, "Sambungan berhasil terputus")
                val bundle = Bundle().apply {
                    putParam("devicePlatform", CastManager.getSelectedRoute()?.deviceType)
                    putParam("brandDevice", CastManager.getSelectedRoute()?.description)
                    putParam("status", "success")
                }
                AnalyticsLogger.logEvent("cast_disconnected", bundle)
                val showVideo = notificationData?.showVideo
                bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(showVideo.isTrue())
            }
            // The current item is reread from the queue and onStreamReady rebinds the views, since
            // the player behind them has changed.
            notificationData = PlayerQueue.currentData()
            onStreamReady()
            bottomSheetBinding.toolbarPlayer.setCastSelected(CastManager.isConnected())
        }

        // Copy updated metadata into the queue when it belongs to the content being played
        AppEvents.contentEvents().observe(this) { data ->
            if (data is Content) {
                // Only an update whose id and catalogId both match the current item is copied into
                // the queue's entry. The service's stream type follows the offline flag, and the
                // countdown runs again with the new purchase state.
                if (data.id == notificationData?.id &&
                    data.catalogId == notificationData?.catalogId
                ) {
                    val currentData = PlayerQueue.currentData()
                    currentData?.videoUrl = data.videoUrl
                    currentData?.songUrl = data.url ?: ""
                    currentData?.hasPurchased = data.hasPurchased
                    currentData?.isPurchaseNeeded = data.isPurchaseNeeded()
                    currentData?.displayAdsEnabled = data.displayAdsEnabled
                    PlayerQueue.update(currentData)
                    mediaService?.setStreamType(if (PlaybackState.isOffline()) {
                        "STREAM_TYPE_VIDEO"
                    } else {
                        "STREAM_TYPE_AUDIO"
                    })
                    onStreamReady()
                    updatePreviewCountdown(bottomSheetBinding.playerControlView.player?.currentPosition ?: 0L)
                }
            }
        }

        // Disable swiping between player pages while the flag is set
        PlaybackState.getPlayingState().observe(this) { playing ->
            bottomSheetBinding.playerViewPager.isUserInputEnabled = !playing
        }
    }

    /**
     * On START_SERVICE a fresh ApiCall forwards its result to the caller's callback.
     * onPlayMedia(null) then starts and binds the service, and the binding answers the ApiCall
     * once.
     */
    override fun onServiceEvent(eventId: String, bi: ServiceCallback?) {
        when (eventId) {
            "START_SERVICE" -> {
                eventListener = null
                eventListener = ApiCall().also {
                    it.observe(this) { result -> bi?.onResult(result) }
                }
                onPlayMedia(null)
            }
        }
    }

    /**
     * Only a successful response marked active is used: the pager adapter gets the ads and
     * SetAdDataCoroutine runs with the response; other statuses are ignored.
     */
    fun loadAds() {
        channelPodcastViewModel.loadAds("page", "mediaPlayer").observe(this, { resource ->
            when (resource?.status) {
                ResourceStatus.SUCCESS -> {
                    val showAds = resource.data?.data?.isActive == true
                    if (showAds) {
                        playerPagerAdapter.setAds(resource.data?.data as AdsResponse)
                        lifecycleScope.launch { SetAdDataCoroutine(this@BasePlayerActivity, resource)(this) }
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * The flag is set on every SDK level, so later ad events stop searching even where no client
     * is attached below Android O.
     */
    fun attachWebViewClient(view: WebView) {
        detached = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.webViewClient = CustomImaWebViewClient(view)
        }
    }

    /* ===================== ADS ===================== */

    fun startAd() {
        bottomSheetBinding.adsLoader.reset()
        bottomSheetBinding.adsPlayerLayout.visibility = View.VISIBLE
        bottomSheetBinding.toolbarPlayer.setCastButtonsVisiBility(false)
        bottomSheetBinding.purchaseLayout.setVisibleOrGone(false)
        bottomSheetBinding.expandedPlayerScrollView.setPadding(0, 0, 0, 0)
        bottomSheetBinding.toolbarPlayer.setThreeDotVisibility(View.GONE)
        bottomSheetBinding.toolbarPlayer.setToolbarBackground(
            ContextCompat.getColor(this, R.color.black)
        )
        bottomSheetBinding.toolbarPlayer.setToolbarTitle(getString(R.string.advertisement))
        bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(false)
        bottomSheetBinding.adProgressBar.setProgress(0)

        updateBottomSheetVisibility()
        if (PlaybackState.isMuted) {
            updateStatusBarColor(
                ContextCompat.getColor(
                    this,
                    R.color.black700
                )
            )
        }
    }

    /**
     * Radio items give 888 and all others 999; setMediaDetail and hideAdLayout pass it to the mini
     * player's bindMedia.
     */
    fun getNotificationId(): Int {
        return if (notificationData?.isRadio == true) {
            888
        } else {
            999
        }
    }

    // =========================
    // LIVE ROOM
    // =========================
    private val liveRoomListener: LiveStreamManager.Callback get() = liveStreamListener

    /**
     * Starts a new live stream session for the room with the extra data and the shared live stream
     * callback.
     */
    fun joinLiveRoom(room: LiveRoom, data: noice.app.model.ExtraData?) {
        liveStreamManager
            .Builder()
            .setRoom(room)
            .setExtraData(data)
            .setCallback(liveRoomListener)
            .start(this)
    }

    // =========================
    // PLAYER BACKGROUND COLOR
    // =========================
    override fun setPlayerBackgroundColor(color: Int) {
        // Stored so updateStatusBarColor can fall back to it when called with null.
        backgroundColor = color
        // The player's own sheet: the binding's root fills the screen behind a closed player.
        bottomSheetBinding.bottomSheetLayout.setBackgroundColor(color)
        updateStatusBarColor(color)
    }

    /* ===================== RADIO DATA ===================== */

    fun observeRadioList() {
        // A successful load replaces the playlist's contents in place and notifies the radio
        // adapter. After every emission, whatever its status, the live stream callback's
        // onCancelled runs and the queue's current item is rebound.
        val radioListData = basePlayerViewModel.radioList
        radioListData.observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                playlist.clear()
                playlist.addAll((resource.data as List<*>).toMutableList() as ArrayList<Radio>)
                bottomSheetAdapter?.notifyDataSetChanged()
            }
            liveStreamListener.onCancelled()
        }
    }

    /**
     * Order: stop the player, unbind, stop the service, then clear the sleep timer display through
     * a SLEEP_TIMER event with 0. The ad layout is hidden when PlaybackState.isPaused holds, and
     * the sheets are hidden before the service reference is dropped.
     */
    fun stopMediaService() {
        stopPlayerService("REASON_STOPPING_SERVICE")
        unbindMediaService()
        stopService(Intent(this, MediaService::class.java))
        handlePlayerEvent(PlayerEvent("SLEEP_TIMER", 0))

        if (PlaybackState.isPaused) {
            hideAdLayout()
        }

        hideBottomSheets()
        mediaService = null
    }

    override fun seekTo(position: Long) {
        mediaService?.seekTo(position)
    }

    /**
     * Switches the sheet between radio and podcast layouts. Radio hides the podcast controls,
     * locks pager swiping, uses a 24dp header margin and hides the next button; podcasts show the
     * next button only when autoplay is off.
     */
    fun updateSheetLayout(
        notificationData: ExoNotificationData? = null
    ) {
        val layoutParams =
            bottomSheetBinding.headerTextPlayer.layoutParams as LinearLayout.LayoutParams

        if (notificationData?.isRadio == true) {
            bottomSheetBinding.playerControlView.visibility = View.GONE
            bottomSheetBinding.playerControlViewRadio.visibility = View.VISIBLE
            bottomSheetBinding.playerViewPager.isUserInputEnabled = false
            bottomSheetBinding.bottomsheetLine.visibility = View.GONE

            layoutParams.topMargin =
                24f.dpToPx(bottomSheetBinding.playerControlView.context)

            bottomSheetBinding.headingLayoutPlayer.background =
                ContextCompat.getDrawable(
                    bottomSheetBinding.playerControlViewRadio.context,
                    R.color.white10
                )

            bottomSheetBinding.headerTextPlayer.text =
                getString(R.string.radio_channel)

            bottomSheetBinding.nextButton.visibility = View.GONE

        } else {
            if (!PrefUtils.isAutoplayEnabled()) {
                bottomSheetBinding.nextButton.visibility = View.VISIBLE
            } else {
                bottomSheetBinding.nextButton.visibility = View.GONE
            }

            bottomSheetBinding.playerControlView.visibility = View.VISIBLE
            bottomSheetBinding.playerControlViewRadio.visibility = View.GONE
            bottomSheetBinding.playerViewPager.isUserInputEnabled = true
            bottomSheetBinding.bottomsheetLine.visibility = View.VISIBLE

            layoutParams.topMargin =
                12f.dpToPx(bottomSheetBinding.playerControlView.context)

            bottomSheetBinding.headingLayoutPlayer.background =
                ContextCompat.getDrawable(
                    bottomSheetBinding.playerControlView.context,
                    R.drawable.bottom_sheet_rounded_grey_24dp
                )

            bottomSheetBinding.headerTextPlayer.text =
                getString(R.string.diputar_berikutnya)
        }

        bottomSheetBinding.toolbarPlayer.setTitleGravity(Gravity.CENTER)

        // Radio items hide like and dislike and use the chat icon; others show them with the
        // comment icon.
        if (notificationData?.isRadio == true) {
            bottomSheetBinding.likeDislikeLayout.visibility = View.GONE
            bottomSheetBinding.commentIcon.setImageResource(R.drawable.ic_chat_white)
        } else {
            bottomSheetBinding.likeDislikeLayout.visibility = View.VISIBLE
            bottomSheetBinding.commentIcon.setImageResource(R.drawable.ic_comment_white)
        }

        val rv = bottomSheetBinding.rvQueuePlayer
        rv.setHasFixedSize(true)

        if (rv.itemDecorationCount > 0) {
            for (i in 0 until rv.itemDecorationCount) {
                rv.removeItemDecorationAt(i)
            }
        }

        // Existing decorations are removed before the 8dp spacing is added, so repeated calls do
        // not stack spacing.
        rv.addItemDecoration(
            SpacingItemDecoration(
                rv.resources.getDimensionPixelSize(R.dimen.dp8)
            )
        )

        // The layout manager and adapter are swapped only when the list shows the other kind of
        // adapter, so repeat calls for the same kind keep the list's position.
        if (notificationData?.isRadio == true) {
            if (rv.adapter !is RadioListAdapter) {
                rv.layoutManager =
                    CustomGLManager(this, 2, GridLayoutManager.VERTICAL, false)
                rv.adapter = bottomSheetAdapter
            }
        } else {
            if (rv.adapter !is SuggestionAdapter) {
                rv.layoutManager =
                    CustomLLManager(this, 0, false)
                rv.adapter = this.adapter
            }
        }
    }

    // ViewPager2 keeps its inner RecyclerView in a private field
    fun getRecyclerViewFromPager(viewPager: ViewPager2): RecyclerView? {
        // Reads ViewPager2's mRecyclerView field by reflection; if the field is missing or cannot
        // be read, the error is printed and null returned, which callers skip through safe calls.
        return try {
            val field: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            field.setAccessible(true)
            field[viewPager] as RecyclerView
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unbinds only when a connection exists and the binding succeeded, then clears the service
     * reference and the player views.
     */
    fun unbindMediaService() {
        serviceConnection?.let { connection ->
            if (serviceBound) {
                MediaService.unbindFromService(applicationContext, connection)
                detachPlayerViews()
            }
        }
    }

    fun loadStreamForUrl(channelId: String?) {
        // The default quality is taken before the recent items are cleared, so the handler can
        // reapply it; an empty id still clears the list but loads nothing.
        val quality: VideoQuality? = PlaybackState.getRecentItems().filterIsInstance<VideoQuality>().find { it.isDefault == true }

        PlaybackState.getRecentItems().clear()

        if (channelId.isNullOrEmpty()) return

        val resource = playerViewModel.getChannelPodcast(channelId)

        resource.observe(
            this,
            VideoQualityResourceHandler(quality)
        )
    }

    /* ===================== ADS ERROR ===================== */

    fun logAdError(error: AdErrorCustom) {
        hideAdLayout()
        val ad: AdConfig? = MediaItemMapper.findAdConfig(
            notificationData?.entitySubType.toString()
        )

        val analytics = Analytics.getInstance()
        analytics.addParam(
            "source",
            when {
                expandedBehavior?.state == BottomSheetBehavior.STATE_EXPANDED ->
                    "ad expanded media player"

                else -> "ad minimize media player"
            }
        )
        analytics.addParam("error source", error.errorSource)
        analytics.addParam("error code", error.errorCode)
        analytics.addParam("error message", error.message)
        analytics.addParam(
            "error type",
            when (error.errorType) {
                AdError.AdErrorType.LOAD -> "No ads served"
                else -> "Triton audio ad"
            }
        )
        analytics.addParam("api url", ad?.url)
        analytics.addParam("ad load time", error.adLoadTime)
        analytics.addParam("vast server load time", error.vastServerLoadTime)
        analytics.track("error encountered")
    }

    /**
     * Comes from the bound service; null while unbound.
     */
    override val dataSourceFactory: ExoNotificationData?
        get() = mediaService?.getMediaSource()

    /* ===================== Ads EVENT ===================== */

    fun handleAdEvent(event: AdEventCustom) {
        adEvent = event
        val adType = event.type
        val ad = event.ad

        if (adType == AdEvent.AdEventType.STARTED && ad != null && ad.contentType?.startsWith("video") == true
        ) {
            if (adProgressHandler == null) {
                adProgressHandler = AdBottomSheet.newInstance()
                adProgressHandler?.attachCompanionSlot(bottomSheetBinding.companionAdSlot)
                adProgressHandler?.bindAd(notificationData, adEvent)
                adProgressHandler?.show(supportFragmentManager)
            }
        } else {
            adProgressHandler?.dismiss()
            adProgressHandler = null
        }

        // CONTENT_PAUSE_REQUESTED and LOADED switch the sheet and mini player to the ad, attaching
        // the service's control view to the ad controls. CONTENT_RESUME_REQUESTED and
        // ALL_ADS_COMPLETED restore the player through hideAdLayout.
        if (adEvent?.type == AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED ||
            adEvent?.type == AdEvent.AdEventType.LOADED
        ) {
            bottomSheetBinding.companionAdSlot.resetSlot()
            miniView.getCompanionSlot().resetSlot()
            bottomSheetBinding.learnMore.visibility = View.GONE
            attachPlayerControlView(bottomSheetBinding.adsControlView)
            bottomSheetBinding.adProgressBar.setProgress(0)

            bottomSheetBinding.adPosition.setText(R.string.zero_minutes_hours)

            miniView.getCompanionSlot().visibility = View.VISIBLE
            bottomSheetBinding.adsPlayerLayout.visibility = View.VISIBLE
            bottomSheetBinding.toolbarPlayer.setCastButtonsVisiBility(false)
            bottomSheetBinding.purchaseLayout.setVisibleOrGone(false)
            bottomSheetBinding.expandedPlayerScrollView.setPadding(0, 0, 0, 0)
            bottomSheetBinding.toolbarPlayer.setToolbarBackground(
                ContextCompat.getColor(this, R.color.black)
            )
            bottomSheetBinding.toolbarPlayer.setThreeDotVisibility(View.INVISIBLE)
            bottomSheetBinding.toolbarPlayer.setToolbarTitle(getString(R.string.advertisement))
            bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(false)
            miniView.showAdMedia(notificationData)
            bottomSheetBinding.adsLoader.hide()
            updateBottomSheetVisibility()
        } else if (adEvent?.type == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED ||
            adEvent?.type == AdEvent.AdEventType.ALL_ADS_COMPLETED
        ) {
            hideAdLayout()
        }
    }

    /**
     * Requests ListenerRegistry2 claims are dispatched there and never reach the service.
     * Otherwise an active live stream is closed first, then the service is started, bound and the
     * sheet scrolled to its top inside a coroutine.
     */
    override fun onPlayMedia(request: PlayRequest?) {
        if (ListenerRegistry2.isRelevant(request)) {
            ListenerRegistry2.dispatch(request)
            return
        }
        LiveTrigger.notifyStart()
        if (liveStreamManager.isActive()) {
            stopPlayback()
        }
        lifecycleScope.launch {
            MediaService.startWithRequest(applicationContext, request)
            // Binds once (later calls reuse the connection); the player's controls reach the service through it.
            connectMediaService()
            this@BasePlayerActivity.resetSheet()
        }
    }

    /** Puts the player sheet into [container] (the screen's bottomSheetContent); HomeActivity's ActivitySetup sets it up (initialize) once the screen is resumed. */
    fun setupBottomSheetViews(container: FrameLayout, miniView: MiniPlayerView) {
        // Inflated with attachToParent true, so the layout joins the container at once. This or
        // bindViews must run before initialize, since both lateinit fields are read there.
        bindViews(PlayerLayoutBinding.inflate(layoutInflater, container, true), miniView)
    }

    fun bindViews(
        bottomSheetBinding: PlayerLayoutBinding,
        miniView: MiniPlayerView
    ) {
        this.bottomSheetBinding = bottomSheetBinding
        this.miniView = miniView
    }

    /**
     * Example: 15000 ms into a 60000 ms ad gives progress 25 on the mini player, the ad bar and,
     * for video ads, the ad sheet. Negative current times count as 0.
     */
    fun updateAdProgress(progressInfo: VideoProgressUpdate, adData: AdEventCustom?) {
        val current = progressInfo.currentTimeMs.coerceAtLeast(0)
        // Only negative durations fall back to 1
        val total = progressInfo.durationMs.let { if (it < 0) 1L else it }

        val progress = ((current.toFloat() / total) * 100).toInt()
        pageIndex = progress

        miniView.setProgress(progress)
        bottomSheetBinding.adProgressBar.progress = progress

        bottomSheetBinding.adPosition.text = formatDuration(current, "mm:ss")
        bottomSheetBinding.adDuration.text = formatDuration(total, "mm:ss")

        if (adData?.ad?.contentType?.startsWith("video") == true) {
            adProgressHandler?.updateProgress(
                progress,
                formatDuration(current, "mm:ss"),
                formatDuration(total, "mm:ss")
            )
        }
        // Kept so hideAdLayout can rerun the countdown after the ad.
        lastPositionMs = current
        updatePreviewCountdown(current)
    }

    /**
     * Success shows a toast; otherwise the full-queue sheet offers to open the queue, which
     * happens for item id 88.
     */
    fun showQueueStatus(success: Boolean) {
        if (success) {
            Toast.makeText(this, getString(R.string.added_queue), Toast.LENGTH_LONG).show()
        } else {
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(getString(R.string.queue_is_already_full))
                .setMessage(getString(R.string.can_only_accomodate_50_delete_some_to_add_other))
                .setNegativeButtonText(getString(R.string.tutup))
                .setPositiveButtonText(getString(R.string.okay))
                .setListener(
                    object : SelectionListener<Boolean> {
                        override fun onItemClicked(success: Boolean, itemId: Int) {
                            when(itemId){
                                88 -> {
                                    QueueFragment.show(
                                        supportFragmentManager,
                                        Bundle().apply {
                                            putString("title", "")
                                            putString("source", "HomeActivity")
                                        }
                                    )
                                }
                            }
                        }
                    }
                )
                .show(supportFragmentManager)
        }
    }

    /**
     * Handles the filtered event sources registered in initStateObserver; stopMediaService also
     * calls it directly. Events with other names fall to the empty branch.
     */
    fun handlePlayerEvent(event: PlayerEvent) {
        when(event.event){

            "PLAY_REQUEST_EVENT" -> {
                // Only a PlayRequest payload is played; anything else is dropped.
                if (event.genericData is PlayRequest)
                    onPlayMedia(event.genericData)
            }

            "ON_NEXT" -> {
                updateMediaContent(event.exoData)
            }

            "NOTIFICATION_CLICKS" -> {
                val action = event.genericData as String

                // Only the pause action is forwarded, as a media button click to the service.
                when (action) {
                    "com.google.android.exoplayer.pause" -> {
                        mediaService?.onMediaButtonClick()
                    }
                }
            }

            "QUEUE_UPDATE" -> setupPlayerPager()

            "SEEK_MEDIA" -> setPlayWhenReady(event.genericData as Boolean)

            "QUEUE_INITIALISED" -> {
                // While a live stream is active, the queue is not refreshed. A restored queue (the
                // login's, from the server) shows its head in the mini player, which no ON_NEXT binds.
                if(!liveStreamManager.isActive()) {
                    setupPlayerPager()
                    refreshCurrentContent(true)
                }
            }

            "ADD_TO_MANUAL_QUEUE" -> {
                if (event.genericData is Boolean)
                    showQueueStatus(event.genericData)
            }

            "VIDEO_QUALITY_CHANGED" -> {
                mediaService?.pausePlayback()
            }

            "UPDATE_PLAYER_SPEED" -> {
                playbackSpeed = event.genericData as Float
                bottomSheetBinding.playerControlView.setPlaybackSpeed(playbackSpeed)
            }

            "SLEEP_TIMER" -> {
                // Only a value of 0 clears the sleep icon: the mini player and radio control view
                // for radio items, the podcast control view otherwise.
                if(event.genericData == 0){
                    if(isRadioContent()){
                        miniView.updateSleepIcon(0)
                        bottomSheetBinding.radioControlView.updateSleepTimer(0)
                    }else{
                        bottomSheetBinding.playerControlView.updateSleepTimer(0)
                    }
                }
            }

            else -> {

            }
        }
    }

    /**
     * The mini player shows while ListenerRegistry2 holds items and hides when it is empty.
     */
    fun refreshMiniPlayerState() {

        val hasQueue = !ListenerRegistry2.items.isEmpty()

        if (hasQueue) {
            miniView.show()
        } else {
            miniView.hideMiniPlayer()
        }
    }

    /**
     * The task moves to the background instead of finishing, so the activity and its service
     * binding stay alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    /**
     * "app closed" is tracked only with no bound service, no active live stream and tracking
     * enabled. The service is then unbound and the Firestore listener removed.
     */
    override fun onDestroy() {
        if (mediaService == null && !liveStreamManager.isActive() && PrefUtils.isTrackingEnabled())
            AnalyticsEvents.trackEvent(this, "app closed")
        unbindMediaService()
        adManager?.remove()
        adManager = null
        super.onDestroy()
    }

    /**
     * When the player is not ready, autoplay is off and nothing is casting, the autoplay flag
     * takes the offline flag's value and the audio stream type is posted with secondData true, so
     * the service switches to audio.
     */
    override fun onPause() {
        BaseApplication.getInstance().setCurrentActivity(null)
        super.onPause()

        isActivityVisible = true

        if (!PlaybackState.isReady() &&
            !PlaybackState.isAutoplay() &&
            CastManager.isConnected().isFalse()
        ) {
            PlaybackState.setAutoplay(PlaybackState.isOffline())
            EventBus.getDefault().post(
                EventMessage(
                    "STREAM_TYPE_AUDIO",
                    215,
                    secondData = true
                )
            )
        }

        PrefUtils.setVibrated(false)
    }

    override fun onResume() {
        super.onResume()
        // When the autoplay flag and the muted state are both set, autoplay is cleared and the
        // video type posted with secondData true, switching the service back.
        if (PlaybackState.isAutoplay() && PlaybackState.isMuted()) {
            PlaybackState.setAutoplay(false)
            EventBus.getDefault().post(
                EventMessage("STREAM_TYPE_VIDEO", 215, secondData = true)
            )
        }
        // Route live audio to the speaker when no headset is connected
        if (liveStreamManager.isActive() && !AppUtils.isHeadsetConnected(this)) {
            // Turns on the speakerphone for an active live stream when no headset is connected.
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.isSpeakerphoneOn = true
        }
    }

    /**
     * Undoes startAd and the ad branch of handleAdEvent. It clears the paused and playing flags,
     * restores the cast buttons, purchase layout, padding, toolbar title and mini player binding,
     * and empties the companion slots.
     */
    fun hideAdLayout() {
        PlaybackState.setPaused(false)
        PlaybackState.getPlayingState().dispatchValue(false)
        updateBottomSheetVisibility()

        pageIndex = 0

        bottomSheetBinding.adsControlView.setPlayer(null)
        miniView.getCompanionSlot().visibility = View.GONE
        bottomSheetBinding.adsPlayerLayout.visibility = View.GONE
        bottomSheetBinding.toolbarPlayer.setCastButtonsVisiBility(true)

        val purchaseLayout = bottomSheetBinding.purchaseLayout

        val isPurchaseLayoutVisible = notificationData
            ?.hasPurchased
            .isFalse() ||
                notificationData
                    ?.isPurchaseNeeded
                    .isTrue()

        purchaseLayout.setVisibleOrGone(isPurchaseLayoutVisible)

        bottomSheetBinding.expandedPlayerScrollView.setPadding(
            0,
                0,
                0,
            if (purchaseLayout.isVisible && ListenerRegistry2.items.size > 1) {
                purchaseLayout.resources.getDimensionPixelSize(R.dimen.dp100)
            } else {
                0
            }
        )

        updatePreviewCountdown(lastPositionMs)

        adProgressHandler?.close()
        adProgressHandler = null

        // Posted with secondData false, so handleEventMessage only records the offline flag again
        // without changing the service's stream type.
        if (PlaybackState.isOffline()) {
            EventBus.getDefault().post(
                EventMessage("STREAM_TYPE_VIDEO", 215, secondData = false)
            )
        } else {
            EventBus.getDefault().post(
                EventMessage("STREAM_TYPE_AUDIO", 215, secondData = false)
            )
        }

        bottomSheetBinding.toolbarPlayer.apply {
            setToolbarBackground(0)
            setThreeDotVisibility(View.VISIBLE)

            setToolbarTitle(
                notificationData
                    ?.entitySubType
                    ?.substring(0, 1)
                    ?.uppercase(Locale.getDefault())
                    ?.plus(notificationData?.entitySubType?.substring(1))
                    .toString()
            )
            updateForMedia(notificationData)
        }

        miniView.bindMedia(notificationData, getNotificationId())

        bottomSheetBinding.adsLoader.reset()
        bottomSheetBinding.companionAdSlot.slot.removeAllViews()
        miniView.getCompanionSlot().slot.removeAllViews()

        refreshMiniPlayerState()
    }

    override fun updateStatusBarColor(dominantColor: Int?) {
        // Muted: the given color, or backgroundColor when null, is blended 60% toward black; white
        // turns into 0xFF666666.
        if (PlaybackState.isMuted()) {
            val baseColor = dominantColor ?: backgroundColor
            window?.statusBarColor = ColorUtils.blendARGB(baseColor, Color.BLACK, 0.6f)
        } else {
            val original =
                ContextCompat.getColor(this, R.color.black700)
            val dark =
                ContextCompat.getColor(this, R.color.black700)
            window?.statusBarColor = ColorUtils.blendARGB(
                original,
                dark,
                0.6f
            )
        }
    }

    /**
     * Shared by all instances: isActivityVisible is set by setPlayerActive and by onPause, and
     * read through isPlayerActive and foregroundScreen.
     */
    companion object {
        private var isActivityVisible: Boolean = false

        fun isPlayerActive(): Boolean = isActivityVisible

        /** The app state analytics reports for playback, as the other analytics calls word it. */
        fun foregroundScreen(): String = if (isPlayerActive()) "background" else "foreground"

        fun setPlayerActive(active: Boolean) {
            isActivityVisible = active
        }
    }
}
