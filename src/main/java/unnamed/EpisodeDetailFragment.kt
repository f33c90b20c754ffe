/*
 * Shows one episode's detail page. It reads the episode id and options from its arguments, loads
 * the episode through ChannelPodcastViewModel, and renders title, stats, follow state, download
 * state, badges, ads and a comment list. onViewCreated wires the views and calls reload; the
 * loadEpisode observer then feeds onContentLoaded, which calls renderContent and the analytics and
 * ad steps, so a cached result renders first and the network result renders again. The field
 * content is the shared model: many methods read it, and several change its follower count,
 * comment count and follow action in place. Player state arrives from AppEvents and EventBus and
 * is filtered by dispatchPlayerEvent, while download progress arrives through one DownloadTracker
 * observer that is added and removed as the state changes.
 */
package unnamed

import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.google.android.exoplayer2.offline.Download
import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.BadgeType
import noice.app.enums.Priority
import noice.app.enums.UserAction
import noice.app.exoplayer.DownloadTracker
import noice.app.exoplayer.DownloadTracker.DownloadObserver
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.LoginDialogData
import noice.app.model.ads.AdsResponse
import noice.app.model.user.User
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.chat.model.PinComment
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.player.models.PlayerEvent
import noice.app.rest.Resource
import noice.app.room.Downloads
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

/**
 * Also acts as the app bar's offset listener (registered in setupViews), so collapsing the page
 * fades the header out and the toolbar title in.
 */
