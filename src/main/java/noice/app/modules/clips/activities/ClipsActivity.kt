/*
 * Plays a segment's clips one after another in a full-screen pager, keeping the pager, a row of
 * story progress bars and a PortableExoPlayer playlist on the same index. loadClips fetches the
 * segment, and setHomeSegments fills homeContents, builds one progress bar per clip, hands the
 * playlist to the player and selects the requested clip. Navigation can come from the
 * next/previous buttons, from swipes (onPageSelected) or from the player moving on by itself
 * (onPositionDiscontinuity). All three paths commit listening time through commitListeningProgress
 * before viewPagerPagePosition changes. finishWithResult returns the clip list to the launcher
 * once, however many close paths reach it.
 */
package noice.app.modules.clips.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.appsflyer.AppsFlyerLib
import com.google.android.exoplayer2.Player
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.model.user.preference.ClipPreferences
import noice.app.model.user.preference.Preference
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.clips.service.PortableExoPlayer
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.utils.CacheUtils
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityClipsBinding
import unnamed.AdFreeFragment
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppBottomSheet
import unnamed.AppEvents
import unnamed.AppUtils
import unnamed.ClipFragmentPagerAdapter
import unnamed.ClipsIntroDialog
import unnamed.ContentDetailFragment
import unnamed.LoginDialogHelper
import unnamed.ManualQueue
import unnamed.MediaItemMapper
import unnamed.Navigator
import unnamed.NetworkUtils
import unnamed.PlaybackState
import unnamed.PlaylistPickerFragment
import unnamed.ResourceStatus
import unnamed.SelectionListener
import unnamed.StoryProgressBar

/**
 * Also acts as the player's Player.Listener, so buffering, ready and end states and automatic
 * track changes arrive in the overrides below.
 */
class ClipsActivity : ClipsActivityBase(), Player.Listener {
    val viewModel: DashboardViewModel by viewModels()
    private lateinit var binding: ActivityClipsBinding

    /**
     * Raised just before the code changes the pager itself, so the following onPageSelected skips
     * the logging and seeking that the caller already did. onPageSelected lowers it again.
     */
    private var isNavigating = false
    /**
     * Guards finishWithResult so the result, the media-minutes event and the close event are
     * produced only once. This matters because close buttons, back, end of playback and onDestroy
     * can all reach it.
     */
    private var isResultSet = false
    /**
     * True while playback is paused by the user or the app. The next READY state then resumes the
     * current bar's animation and resets lastPosition, instead of restarting the bar from zero.
     */
    private var wasPaused = false
    /**
     * Player position at which the current listening stretch began. Listening time is current
     * position minus this. commitListeningProgress resets it to 0 unless it is told to capture the
     * position.
     */
    private var lastPosition = 0L
    private var playlistDialog: PlaylistPickerFragment? = null
    private lateinit var clipFragmentPagerAdapter: ClipFragmentPagerAdapter
    /**
     * Index of the clip being shown. It is also used as the player's playlist index and the
     * progress-bar index, so all three must stay aligned.
     */
    private var viewPagerPagePosition = 0
    private var errorCount = 0
    /**
     * Set to false by the action branches that log their own "clip player closed" event, so
     * finishWithResult does not log a second one.
     */
    private var isTrackingEnabled = true
    /**
     * Index of the clip named by CLIP_ID after sorting, or 0 if it was not found. A non-zero value
     * switches clipsPlayedCount to counting with the offsets below.
     */
    private var clickedPosition = 0
    /**
     * Number of forward and backward moves away from clickedPosition. They are only increased, and
     * only through adjustForwardOffset and adjustBackwardOffset.
     */
    private var forwardOffset = 0
    private var backwardOffset = 0
    /**
     * Last known length of the current clip from the player. It is used on automatic transitions,
     * where the clip has played to its end.
     */
    private var currentDuration = 0L
    private lateinit var portableExoPlayer: PortableExoPlayer
    /**
     * One bar per entry in homeContents, in the same order. setHomeSegments clears and rebuilds
     * both together.
     */
    private var progressBars: MutableList<StoryProgressBar> = ArrayList()
    /**
     * Clips of the first segment returned. The list is passed by reference to the pager adapter,
     * so it is changed in place and never reassigned.
     */
    private val homeContents = ArrayList<HomeContent>()

    private var segmentId = ""
    private var clipId = ""
    /**
     * With clickedPosition 0 the count is simply index + 1; for example, at page 4 it is 5.
     * Otherwise the offsets are summed; for example, starting at clip 3, two moves forward and one
     * back gives 2 + 1 + 1 = 4.
     */
    val clipsPlayedCount: Int get() = if (clickedPosition == 0) viewPagerPagePosition + 1 else backwardOffset + forwardOffset + 1

    companion object {
        /**
         * Launches the screen for a result and passes the segment and clip ids that
         * readIntentExtras reads. It then posts the same event message that postHideMiniPlayer
         * posts.
         */
        fun start(
            ctx: Context,
            id: String, clipId: String,
            activityResultLauncher: ActivityResultLauncher<Intent>,
        ) {
            val intent = Intent(ctx, ClipsActivity::class.java).apply {
                putExtra("SEGMENT_ID", id)
                putExtra("CLIP_ID", clipId)
            }
            activityResultLauncher.launch(intent)
            EventBus.getDefault()
                .post(EventMessage(false, 165))
        }
    }

