package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import noice.app.R
import noice.app.enums.Priority
import noice.app.enums.UserAction
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.model.PinComment
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

class EpisodeDetailFragment : BaseFragment5(),
    AppBarLayout.OnOffsetChangedListener {

    lateinit var binding: ContentDetailBinding

    lateinit var notificationHelper: PermissionRequester

    var notificationData: ExoNotificationData? = null

    var content: Content? = null
    var commentAdapter: CommentAdapter? = null

    var progress = 0.0

    var playerController: PodcastCommentDialog? = null

    lateinit var ctx: Context

    lateinit var pinUnpinComment: PinComment
    var episodeId2: String = ""
    var episodeId: String = ""
    var hasLoaded = false
    var extraData: ExtraData? = null
    var pageSource: String = ""
    val permissions = arrayListOf<String>()

    fun showProgress(elapsed: Long, progressData: Int) {
        // Zero elapsed time hides both progress views and leaves their text unchanged.
        if (elapsed == 0L) {
            binding.progressBar.visibility = View.GONE
            binding.txtProgress.visibility = View.GONE
            return
        }

        val txt = if (progressData == 100) {
            getString(R.string.done)
        } else {
            val durationMillis = content?.duration ?: 0L
            val timeElapsedMillis = content?.meta?.timeElapsed ?: 0L
            // Remaining time is clamped at 0 when elapsed exceeds duration. Example: duration
            // 600000 and elapsed 650000 give 0 minutes left.
            val remaining = durationMillis - timeElapsedMillis
            getString(
                R.string.int_minutes_left_text,
                DateFormatter.formatMinutesRounded(if (remaining >= 0L) remaining else 0L)
            )
        }

        binding.txtProgress.text = txt
        binding.progressBar.progress = progressData
        binding.progressBar.visibility = View.VISIBLE
        binding.txtProgress.visibility = View.VISIBLE
    }

    fun buildNotificationData(): ExoNotificationData? {
        // Returns null once notificationData is set or while content is null, so player events
        // then carry no payload.
        if (notificationData != null)
            return null

        return content?.let {
            MediaItemMapper.contentToNotificationData(
                it,
                Priority.PLAYING.type,
                "content",
                pageSource
            )
        }
    }

    fun createPlayerEvent(action: String): PlayerEvent {
        return PlayerEvent(action, buildNotificationData())
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val totalRange = appBarLayout?.totalScrollRange ?: 0
        // Float division does not throw, so a zero scroll range gives NaN for a zero offset and
        // Infinity otherwise. Example: an offset of -150 over a range of 300 gives 0.5.
        val fraction = abs(verticalOffset).toFloat() / totalRange

        updateHeaderVisibility(fraction)
        updateToolbarTitle(fraction)
    }

    fun onCommentCountChanged(action: String) {
        loadRelatedContent()
        content?.meta?.aggregations?.run {
            val current = content?.meta?.aggregations?.comments ?: 0
            // Any action other than "ADD_COMMENT" counts as a removal, and the count never drops
            // below 0.
            comments = when (action) {
                "ADD_COMMENT" -> current + 1
                else -> if (current > 0) current - 1 else 0
            }
        }
        updateCommentCount()
    }

    fun updateStats() {
        content?.duration?.let {
            binding.txtDuration.text = DateFormatter.formatMinutesRounded(it)
        }

        val listens = content?.meta?.aggregations?.listens
        // A zero listen count hides both the count and its unit.
        if (listens != null && !listens.isZero()) {
            binding.txtCount.text = AppUtils.formatCount(listens, true)
            binding.txtCount.setVisibleOrGone(true)
            binding.txtCountUnit.setVisibleOrGone(true)
        } else {
            binding.txtCount.setVisibleOrGone(false)
            binding.txtCountUnit.setVisibleOrGone(false)
        }

        val markedAsPlayed = content?.meta?.markedAsPlayed == true
        if (markedAsPlayed) {
            binding.progressBar.progress = 100
            binding.progressBar.visibility = View.VISIBLE
            binding.txtProgress.text = getString(R.string.done)
        } else {
            val percent = AppUtils.getPercent(content?.meta?.timeElapsed, content?.duration)
            showProgress(content?.meta?.timeElapsed ?: 0L, percent)
        }
    }

    fun updateFollowButton() {
        // Any positive progress shows the followed state, and the same value is written into the
        // FOLLOW user action below.
        val isFollowing = progress > 0.0

        if (isFollowing) {
            val (label, iconRes) = when (content?.catalog?.type) {
                "audiobook" ->
                    getString(R.string.saved) to R.drawable.ic_bookmark_grey_filled_14dp

                else ->
                    getString(R.string.subscribed) to R.drawable.ic_following
            }
            binding.btnFollow.text = label
            binding.btnFollow.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            binding.btnFollow.setTextColor(ColorResolver.getColor(ctx, R.color.white50))
            binding.btnFollow.isSelected = true
        } else {
            val (label, iconRes) = when (content?.catalog?.type) {
                "audiobook" ->
                    getString(R.string.save) to R.drawable.ic_bookmark_white_14dp

                else ->
                    getString(R.string.subscribe) to R.drawable.ic_follower_plus
            }
            binding.btnFollow.text = label
            binding.btnFollow.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            binding.btnFollow.setTextColor(ColorResolver.getColor(ctx, R.color.white))
            binding.btnFollow.isSelected = false
        }

        content?.catalogMeta?.userActions?.firstOrNull {
            it.action.equals(UserAction.FOLLOW.action, ignoreCase = true)
        }?.let { followAction ->
            followAction.actionValue = progress
        }
    }

    fun onContentLoaded(resource: Resource<BaseModel<Content>>, isCache: Boolean) {
        content = resource.data?.data
        // Falls back to the catalog's 300 image when the content has none. Nothing is set if
        // content has no imageMeta.
        if (content?.imageMeta?.size300.isNullOrEmpty()) {
            content?.imageMeta?.size300 = content?.catalog?.imageMeta?.size300
        }
        updateViews()
        commentAdapter?.setContent(content)
        commentAdapter?.notifyDataSetChanged()
        if (content?.displayAdsEnabled == true && !isCache) {
            // A missing user gives null here, not false, so content detail is observed only for a
            // fresh load with ads enabled and an explicitly unsubscribed user.
            if (PrefUtils.getUser()?.isSubscribed == false) {
                observeContentDetail()
            }
        }
        saveDownloadIfPlaying()
        // Only an explicit false triggers tracking; null skips it.
        if (resource.wasCacheAvailable == false) {
            trackPageOpened()
        }

        val canShowPlayBtn = content?.showPlayButton == true
        // A null showPlayButton hides the button.
        binding.playButton.visibility = if (canShowPlayBtn) View.VISIBLE else View.GONE

        stopLoading()
    }

    fun dispatchPlayerEvent(event: PlayerEvent) {
        val data = event.exoData
        // A null event payload also counts as a different episode, so this page's button only
        // follows events for its own episode and otherwise stops its loader.
        val skipEvent = data?.id != episodeId

        if (skipEvent) {
            binding.playButton.handlePlayerEvent(PlayerEvent("PAUSE_END_LOADER"))
        } else {
            binding.playButton.handlePlayerEvent(event)
        }
    }

    fun syncPlaybackState() {
        val playerService = AppUtils.findPlayerService(ctx)
        val mediaContent = playerService?.getMediaContent(episodeId)

        // Play or pause is sent first and the loader event after it, so a loading item shows the
        // loader on top of that state. With no player service, the button is paused.
        if (mediaContent?.isPlaying() == true)
            dispatchPlayerEvent(createPlayerEvent("PLAY"))
        else
            dispatchPlayerEvent(createPlayerEvent("PAUSE_END_LOADER"))

        if (mediaContent?.isLoading() == true)
            dispatchPlayerEvent(createPlayerEvent("SHOW_LOADER"))
    }

    fun showCommentDialog() {
        content?.let {
            val dialog = PodcastCommentDialog.create(episodeId, it, "Podcast_Episode_Page")
            playerController = dialog
            dialog.show(childFragmentManager, "comment")
        }
    }

    fun submitCommentPin(comment: Comment, pinType: Int) {
        if (comment.type == "comment") {
            pinUnpinComment = PinComment(
                comment.message.toString(),
                pinType == 203
            )
        }

        channelViewModel.pinComment(
            comment.id.toString(),
            pinUnpinComment
        ).observe(viewLifecycleOwner, PinResultObserver(PinResultCallback(comment, this, pinType)))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept from onAttach so it is set before onCreate and the view callbacks that read it.
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        episodeId = arguments?.getString("EPISODE_ID", "") ?: ""
        episodeId2 = arguments?.getString("SOURCE", "") ?: ""

        pageSource = arguments?.getString("PAGE_SOURCE", "") ?: ""
        // Stays false when there are no arguments or the flag is absent.
        hasLoaded = arguments?.getBoolean("PLAY_CONTENT_DIRECTLY") ?: false
        extraData = arguments?.let {
            // Android 13 (Tiramisu) and later use the typed lookup. Older versions cast safely, so
            // a value of another type yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("EXTRA_DATA") as? ExtraData
            }
        }

        notificationHelper = PermissionRequester(
            this,
            permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )
    }

}
