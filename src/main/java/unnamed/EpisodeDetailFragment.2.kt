package unnamed

import android.content.Bundle
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import noice.app.R
import noice.app.enums.UserAction
import noice.app.exoplayer.DownloadTracker
import noice.app.model.ExtraData
import noice.app.model.ads.AdsResponse
import noice.app.modules.chat.model.PinComment
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils

/**
 * Episode detail screen. Build it through newInstance so the argument keys match, and it registers
 * itself with the app bar in setupViews.
 */
class EpisodeDetailFragment : BaseFragment5(), AppBarLayout.g {

    companion object {
        /**
         * extraData may be null. The other four values are always stored under the keys below.
         */
        fun newInstance(episodeId : String , source : String , pageSource : String, playContentDirectly : Boolean , extraData: ExtraData?): EpisodeDetailFragment {
            val fragment = EpisodeDetailFragment()
            val args = Bundle()
            args.putString("EPISODE_ID", episodeId)
            args.putString("SOURCE" , source)
            args.putString("PAGE_SOURCE", pageSource)
            args.putBoolean("PLAY_CONTENT_DIRECTLY" , playContentDirectly)
            args.putParcelable("EXTRA_DATA", extraData)
            fragment.arguments = args
            return fragment
        }
    }

    private var hasLoaded = false
    private lateinit var ctx: Context
    private var extraData: ExtraData? = null
    private lateinit var binding : ContentDetailBinding2
    private var content: Content? = null
    private var acceptInteractions = false
    private var creatorAdapter: CreatorAdapter? = null
    private var descriptionFragment: EpisodeAdapter? = null
     private var commentAdapter: CommentAdapter? = null
    private var autoPlay = false
    private var playerController: PodcastCommentDialog? = null
    private var progress = 0.0
     private var pinnedComment: PinComment? = null
    private var exoPlayer: DownloadTracker.DownloadObserver? = null
     private var comments : ArrayList<Comment>? = null
    private var items : ArrayList<Any>? = null
     private var adsResponse: AdsResponse? = null
    private var episodeId: String? = null

    private var notificationHelper: NotificationPermissionHelper? = null
     private var downloadState : Int = 0