    /**
     * Reports the outcome of a manual-queue add: a toast on success, otherwise a bottom sheet
     * saying the queue is full.
     */
    private fun showQueueResult(result: Boolean) {
        if (result) {
            Toast.makeText(
                this@ClipsActivity,
                getString(R.string.added_queue),
                Toast.LENGTH_LONG
            ).show()
        } else {
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(getString(R.string.queue_is_already_full))
                .setMessage(getString(R.string.can_only_accomodate_50_delete_some_to_add_other))
                .setPositiveButtonText(getString(R.string.tutup))
                .setNegativeButtonText(getString(R.string.okay))
                .setListener(object : SelectionListener<Boolean> {
                    override fun onItemClicked(data: Boolean, type: Int) {
                        // Only button type 88 from the sheet opens the ad-free screen; any other
                        // choice just closes it.
                        if (type == 88) {
                            val bundle = Bundle().apply {
                                putString("title", "")
                                putString("source", "HomeActivity")
                            }
                            AdFreeFragment.show(supportFragmentManager, bundle)
                        }
                    }
                })
                .show(supportFragmentManager)
        }
    }

    private fun setupViews() {
        // The queue result arrives asynchronously through the player event stream. Only a Boolean
        // payload is passed on to showQueueResult.
        AppEvents.playerEvents().observeEventsForSources(this, listOf("ADD_TO_MANUAL_QUEUE")) { event ->
            if (event.event == "ADD_TO_MANUAL_QUEUE" && event.genericData != null && event.genericData is Boolean) {
                showQueueResult(event.genericData)
            }
        }
        // The activity is passed as the listener, so the player callbacks below drive the loader,
        // the progress bars and automatic advancing.
        portableExoPlayer = PortableExoPlayer(this, this)
        portableExoPlayer.attachPlayer(null, this, false)
        binding.clipActions.setClickListener(object : SelectionListener<Content> {
            // Action codes sent by the clip action buttons
            override fun onItemClicked(data: Content, type: Int) {
                // Action 135 asks guests to log in, and 163 shows the playlist picker or login.
                // Actions 155 and 158 leave the clip player after logging. Action 162 adds the
                // content to the manual queue.
                when (type) {
                    135 -> {
                        if (!PrefUtils.isLoggedIn()) {
                            LoginDialogHelper.showLoginDialog(this@ClipsActivity)
                            pausePlayback()
                        }
                    }
                    155 -> {
                        // Unlike the 158 branch, this one checks the index before reading the
                        // current clip.
                        if (homeContents.isNotEmpty() && viewPagerPagePosition < homeContents.size) {
                            logClipEvent(
                                "clip_closed",
                                homeContents[viewPagerPagePosition],
                                portableExoPlayer.getCurrentPosition(),
                                clipsPlayedCount
                            )
                        }
                        AnalyticsLogger.logContentEngagementEvent(
                            data.catalog?.type,
                            "podcast_page_clicked",
                            data.id ?: "",
                            data.title ?: "",
                            catalogId = data.catalog?.id ?: "",
                            catalogTitle = data.catalog?.title ?: "",
                            contentId = data.id ?: ""
                        )
                        val bundle = Bundle().apply {
                            putString("no. of clips played", clipsPlayedCount.toString())
                            putString("close trigger", "view episode page")
                        }
                        AnalyticsEvents.trackBundleEvent(this@ClipsActivity, "clip player closed", bundle)
                        // This close is already tracked above, so finishWithResult will not log
                        // another close event.
                        isTrackingEnabled = false
                        EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", data.id, ""))
                        finish()
                    }
                    158 -> {
                        // While an ad plays, the player is not handed over. The screen stays open
                        // and only a toast is shown.
                        if (PlaybackState.isAdPlaying()) {
                            AppUtils.showToast(
                                this@ClipsActivity,
                                getString(R.string.playback_will_resume_after_ad)
                            )
                            return
                        }
                        if (homeContents.isNotEmpty()) {
                            logClipEvent(
                                "clip_closed",
                                homeContents[viewPagerPagePosition],
                                portableExoPlayer.getCurrentPosition(),
                                clipsPlayedCount
                            )
                            AnalyticsLogger.logClipEvent(
                                "content_play_clicked",
                                contentTitle = homeContents[viewPagerPagePosition].content?.title,
                                contentId = homeContents[viewPagerPagePosition].content?.id,
                                catalogTitle = homeContents[viewPagerPagePosition].content?.catalog?.title,
                                catalogId = homeContents[viewPagerPagePosition].content?.catalog?.id
                            )
                        }
                        val bundle = Bundle().apply {
                            putString("no. of clips played", clipsPlayedCount.toString())
                            putString("close trigger", "play episode")
                        }
                        AnalyticsEvents.trackBundleEvent(this@ClipsActivity, "clip player closed", bundle)
                        isTrackingEnabled = false
                        Navigator.postContentClicked(data)
                        // The clip player is released before finishing, so its audio does not
                        // overlap with the content that Navigator starts.
                        portableExoPlayer.onDestroy()
                        finish()
                    }
                    162 -> {
                        // Guests and logged-out users may still queue if a user token is stored.
                        // Only a missing or empty token triggers the login dialog.
                        if (PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) {
                            val token = PrefUtils.getUserToken()
                            if (token.isNullOrEmpty()) {
                                LoginDialogHelper.showLoginDialog(this@ClipsActivity)
                                return
                            }
                        }
                        queueContent(data)
                    }
                    163 -> {
                        // Logged-out users see the login dialog with experiment data for the
                        // playlist flow, and playback is paused behind it.
                        if (!PrefUtils.isLoggedIn()) {
                            LoginDialogHelper.showLoginDialog(
                                this@ClipsActivity,
                                data = ExperimentUtils.getLoginDialogData("login-on-playlist")
                            )
                            pausePlayback()
                        } else {
                            showPlaylistDialog(data)
                        }
                    }
                }
            }
        })
        binding.btnClose.setOnClickListener {
            // With clips loaded, the close is logged and the list is returned as the result.
            // Before loading finishes, the screen just finishes.
            if (homeContents.isNotEmpty()) {
                logClipEvent(
                    "clip_closed",
                    homeContents[viewPagerPagePosition],
                    portableExoPlayer.getCurrentPosition(),
                    clipsPlayedCount
                )
                finishWithResult(false)
            } else finish()
        }
        binding.btnMenu.setOnClickListener {
            if (homeContents.isNotEmpty()) {
                ClipMenuActivity.start(
                    this,
                    homeContents[viewPagerPagePosition],
                )
            }
        }
        binding.btnPrevious.setOnClickListener {
            // Steps back only from index 1 up to the last index, so index 0 and an out-of-range
            // index do nothing here.
            if ((viewPagerPagePosition) > 0 && (viewPagerPagePosition) < homeContents.size) {
                if (homeContents.isNotEmpty() && homeContents.size > 1) {
                    logClipEvent(
                        "clip_previous",
                        homeContents[viewPagerPagePosition],
                        portableExoPlayer.getCurrentPosition()
                    )
                    commitListeningProgress(
                        portableExoPlayer.getCurrentPosition() - lastPosition,
                        updateDuration = true,
                        updatePlayTime = false
                    )
                    // The flag is raised before the pager moves, so onPageSelected does not repeat
                    // the logging, the progress commit or the seek.
                    isNavigating = true
                    --viewPagerPagePosition
                    // The player is moved by playlist index, which is the same as the pager index.
                    portableExoPlayer.seekTo(viewPagerPagePosition)
                    navigateByDirection(0)
                    wasPaused = false
                    logClipEvent(
                        "clip_played",
                        homeContents[viewPagerPagePosition],
                        isAppInBackground = false
                    )
                    logPlayToAppsFlyer(homeContents[viewPagerPagePosition])
                }
            }
            // The backward offset is counted even when the move above did not happen.
            // adjustBackwardOffset ignores positions at or after clickedPosition.
            if (clickedPosition != 0) adjustBackwardOffset(viewPagerPagePosition)
        }
        binding.btnNext.setOnClickListener {
            // The index is advanced first. If it passes the last clip, navigation ends the screen
            // instead of seeking. For example, with 5 clips at index 4, it becomes 5 and
            // finishWithResult(false) runs.
            if (viewPagerPagePosition < homeContents.size) {
                logClipEvent(
                    "clip_next",
                    homeContents[viewPagerPagePosition],
                    portableExoPlayer.getCurrentPosition()
                )
                commitListeningProgress(
                    portableExoPlayer.getCurrentPosition() - lastPosition,
                    updateDuration = true,
                    updatePlayTime = false
                )
                isNavigating = true
                ++viewPagerPagePosition
                if (viewPagerPagePosition < homeContents.size) {
                    portableExoPlayer.seekTo(viewPagerPagePosition)
                    navigateByDirection(1)
                    wasPaused = false
                    logClipEvent(
                        "clip_played",
                        homeContents[viewPagerPagePosition],
                        isAppInBackground = false
                    )
                } else {
                    finishWithResult(false)
                }
            }
            // This runs after the increment, so the new index is compared with clickedPosition.
            if (clickedPosition != 0) adjustForwardOffset(viewPagerPagePosition)
        }

        binding.btnPlay.setOnClickListener {
            if (viewPagerPagePosition < homeContents.size) {
                logClipEvent(
                    "clip_resumed",
                    homeContents[viewPagerPagePosition],
                    portableExoPlayer.getCurrentPosition()
                )
            }
            // Resuming by the play button also posts the mini-player message, like every other
            // path that starts clip audio.
            postHideMiniPlayer()
            resumePlayback()
        }
        binding.errorView.setOnReturnClick {
            // Retry shows the shimmer again and repeats the whole load. The error view is hidden
            // once setHomeSegments or showError runs.
            binding.errorView.showLoading(R.layout.shimmer_clips)
            loadClips()
        }
        setupPager()
    }

