package noice.app.exoplayer

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.exoplayer.cast.CastDevicesDialog
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.chat.LiveChatSheet
import noice.app.modules.dashboard.home.model.UserActionEvent
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.player.service.MediaService
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import unnamed.AnalyticsLogger
import unnamed.AppOrientationListener
import unnamed.AppUtils
import unnamed.BottomSheet
import unnamed.CommentSheetFragment
import unnamed.NetworkUtils
import unnamed.PlaybackState
import unnamed.PlayerController
import unnamed.PlayerLayoutBinding
import unnamed.ShareBottomSheetFragment
import unnamed.SuggestionAdapter
import unnamed.ck0
import unnamed.isFalse
import unnamed.isTrue
import unnamed.toList

abstract class BasePlayerActivity :
    BaseExoActivity(),
    PlayerController {

    private var adBanner: CommentSheetFragment? = null
    private var community: Community? = null
    private var content: Content? = null
    private var releaseServiceOnEvent = false
    private lateinit var appOrientationListener: AppOrientationListener
    private lateinit var bottomSheetBinding: PlayerLayoutBinding
    private lateinit var miniView: MiniPlayerView
    private var mediaService: MediaService? = null
    private var castManager: CastDevicesDialog? = null
    private var notificationData: ExoNotificationData? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var adapter: SuggestionAdapter? = null

    override fun togglePlayback(): Unit? = mediaService?.togglePlayback()

    override fun isContentPlaying(homeContent: HomeContent): Boolean {
        // Content items match on notificationData.id, and catalog items match on its catalogId.
        // Any other entity type never counts as playing.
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
     * Every condition must hold. The preview label must read exactly "00:00 tersisa", so changing
     * that string resource breaks this check.
     */
    override fun isPurchaseRequired(): Boolean = notificationData?.isPreviewCompleted.isTrue() &&
            bottomSheetBinding
                .playerControlView.findViewById<TextView>(R.id.txtPreview).text == "00:00 tersisa" &&
            notificationData?.hasPurchased.isFalse() &&
            notificationData?.isPurchaseNeeded.isTrue()


    /**
     * Missing data counts as non-radio.
     */
    fun isRadioContent(): Boolean = notificationData?.isRadio ?: false

    private fun onCastClick() {
        AnalyticsLogger.logSessionEvent(
            "cast_clicked"
        )
        castManager = CastDevicesDialog.newInstance(CastManager.isConnected)
        castManager?.show(supportFragmentManager, "CastDialogFragment")
    }

    private fun onLikeClick(
        view: View,
    ) {

        // Connectivity is checked before login, so offline users see the snackbar rather than the
        // login dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(bottomSheetBinding.bottomSheetPlayer, getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn()) {
            showLoginDialog(
                source = "podcast_media_player", variant =
                ExperimentUtils.getVariant("login-on-content-like-dislike")
            )
            return
        }

        val like = content?.catalogMeta?.userActions?.firstOrNull {
            it.action == UserAction.FOLLOW.action
        }?.actionValue == 1.0

        toggleUserReaction(UserAction.LIKE.action, like)
        AnalyticsLogger.logPlaybackEvent(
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

    private fun onDislikeClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(bottomSheetBinding.bottomSheetPlayer, getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn()) {
            showLoginDialog(
                source = "podcast_media_player", variant =
                ExperimentUtils.getVariant("login-on-content-like-dislike")
            )
            return
        }

        toggleUserReaction(UserAction.DISLIKE.action)
        AnalyticsLogger.logPlaybackEvent(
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

    private fun onMoreClick(view: View) {
        ShareBottomSheetFragment
            .newInstance(
                notificationData, notificationData?.isRadio ?: false, null, isFromPlayer = true
            )
            .show(supportFragmentManager, "media_player")
    }

    /**
     * Updates the current active media content
     * */
    fun updateMediaContent(data: ExoNotificationData?) {
        // Keep the outgoing data so a switch between radio and non-radio can be detected after
        // notificationData is replaced.
        val previousDetails = notificationData
        notificationData = data
        setupPlayerPager()
        updateBottomSheetVisibility()

        // Only while casting, re-attach whichever control view matches the content type.
        if (CastManager.isConnected) {
            if (notificationData?.isRadio.isTrue()) {
                attachPlayerView(bottomSheetBinding.playerControlViewRadio)
            } else {
                attachPlayerView(bottomSheetBinding.playerControlView)
            }
        }
        // The stream-type event 215 posted here is handled by handleEventMessage. Its secondData
        // decides whether the service actually switches streams.
        if (notificationData?.playVideo == true) {
            ck0.c()
                .l(
                    EventMessage(
                        "STREAM_TYPE_VIDEO",
                        215, secondData = true
                    )
                )
            loadStreamForUrl(notificationData?.id)
            toggleBottomSheet()
        } else {
            ck0.c()
                .l(
                    EventMessage(
                        "STREAM_TYPE_AUDIO",
                        215, secondData = false
                    )
                )
        }
        // With no data, the explicit flag falls back to false.
        PlaybackState.explicit = notificationData?.playVideo
            ?: false

        // Rebuild the sheet layout only when the radio flag differs, including a change from null.
        // Non-radio content of the same kind only refreshes the suggestion list. If both flags are
        // null, neither branch runs.
        if (previousDetails?.isRadio != notificationData?.isRadio) {
            updateSheetLayout(notificationData)
        } else if (notificationData?.isRadio == false) {
            adapter?.notifyDataSetChanged()
        }
        setMediaDetail()
        // Both control views receive the data whatever the layout, so a later radio switch finds
        // them current.
        bottomSheetBinding.playerControlView.setMediaContent(notificationData)
        bottomSheetBinding.playerControlViewRadio.setMediaContent(notificationData)
        refreshMiniPlayerState()
    }

    fun handleEventMessage(event: EventMessage) {
        if (event.eventCode == 103) {
            // For code 103 the data must be the content id as a String, or the cast throws. The
            // comment count changes only for the content now loaded, and only when the community
            // has aggregations.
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
                // Mirrors code 103 with a decrement. There is no lower bound, so a count of 0
                // becomes -1.
                val count = (community?.aggregations?.comments ?: 0) - 1
                community?.aggregations?.apply {
                    comments = count
                }
                updateReactionCounts()
                return
            }
        }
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
            // For code 134 the sleep-timer value is stored in PlaybackState.queueIndex. The
            // service then uses it, as does the radio mini player or the full control view.
            PlaybackState.queueIndex = event.data as Int
            mediaService?.setSleepTimer(PlaybackState.queueIndex)
            if (isRadioContent()) {
                miniView.updateSleepIcon(PlaybackState.queueIndex)
                bottomSheetBinding.playerControlViewRadio.updateSleepTimer(PlaybackState.queueIndex)
            } else {
                bottomSheetBinding.playerControlView.updateSleepTimer(PlaybackState.queueIndex)
            }
        } else if (event.eventCode == 160) {
            val comment = event.data as Comment
            // Codes 159 and 160 differ only in the final boolean passed to the sheet. adBanner
            // keeps the most recently shown one.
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
            BottomSheet.BottomSheetBuilder().setContents(
                toList(event.data as Content)
            ).setPageSource("Noice Clip").trackSource((event.data as Content).catalog?.title.toString())
                .setCanSkipNext(true).setStartIndex(20).playMedia(this)
            toggleBottomSheet()
        } else if (event.eventCode == 165) {
            // Only a false payload stops the service. A true payload does nothing here.
            if (!(event.data as Boolean)) {
                stopPlayerService("REASON_CLIP_REQUEST")
            }
        } else if (event.eventCode == 214) {
            content = event.data as Content
            community = content?.meta
            updateReactionCounts()
        } else if (event.eventCode == 196) {
            // Releasing the player and resetting tracking happen only when releaseServiceOnEvent
            // is set.
            if (releaseServiceOnEvent) {
                mediaService?.releasePlayer()
                BaseApplication.resetPlaybackTracking()
            }
        } else if (event.eventCode == 215) {
            val streamType = event.data as String
            if (streamType == "STREAM_TYPE_AUDIO") {
                // Switching to audio clears the ready flag before the toolbar selection changes.
                PlaybackState.ready = false
            }
            bottomSheetBinding.toolbarPlayer.setSelected(streamType)
            // When secondData is false, only the offline flag is set. Orientation and the service
            // stream type stay unchanged. updateMediaContent posts false for audio and true for
            // video.
            if (event.secondData != false) {
                if (streamType == "STREAM_TYPE_VIDEO") {
                    appOrientationListener.enable()
                } else {
                    appOrientationListener.disable()
                }
                mediaService?.setStreamType(streamType)
            } else {
                PlaybackState.offline = streamType == "STREAM_TYPE_VIDEO"
            }
        }
    }

    companion object {
        /**
         * Shared by all instances through the companion object, not per activity.
         */
        var isActivityVisible: Boolean = false
    }
}