class EpisodeDetailFragment :
    BaseFragment(),
    AppBarLayout.OnOffsetChangedListener {

  companion object Factory {
    /**
     * Packs the five values under the argument keys that onCreate reads back. playContentDirectly
     * becomes hasLoaded, which makes renderContent press play once after the episode loads.
     */
    fun newInstance(
      episodeId: String,
      source: String,
      pageSource: String,
      playContentDirectly: Boolean,
      extraData: ExtraData?
    ): EpisodeDetailFragment {
      val fragment = EpisodeDetailFragment().apply {
        arguments = Bundle().apply {
          putString("EPISODE_ID", episodeId)
          putString("SOURCE", source)
          putString("PAGE_SOURCE", pageSource)
          putBoolean("PLAY_CONTENT_DIRECTLY", playContentDirectly)
          putParcelable("EXTRA_DATA", extraData)
        }
      }
      return fragment
    }
  }

  /**
   * Fragment-scoped view models. Their results are observed with the fragment itself as owner in
   * applyCommentAction, blockUser and observeSubComments, and with viewLifecycleOwner everywhere
   * else.
   */
  private val channelViewModel: ChannelPodcastViewModel by viewModels()
  private val userProfileViewModel: UserProfileViewModel by viewModels()
  private var extraData: ExtraData? = null
  private var pinComment: PinComment? = null
  /**
   * Built in onCreate with the permissions list; onFollowClick asks it for the notification
   * permission before a follow on API 33 and above.
   */
  var notificationHelper: PermissionRequester? = null
    private var bottomSheet           : BottomSheetDialogFragment? = null
  private var notificationData: ExoNotificationData? = null
  lateinit var binding: ContentDetailBinding
  private var adsChecked: Boolean = false
  /**
   * True when the fragment was opened with PLAY_CONTENT_DIRECTLY. renderContent clicks play once
   * the content allows it and then clears the flag, so later renders do not start playback again.
   */
  private var hasLoaded: Boolean = false
  /**
   * Set only from an active ads response in observeContentDetail and read by setupAdView straight
   * after.
   */
  private var adsResponse: AdsResponse? = null
  /**
   * Assigned in onAttach; used for resources, snackbars, toasts and the casts to the hosting
   * activity.
   */
  lateinit var ctx: Context
  /**
   * The loaded episode, null until the first LOADING or SUCCESS result that carries data. Each
   * load replaces it, and follow, comment-count and download code change it in place.
   */
  var content: Content? = null
  private var creatorAdapter: CreatorAdapter? = null
  /**
   * Holds the EpisodeAdapter created in setupViews; renderContent passes it the genres.
   */
  private var descriptionFragment: EpisodeAdapter? = null
  /**
   * Created in setupViews with the comments list below; updateComment and the event handlers edit
   * that list and then notify this adapter by index.
   */
  private var commentAdapter: CommentAdapter? = null
  /**
   * Tracks whether the toolbar title has been faded in. updateToolbarTitle flips it, so each fade
   * runs once per crossing of the threshold and not on every offset callback.
   */
  private var autoPlay: Boolean = false
  /**
   * The comment dialog last opened by showCommentDialog; onDestroyView dismisses it if it is still
   * added.
   */
  private var playerController: PodcastCommentDialog? = null
  /**
   * Follow state of the catalog, where a value above 0 means followed. renderContent copies it
   * from the catalog's follow action, onFollowClick toggles it between 0.0 and 1.0, and
   * updateFollowButton writes it back into that action.
   */
  private var progress: Double = 0.0
  private var downloadTracker: DownloadTracker.DownloadObserver? = null
  private var source: String? = null
  /**
   * Comment rows shared with commentAdapter. Entries are located with indexOf, so matching depends
   * on Comment's equals.
   */
  private var comments = arrayListOf<Comment?>()
  /**
   * Passed to CreatorAdapter when it is built; renderContent later hands over new users through
   * setUsers.
   */
  private var items = arrayListOf<User>()
  private var episodeId: String = ""
  /**
   * Starts true to match the header shown on open. updateHeaderVisibility flips it, so each fade
   * runs once per crossing of 0.5.
   */
  private var isHeaderVisible = true
  private var selectedIndex: Int = -1
  private var pageSource: String = ""

  /**
   * Handed to PermissionRequester in onCreate; it holds the notification permission alone.
   */
  private val permissions = ArrayList<String>().apply {
    add(Manifest.permission.POST_NOTIFICATIONS)
  }

    private var acceptInteractions = false
     private var pinnedComment: PinComment? = null
    /**
     * The download observer registered with the app's DownloadTracker. Non-null means registered:
     * registerDownloadListener uses this to skip a second registration, and removePlayerListener
     * uses it to know what to remove.
     */
    private var exoPlayer: DownloadTracker.DownloadObserver? = null
    private var followStatus          : Double = 0.0
    // -1: not downloaded, otherwise the state of the running download
    private var downloadState: Int = -1
    private var contentId: String? = null
    private var verticalOffset: Int = 0
    /**
     * When true, the next add-comment event (code 103) for this episode is consumed without
     * changing the count, and the flag is cleared.
     */
    private var awaitingCommentAdd: Boolean = false
    private var contentViewModel: ChannelPodcastViewModel? = null
    private var playerHelper: PlayerController? = null
    private var downloadObserver: DownloadObserver? = null
    private var itemList: ArrayList<Any>? = null
    private var isExpanded: Boolean = false
    /**
     * Request body for the pin call. submitCommentPin builds it on first use and for comments of
     * type "comment", and otherwise sends the previous one again.
     */
    lateinit var pinUnpinComment: PinComment
    var previousScreen: String = ""
  /**
   * Shows the loader layout and starts two independent loads: the episode itself and the related
   * list from loadEntityDetails. ignoreCache reaches only the episode load; reloads after a
   * content or subscription event, or after login on premium content, pass true.
   */
  private fun reload(ignoreCache: Boolean = false) {
    showLoader()
    loadEpisode(ignoreCache)
    loadRelatedContent()
  }

  /**
   * Requests the ad configuration for the content detail page. Only an active configuration is
   * kept and shown through setupAdView; any other status, or an inactive configuration, leaves the
   * ad frame as it is.
   */
  private fun observeContentDetail() {
    channelViewModel.loadAds("page", "contentDetail").observe(viewLifecycleOwner) {
      when (it?.status) {
        ResourceStatus.SUCCESS -> {
          val isActive = it?.data?.data?.isActive == true
          if (isActive) {
            adsResponse = it?.data?.data
            setupAdView()
          }
        }
        else -> {}
      }
    }
  }

  /**
   * Joins genre names with commas and no spaces, so genres Comedy and News give "Comedy,News"; a
   * null content or genre list gives an empty string. The result is the genre text sent with
   * banner and native ad requests.
   */
  private fun getGenresText(): String {
    return content?.genres?.joinToString(",") { it.name.toString() }.orEmpty().trim()
  }

  /**
   * Fades the header out once the app bar is at least half collapsed, and back in below that. For
   * example, offset -150 over a range of 300 gives 0.5 and hides it. The isHeaderVisible check
   * stops repeated offset callbacks from restarting the animation.
   */
  private fun updateHeaderVisibility(percentage: Float) {
    if (percentage >= 0.5f) {
      if (isHeaderVisible) {
        fadeView(binding.headerLayout, duration = 600, visibility = View.INVISIBLE)
        isHeaderVisible = false
      }
    } else {
      if (!isHeaderVisible) {
        fadeView(binding.headerLayout, duration = 600, visibility = View.VISIBLE)
        isHeaderVisible = true
      }
    }
  }

  /**
   * Logged-out users see the highlighted login prompt in place of the comment input. Logged-in
   * users get the input back, and every comment row is rebound.
   */
  private fun updateLoginPrompt() {
    val isLoggedIn = PrefUtils.isLoggedIn()
    if (!isLoggedIn) {
      binding.commentInputLayout.visibility = View.GONE
      binding.txtLoginToComment.visibility = View.VISIBLE
      val text = getString(R.string.login_to_comment)
      val spannableString = SpannableString(text)
      val color = ContextCompat.getColor(ctx, R.color.dull_yellow)
      val colorSpan = ForegroundColorSpan(color)
      // Highlights the first five characters of the prompt
      spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      binding.txtLoginToComment.setText(spannableString)
    } else {
      binding.txtLoginToComment.visibility = View.GONE
      binding.commentInputLayout.visibility = View.VISIBLE
      commentAdapter?.notifyDataSetChanged()
    }
  }

  /**
   * Replaces a comment found by equals and redraws only that row; a comment that is not in the
   * list is ignored.
   */
  private fun updateComment(parentComment: Comment) {
    val idx = comments.indexOf(parentComment)
    if (idx > -1) {
      comments[idx] = parentComment
      commentAdapter?.notifyItemChanged(idx)
    }
  }

  /**
   * Fades the toolbar title in at 60 percent collapse. For example, offset -200 over 300 gives
   * about 0.67 and shows it. Between 0.5 and 0.6 the header is already hidden while the title is
   * not yet shown.
   */
  private fun updateToolbarTitle(percentage: Float) {
    if (percentage >= 0.6f) {
      if (!autoPlay) {
        fadeView(binding.txtToolbarTitle, duration = 600, visibility = View.VISIBLE)
        autoPlay = true
      }
    } else {
      if (autoPlay) {
        fadeView(binding.txtToolbarTitle, duration = 600, visibility = View.INVISIBLE)
        autoPlay = false
      }
    }
  }

  /**
   * Called at the end of onContentLoaded, so the loader stays up until the first render of either
   * cached or fresh content.
   */
  private fun stopLoading() {
    binding.loadingView.visibility = View.GONE
    binding.errorView.hide() // showLoader's placeholder
  }

    /**
     * Runs from onViewCreated before reload, so adapters and listeners exist before any content
     * arrives. On a first open content is still null here, so the adapter's view type and the two
     * analytics calls below use its null defaults.
     */
    private fun setupViews() {
        binding.scrollView.setOnScrollChangeListener(ScrollListener())
        val viewType = content?.catalog?.type + "_Episode_Page"
        descriptionFragment = EpisodeAdapter(viewType)
        binding.episodeRecyclerView.adapter = descriptionFragment
        binding.episodeRecyclerView.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
        binding.episodeSheetButton.setOnClickListener { onEpisodeSheetClick(it) }
        binding.downloadButton.setOnClickListener { onDownloadClick() }
        binding.queueButton.setOnClickListener { onAddToQueueClick() }
        binding.openPageButton.setOnClickListener { onCatalogClick() }
        val episodeLayoutManager = LinearLayoutManager(
            ctx,
            RecyclerView.HORIZONTAL,
            false
        )
        binding.creatorListView.recyclerView.layoutManager = episodeLayoutManager
        binding.creatorListView.recyclerView.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
        creatorAdapter = CreatorAdapter(items,"CREATOR_VIEW",UserCallback(),  "Podcast_Episode_Page")
        binding.creatorListView.recyclerView.adapter = creatorAdapter
        // Row actions arrive as numeric codes. Like and dislike go through applyCommentAction with
        // an API call. Block sends the commenter's id, or an empty string when the user has none.
        // Delete goes through loadCommentReplies. 203 and 204 go to submitCommentPin, where 203
        // pins and 204 unpins. Any other code does nothing.
        commentAdapter = CommentAdapter( binding.commentRecyclerView,comments ,null,content,
            object : SelectionListener<Comment> {
                override fun onItemClicked(data: Comment, action: Int) {
                    when (action) {
                        // like
                        142  -> applyCommentAction(UserAction.LIKE.action,data,true)
                        // dislike
                        143 -> applyCommentAction(UserAction.DISLIKE.action,data,true)
                        // block the commenter (the comment menu's block, confirmed)
                        195 -> {
                            data.user?.let {
                                blockUser(it.id ?: "")
                                // set userId
                            }
                        }
                        // delete the comment (the comment menu's delete)
                        102 -> {
                            data.id?.let {
                                // The delete is sent only while connected; otherwise a snackbar is
                                // shown. Comments without an id do nothing.
                                if (!NetworkUtils.isConnected(ctx)) {
                                    AppUtils.showSnackbarInActivityBinding(binding,ctx.getString(R.string.this_action_requires_internet))
                                } else  loadCommentReplies(it)
                            }
                        }
                        203,204 -> submitCommentPin(data,action)
                    }
                }
            } ,ctx)
        binding.commentRecyclerView.adapter = commentAdapter
        // Without an item animator, notifyItemChanged after a like or pin redraws the row in place
        // with no change animation.
        binding.commentRecyclerView.itemAnimator = null
        binding.shareButton.setOnClickListener { onShareClick(it) }
        // Registers this fragment for app bar offsets; onOffsetChanged drives the header and title
        // fades.
        binding.appBar.addOnOffsetChangedListener(this)
        // Duration 0 hides the toolbar title at once, which matches autoPlay starting as false.
        fadeView(binding.txtToolbarTitle,0 ,View.INVISIBLE)
        binding.collapsingToolbar.collapsedTitleGravity = Gravity.START
        // Retrying from the error view calls reload with cache allowed.
        binding.errorView.setOnReturnClick {
            onReload()
        }
        ImageLoader.loadImage(binding.userImage, PrefUtils.getUser()?.smallImage,true,R.drawable.ic_user_profile, PrefUtils.getUser()?.originalImage)
        // onEpisodeRefresh hides the keyboard and opens the comment dialog; the episode is not
        // reloaded here.
        binding.refreshButton.setDebouncedClickListener {
            onEpisodeRefresh()
        }
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.followButton.setOnClickListener { onFollowClick(it) }
        binding.viewAllButton.setOnClickListener { onViewAllClick(it) }
        // There are three cases. While PlaybackState.isPaused, only a toast is shown. If the first
        // entry of ListenerRegistry2 has this episode's id, the tap toggles play or pause on the
        // current player. Otherwise the episode becomes the new playback source and plays as a
        // one-item queue. In both play paths, the PLAY event reaches the play button before
        // playback is requested.
        binding.mediaButton.setDebouncedClickListener {
            content?.let {
                if(PlaybackState.isPaused) {
                    AppUtils.showToast(ctx,ctx.getString(R.string.playback_will_resume_after_ad))
                } else {
                    // Compares ids only; a null first entry counts as a different episode and
                    // takes the new-queue path.
                    if(ListenerRegistry2.first()?.id == episodeId) {
                        val isPlaying = AppUtils.getPlayerController(ctx)?.isPlaying() == true
                        if(isPlaying) {
                            // pause
                            PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx,false)
                        } else {
                            // play
                            dispatchPlayerEvent(createPlayerEvent("PLAY"))
                            PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx , true)
                        }
                    } else {
                        dispatchPlayerEvent(createPlayerEvent("PLAY"))
                        // Records where playback started, namely the content page, this episode
                        // and the primary play button, before the queue is built.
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
        AnalyticsTracker.logContentView(content?.id ?: "", content?.catalog?.title ?: "")
        AnalyticsLogger.logContentEngagementEvent( content?.entitySubType, "content_page_opened", content?.id ?: "", content?.title ?: "", catalogSource = content?.catalog?.source ?: "", catalogId = content?.catalog?.id ?: "", catalogTitle = content?.catalog?.title ?: "", contentId = content?.id ?: "", data = extraData)
        // Every playback event goes to the play button through dispatchPlayerEvent. A
        // PAUSE_END_LOADER event for this episode that carries a position also stores that
        // position, converted with AppUtils.toSeconds, as timeElapsed, and redraws the stats so
        // the progress bar follows the player.
        AppEvents.playerEvents().observePlaybackEventChanges(viewLifecycleOwner) { event ->
            dispatchPlayerEvent(event)
            if(event.event == "PAUSE_END_LOADER"  && event.currentContentPositionMs != null) {
                if(event.exoData?.id == episodeId) {
                    content?.meta?.timeElapsed = AppUtils.toSeconds(event.currentContentPositionMs).toLong()
                    updateStats()
                }
            }
        }
        // A Content event for this episode shows the success snackbar and reloads without cache. A
        // SubscriptionPackage event reloads whatever the episode. Other event types are ignored.
        AppEvents.contentEvents().observe(viewLifecycleOwner) { event ->
            when(event)  {
                is Content -> {
                    if(event.id == episodeId) {
                        AppUtils.showInfoSnackbar(binding.root.rootView,
                            null,
                            getString(R.string.open_content2) ,
                            R.drawable.ic_tick_green_success
                        )
                        reload(true)
                    }
                }
                is SubscriptionPackage -> {
                    reload(true)
                }
            }
        }
    }

    /**
     * Reached from the delete action of a comment row; the id goes to observeSubComments, which
     * sends the delete request.
     */
    private fun loadCommentReplies(commentId : String) {
        observeSubComments(commentId)
    }

    /**
     * Needs a network; without one a snackbar is shown and no sheet opens.
     */
    fun onShareClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            val message = ctx.getString(R.string.this_action_requires_internet)
            AppUtils.showSnackbar(binding, message)
            return
        }
        val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(content, false, null)
        shareBottomSheetFragment.show(childFragmentManager, "share")
    }

    fun onReload() {
        reload()
    }

    fun onEpisodeRefresh() {
        AppUtils.hideKeyboardForContext(ctx)
        showCommentDialog()
    }

    fun onCloseClick(v: View) {
        showCommentDialog()
    }

    /**
     * Toggles the follow optimistically: progress flips, counts and button update and analytics
     * fire before the server answers. Checks run in order: network, then login, then, on API 33+
     * and for a follow only, the notification permission. Each failed check returns before
     * progress changes, so nothing has to be undone.
     */
    fun onFollowClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            val message = ctx.getString(R.string.this_action_requires_internet)
            AppUtils.showSnackbar(binding, message)
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            val data = ExperimentUtils.getLoginDialogData("login-on-subscribe-catalog")
            LoginDialogHelper.showLoginDialog(ctx, data = data)
            return
        }
        // The target value: 0.0 unfollows when currently following, and 1.0 follows otherwise.
        val status = if (progress > 0.0) 0.0 else 1.0

        // On Android 13+ following needs the notification permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && status == 1.0) {
            // With the permission missing, the request is shown and this tap is dropped, so the
            // user must tap again after granting. A null helper skips the check.
            val helper = notificationHelper
            if (helper != null && !helper.isGranted()) {
                notificationHelper?.requestPermission()
                return
            }
        }

        progress = status

        val followTrackingName = if (status == 0.0) {
            "catalog unfollowed"
        } else {
            "catalog followed"
        }

        AnalyticsEvents.trackBundleEvent(ctx, followTrackingName, Bundle().apply {
            putString("vertical", content?.catalog?.type ?: "")
            putString("catalog title", content?.catalog?.title ?: "")
            putString("catalog id", content?.catalogId ?: "")
            putStringArrayList("genre", ArrayList(content?.genres?.map { it.name ?: "" } ?: ArrayList<String>()))
            putString("catalog source", content?.source ?: "")
            putString("image url", content?.catalog?.imageMeta?.size300 ?: "")
            putString("content id", content?.id ?: "")
        })

        updateFollowers()
        updateFollowButton()

        // Sends the stored user's id when logged in, else the guest id; actionValue is the new
        // status, 1.0 or 0.0.
        val mediaAction = if (PrefUtils.isLoggedIn()) {
            val user = PrefUtils.getUser()
            MediaAction(
                action = UserAction.FOLLOW.action,
                actionValue = status,
                entityId = content?.catalog?.id,
                entityType = "catalog",
                userId = user?.id.toString(),
                entitySubType = content?.catalog?.type,
                createdAt = null
            )
        } else {
            MediaAction(
                action = UserAction.FOLLOW.action,
                actionValue = status,
                entityId = content?.catalog?.id,
                entityType = "catalog",
                userId = PrefUtils.getGuestUserId(),
                entitySubType = content?.catalog?.type,
                createdAt = null
            )
        }

        val followType = if (status == 0.0) "catalog_unfollowed" else "catalog_followed"

        AnalyticsUtil.trackFollow(vertical = "catalog",
        eventName = followType,
        catalogId = content?.catalog?.id,
        catalogTitle = content?.catalog?.title ?: "",
        sourceType = "podcast_page")

        channelViewModel.trackMediaAction(mediaAction).observe(viewLifecycleOwner) { resource ->
            // A failed request puts the follow state back as it was.
            if (resource?.status == ResourceStatus.ERROR) {
                // The revert flips progress again and reruns updateFollowers, so the follower
                // count moves back by one, for example 11 back to 10.
                progress = if (progress > 0.0) 0.0 else 1.0
                updateFollowers()
                updateFollowButton()
            }
        }
    }

    /**
     * Audiobooks open EpisodeListFragment. Other types open ViewAllEpisodesFragment after setting
     * the catalog's selectedFilter, "Terdahulu" for audioseries and "Terbaru" otherwise. The
     * fragment is added, not replaced, into homeContainer of the parent's child manager and is put
     * on the back stack under its class name. With no parent fragment the chain does nothing.
     */
    fun onViewAllClick(view: View) {
        var fragment: Fragment
        val backStackFragment: String
        when (content?.catalog?.type) {
            "audiobook" -> {
                backStackFragment = EpisodeListFragment::class.java.simpleName
                fragment = EpisodeListFragment.newInstance("AUDIO_BOOK_PAGE", "Terdahulu", content?.catalog, 0, data = extraData)
            }
            else -> {
                content?.catalog?.selectedFilter = if (content?.catalog?.type == "audioseries") "Terdahulu" else "Terbaru"
                backStackFragment = ViewAllEpisodesFragment::class.java.simpleName
                fragment = ViewAllEpisodesFragment.newInstance(content?.catalog?.title.toString(), content?.catalog?.id.toString(), true, content?.catalog, extraData)
            }
        }
        parentFragment?.childFragmentManager?.beginTransaction()?.add(R.id.homeContainer, fragment)?.addToBackStack(backStackFragment)?.commit()
    }

    /**
     * Logged-in users get the comment dialog. Others get the login dialog with the comment
     * experiment data, shown through the context cast to HomeActivity.
     */
    fun onCommentClick(v: View) {
        if (PrefUtils.isLoggedIn()) return showCommentDialog()
        val data = ExperimentUtils.getLoginDialogData("login-on-comment")
        (ctx as HomeActivity).showLoginDialog(loginDialogData = data)
    }
    /**
     * Network and login are checked first. A new content sheet is created only when the stored one
     * is null or no longer added, so repeated taps do not stack sheets.
     */
    fun onEpisodeSheetClick(v: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            val message = ctx.getString(R.string.this_action_requires_internet)
            AppUtils.showSnackbar(binding, message)
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            val activity = AppUtils.unwrapContextBase(ctx)
            (activity as HomeActivity).showLoginDialog(source = "episode_page")
            return
        }
        if (this.bottomSheet?.isAdded != true) {
            bottomSheet = Navigator.createContentSheet(childFragmentManager, content, "episode_page")
        }
    }

    /**
     * Checks network and login, then acts on downloadState. Starting a download sets the queued
     * state and redraws before enqueueing, so the button changes at once; tracker updates then
     * come through the registered observer.
     */
    private fun onDownloadClick() {
        if (!NetworkUtils.isNetworkConnected(ctx)) {
            AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            val data: LoginDialogData? = ExperimentUtils.getLoginDialogData("login-download")
            (ctx as HomeActivity).showLoginDialog(source = "episode_page", loginDialogData = data)
            return
        }
        when (downloadState) {
            // not downloaded, stopped or failed: start a new download
            -1, Download.STATE_STOPPED, Download.STATE_FAILED -> content?.let { episode ->
                downloadState = Download.STATE_QUEUED
                updateDownloadState()
                // playEpisode enqueues the download and registers the observer; it does not start
                // playback.
                playEpisode(episode)
                AnalyticsUtil.sendEvent(
                    content?.catalog?.type ?: "",
                    content?.id ?: "",
                    content?.catalog?.id,
                    "content_download_clicked",
                    "${content?.catalog?.type}_page",
                    (content?.meta?.timeElapsed ?: 0L).toString(),
                    (content?.duration ?: 0L).toString(),
                    "",
                    content?.catalog?.title ?: "",
                    content?.title ?: ""
                )
            }
            // downloaded: ask before deleting
            Download.STATE_COMPLETED -> AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(ctx.getString(R.string.delete_download))
                .setMessage(ctx.getString(R.string.delete_dowload_msg))
                .setListener(object : SelectionListener<Boolean> {
                    override fun onItemClicked(item: Boolean, position: Int) {
                        // 88: the deletion was confirmed
                        if (position == 88) {
                            ExoplayerUtils.deleteDownload(episodeId)
                            // No observer stays registered in the completed state, because
                            // updateDownloadState removes it, so the reset to -1 and the redraw
                            // are done by hand here.
                            downloadState = -1
                            updateDownloadState()
                        }
                    }
                })
                .show(childFragmentManager)
            // queued or downloading: cancel
            else -> ExoplayerUtils.cancelDownload(episodeId)
        }
    }

    /**
     * Logged-out or guest users are sent to login only when no user id is stored, so a guest with
     * an id can queue. The one-episode list goes to playManual, followed by two analytics events.
     */
    private fun onAddToQueueClick() {
        if (!NetworkUtils.isNetworkConnected(ctx)) {
            AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        if (PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) {
            if (PrefUtils.getUserId().isNullOrEmpty()) {
                (ctx as HomeActivity).showLoginDialog()
                return
            }
        }
        content?.let { episode ->
            PlaybackQueue.PlaybackQueueBuilder()
                .setContents(listOf(episode))
                .setPageSource("episode_page")
                .playManual(ctx)
            AnalyticsUtil.sendEvent(
                episode.catalog?.type ?: "",
                episode.id ?: "",
                episode.id,
                "content_queued_manual",
                "${episode.catalog?.type}_page",
                (episode.meta?.timeElapsed ?: 0L).toString(),
                (episode.duration ?: 0L).toString(),
                "",
                episode.catalog?.title ?: "",
                episode.title ?: ""
            )
            AnalyticsEvents.trackBundleEvent(ctx, "content queued", Bundle().apply {
                putString("vertical", episode.catalog?.type ?: episode.entitySubType ?: "")
                putString("catalog title", episode.catalog?.title ?: "")
                putString("content title", episode.title ?: "")
                putString("catalog id", episode.catalog?.id ?: "")
                putString("content id", episode.id ?: "")
                putString("content duration", (episode.duration ?: 0L).toString())
                putString("source", "${episode.catalog?.type}_page")
                putStringArrayList("genre", ArrayList(episode.genres?.map { it.name ?: "" } ?: ArrayList()))
                putString("catalog source", episode.source ?: "")
            })
        }
    }

    /**
     * Picks the page to open from the catalog type (audiobook, audioseries, or the catalog page
     * for any other or null type) and posts it on the default EventBus. The handler of
     * OpenIndexEvent does the navigation.
     */
    private fun onCatalogClick() {
        val type = content?.catalog?.type
        val event = when (type) {
            "audiobook" -> OpenIndexEvent(
                "OPEN_AUDIO_BOOK_PAGE",
                content?.catalog?.id.toString(),
                "${content?.catalog?.type}_Page",
                extraData = extraData
            )
            "audioseries" -> OpenIndexEvent(
                "OPEN_AUDIO_SERIES_PAGE",
                content?.catalog?.id.toString(),
                "${content?.catalog?.type}_Page",
                extraData = extraData
            )
            else -> OpenIndexEvent(
                "OPEN_CATALOG_PAGE",
                content?.catalog?.id.toString(),
                "${content?.catalog?.type}_Page",
                extraData = extraData
            )
        }
        EventBus.getDefault().post(event)
    }

    /**
     * With a Download from the tracker, its state overrides downloadState; without one, the stored
     * state is redrawn. Stopped, completed and all other states remove the observer, leaving it
     * only for queued and downloading. The percentage comes from the Download, so a redraw without
     * one while downloading shows 0 until the next update; an update at 42.7 percent sets progress
     * to 42.
     */
    private fun updateDownloadState(download: Download? = null) {
        download?.let {
            downloadState = it.state
        }
        when (downloadState) {
            Download.STATE_QUEUED -> binding.tvDownloadStatus.text = getString(R.string.in_queue)
            Download.STATE_STOPPED -> {
                removePlayerListener()
                binding.tvDownloadStatus.text = getString(R.string.download)
            }
            Download.STATE_DOWNLOADING -> binding.tvDownloadStatus.text = ""
            Download.STATE_COMPLETED -> {
                removePlayerListener()
                binding.tvDownloadStatus.text = getString(R.string.downloaded)
            }
            else -> {
                removePlayerListener()
                binding.tvDownloadStatus.text = getString(R.string.download)
            }
        }
        binding.tvDownloadStatus.setTextColor(ContextCompat.getColor(ctx, R.color.dull_yellow))
        binding.ivDownloadFile.setImageResource(
            when (downloadState) {
                Download.STATE_QUEUED, Download.STATE_DOWNLOADING -> R.drawable.ic_download_stop
                Download.STATE_STOPPED -> R.drawable.ic_download
                Download.STATE_COMPLETED -> R.drawable.ic_tick_yellow
                else -> R.drawable.ic_download
            }
        )
        when (downloadState) {
            Download.STATE_QUEUED -> {
                binding.downloadProgress.progress = 0
                binding.downloadProgress.visibility = View.VISIBLE
            }
            Download.STATE_DOWNLOADING -> {
                binding.downloadProgress.progress = download?.percentDownloaded?.toInt() ?: 0
                binding.downloadProgress.visibility = View.VISIBLE
            }
            else -> {
                binding.downloadProgress.progress = 0
                binding.downloadProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Premium content is reloaded ignoring the cache; other content only redraws the comment input
     * or login prompt.
     */
    private fun refreshAfterLogin() {
        if (content?.isPremium == true) reload(true) else updateLoginPrompt()
    }


    // Refreshes the comment's row and, for API calls, logs the reaction and sends it to the server
    private fun applyCommentAction(action: String, comment: Comment, isApiCall: Boolean) {
        // The action sent is the comment's existing user-action entry: the like entry when action
        // is "like", the dislike entry when it is "dislike". For any other string, or when the
        // comment has no such entry, nothing reaches the server, though the row is still redrawn.
        val likeAction = if (action == "like") {
            comment.meta?.userActions?.firstOrNull { it.action == UserAction.LIKE.action }
        } else {
            null
        }
        val mediaAction = if (action == "dislike") {
            comment.meta?.userActions?.firstOrNull { it.action == UserAction.DISLIKE.action }
        } else {
            likeAction
        }
        // Only a comment already in comments, matched by equals, is replaced: indexOf returns -1
        // otherwise and the row update is skipped.
        val index = comments.indexOf(comment)
        if (index > -1) {
            comments[index] = comment
            commentAdapter?.notifyItemChanged(index)
        }
        if (isApiCall) {
            AnalyticsLogger.logContentEvent(vertical = "comment", contentId = comment.id, classId = contentId, contentEvent = action, sessionID = "podcast")
            // The response is ignored, so a failed request leaves the local row as it is.
            mediaAction?.let { channelViewModel.trackMediaAction(it).observe(this) { } }
        }
    }

    /**
     * Removes and clears the observer, so a later registerDownloadListener can add a fresh one;
     * with none registered it does nothing.
     */
    private fun removePlayerListener() {
        exoPlayer?.also { player ->
            BaseApplication.getApplication().getDownloadTracker().removeListener(player)
            exoPlayer = null
        }
    }

    /**
     * Logs the page-opened and screen-view analytics for the content detail page
     */
    private fun trackPageOpened() {
        // Log podcast page opened
        AnalyticsLogger.logContentEngagementEvent(
            content?.entitySubType,
            "podcast_page_opened",
            content?.id ?: "",
            content?.title ?: "",
            catalogSource = content?.catalog?.source ?: "",
            catalogId = content?.catalog?.id ?: "",
            catalogTitle = content?.catalog?.title ?: "",
            contentId = content?.id ?: "",
            data = extraData
        )

        // Log screen view based on content type
        if (content?.catalog?.type == "podcast") {
            // previousScreen carries episodeId. Podcasts log Podcast_Episode_Page, and every other
            // type, including a null catalog, logs Audiobook_Chapter_Page.
            Bundle().apply {
                putString("screen_name", "Podcast_Episode_Page")
                putString("previousScreen", episodeId)
                putString("catalogTitle", content?.catalog?.title)
                putString("catalogId", content?.catalog?.id)
                putString("contentTitle", content?.title)
                putString("contentId", content?.id)
                putString("entitySubtype", content?.catalog?.type)
            }.also {
                AnalyticsLogger.logEvent("screen_view", it)
            }
        } else {
            Bundle().apply {
                putString("screen_name", "Audiobook_Chapter_Page")
                putString("previousScreen", episodeId)
                putString("catalogTitle", content?.catalog?.title)
                putString("catalogId", content?.catalog?.id)
                putString("contentTitle", content?.title)
                putString("contentId", content?.id)
                putString("entitySubtype",content?.catalog?.type)
            }.also {
                AnalyticsLogger.logEvent("screen_view", it)
            }
        }

        // Update extra data with content info
        extraData?.apply {
            // Before the later events read extraData, its content and catalog links are built from
            // the ids and the premium flag is set. With no extraData nothing is filled in.
            contentLink = "https://open.audioapp.example/content/${content?.id}"
            catalogLink = "https://open.audioapp.example/catalog/${content?.catalog?.id}"
            isContentPremium = content?.isPremium == true
        }

        // Log content page opened
        AnalyticsLogger.logContentEngagementEvent(
            content?.entitySubType,
            "content_page_opened",
            content?.id ?: "",
            content?.title ?: "",
            catalogSource = content?.catalog?.source ?: "",
            catalogId = content?.catalog?.id ?: "",
            catalogTitle = content?.catalog?.title ?: "",
            contentId = content?.id ?: "",
            data = extraData
        )

        // Log detail page viewed event
        AnalyticsEvents.trackContentEvent(
            ctx,
            "detail page viewed",
            episodeId,
            pageSource,
            content,
            extraData
        )
    }

    /**
     * Creates a banner and passes loadAd the configured size and id, the frame, the genre text and
     * the catalog type. The frame is then made visible with this banner as its only child.
     */
    private fun setupAdView() {
        val adBannerView = AdBannerView(ctx).also { banner ->
            banner.loadAd(
                adsResponse?.config?.adSize,
                adsResponse?.config?.adId,
                binding.frameAdView,
                getGenresText(),
                content?.catalog?.type ?: ""
            )
        }
        // Each call replaces any earlier banner in frameAdView.
        binding.frameAdView.visibility = View.VISIBLE
        binding.frameAdView.removeAllViews()
        binding.frameAdView.addView(adBannerView)
    }

    /**
     * Redraws the page from content. It runs for each loaded result, cached and fresh, so the
     * visibility branches below set both outcomes, while text fields with no new data keep what
     * they showed before.
     */
    private fun renderContent() {
        val type = content?.catalog?.type


            /*     Content type specific UI
            ------------------------------------------------------------- */

            // If purchase is needed
            if (content?.isPurchaseNeeded() == true) {
                binding.layoutContentActions.visibility = View.GONE
                } else {
                binding.layoutContentActions.visibility = View.VISIBLE
                binding.actionsContainer.visibility = View.VISIBLE
                }

            // A null isDownloadable counts as downloadable; the button then shows unless a
            // purchase is still needed.
            if (content?.isDownloadable != false) {
                // If purchase is needed
                if (content?.isPurchaseNeeded() == true) {
                    binding.btnDownload.visibility = View.GONE
                    } else {
                    binding.btnDownload.visibility = View.VISIBLE
                    binding.actionsContainer.visibility = View.VISIBLE
                    }
                }
            else {
                binding.btnDownload.visibility = View.GONE
                }

            updateBadges()
            // Reads the stored download state for this content and registers the observer when a
            // download is running.
            refreshDownloadState()


            // Audiobook Specific
            if (type == "audiobook") {
                // Audiobooks show Save with a bookmark in place of follow, creator names in place
                // of a follower count, the chapter label, and a wider catalog card. Audioseries
                // share the spacer and card sizes but keep the follower count. Other types set the
                // count only when it is known.
                binding.viewSpacer.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp30)
                binding.txtFollow.text = getString(R.string.save)
                binding.txtFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white_14dp, 0, 0, 0)
                binding.txtSubscribers.text = AppUtils.getChannelUserNames(content?.catalog)
                binding.txtShowAllEpisodes.text = getString(R.string.show_all_chapter)
                binding.cardCatalogImage.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp156)
                binding.cardCatalogImage.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            // Audioseries Specific
            else if (type == "audioseries") {
                binding.viewSpacer.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp30)
                binding.txtSubscribers.text = getString(R.string.s_subscribers, AppUtils.formatCount(content?.catalogMeta?.aggregations?.followers ?: 0))
                binding.cardCatalogImage.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp156)
                binding.cardCatalogImage.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            else {
                val followers = content?.catalogMeta?.aggregations?.followers
                if (followers != null) {
                    binding.txtSubscribers.text = getString(R.string.s_subscribers, AppUtils.formatCount(followers))
                }
            }


            // Show the unlock overlay when purchase is needed
            if (content?.isPurchaseNeeded() == true) {
                // The price is converted with toInt for the text, and a null price shows 0.
                // Unlocked content instead syncs the play button with the player.
                binding.txtUnlock.text = getString(R.string.unlock_content_with_coins, content?.price?.toInt() ?: 0)
                binding.layoutUnlock.visibility = View.VISIBLE
            } else {
                syncPlaybackState()
                binding.layoutUnlock.visibility = View.GONE
            }

            // Genres
            val genres = content?.genres
            if (!genres.isNullOrEmpty()) {
                binding.layoutGenres.visibility = View.VISIBLE
                descriptionFragment?.setGenres(genres)
                } else {
                binding.layoutGenres.visibility = View.GONE
                }

            // Users
            val users = content?.users
            if (!users.isNullOrEmpty()) {
                binding.layoutCreators.visibility = View.VISIBLE
                // setUsers receives a copy of the content's users list.
                creatorAdapter?.setUsers(ArrayList(users))
            } else {
                binding.layoutCreators.visibility = View.GONE
                }

            // Set content title
            binding.txtTitle.text = content?.title ?: ""
            binding.txtToolbarTitle.text = content?.title ?: ""

            // Update content statistics
            updateStats()

            val description = content?.description
            // Hidden only when both the plain and HTML descriptions are empty. Otherwise the HTML
            // text wins, and the same text goes to the DescriptionListener.
            if (description.isNullOrEmpty() && content?.htmlDescription.isNullOrEmpty()) {
                binding.txtDescription.visibility = View.GONE
            } else {
                val htmlDescription = if (!content?.htmlDescription.isNullOrEmpty()) {
                    content?.htmlDescription.toString()
                } else {
                    content?.description.toString()
                }
                binding.txtDescription.setText(htmlDescription)
                binding.txtDescription.setListener(DescriptionListener(htmlDescription, this))
                binding.txtDescription.visibility = View.VISIBLE
            }


            // Set published date
            val publishDate = content?.publishedAt?.takeIf { it.isNotEmpty() }
            // A null or empty date, channel title or channel image leaves the previous value in
            // place.
            if (publishDate != null) {
                binding.txtPublishedDate.text =  DateFormatter.formatDayMonthYear(publishDate)
                }

            // Set channel title
            val channelTitle = content?.catalog?.title?.takeIf { it.isNotEmpty() }
            if (channelTitle != null) {
                binding.txtChannelTitle.text = channelTitle
                }
            // Set channel image
            val channelImage = content?.catalog?.imageMeta?.size300?.takeIf { it.isNotEmpty() }
            if (channelImage != null) {
                // Audiobooks and audioseries use the audiobook placeholder; other types use the
                // square thumbnail.
                val drawable = if (type == "audiobook" || type == "audioseries" ) {
                    R.drawable.ic_audiobook_default
                }else{
                    R.drawable.ic_thumb_square
                }
                ImageLoader.loadImage(binding.imgChannel, channelImage, placeholder = drawable, fallbackUrl = content?.catalog?.image)
            }

        // Handle follow button state
            content?.catalogMeta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) }?.let { followAction ->
            progress = followAction.actionValue ?: 0.0
                // When the catalog has a follow action, its value becomes progress and the button
                // is redrawn; without one, progress keeps its previous value.
                updateFollowButton()
            }

            //Trigger comment count update
            refreshCommentCount()

            // Handle comments enablement
            val commentsDisabled = content?.commentsDisabled == true
            // Disabled comments hide the list, the input, the login prompt, the count and the
            // divider.
            if (commentsDisabled) {
                binding.layoutCommentsDisabled.txtCommentsDisabled.visibility = View.VISIBLE
                binding.layoutLoginPrompt.visibility = View.GONE
                binding.layoutComments.visibility = View.GONE
                binding.txtCommentCount.visibility = View.GONE
                binding.dividerComments.visibility = View.GONE
            } else {
                binding.layoutCommentsDisabled.txtCommentsDisabled.visibility = View.GONE
                binding.layoutComments.visibility = View.VISIBLE
                // if try to play premium content
                if(content?.isPurchaseNeeded() == true) {
                    // Content still to be bought shows existing comments read-only: the count and
                    // list appear when the count is not 0 (a null count counts as not 0), and the
                    // input, prompt and actions are hidden.
                    binding.txtCommentCount.visibility =
                        if (content?.meta?.aggregations?.comments == 0) View.GONE else View.VISIBLE
                    binding.commentsList.visibility =
                        if (content?.meta?.aggregations?.comments == 0) View.GONE else View.VISIBLE
                    binding.imgPurchased.visibility = View.GONE
                    binding.actionsContainer.visibility = View.GONE
                    binding.layoutCommentInput.visibility = View.GONE
                    binding.layoutLoginPrompt.visibility = View.GONE
                } else {
                    // Free or bought content shows the purchased mark for premium items and
                    // restores the input area; updateLoginPrompt then picks input or prompt.
                    binding.imgPurchased.setVisibleOrGone(
                        content?.isPremium.isTrue()
                    )
                    binding.actionsContainer.visibility = View.VISIBLE
                    binding.layoutCommentInput.visibility = View.VISIBLE
                    updateLoginPrompt()
                    }
                }

            // Play is clicked only when the content can show it. Otherwise the flag stays set, so
            // a later render, such as the fresh result after a cached one, can still click.
            if(hasLoaded){
                if (content?.getShowPlayButton() == true) {
                    binding.btnPlay.performClick()
                    hasLoaded = false
                    }
                }

        // The poster falls back through size300, which onContentLoaded may already have filled
        // from the catalog.
        val posterImageUrl = content?.imageMeta?.size300.takeIf { !it.isNullOrEmpty() }
            if (posterImageUrl != null) {
                val drawable = if (type == "audiobook" || type == "audioseries") {
                    R.drawable.ic_audiobook_default
                } else {
                    R.drawable.ic_thumb_square
                }
                ImageLoader.loadImage(binding.imgPoster, posterImageUrl, placeholder = drawable, fallbackUrl = content?.image)

                // Posted to headerBackground so it runs after layout, when headerLayout has a
                // measured height to copy onto the header image.
                binding.headerBackground.post {
                    loadImage(Ref.ObjectRef<String?>().apply { element = posterImageUrl }, drawable)
                }
            }
    }

    /**
     * Sizes the header image to the header layout's current height and loads the URL. When the
     * reference holds null or empty, it falls back to content.image, written into the reference
     * itself.
     */
    private fun loadImage(imageUrl: Ref.ObjectRef<String?>, placeholder: Int) {
        val layoutParams = binding.headerImage.layoutParams
        layoutParams.height = binding.headerLayout.height
        if (imageUrl.element.isNullOrEmpty()) {
            imageUrl.element = content?.image
        }
        ImageLoader.loadUrlWithPlaceholder(
            imageUrl.element,
            binding.headerImage,
            placeholder
        )
    }

    /**
     * Keeps a single observer by returning early when one exists. Both callbacks go into
     * updateDownloadState, which removes this observer once the state is no longer queued or
     * downloading.
     */
    private fun registerDownloadListener() {
        if (exoPlayer != null) return
        exoPlayer = object : DownloadTracker.DownloadObserver(episodeId) {
            override fun onDownloadUpdated(download: Download) {
                updateDownloadState(download)
            }

            override fun onDownloadFinished(download: Download) {
                updateDownloadState(download)
            }
        }

        BaseApplication.getApplication().getDownloadTracker().addListener(exoPlayer!!)
    }

    /**
     * Sends a block request for the user id. Success shows the blocked message; any other status
     * shows the server message or a generic one. Both use the retry snackbar.
     */
    private fun blockUser(userId: String) {
        val blockUserRequest = BlockUserRequest(userId, true)

        userProfileViewModel.useCases().blockUser
            .blockUser(blockUserRequest).observe(this, {
                if (it?.status == ResourceStatus.SUCCESS) {
                    AppUtils.showSnackbarWithRetry(
                        binding.root,
                        getString(R.string.msg_user_block)
                    )
                } else {
                    AppUtils.showSnackbarWithRetry(
                        binding.root,
                        it.message ?: getString(R.string.something_is_wrong)
                    )
                }
            })
    }

    /**
     * Menu taps open the episode menu; toolbar navigation hides the keyboard and then goes back.
     */
    private fun setClickListeners() {
        binding.menuButton.setOnClickListener { showMenu(it) }
        binding.toolbar.setNavigationOnClickListener { onBackClicked(it) }
    }

    /**
     * Passes the loaded episode (null before load) with the episode-page flags to the menu dialog,
     * shown under the tag noiceMenu.
     */
    fun showMenu(view: View) {
        val bundle = Bundle()
        bundle.putParcelable("EPISODE", this.content)
        bundle.putBoolean("IS_FROM_EPISODE", true)
        bundle.putString("ENTITY_SUB_TYPE", this.content?.catalog?.type.toString())
        bundle.putString("PAGE_SOURCE", "episode_page")
        val feedMenuDialog = PodcastEpisodeMenuDialog()
        feedMenuDialog.arguments = bundle
        feedMenuDialog.show(childFragmentManager, "noiceMenu")
    }

    /**
     * Sends the delete request. On success the adapter drops the comment and the count drops by
     * one, which also reloads the related list; a failure changes nothing.
     */
    private fun observeSubComments(commentId: String) {
        channelViewModel.deleteCommentApi(commentId).observe(this, {
            if (it?.status == ResourceStatus.SUCCESS) {
                commentAdapter?.removeComment(commentId)
                onCommentCountChanged("SUB_COMMENT")
            }
        })
    }

    private fun onBackClicked(view: View) {
        AppUtils.hideKeyboardForView(binding.toolbar)
        (ctx as AppCompatActivity).onBackPressed()
    }

    /**
     * Skips when both native ad unit ids are empty. Ads load only when isSubscribed is exactly
     * false, so missing user details load nothing. Called after each fresh successful episode
     * load.
     */
    private fun trackNativeAds() {
        if (PrefUtils.appCDNConfig?.nativeAdsConfig?.nativeAdUnitId.isNullOrEmpty() && PrefUtils.appCDNConfig?.nativeAdsConfig?.customNativeAdUnitId.isNullOrEmpty()
        ) return
        if (PrefUtils.userDetails?.isSubscribed == false)
            NativeAdManager.loadAds(this.content?.catalogId, this.content?.id, getGenresText())
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.episode_loader)
    }

    /**
     * Chooses fade-in for VISIBLE and fade-out for anything else. The view's visibility property
     * is never changed; fillAfter keeps the final alpha, so a faded-out view stays transparent but
     * still takes its space.
     */
    private fun fadeView(view: View, duration: Int, visibility: Int) {
        val animation = if (visibility == View.VISIBLE) {
            AlphaAnimation(0f, 1f) // Fade in
        } else {
            AlphaAnimation(1f, 0f) // Fade out
        }
        animation.duration = duration.toLong()
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * Enqueues a download of the content, with no playback, and then registers the observer so the
     * button follows its progress.
     */
    fun playEpisode(content: Content) {
        BaseApplication.getApplication().getDownloadTracker()
            .enqueueDownload(null, content, "Podcast_Episode_Screen")

        registerDownloadListener()
    }


    /**
     * Needs a logged-in user's id and loaded content. On an IO thread it asks the tracker whether
     * this episode's download is complete; if so, it copies the catalog fields onto the content
     * and stores a Downloads row for that user. The scope is created here and is not tied to the
     * fragment's lifecycle.
     */
    fun saveDownloadIfPlaying() {
        val user = PrefUtils.userDetails
        val userId = user?.id ?: return
        if (content == null) return
        // Use a coroutine to handle async operations
        CoroutineScope(Dispatchers.IO).launch {
            if (BaseApplication.getApplication().getDownloadTracker().isCompletedDownload(episodeId, content?.url)) {
                content?.catalogType = content?.catalog?.type
                content?.catalogTitle = content?.catalog?.title
                content?.catalogId = content?.catalog?.id
                content?.source = content?.catalog?.source

                BaseApplication.getApplication().getAppDatabase().downloadsDao()
                    .addDownload(Downloads(userId, episodeId, content!!))
            }
        }
    }

    /**
     * Moves the cached follower count by one in the direction of progress and redraws it for
     * non-audiobooks: 10 becomes 11 after a follow and goes back to 10 after an unfollow. A null
     * count is left alone, and the count never goes below 0.
     */
    fun updateFollowers() {
        if (progress > 0) {
            if (this.content?.catalogMeta?.aggregations?.followers != null) {
                val count = (this.content?.catalogMeta?.aggregations?.followers ?: 0) + 1
                this.content?.catalogMeta?.aggregations?.followers = count
                if (this.content?.catalog?.type != "audiobook") {
                    binding.subscribersText.text = getString(
                        R.string.s_subscribers, AppUtils.formatCount(count)
                    )
                }
            }
        } else {
            if (this.content?.catalogMeta?.aggregations?.followers != null
                && (this.content?.catalogMeta?.aggregations?.followers ?: 0) > 0
            ) {
                val count =
                    (this.content?.catalogMeta?.aggregations?.followers ?: 0) - 1
                this.content?.catalogMeta?.aggregations?.followers = count
                if (this.content?.catalog?.type != "audiobook") {
                    binding.subscribersText.text = getString(
                        R.string.s_subscribers, AppUtils.formatCount(count)
                    )
                }
            }
        }
    }

    fun loadEpisode(ignoreCache: Boolean) {
        channelViewModel.loadEpisode(episodeId, ignoreCache).observe(
            viewLifecycleOwner
        ) {
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    // A LOADING result that already carries data is cached content and renders at
                    // once with isCache true. LOADING without data does nothing, and the loader
                    // stays.
                    if ((it.data as BaseModel<*>?)?.data as Content? != null) {
                        onContentLoaded(it, true)
                    }
                }

                ResourceStatus.SUCCESS -> {
                    // Fresh data renders and starts native ads. A success without content, an
                    // error or a null status goes to errorView.
                    if ((it.data as BaseModel<*>?)?.data as Content? != null) {
                        onContentLoaded(it, false)
                        trackNativeAds()
                    } else {
                        binding.errorView
                            .handleError(it.message)
                    }
                }

                else -> {
                    binding.errorView
                        .handleError(it?.message)
                }
            }
        }
    }

    fun showProgress(elapsed: Long, progressData: Int) {
        if (elapsed == 0L) {
            binding.progressBar.visibility = View.GONE
            binding.txtProgress.visibility = View.GONE
            return
        }

        // A finished item shows the done text. Otherwise the remaining time is duration minus
        // timeElapsed, floored at 0, so 1800 and 600 give 1200, which goes to
        // formatMinutesRounded.
        val txt = if (progressData == 100) {
            getString(R.string.done)
        } else {
            val durationMillis = content?.duration ?: 0L
            val timeElapsedMillis = content?.meta?.timeElapsed ?: 0L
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

    /**
     * Returns null when notificationData is already set or content is null; otherwise maps the
     * content with the playing priority and this page source.
     */
    fun buildNotificationData(): ExoNotificationData? {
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

    /**
     * An event built while content is null carries no data, and dispatchPlayerEvent then treats it
     * as another episode's.
     */
    fun createPlayerEvent(action: String): PlayerEvent {
        return PlayerEvent(action, buildNotificationData())
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val totalRange = appBarLayout?.totalScrollRange ?: 0
        // The fraction goes from 0 (fully expanded) to 1 (fully collapsed); offset -240 over a
        // range of 300 gives 0.8, past both thresholds. A range of 0 divides to NaN, which fails
        // both comparisons and leaves header and title in their expanded states.
        val fraction = abs(verticalOffset).toFloat() / totalRange

        updateHeaderVisibility(fraction)
        updateToolbarTitle(fraction)
    }

    /**
     * Reloads the related list, then moves the comment count by one: "ADD_COMMENT" adds, and any
     * other action subtracts but stops at 0, so 4 becomes 5 and 0 stays 0. Inside run, comments is
     * the aggregation's count, not the fragment's list. Without aggregations, only the reload and
     * the redraw happen.
     */
    fun onCommentCountChanged(action: String) {
        loadRelatedContent()
        content?.meta?.aggregations?.run {
            val current = content?.meta?.aggregations?.comments ?: 0
            comments = when (action) {
                "ADD_COMMENT" -> current + 1
                else -> if (current > 0) current - 1 else 0
            }
        }
        refreshCommentCount()
    }

    /**
     * Shows the duration when known, and the listen count with its unit only when it is non-null
     * and not zero. Items marked as played show a full bar and the done text, though this branch
     * does not set txtProgress visible; other items get progress from timeElapsed and duration.
     */
    fun updateStats() {
        content?.duration?.let {
            binding.txtDuration.text = DateFormatter.formatMinutesRounded(it)
        }

        val listens = content?.meta?.aggregations?.listens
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

    /**
     * Text and icon depend on the catalog type (save or subscribe, for audiobooks and the rest).
     * Writing progress back into the follow action lets a later render of the same content keep
     * the toggled state.
     */
    fun updateFollowButton() {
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
            binding.btnFollow.setTextColor(ContextCompat.getColor(ctx, R.color.white50))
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
            binding.btnFollow.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            binding.btnFollow.isSelected = false
        }

        content?.catalogMeta?.userActions?.firstOrNull {
            it.action.equals(UserAction.FOLLOW.action, ignoreCase = true)
        }?.let { followAction ->
            followAction.actionValue = progress
        }
    }

    /**
     * Runs for both cached and fresh results. A missing poster size300 is filled from the
     * catalog's, then the page renders and the adapter gets the new content with every row
     * rebound. Ads are requested only for fresh data with display ads enabled and a non-subscribed
     * user. Page-opened analytics run only when the source reports that no cache was available.
     * The play button comes last, then the loader is removed.
     */
    fun onContentLoaded(resource: Resource<*>, isCache: Boolean) {
        content = (resource.data as BaseModel<*>?)?.data as Content?
        if (content?.imageMeta?.size300.isNullOrEmpty()) {
            content?.imageMeta?.size300 = content?.catalog?.imageMeta?.size300
        }
        renderContent()
        commentAdapter?.updateContent(content)
        commentAdapter?.notifyDataSetChanged()
        if (content?.displayAdsEnabled == true && !isCache) {
            if (PrefUtils.getUser()?.isSubscribed == false) {
                observeContentDetail()
            }
        }
        saveDownloadIfPlaying()
        if (resource.wasCacheAvailable == false) {
            trackPageOpened()
        }

        val canShowPlayBtn = content?.getShowPlayButton() == true
        binding.playButton.visibility = if (canShowPlayBtn) View.VISIBLE else View.GONE

        stopLoading()
    }

    /**
     * Only events whose exoData id matches this episode reach the play button unchanged. Others,
     * including events with no exoData, are replaced with a PAUSE_END_LOADER event.
     */
    fun dispatchPlayerEvent(event: PlayerEvent) {
        val data = event.exoData
        val skipEvent = data?.id != episodeId

        if (skipEvent) {
            binding.playButton.handlePlayerEvent(PlayerEvent("PAUSE_END_LOADER"))
        } else {
            binding.playButton.handlePlayerEvent(event)
        }
    }

    /**
     * Asks the host activity for this episode's playback status and sends play or pause, then the
     * loader event while buffering, so a buffering item ends on the loader. With no host or no
     * status, the button gets pause.
     */
    fun syncPlaybackState() {
        val playerService = AppUtils.getHostActivity(ctx)
        val mediaContent = playerService?.getPlaybackStatus(episodeId)

        if (mediaContent?.isPlaying() == true)
            dispatchPlayerEvent(createPlayerEvent("PLAY"))
        else
            dispatchPlayerEvent(createPlayerEvent("PAUSE_END_LOADER"))

        if (mediaContent?.isBuffering() == true)
            dispatchPlayerEvent(createPlayerEvent("SHOW_LOADER"))
    }

    /**
     * Needs loaded content. The dialog is kept in playerController so onDestroyView can dismiss
     * it.
     */
    fun showCommentDialog() {
        content?.let {
            val dialog = PodcastCommentDialog.create(episodeId, it, "Podcast_Episode_Page")
            playerController = dialog
            dialog.show(childFragmentManager, "comment")
        }
    }

    /**
     * pinType 203 pins and any other value unpins. On success, the pinned flag is set and the row
     * redrawn. On failure, the flag is set to the opposite of the request without a redraw. The
     * snackbar prefers the server message when it is not empty.
     */
    fun submitCommentPin(comment: Comment, pinType: Int) {
        if (comment.type == "comment" || !::pinUnpinComment.isInitialized) {
            pinUnpinComment = PinComment(
                comment.message.toString(),
                pinType == 203
            )
        }

        channelViewModel.pinComment(
            comment.id.toString(),
            pinUnpinComment
        ).observe(viewLifecycleOwner) { response ->
            if (response?.status == ResourceStatus.SUCCESS) {
                comment.pinned = pinType == 203
                updateComment(comment)
                AppUtils.showSnackbar(binding, if (pinType == 203) ctx.getString(R.string.pin_comment_success)
                    else ctx.getString(R.string.unpin_comment_success))
            } else {
                comment.pinned = pinType != 203
                AppUtils.showSnackbar(binding, response?.message.takeUnless { it.isNullOrEmpty() }
                    ?: if (pinType == 203) ctx.getString(R.string.pin_comment_failed) else ctx.getString(R.string.unpin_comment_failed))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here, before onCreate, since onCreate and every later callback use ctx.
        ctx = context
    }

    /**
     * Reads the arguments written by newInstance; missing values become empty strings, false or
     * null. extraData uses the typed getParcelable on API 33 and above, and a checked cast below
     * that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        episodeId = arguments?.getString("EPISODE_ID", "") ?: ""
        previousScreen = arguments?.getString("SOURCE", "") ?: ""

        pageSource = arguments?.getString("PAGE_SOURCE", "") ?: ""
        hasLoaded = arguments?.getBoolean("PLAY_CONTENT_DIRECTLY") ?: false
        extraData = arguments?.let {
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


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContentDetailBinding.inflate(inflater, container, false)
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers run only
        // while the view and binding exist.
        EventBus.getDefault().register(this)
        return binding.root
    }

    /**
     * Removes the download observer and the EventBus registration before the view goes, since both
     * reach binding. The comment dialog is dismissed allowing state loss, so the call also works
     * after state has been saved.
     */
    override fun onDestroyView() {
        removePlayerListener()
        EventBus.getDefault().unregister(this)
        if (playerController != null && playerController!!.isAdded()) {
            playerController!!.dismissAllowingStateLoss()
            playerController = null
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // Waits 500 ms on the main looper before refreshing; this runs on the main thread like the
        // handler.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshAfterLogin()
        }, 500)
    }

    /**
     * Each code check compares data with episodeId only after the code matches, so the cast runs
     * only for that code. The first three checks are independent, and the chain after them handles
     * at most one code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: EventMessage) {
        // 125: decrement the comment count of this episode
        if (event.eventCode == 125 && event
                .data as String ==
            episodeId
        ) {
            // Decrements only a positive count. The count text and see-more label then follow the
            // new value, using the plain label at 0. With no count, or a count of 0, only the
            // labels are redrawn.
            if (content?.meta?.aggregations?.comments != null && content!!.meta!!.aggregations!!
                    .comments!! > 0
            ) {
                if (content!!.meta!!.aggregations != null) {
                    content!!.meta!!.aggregations!!.comments =
                        content!!.meta!!.aggregations!!.comments!! - 1
                }
                binding.commentCount.setText(
                    AppUtils.formatPhoneNumber(
                        content?.meta
                            ?.aggregations?.comments.toString()
                    )
                )
                if (content?.meta?.aggregations != null && content!!.meta!!.aggregations!!
                        .comments != null &&
                    content!!.meta!!.aggregations!!.comments == 0
                ) {
                    binding.seeMoreComments.setText(getString(R.string.see_more))
                } else {
                    binding.seeMoreComments
                        .setText(
                            getString(
                                R.string.see_more_count,
                                AppUtils.formatPhoneNumber(
                                    content?.meta
                                        ?.aggregations?.comments.toString()
                                )
                            )
                        )
                }
            } else {
                binding.seeMoreComments.setText(getString(R.string.see_more))
                binding.commentCount.setText(
                    AppUtils.formatPhoneNumber(
                        content?.meta
                            ?.aggregations?.comments.toString()
                    )
                )
            }
        }
        if (event.eventCode == 103 && event
                .data as String ==
            episodeId
        ) {
            // Adds one comment unless awaitingCommentAdd is set; in that case this event is
            // consumed and the flag cleared.
            if (!awaitingCommentAdd) {
                onCommentCountChanged("ADD_COMMENT")
            } else {
                awaitingCommentAdd = false
            }
        }
        if (event.eventCode == 153 && event
                .data as String ==
            episodeId
        ) {
            // secondData is the deleted comment's id.
            val comment = Comment(event.secondData as String)
            // The index is taken before removal so the adapter is told where the item used to be;
            // a comment not among the ones shown here needs no notification.
            val position = comments.indexOf(comment)
            comments.remove(comment)
            if (position != -1) commentAdapter?.notifyItemRemoved(position)
            onCommentCountChanged("SUB_COMMENT")
        }
        if (event.eventCode == 136) {
            // Rereads the download state from the helper and re-registers the observer if a
            // download is running.
            refreshDownloadState()
        } else if (event.eventCode == 144) {
            // Codes 144 and 145 apply a like or dislike to the row locally, without an API call.
            applyCommentAction(
                UserAction.LIKE.action, event.data as Comment,
                false
            )
        } else if (event.eventCode == 145) {
            applyCommentAction(
                UserAction.DISLIKE.action, event.data as Comment,
                false
            )
        } else if (event.eventCode == 156) {
            // Codes 156 and 157 map the Boolean in opposite ways: true shows the action buttons
            // for 156 and the placeholder for 157.
            if (event.data as Boolean) {
                binding.actionButtons.visibility = View.VISIBLE
                binding.actionButtonsPlaceholder.visibility = View.GONE
            } else {
                binding.actionButtons.visibility = View.GONE
                binding.actionButtonsPlaceholder.visibility = View.VISIBLE
            }
        } else if (event.eventCode == 157) {
            if (event.data as Boolean) {
                binding.actionButtons.visibility = View.GONE
                binding.actionButtonsPlaceholder.visibility = View.VISIBLE
            } else {
                binding.actionButtons.visibility = View.VISIBLE
                binding.actionButtonsPlaceholder.visibility = View.GONE
            }
        } else if (event.eventCode == 177 || event
                .eventCode ==
            178
        ) {
            // Codes 177 and 178 redraw the given comment's row if it is in the list.
            updateComment(event.data as Comment)
        } else if (event.eventCode == 176) {
            // 176: mark the comment with the given id as reported
            val id = event.data as String
            val type = event.secondData as String
            // Only type "post" is handled. The comment is found in the adapter's dataSet by a
            // Comment built from the id, so matching depends on Comment's equals; a comment
            // without meta is redrawn unchanged.
            if (type == "post") {
                val index = commentAdapter?.dataSet?.indexOf(Comment(id)) ?: -1
                if (index != -1) {
                    val comment = commentAdapter?.dataSet?.get(index) as Comment?
                    val meta = comment?.meta
                    if (meta != null) {
                        meta.isReported = true
                    }
                    commentAdapter?.dataSet?.set(index, comment)
                    commentAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes and then refreshes TagRepository each time the page comes back to the
        // foreground.
        TagRepository.getInstance().resume(ctx)
        TagRepository.getInstance().refresh(ctx)
    }

    override fun onStart() {
        super.onStart()
        // Tags by catalog type. Content is null until the first load, so a first start is tagged
        // as podcast.
        if (content?.catalog?.type == "audiobook") {
            AnalyticsEvents.setTags(setOf("content audiobook"))
        } else {
            AnalyticsEvents.setTags(setOf("content podcast"))
        }
    }

    /**
     * Order matters: listeners and adapters must exist before reload, whose observers call
     * renderContent and touch the adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
        setupViews()
        reload()
    }

    /**
     * Does nothing while the count is null. Otherwise it shows the count, using the plain see-more
     * label at 0 and the counted label above 0.
     */
    fun refreshCommentCount() {
        if (content?.meta?.aggregations?.comments != null) {
            binding.commentCount.setText(
                AppUtils.formatPhoneNumber(
                    content!!.meta!!
                        .aggregations!!.comments.toString()
                )
            )
            if (content!!.meta!!.aggregations != null && content!!.meta!!.aggregations!!
                    .comments != null &&
                content!!.meta!!.aggregations!!.comments == 0
            ) {
                binding.seeMoreComments.setText(getString(R.string.see_more))
            } else {
                binding.seeMoreComments
                    .setText(
                        getString(
                            R.string.see_more_count,
                            AppUtils.formatPhoneNumber(
                                content!!.meta!!
                                    .aggregations!!.comments.toString()
                            )
                        )
                    )
            }
        }
    }

    /**
     * Livestreams never show a source label. "exclusive" and "original" match case-sensitively and
     * "special" in any case, and the label is shown upper-cased with the root locale. The badge
     * picks the early access, premium or VIP image, or hides otherwise.
     */
    fun updateBadges() {
        if (content?.catalog?.type == "livestream") {
            binding.sourceLabel.setVisibility(View.GONE)
        } else if (content?.catalog?.source.equals("exclusive") ||
            content?.catalog?.source.equals("original") ||
            content?.catalog?.source.equals("special", ignoreCase = true)
        ) {
            binding.sourceLabel.setText(content?.catalog?.source?.uppercase(Locale.ROOT))
            binding.sourceLabel.setVisibility(View.VISIBLE)
        } else {
            binding.sourceLabel.setVisibility(View.GONE)
        }
        if (content?.badge == BadgeType.EARLY_ACCESS.badge) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.early_access)
        } else if (content?.badge == BadgeType.PREMIUM.badge) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.premium)
        } else if (content?.badge == BadgeType.VIP.badge) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.vip)
        } else {
            binding.badgeImage.visibility = View.GONE
        }
        binding.imgVideo.setVisibleOrGone(content?.showVideo.isTrue())
    }

    fun refreshDownloadState() {
        if (content != null) {
            // Reads the state from the download helper for the current content and redraws; null
            // content does nothing.
            downloadState = BaseApplication.getServiceLocatorLazy().getDownloadHelper().getDownloadState(content!!)
            updateDownloadState()
            // Only the downloading, queued and restarting states register a download listener; other
            // states just update the UI.
            if (downloadState == Download.STATE_DOWNLOADING || downloadState == Download.STATE_QUEUED ||
                downloadState == Download.STATE_RESTARTING
            ) {
                registerDownloadListener()
            }
        }
    }

    /**
     * Requests the first page of three items from loadEntityDetails. A non-empty result replaces
     * the comment adapter's items; an empty or failed result leaves the current items in place.
     */
    fun loadRelatedContent() {
        val query = HashMap<String, String>()
        query["page"] = "1"
        query["limit"] = "3"
        channelViewModel.loadEntityDetails(episodeId, query).observe(
            viewLifecycleOwner) { resource ->
                if (resource != null && resource.status == ResourceStatus.SUCCESS) {
                    if (!(resource.data as Collection<*>?).isNullOrEmpty()) {
                        commentAdapter?.replaceItems(ArrayList(resource.data as Collection<*>))
                    }
                }
            }
    }

    /**
     * Scroll listener of the page: scrolling the page hides the keyboard that the comment input
     * may have opened.
     */
    private inner class ScrollListener : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            // Only vertical scrolling hides the keyboard; horizontal-only changes are ignored.
            if (scrollY != oldScrollY) {
                AppUtils.hideKeyboardForView(v)
            }
        }
    }
}