    /**
     * Sets the pager to the already advanced index. isNavigating must be set beforehand so the
     * page callback treats this as a code-driven move.
     */
    private fun syncPagerForward() {
        binding.viewPager.currentItem = viewPagerPagePosition
    }

    /**
     * Does nothing when the index is past the end, which happens briefly after the last clip.
     * Otherwise it freezes the bar and the player and shows the play button.
     */
    private fun pausePlayback() {
        if (viewPagerPagePosition < homeContents.size) {
            // Marks the pause so the next READY state continues the bar animation instead of
            // restarting it.
            wasPaused = true
            progressBars[viewPagerPagePosition].pauseAnimation()
            portableExoPlayer.pausePlayback()
            binding.btnPlay.visibility = View.VISIBLE
            // Commits the time since lastPosition, then keeps the current position as the new
            // starting point. For example, pausing at 8000 after starting at 0 sends 8000 and sets
            // lastPosition to 8000.
            commitListeningProgress(
                portableExoPlayer.getCurrentPosition() - lastPosition,
                updateDuration = true,
                updatePlayTime = true
            )
            AnalyticsEvents.trackClipCompleted(
                this@ClipsActivity,
                "clip listening ended",
                homeContents[viewPagerPagePosition]
            )
        }
    }

    /**
     * Counterpart of pausePlayback. It continues the bar and the player and hides the play button.
     * The "play" server event is sent only if the player is still at position 0.
     */
    private fun resumePlayback() {
        if (viewPagerPagePosition < homeContents.size) {
            progressBars[viewPagerPagePosition].resumeAnimation()
            portableExoPlayer.resumePlayback()
            binding.btnPlay.visibility = View.GONE
            sendPlayEventIfStart(homeContents[viewPagerPagePosition])
            AnalyticsEvents.trackClipListened(
                this@ClipsActivity,
                "clip listening started",
                homeContents[viewPagerPagePosition]
            )
        }
    }