    private fun setupViews() {
        binding.scrollView.k(ScrollListener())
        // If content or its catalog is null, this becomes "null_Episode_Page"; a type of "podcast"
        // gives "podcast_Episode_Page".
        val viewType = content?.catalog?.type + "_Episode_Page"
        descriptionFragment = EpisodeAdapter(viewType)
        binding.episodeRecyclerView.adapter = descriptionFragment
        binding.episodeRecyclerView.h(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
        binding.episodeSheetButton.setOnClickListener { onEpisodeSheetClick(it) }
        binding.downloadButton.setOnClickListener { onDownloadClick(it) }
        binding.queueButton.setOnClickListener { onQueueClick(it) }
        binding.openPageButton.setOnClickListener { onOpenPageClick(it) }
        val episodeLayoutManager = LinearLayoutManager(
            ctx,
            RecyclerView.HORIZONTAL,
            false
        )
        binding.creatorListView.recyclerView.layoutManager = episodeLayoutManager
        binding.creatorListView.recyclerView.h(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
        // items may still be null when the creator adapter is built.
        creatorAdapter = CreatorAdapter(items,"CREATOR_VIEW",CreatorListener(),  "Podcast_Episode_Page")
        binding.creatorListView.recyclerView.adapter = creatorAdapter
        commentAdapter = CommentAdapter( binding.commentRecyclerView,comments ,null,content,
            object : SelectionListener<Comment> {
                override fun handleItemClick(data: Comment, action: Int) {
                    when (action) {
                        // like
                        142  -> handleCommentReaction(UserAction.LIKE.action,data,true)
                        // dislike
                        143 -> handleCommentReaction(UserAction.DISLIKE.action,data,true)
                        // open the commenter's profile
                        195 -> {
                            data.user?.let {
                                // A commenter without an id is passed on as an empty string.
                                setUserId(it.id ?: "")
                                // set userId
                            }
                        }
                        // load the replies of the comment
                        102 -> {
                            data.id?.let {
                                // Replies load only while connected; otherwise a retry snackbar is
                                // shown. Comments without an id do nothing.
                                if (!NetworkUtils.isConnected(ctx)) {
                                    AppUtils.showRetrySnackbarBinding(binding,ctx.getString(R.string.this_action_requires_internet))
                                } else  loadCommentReplies(it)
                            }
                        }
                        // Both codes go to one handler, which receives the action code. Any other
                        // action code is ignored.
                        203,204 -> handleCommentAction(data,action)
                    }
                }
            } ,ctx)
        binding.commentRecyclerView.adapter = commentAdapter
        // With no item animator, updates to the comment list are not animated.
        binding.commentRecyclerView.itemAnimator = null
        binding.shareButton.setOnClickListener { onShareClick(it) }
        binding.appBar.d(this)
        // The toolbar title starts hidden.
        fadeView(binding.txtToolbarTitle,0 ,View.INVISIBLE)
        binding.collapsingToolbar.collapsedTitleGravity = Gravity.START
        binding.errorView.setOnReturnClick {
            onReload()
        }
        ImageLoader.loadImage(binding.userImage, PrefUtils.getUser()?.smallImage,true,R.drawable.ic_user_profile, PrefUtils.getUser()?.originalImage)
        binding.refreshButton.setOnClickListener(ActionClickListener(Runnable {
            onEpisodeRefresh()
        }, "episode_page"))
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.followButton.setOnClickListener { onFollowClick(it) }
        binding.viewAllButton.setOnClickListener { onViewAllClick(it) }
        // While PlaybackState.isPaused, the button only shows a toast. Otherwise it toggles this
        // episode if it is the current notification item, or else starts a new queue holding just
        // this episode.
        binding.mediaButton.setDebouncedClickListener {
            content?.let {
                if(PlaybackState.isPaused) {
                    AppUtils.showToast(ctx,ctx.getString(R.string.playback_will_resume_after_ad))
                } else {
                    // If there is no notification data, this is true only when episodeId is also
                    // null.
                    if(ListenerRegistry2.getNotificationData()?.id == episodeId) {
                        val isPlaying = AppUtils.getPlayer(ctx)?.isPlaying() == true
                        if(isPlaying) {
                            // pause
                            PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx,false)
                        } else {
                            // play
                            handlePlayerEvent(createPlayerEvent("PLAY"))
                            // The local PLAY event is handled before playback is requested, on
                            // both play paths.
                            PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx , true)
                        }
                    } else {
                        handlePlayerEvent(createPlayerEvent("PLAY"))
                        // The playback source is recorded before playMedia, which starts the new
                        // queue.
                        PlaybackState.setPlaybackSource("CONTENT_PAGE",
                            episodeId,
                            "primary_play_button")
                        PlaybackQueue.PlaybackQueueBuilder().setContents(listOf(it)).setPageSource("episode_page").setExtraData(extraData)
                            .setCanSkipNext(true).setStartIndex(20).trackSource(content?.catalog?.title ?: "").playMedia(ctx)
                    }
                }
            }
        }
        binding.commentButton.setOnClickListener { onCommentClick(it) }
        // Missing content fields are reported as empty strings.
        AnalyticsTracker.trackContentView(content?.id ?: "", content?.catalog?.title ?: "")
        AnalyticsLogger.logContentEvent( content?.entitySubType, "content_page_opened", content?.id ?: "", content?.title ?: "", source = content?.catalog?.source ?: "", catalogId = content?.catalog?.id ?: "", catalogTitle = content?.catalog?.title ?: "", entityId = content?.id ?: "", extraData = extraData)
        // The observers are tied to viewLifecycleOwner and end with the view. That owner is only
        // available while a view exists, so setupViews must run after the view is created.
        AppEvents.playerEvents().observePlaybackEventChanges(viewLifecycleOwner) { event ->
            handlePlayerEvent(event)
            // Only loader-end events that carry a position and belong to this episode update the
            // elapsed time and refresh the content.
            if(event.event == "PAUSE_END_LOADER"  && event.currentContentPositionMs != null) {
                if(event.exoData?.id == episodeId) {
                    content?.meta?.timeElapsed = AppUtils.toSeconds(event.currentContentPositionMs)
                    refreshContent()
                }
            }
        }
        // A Content event reloads the page only for this episode. Any SubscriptionPackage event
        // reloads it whichever episode is shown.
        AppEvents.contentEvents().observe(viewLifecycleOwner) { event ->
            when(event)  {
                is Content -> {
                    if(event.id == episodeId) {
                        AppUtils.showInfoSnackbar(binding.root.rootView,
                            null,
                            getString(R.string.open_content2) ,
                            R.drawable.ic_tick_green_success
                        )
                        reloadContent(true)
                    }
                }
                is SubscriptionPackage -> {
                    reloadContent(true)
                }
            }
        }
    }

    private fun loadCommentReplies(commentId : String) {
        observeSubComments(commentId)
    }
}
