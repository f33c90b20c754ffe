package noice.app.exoplayer

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import noice.app.R
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.modules.chat.LiveChatSheet
import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Content
import noice.app.player.service.MediaService
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import unnamed.AdBannerView
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.BottomSheetPlaybackSpeed
import unnamed.BundleUtils
import unnamed.CollectionUtils
import unnamed.CustomSnackbar
import unnamed.DelayedCallback
import unnamed.ListenerRegistry2
import unnamed.MediaItemMapper
import unnamed.NetworkUtils
import unnamed.PlayRequest
import unnamed.PlaybackState
import unnamed.PlayerActionHandler
import unnamed.PlayerComponent
import unnamed.PlayerController
import unnamed.PlayerLayoutBinding
import unnamed.PodcastCommentDialog
import unnamed.RadioListAdapter
import unnamed.ResultCallback4
import unnamed.SelectionListener
import unnamed.SuggestionAdapter

// Base player activity that sets up the player bottom sheet, its pager and its controls.
abstract class BasePlayerActivity : BaseExoActivity(), PlayerController {

    companion object {
        /**
         * JvmField exposes this as a plain static field to Java callers, without a getter.
         */
        @JvmField
        var isActivityVisible = false
    }

    // ── View binding ────────────────────────────────────────────────────────────

    private lateinit var bottomSheetBinding: PlayerLayoutBinding

    private lateinit var adView: AdBannerView

    private var miniPlayerView: MiniPlayerView? = null

    private var mediaService: MediaService? = null

    // ── Sheets ───────────────────────────────────────────────────────────────────

    private var commentSheet: PodcastCommentDialog? = null

    private var expandedBehavior: BottomSheetBehavior<*>? = null

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    // ── State ────────────────────────────────────────────────────────────────────

    private var isPlayerVisible = false
    private var isPlayerReady = false
    private var isPlayerExpanded = false
    private var pendingItems = arrayListOf<ExoNotificationData>()
    private var activePlayIndex = 0
    private var playbackSpeed = 0f
    private var notificationData: ExoNotificationData? = null
    private var community: Community? = null
    private var content: Content? = null
    private var actionHandler: PlayerActionHandler? = null
    private var playerComponent: PlayerComponent? = null
    private lateinit var pagerDelay: DelayedCallback

    // ── Adapters ─────────────────────────────────────────────────────────────────

    private var bottomSheetAdapter: RadioListAdapter? = null

    private var adapter: SuggestionAdapter? = null

    private lateinit var playerPagerAdapter: NotificationPagerAdapter

    // ── Bottom sheet setup ──────────────────────────────────────────────────────

    private fun setupBottomSheet() {
        val vm = getPlayerViewModel()
        actionHandler = PlayerActionHandler(vm, this)
        bottomSheetBinding.playerToolbar.setup()

        adapter = SuggestionAdapter(
            this,
            object : SelectionListener<ExoNotificationData> {
                override fun onItemSelected(data: ExoNotificationData) {
                    PlayRequest.Builder().setPageSource(data.pageSource)
                        .setContents(CollectionUtils.listOf(data))
                        .playQueueItem(this@BasePlayerActivity)
                    adapter?.q()
                }
            },
        )

        bottomSheetAdapter = RadioListAdapter(pendingItems, "content", "Player")
        // Uses the full display height from system resources, not the height of this activity's
        // window.
        bottomSheetBinding.contentContainer.layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        // The pager does not save or restore its current page through instance state.
        bottomSheetBinding.playerViewPager.isSaveEnabled = false
        playerPagerAdapter = NotificationPagerAdapter(this, adView)
        bottomSheetBinding.playerViewPager.adapter = playerPagerAdapter
        // With nested scrolling off, scrolls in the pager's inner RecyclerView are not passed to a
        // nested-scrolling parent such as the bottom sheet; over-scroll glow is also disabled.
        bottomSheetBinding.playerViewPager.getRecyclerViewFromPager()?.apply {
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // Plays the swiped-to queue item once the pager settles
        pagerDelay = DelayedCallback { updateTitle, flag ->
            if (updateTitle == true && flag != null && flag > 0 && flag < ListenerRegistry2.getQueue().size) {
                // Plays only when updateTitle is true and flag is an index from 1 to queue size
                // minus 1; index 0, null and out-of-range values are ignored.
                PlayRequest.Builder()
                    .setPageSource((ListenerRegistry2.getQueue().get(flag) as ExoNotificationData).pageSource)
                    .setContents(CollectionUtils.listOf(ListenerRegistry2.getQueue().get(flag) as ExoNotificationData))
                    .swipeMediaPlayer(this)
            }
        }

        bottomSheetBinding.playerViewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                var scrollState = 0
                override fun onPageScrollStateChanged(state: Int) {
                    scrollState = state
                }

                override fun onPageSelected(position: Int) {
                    // ViewPager2 reports 0 (SCROLL_STATE_IDLE) when no scroll is in progress, so
                    // only a selection made while dragging or settling schedules playback; a
                    // selection made while idle plays nothing.
                    if (scrollState > 0) {
                        pagerDelay.cancel()
                        // Cancelling first means only the last page selected during a fast fling
                        // is submitted, not every page passed on the way.
                        pagerDelay.submit(position)
                    }
                }
            },
        )