    private fun showPlaylistDialog(content: Content) {
        playlistDialog = PlaylistPickerFragment.newInstance(content, "PAGE_SOURCE")
        playlistDialog?.show(supportFragmentManager, "pl_d")
    }

    /**
     * Enqueues a single content item with source "clips_page", then logs the queueing both as a
     * playback-end event and as a bundle event.
     */
    private fun queueContent(content: Content) {
        ManualQueue.Builder().setContents(
            listOf(content)
        ).setSource("clips_page").enqueue(this)

        AnalyticsLogger.logPlaybackEndEvent(
            content.catalog?.type ?: "",
            content.id ?: "",
            content.id,
            "content_queued_manual",
            (content.catalog?.type) + "_page",
            (content.meta?.timeElapsed ?: 0L).toString(),
            (content.duration ?: 0L).toString(),
            "",
            content.catalog?.title ?: "",
            content.title ?: "",
        )
        val bundle = Bundle().apply {
            putString("vertical", content.entitySubType ?: "")
            putString("catalog title", content.catalogTitle ?: content.catalog?.title ?: "")
            putString("content title", content.title ?: "")
            putString("catalog id", content.catalogId ?: content.catalog?.id ?: "")
            putString("content id", content.id ?: "")
            putString("content duration", (content.duration ?: 0L).toString())
            putString("source", "Clips_MediaPlayer")
            val genres = content.genres?.map { it.name ?: "" } ?: ArrayList()
            putStringArrayList("genre", ArrayList(genres))
            putString("catalog source", content.source ?: content.catalog?.source ?: "")
        }
        AnalyticsEvents.trackBundleEvent(this, "content queued", bundle)
    }

    /**
     * Requests page 1 with up to 100 clips for the segment. The LiveData can emit several times,
     * and each useful emission rebuilds the list.
     */
    private fun loadClips() {
        val data = viewModel.getSegmentContent(segmentId, 1, 100, true)
        data.observe(this@ClipsActivity) {
            if (it?.status == ResourceStatus.LOADING) {
                // A LOADING emission that already carries data, for example from a cache, is shown
                // early. The later SUCCESS emission replaces it.
                if (!it.data?.data.isNullOrEmpty())
                    setHomeSegments(it.data?.data)
            } else {
                if (it?.status == ResourceStatus.SUCCESS && !it.data?.data.isNullOrEmpty()) {
                    setHomeSegments(it.data?.data)
                    return@observe
                }
                // Reached on failure, or on success with no clips. showError keeps clips that are
                // already shown instead of covering them.
                showError(it?.message)
            }
        }
    }

    /**
     * Missing extras leave the ids as empty strings. This must run before loadClips and
     * setHomeSegments, which read segmentId and clipId.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("SEGMENT_ID")) {
            segmentId = intent.getStringExtra("SEGMENT_ID").orEmpty()
        }
        if (intent.hasExtra("CLIP_ID")) {
            clipId = intent.getStringExtra("CLIP_ID").orEmpty()
        }
    }

    /**
     * Handles the player moving to the next playlist item by itself when a clip ends. Seeks made
     * by the user are ignored here because they are handled by the buttons and the page callback.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            if (viewPagerPagePosition < homeContents.size) {
                logClipEvent(
                    "clip_next",
                    homeContents[viewPagerPagePosition],
                    homeContents[viewPagerPagePosition].duration
                )
                // The clip played to its end, so the listening time is the saved full length minus
                // the start of the current stretch.
                commitListeningProgress(
                    currentDuration - lastPosition,
                    updateDuration = true,
                    updatePlayTime = false
                )
                AnalyticsEvents.trackClipCompleted(
                    this,
                    "clip listening ended",
                    homeContents[viewPagerPagePosition]
                )
                // The next clip is logged as played only if one exists. Moving past the last clip
                // is left to navigateByDirection.
                if (viewPagerPagePosition + 1 < homeContents.size) {
                    logClipEvent(
                        "clip_played",
                        homeContents[viewPagerPagePosition + 1],
                        isAppInBackground = false
                    )
                }
                isNavigating = true
            }
            // The increment runs even without the logging above. navigateByDirection then either
            // syncs the pager, with isNavigating set, or finishes the screen when the index passes
            // the end.
            viewPagerPagePosition++
            navigateByDirection(1)
            if (viewPagerPagePosition < homeContents.size) {
                // The new clip's bar is started at once with the player's duration in seconds,
                // because no READY callback follows for this transition.
                progressBars[viewPagerPagePosition].playProgress(AppUtils.toSeconds(portableExoPlayer.getDuration()))
                adjustForwardOffset(viewPagerPagePosition)
            }
        }
    }

    /**
     * The error view is shown only when nothing has loaded yet. With clips already on screen, a
     * failed refresh just hides the error view.
     */
    fun showError(message: String?) {
        if (homeContents.isEmpty()) {
            errorCount--
            binding.errorView.showError(message.orEmpty(), true)
        } else {
            binding.errorView.hide()
        }
    }

