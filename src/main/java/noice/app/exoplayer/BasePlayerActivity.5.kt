package noice.app.exoplayer

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.view.ViewGroup
import android.webkit.WebView
import com.google.android.exoplayer2.ui.c
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.player.service.MediaService
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import unnamed.ApiCall
import unnamed.AppUtils
import unnamed.DelayedCallback
import unnamed.LifecycleScopes
import unnamed.LiveRoomUtils
import unnamed.MediaPlayer
import unnamed.Navigator
import unnamed.NetworkUtils
import unnamed.PlaybackState
import unnamed.PlayerLayoutBinding
import unnamed.QueueFetchJob
import unnamed.StringUtils
import unnamed.SuggestionAdapter

abstract class BasePlayerActivity : BaseExoActivity(), MediaPlayer {
    lateinit var basePlayerViewModel: Lazy<BasePlayerViewModel>
    lateinit var channelPodcastViewModel: Lazy<ChannelPodcastViewModel>
    lateinit var miniView: MiniPlayerView
    var adapter: SuggestionAdapter? = null

    var detached = false
    lateinit var bottomSheetBinding: PlayerLayoutBinding
    lateinit var playerPagerAdapter: NotificationPagerAdapter
    var pageIndex = 0
    var expandedBehavior: BottomSheetBehavior<*>? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    var mainPlayerView: DelayedCallback? = null
    var serviceConnection: ServiceConnection? = null
    var mediaService: MediaService? = null
    var serviceBound: Boolean = false
    var eventListener: ApiCall? = null
    lateinit var liveRoomListener: LiveRoomListener
    var notificationData: ExoNotificationData? = null
    var community: Community? = null
    var content: Content? = null

    fun connectMediaService() {
        if (serviceConnection == null) {
            createServiceConnection()
            // The connection is built and bound only once. Later calls reuse it and skip binding.
            serviceBound = MediaService.bindToService(applicationContext, serviceConnection!!)
        }
        // If the service is already connected, the pending listener fires here. Otherwise
        // onServiceConnected fires it. Either way it is cleared, so it fires at most once.
        if (mediaService != null && eventListener != null) {
            eventListener!!.post(true)
            eventListener = null
        }
    }

    @Synchronized
    override fun openLiveRoom(room: LiveRoom, data: ExtraData?) {
        // While a join request is still pending, a second open is ignored, so rapid taps cannot
        // start two joins. Together with @Synchronized, only one caller at a time reaches the
        // join-or-switch choice.
        if (LiveRoomUtils.hasStatus(liveStreamManager, LiveStreamManager.StreamStatus.REQUESTED)) {
            return
        }

        // An active stream is switched in place instead of joining again.
        if (liveStreamManager.isActive()) {
            liveStreamManager.switchRoom(room)
        } else {
            joinLiveRoom(room, data)
        }
    }

    fun registerStreamListener() {
        liveStreamManager.init(this, liveRoomListener)
    }

    fun collectPlayerState() {
        LifecycleScopes.get(this)
            .launch { playerViewModel.events.collect(PlayerEventCollector(this@BasePlayerActivity)) }
    }

    fun hideBottomSheets() {
        // Only expanded sheets are hidden. Collapsed or already hidden ones keep their state.
        if (expandedBehavior != null && expandedBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            expandedBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        if (liveStreamManager.isActive()) {
            liveStreamManager.hideSheet()
        }
    }

    fun updateReactionCounts() {
        if (!isRadioContent()) {
            // Negative counts are clamped to 0 before display. For example, -1 shows as 0.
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


            val likeAction = community?.userActions?.find {
                StringUtils.equals(it.action, UserAction.LIKE.action, true)
            }
            // A nonzero actionValue marks the action as selected.
            if (likeAction != null) {
                bottomSheetBinding.like.isSelected = likeAction.actionValue != 0.0
            } else {
                // When no LIKE entry exists, an unselected placeholder with value 0.0 is added.
                // Later refreshes then find it instead of adding another.
                addUserAction(UserAction.LIKE.action)
                bottomSheetBinding.like.isSelected = false
            }

            val dislikeAction = community?.userActions?.find {
                StringUtils.equals(it.action, UserAction.DISLIKE.action, true)
            }
            if (dislikeAction != null) {
                bottomSheetBinding.dislike.isSelected = dislikeAction.actionValue != 0.0
            } else {
                addUserAction(UserAction.DISLIKE.action)
                bottomSheetBinding.dislike.isSelected = false
            }
        }
    }

    override fun attachPlayerView(playerView: c) {
        mediaService?.setPlayerView(playerView)
    }

    fun createServiceConnection() {
        serviceConnection = null
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(cName: ComponentName, iBinder: IBinder) {
                serviceBinder = iBinder as MediaService.MediaServiceBinder
                mediaService = serviceBinder?.getService()
                serviceBound = true
                eventListener?.post(true)
                eventListener = null

                if (mediaService != null) {
                    // The ad views are passed as weak references, so the service does not keep
                    // this activity's views alive.
                    mediaService?.setAdViews(WeakReference(bottomSheetBinding.adsControlView),
                            WeakReference(bottomSheetBinding.companionAdSlot.slot),
                            WeakReference(miniView.companionSlot.slot))
                }
                // Both control views get the player, because either the radio or the regular
                // layout may be shown.
                attachPlayerView(bottomSheetBinding.playerControlView)
                attachPlayerView(bottomSheetBinding.playerControlViewRadio)
            }

            override fun onServiceDisconnected(cName: ComponentName) {
                // Losing the service is handled the same way as playback finishing.
                onPlaybackCompleted()
            }
        }
    }

    fun refreshCurrentContent(isFirst: Boolean) {
        val notificationData = QueueFetchJob.currentNotificationData()
        if (notificationData != null) {
            updateBottomSheetVisibility()
            updateSheetLayout(notificationData)

            // This must be stored before updateReactionCounts, because addUserAction reads its id
            // and entity fields for new placeholder actions.
            this.notificationData = notificationData

            PlaybackState.setPlaybackId(notificationData.id.toString())
            updateReactionCounts()
            setMediaDetail()
            if (this.notificationData != null && this.notificationData?.isRadio()!!) {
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
            // With nothing queued, the mini player is hidden.
            miniView.hideMiniPlayer()
        }
    }

    fun handleUserAction(type: String, isChecked: Boolean) {
        // Connectivity is checked before login, so offline users get the snackbar rather than a
        // login prompt.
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
        if (detached) {
            return
        }

        // Return only ends the scan of the current parent. Sibling groups are still scanned, so
        // each group attaches at most its first direct WebView child.
        val numChildren = parent.childCount
        for (i in 0 until numChildren) {
            val child = parent.getChildAt(i)
            // WebView is itself a ViewGroup, so it is excluded here to stop recursion into its
            // internals.
            if (child is ViewGroup && child !is WebView) {
                attachWebViews(child)
            } else if (child is WebView) {
                attachWebViewClient(child)
                return
            }
        }
    }

    fun addUserAction(actionCode: String) {
        // If community is null, every safe call here does nothing and no action is stored.
        if (community?.userActions == null) {
            community?.userActions = ArrayList()
        }
        val action = MediaAction(actionCode, 0.0, notificationData?.id,
                notificationData?.entityType, PrefUtils.getUser()?.id, notificationData?.entitySubType, null)
        community?.userActions?.add(action)
    }

    /**
     * The first read resolves the lazy view model.
     */
    val playerViewModel: BasePlayerViewModel
        get() = basePlayerViewModel.value
}