        expandedBehavior = BottomSheetBehavior.from(bottomSheetBinding.bottomSheetLayout)?.apply {
            A0(true)
            G0(true)
            H0(BottomSheetBehavior.STATE_HIDDEN)
        }

        bottomSheetBinding.backgroundLayout.setLayoutBackground(R.color.black)
        bottomSheetBinding.playerToolbar.setBackClick { hideBottomSheet() }
        bottomSheetBinding.playerToolbar.setOnAudioClick {
            val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this)
            // The snackbar only informs; the switch below still runs when offline.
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
            BundleUtils.put(bundle, "timestampPosition", AppUtils.toSeconds(bottomSheetBinding.playerView.player?.c0()))
            BundleUtils.put(bundle, "durationPlayed", AppUtils.toSeconds(getCurrentPosition()))
            // entitySubType falls back to an empty string, while the other fields are passed
            // through as given and may be null.
            BundleUtils.put(bundle, "entitySubType", data?.entitySubType ?: "")
            BundleUtils.put(bundle, "switchTo", "audio")
            // Both switch handlers log the same event name and keys, differing only in switchTo,
            // so analytics can compare them.
            AnalyticsLogger.logEvent("content_type_switched", bundle)

            // Audio clears the explicit flag and video sets it, so the two handlers must stay in
            // this order: log the analytics event, then update the state, then update the toolbar.
            PlaybackState.setExplicit(explicit = false)
            bottomSheetBinding.playerToolbar.setStreamType("STREAM_TYPE_AUDIO")
        }
        bottomSheetBinding.playerToolbar.setOnVideoClick {
            val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this)
            if (!isNetworkAvailable) {
                CustomSnackbar.Builder()
                    .setParentView(bottomSheetBinding.root)
                    .setText(getString(R.string.this_action_requires_internet))
                    .show()
            }
            // Only the video switch passes the current item id to setAdMedia; the audio switch
            // does not call it.
            this@BasePlayerActivity.setAdMedia(notificationData?.id)

            val bundle = Bundle()
            if (CastManager.isConnected()) {
                BundleUtils.put(bundle, "castPlatform", "chromecast")
            }

            val data = notificationData
            BundleUtils.put(bundle, "contentId", data?.id)
            BundleUtils.put(bundle, "contentTitle", data?.title)
            BundleUtils.put(bundle, "catalogId", data?.catalogId)
            BundleUtils.put(bundle, "catalogTitle", data?.catalogTitle)
            BundleUtils.put(bundle, "timestampPosition", AppUtils.toSeconds(bottomSheetBinding.playerView.player?.c0()))
            BundleUtils.put(bundle, "durationPlayed", AppUtils.toSeconds(getCurrentPosition()))
            BundleUtils.put(bundle, "entitySubType", data?.entitySubType ?: "")
            BundleUtils.put(bundle, "switchTo", "video")
            AnalyticsLogger.logEvent("content_type_switched", bundle)
            PlaybackState.setExplicit(explicit = true)
            bottomSheetBinding.playerToolbar.setStreamType("STREAM_TYPE_VIDEO")
        }
        bottomSheetBinding.playerToolbar.setThreeDotListener { showMoreMenu() }

        bottomSheetBinding.adSlot.setOnClickListener { onAdSlotClicked(it) }
        bottomSheetBinding.actionButton.setOnClickListener { onActionButtonClick(it) }
        bottomSheetBinding.sponsorImage.setOnClickListener { onSponsorClick(it) }
        // The ad slot is shown only once the sponsor image has loaded
        bottomSheetBinding.sponsorImage.setImageListener(
            object : ResultCallback4<Boolean> {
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
        expandedBehavior?.H0(BottomSheetBehavior.STATE_HIDDEN)
    }

    private fun showPlaybackSpeedDialog(view: View) {
        val bundle = Bundle()
        bundle.putString("title", PrefUtils.getPlaybackSpeedLabel())
        // The dialog receives the speed held in this activity, which is 0 until it is assigned.
        bundle.putFloat("speed", playbackSpeed)
        bundle.putString("source", "Podcast_Media_Player")
        BottomSheetPlaybackSpeed.show(supportFragmentManager, bundle)
    }

    // Radio items open the live chat, everything else opens the comment sheet
    private fun openCommentsOrChat(view: View) {
        if (notificationData?.isRadio == true) {
            val dialog = LiveChatSheet.newInstance(notificationData)
            dialog.show(supportFragmentManager, "Chat")
        } else {
            val mappedContent = notificationData?.let { MediaItemMapper.toContent(it, community) }
            // A loaded content takes precedence and is passed with its own id; otherwise the sheet
            // is built from notificationData mapped together with community.
            commentSheet = if (content != null) {
                PodcastCommentDialog.newInstance(content?.id.toString(), content!!, "Player")
            } else {
                PodcastCommentDialog.newInstance(notificationData?.id.toString(), mappedContent, "Player")
            }
            commentSheet?.show(supportFragmentManager, "Comment")
        }
    }
}