    /**
     * Only the first segment's clips are used. A null or empty first segment leaves the current
     * state as it is, but the error view is still hidden.
     */
    fun setHomeSegments(data: List<HomeSegment?>?) {
        if (!data?.get(0)?.content.isNullOrEmpty()) {
            homeContents.clear()
            progressBars.clear()
            binding.progressContainer.removeAllViews()
            homeContents.addAll(data?.get(0)?.content ?: ArrayList())
            // The stable sort puts unplayed clips (false) before played ones (true) and keeps the
            // server order within each group.
            homeContents.sortBy { it.meta?.markedAsPlayed == true }
            // Finds the clip named by CLIP_ID through indexOf on a HomeContent built from that id.
            // If none matches, playback starts at index 0.
            val index = homeContents.indexOf(HomeContent(clipId))
            clickedPosition = if (index != -1) index else 0
            createProgressBars()
            prepareMediaItems()
            clipFragmentPagerAdapter.notifyDataSetChanged()
            if (clickedPosition < homeContents.size) {
                // The flag is raised only when the pager will actually move, so the page callback
                // that follows, which resets the flag, consumes it.
                isNavigating = binding.viewPager.currentItem != clickedPosition
                binding.viewPager.currentItem = clickedPosition
                viewPagerPagePosition = clickedPosition
                logClipEvent(
                    "clip_played",
                    homeContents[viewPagerPagePosition],
                    isAppInBackground = false
                )
                logClipEvent(
                    "screen_view",
                    homeContents[viewPagerPagePosition],
                    screeName = "Clips_MediaPlayer"
                )
                bindContentInfo(homeContents[clickedPosition])
            }
        }
        binding.errorView.hide()
    }

    /**
     * Precondition: viewPagerPagePosition must be a valid index, because the pause event reads
     * homeContents without a bounds check. After each commit, a new stretch starts at 0 or at the
     * captured position.
     */
    fun commitListeningProgress(listeningTime: Long, updateDuration: Boolean, updatePlayTime: Boolean) {
        sendPauseEvent(homeContents[viewPagerPagePosition], listeningTime)
        lastPosition = 0L
        if (updateDuration) currentDuration = portableExoPlayer.getDuration()
        if (updatePlayTime) lastPosition = portableExoPlayer.getCurrentPosition()
    }

    /**
     * Must run before any data arrives. setHomeSegments notifies this adapter, and the callback
     * keeps the player, bars and state in line with the selected page.
     */
    fun setupPager() {
        clipFragmentPagerAdapter =
            ClipFragmentPagerAdapter(this, homeContents)
        binding.viewPager.adapter = clipFragmentPagerAdapter
        // Keeps one neighbouring page on each side alive, so applyVideoClipMode can often find the
        // fragment by its tag.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A forward swipe by the user. The old clip's time is committed, the new one is
                // logged as played, and the player is moved. Duration is not refreshed here,
                // because READY will set it.
                if (position > viewPagerPagePosition && !isNavigating) {
                    if (viewPagerPagePosition < homeContents.size) {
                        logClipEvent(
                            "clip_next",
                            homeContents[viewPagerPagePosition],
                            portableExoPlayer.getCurrentPosition()
                        )
                        commitListeningProgress(
                            portableExoPlayer.getCurrentPosition() - lastPosition,
                            updateDuration = false,
                            updatePlayTime = false
                        )
                        logClipEvent(
                            "clip_played",
                            homeContents[position],
                            isAppInBackground = false
                        )
                    }
                    postHideMiniPlayer()
                    portableExoPlayer.seekTo(position)
                    // Offsets are only counted when the session began on a clip other than the
                    // first, which matches how clipsPlayedCount uses them.
                    if (clickedPosition != 0) adjustForwardOffset(position)
                } else if (position < viewPagerPagePosition && !isNavigating) {
                    if (viewPagerPagePosition < homeContents.size) {
                        logClipEvent(
                            "clip_previous",
                            homeContents[viewPagerPagePosition],
                            portableExoPlayer.getCurrentPosition()
                        )
                        commitListeningProgress(
                            portableExoPlayer.getCurrentPosition() - lastPosition,
                            updateDuration = false,
                            updatePlayTime = false
                        )
                        logClipEvent(
                            "clip_played",
                            homeContents[position],
                            isAppInBackground = false
                        )
                    }
                    postHideMiniPlayer()
                    portableExoPlayer.seekTo(position)
                    if (clickedPosition != 0) adjustBackwardOffset(position)
                }
                // Runs for every selection, whether code-driven or swiped. It resets the flag,
                // adopts the new index, binds the info, resets the bars and resumes.
                isNavigating = false
                viewPagerPagePosition = position
                wasPaused = false
                bindContentInfo(homeContents[position])
                updateProgressBars()
                resumePlayback()
                // Moves the video surface to the new page's fragment, or detaches it for audio
                // clips.
                applyVideoClipMode(homeContents[position].isVideo == true)
            }
        })
    }

    /**
     * Posts an EventMessage with code 165, the same one start() posts.
     */
    fun postHideMiniPlayer() {
        EventBus.getDefault()
            .post(EventMessage(false, 165))
    }

    /**
     * Shows the loader only while buffering. When the last clip ends, the screen closes with the
     * auto-closed trigger.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_BUFFERING) {
            binding.loader.visibility = View.VISIBLE
        } else {
            binding.loader.visibility = View.GONE
        }
        // Only the last index finishes here. Earlier clips continue through the automatic
        // transition in onPositionDiscontinuity.
        if (playbackState == Player.STATE_ENDED && viewPagerPagePosition == homeContents.size - 1) {
            finishWithResult(true)
        } else if (playWhenReady && playbackState == Player.STATE_READY) {
            currentDuration = portableExoPlayer.getDuration()
            // After a pause, the bar continues where it stopped and timing restarts from the
            // current position. A fresh clip instead starts its bar from zero for the full
            // duration.
            if (wasPaused) {
                wasPaused = false
                lastPosition = portableExoPlayer.getCurrentPosition()
                progressBars[viewPagerPagePosition].resumeAnimation()
            } else if (viewPagerPagePosition < homeContents.size) {
                progressBars[viewPagerPagePosition].playProgress(AppUtils.toSeconds(portableExoPlayer.getDuration()))
            }
        }
    }

    /**
     * Prepares the content objects in place: audio or video URL and the clip's image go into each
     * item's content, which is then mapped to a player item. Clips without content are left out.
     */
    fun prepareMediaItems() {
        val mediaItems = homeContents.mapNotNull { content ->
            content.content?.apply {
                clipUrl = if (content.isVideo == true) content.videoUrl else content.url
                imageMeta?.size300 = content.imageMeta?.size300
            }?.let { contentData ->
                MediaItemMapper.contentToNotificationData(contentData, entityType = "content", pageSource = "clip", isLocal = true)
            }
        }
        // The player starts at clickedPosition, the same index the pager and the bars are set to.
        if (mediaItems.isNotEmpty()) {
            portableExoPlayer.playPlaylist(mediaItems, clickedPosition)
        }
    }

    /**
     * Any player event named PLAY_SHOW_LOADER pauses the clip. No source filter is applied.
     */
    fun observePlayerLoader() {
        AppEvents.playerEvents()
            .observeEventsForSources(this, emptyList()) { event ->
                if (event.event == "PLAY_SHOW_LOADER") {
                    pausePlayback()
                }
            }
    }

    /**
     * Direction 1 syncs the pager forward, or closes the screen once the index is past the end.
     * Direction 0 syncs backward for any non-negative index. Other values do nothing.
     */
    fun navigateByDirection(direction: Int) {
        postHideMiniPlayer()
        when (direction) {
            1 -> {
                if (viewPagerPagePosition < homeContents.size) syncPagerForward()
                else finishWithResult(isAutoClosed = false)
            }

            0 -> {
                if (viewPagerPagePosition >= 0)
                    syncPagerBackward()
            }

            else -> {}
        }
    }

    /**
     * Fills every bar before the current one, empties every bar after it, and resets the current
     * bar to 0. For example, at index 2 of 5, bars 0 and 1 are at 100, bars 3 and 4 are at 0, and
     * bar 2 is at 0.
     */
    fun updateProgressBars() {
        if (viewPagerPagePosition != 0) {
            for (i in 0..Math.max(0, viewPagerPagePosition - 1)) {
                progressBars[i].setProgress(100)
                progressBars[i].cancelAnimation()
            }
        }
        if (viewPagerPagePosition != progressBars.size - 1) {
            for (i in viewPagerPagePosition + 1 until progressBars.size) {
                progressBars[i].setProgress(0)
                progressBars[i].cancelAnimation()
            }
        }
        if (progressBars.isNotEmpty()) progressBars[viewPagerPagePosition].setProgress(0)
    }

    /**
     * Copies the catalog image when the content has no 300 image. It chooses the early-access
     * badge, the premium badge or no badge, and hides the menu for content that needs purchase.
     */
    fun bindContentInfo(homeContent: HomeContent) {
        if (homeContent.content?.imageMeta?.size300.isNullOrEmpty()) {
            homeContent.content?.imageMeta?.size300 = homeContent.content?.catalog?.imageMeta?.size300
        }
        if (homeContent.content?.isPremium == true) {
            if (!homeContent.content?.earlyAccessFinishDate.isNullOrEmpty())
                binding.tvCatalogType.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.early_access_badge_big,
                    0,
                    0,
                    0
                )
            else
                binding.tvCatalogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vip_badge, 0, 0, 0)
        } else binding.tvCatalogType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (homeContent.content != null && homeContent.content!!.isPurchaseNeeded())
            binding.btnMenu.visibility = View.GONE
        else
            binding.btnMenu.visibility = View.VISIBLE

        binding.tvCatalogType.text = homeContent.catalog?.type ?: homeContent.content?.catalog?.type
        homeContent.content?.let { binding.clipActions.setData(it) }
        // Binding a clip also marks it as played on the server. markAsPlayed only acts while the
        // flag is still false.
        if (homeContent.content != null) markAsPlayed(homeContent)
    }

    /**
     * Back with clips loaded is treated like the close button. Before loading, the default back
     * handling runs.
     */
    override fun onBackPressed() {
        if (homeContents.isNotEmpty()) {
            logClipEvent(
                "clip_closed",
                homeContents[viewPagerPagePosition],
                portableExoPlayer.getCurrentPosition(),
                clipsPlayedCount
            )
            finishWithResult(false)
        } else
            super.onBackPressed()
    }

    /**
     * Setup order matters. Extras are read before loading, and setupViews creates the player and
     * the pager adapter that setHomeSegments uses. EventBus is registered here and unregistered in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityClipsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventBus.getDefault().register(this)
        readIntentExtras()
        setupViews()
        observePlayerLoader()
        val clipsIntroSeen = PrefUtils.getPreferenceData()?.preference?.clip?.clipsIntroSeen == true
        // The intro dialog is shown only when neither the saved server preference nor the local
        // flag records it as seen.
        if (!clipsIntroSeen && !PrefUtils.isClipsIntroSeen()) {
            lifecycleScope.launchWhenCreated {
                ClipsIntroDialog.newInstance().show(supportFragmentManager, "ClipsDialog")
            }
        }
        binding.errorView.showLoading(R.layout.shimmer_clips)
        loadClips()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The playlist dialog is dismissed only when the screen is destroyed without finishing. The
     * keep-screen-on flag and the EventBus registration are undone.
     */
    override fun onDestroy() {
        if (!isFinishing) {
            playlistDialog?.dismiss()
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        finishWithResult(false)
    }

    /**
     * Leaving the screen pauses the clip, which also commits the listening time and logs the
     * listening end.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    /**
     * Logs media minutes for the current clip, returns the whole clip list (with its updated
     * played flags) under "result" with RESULT_OK, and finishes. Later calls do nothing.
     */
    fun finishWithResult(isAutoClosed: Boolean) {
        if (isResultSet) return
        isResultSet = true
        if (viewPagerPagePosition < homeContents.size)
            logMediaMinutesToAppsFlyer(homeContents[viewPagerPagePosition])
        val intent = Intent().putExtra("result", homeContents)
        setResult(RESULT_OK, intent)
        finish()
        // Skipped when an action branch has already logged its own close event.
        if (isTrackingEnabled) {
            val bundle = Bundle().apply {
                putString("no. of clips played", clipsPlayedCount.toString())
                putString(
                    "close trigger",
                    if (isAutoClosed) "automatically closed" else "manually closed"
                )
            }
            AnalyticsEvents.trackBundleEvent(this@ClipsActivity, "clip player closed", bundle)
        }
    }

    /**
     * Reports a clip play to AppsFlyer with the clip id, title and duration. Missing values become
     * empty strings.
     */
    fun logPlayToAppsFlyer(homeContent: HomeContent) {
        val eventValues = HashMap<String, Any>()
        eventValues.put("af_content_id", homeContent.id ?: "")
        eventValues.put("af_content", homeContent.title ?: "")
        eventValues.put("media_duration", homeContent.duration ?: "")
        AppsFlyerLib.getInstance().logEvent(this, "clips_play", eventValues)
    }

    /**
     * Reports the player's current position as the amount played, along with the clip and catalog
     * details.
     */
    fun logMediaMinutesToAppsFlyer(homeContent: HomeContent) {
        val eventValues = HashMap<String, Any>()
        eventValues.put("af_content_id", homeContent.id ?: "")
        eventValues.put("af_content", homeContent.title ?: "")
        eventValues.put("media_parent", homeContent.content?.catalog?.title ?: "")
        eventValues.put("media_duration", homeContent.duration ?: "")
        eventValues.put("af_content_type", homeContent.content?.catalog?.type ?: "")
        eventValues.put("duration_played", portableExoPlayer.getCurrentPosition())
        AppsFlyerLib.getInstance().logEvent(this, "media_minutes", eventValues)
    }

    /**
     * Forwards the clip and its content and catalog fields to AnalyticsLogger. Null elapsed time
     * and null count become 0. appState stays null unless a caller passes it.
     */
    fun logClipEvent(
        eventName: String,
        homeContent: HomeContent,
        elapsedTime: Long? = 0L,
        totalClipsPlayed: Int? = 0,
        screeName: String? = "",
        isAppInBackground: Boolean? = null
    ) {
        AnalyticsLogger.logClipEvent(
            eventName = eventName,
            clipTitle = homeContent.title,
            clipId = homeContent.id,
            contentTitle = homeContent.content?.title,
            contentId = homeContent.content?.id,
            catalogTitle = homeContent.content?.catalog?.title,
            catalogId = homeContent.content?.catalog?.id,
            clipDuration = homeContent.duration ?: 0L,
            elapsedTime = elapsedTime ?: 0L,
            numberOfClipsPlayed = totalClipsPlayed ?: 0,
            screenPlatformName = screeName,
            appState = isAppInBackground,
        )
    }

    /**
     * When there is no connection, or the server answers with an error, the event is stored with
     * CacheUtils instead of being dropped.
     */
    fun sendEventPost(event: EventPost) {
        if (NetworkUtils.isConnected(this@ClipsActivity)) {
            viewModel.postEvent(event).observe(this@ClipsActivity) {
                if (it?.status == ResourceStatus.ERROR) CacheUtils.saveOfflineEvent(event)
            }
        } else {
            CacheUtils.saveOfflineEvent(event)
        }
    }

    /**
     * Sends a server "pause" event carrying the player's duration and the committed listening
     * time, both narrowed to Int.
     */
    fun sendPauseEvent(content: HomeContent, listeningTime: Long) {
        val payload = Payload(
            0,
            content.id,
            "contentclip",
            content.content?.catalog?.type,
            "Noice Clip",
            PrefUtils.getSessionId(),
            portableExoPlayer.getDuration().toInt(),
            listeningTime.toInt(),
            catalogId = content.content?.catalog?.id.orEmpty()
        )
        val event = EventPost(
            "pause",
            payload,
            content.id ?: ""
        )
        sendEventPost(event)
    }

    /**
     * The "play" event is sent only when the player is exactly at position 0, so resuming mid-clip
     * does not count as a new start.
     */
    fun sendPlayEventIfStart(content: HomeContent) {
        if (portableExoPlayer.getCurrentPosition() == 0L) {
            val payload = Payload(
                0,
                content.id,
                "contentclip",
                content.content?.catalog?.type,
                "Noice Clip",
                PrefUtils.getSessionId(),
                portableExoPlayer.getDuration().toInt(),
                0,
                catalogId = content.content?.catalog?.id.orEmpty()
            )
            val event = EventPost(
                "play",
                payload,
                content.id ?: ""
            )
            sendEventPost(event)
        }
    }

    /**
     * The video surface goes to the current page's player view. For audio clips, the Boolean
     * argument is flipped.
     */
    fun applyVideoClipMode(isVideoClip: Boolean) {
        val f = getFragmentAt(viewPagerPagePosition) as? ContentDetailFragment
        portableExoPlayer.setPlayerView(f?.playerView, !isVideoClip)
        f?.setVideoMode(isVideoClip)
        // The page fragment may not be attached yet, so retry shortly
        if (f == null && !isFinishing && !isDestroyed)
            // Retries every 200 ms until the page fragment is found or the screen is closing.
            Handler(Looper.getMainLooper()).postDelayed(
                { applyVideoClipMode(isVideoClip) },
                200L
            )
    }

    /**
     * Appends one bar per clip to the container. The caller must clear both lists first so their
     * counts match.
     */
    fun createProgressBars() {
        for (i in 0 until homeContents.size) {
            val progressBar = StoryProgressBar(this)
            progressBars.add(progressBar)
            binding.progressContainer.addView(progressBar)
        }
    }

    /**
     * Looks up a page fragment by the tag "f" + index, the tag FragmentStateAdapter gives pages
     * whose item id equals their position.
     */
    fun getFragmentAt(index: Int): Fragment? {
        val tag = "f$index"
        return supportFragmentManager.findFragmentByTag(tag)
    }

    /**
     * Counts a move only when it lands before the starting clip, and caps the count at
     * clickedPosition. For example, starting at 3, the count can reach at most 3.
     */
    fun adjustBackwardOffset(position: Int) {
        if (position < clickedPosition && backwardOffset != clickedPosition) ++backwardOffset
    }

    /**
     * Counts a move only when it lands after the starting clip. The cap is size - clickedPosition
     * + 1; for example, with 10 clips starting at 3, the count stops at 8.
     */
    fun adjustForwardOffset(position: Int) {
        if (position > clickedPosition &&
            forwardOffset != (homeContents.size - clickedPosition) + 1)
            ++forwardOffset
    }

    /**
     * Sets the pager to the already decreased index. The caller raises isNavigating beforehand.
     */
    fun syncPagerBackward() {
        binding.viewPager.currentItem = viewPagerPagePosition
    }

    /**
     * Acts only when markedAsPlayed is explicitly false, and expects content to be present. The
     * local flag is set only when the post was sent while connected, so an offline clip is tried
     * again the next time it is bound.
     */
    fun markAsPlayed(homeContent: HomeContent) {
        if (homeContent.meta?.markedAsPlayed == false) {
            val content = homeContent.content!!
            val payload = Payload(
                content.meta?.timeElapsed?.toInt(),
                homeContent.id,
                "contentclip",
                content.catalog?.type,
                "podcast_channel",
                PrefUtils.getSessionId(),
                content.duration?.toInt(),
                catalogId = content.catalog?.id.orEmpty()
            )
            val event = EventPost(
                "markedPlayed",
                payload,
                content.id ?: ""
            )
            if (NetworkUtils.isConnected(this)) {
                viewModel.postEvent(event)
                val pos = homeContents.indexOf(homeContent)
                homeContents[pos].meta?.markedAsPlayed = true
            }
        }
    }

    /**
     * Received on the main thread. Code 166 saves the intro as seen, locally and on the server.
     * Code 168 logs, then toggles playback. Code 185 opens the chosen clip's content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.eventCode) {
            166 -> {
                PrefUtils.setClipsIntroSeen(true)
                val data = PreferenceData(Preference(ClipPreferences(true)))
                viewModel.savePreferences(data).observe(this@ClipsActivity) {}
            }
            // Logs pause or resume based on the player state before the toggle. A pause also
            // reports media minutes to AppsFlyer.
            168 -> {
                if (viewPagerPagePosition < homeContents.size) {
                    if (portableExoPlayer.isPlaying) {
                        logClipEvent(
                            "clip_paused",
                            homeContents[viewPagerPagePosition],
                            portableExoPlayer.getCurrentPosition()
                        )
                        logMediaMinutesToAppsFlyer(homeContents[viewPagerPagePosition])
                    } else {
                        logClipEvent(
                            "clip_resumed",
                            homeContents[viewPagerPagePosition],
                            portableExoPlayer.getCurrentPosition()
                        )
                    }
                }
                togglePlayPause()
            }
            // The event data must be a HomeContent, otherwise the cast throws. Logging is done
            // only for clips in this list, but navigation happens whenever the clip has content.
            185 -> {
                val data = event.data as HomeContent
                val indexInAllClips = homeContents.indexOf(data)
                if (indexInAllClips != -1) {
                    logClipEvent(
                        "clip_closed",
                        homeContents[indexInAllClips],
                        portableExoPlayer.getCurrentPosition(),
                        clipsPlayedCount
                    )
                    AnalyticsLogger.logClipEvent(
                        "content_play_clicked",
                        contentTitle = homeContents[indexInAllClips].content?.title,
                        contentId = homeContents[indexInAllClips].content?.id,
                        catalogTitle = homeContents[indexInAllClips].content?.catalog?.title,
                        catalogId = homeContents[indexInAllClips].content?.catalog?.id
                    )
                }

                val content = data.content
                if (content != null) {
                    Navigator.postContentClicked(content)
                    portableExoPlayer.onDestroy()
                    finish()
                }
            }
        }
    }

    /**
     * Switches on the player's own isPlaying state. Resuming posts the mini-player message first,
     * the same as the play button does.
     */
    fun togglePlayPause() {
        if (portableExoPlayer.isPlaying) {
            pausePlayback()
            wasPaused = true
        } else {
            postHideMiniPlayer()
            resumePlayback()
        }
    }
}
