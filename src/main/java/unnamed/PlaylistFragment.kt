/*
 * Shows one playlist screen. It reads the playlist id, source and extra data from the arguments,
 * fetches the playlist's contents page by page through the view model, and binds a header and an
 * episode list adapter. The header holds the image, title, creator link, follower count and either
 * owner controls or follow controls. After initViews the contents list is the adapter's own data
 * set, so both the adapter's append/replace calls and in-place edits made here change what the
 * list shows. Player events from the app-wide stream and from the event bus drive the play button,
 * the per-row playing/loader flags and the played marks. Follow and download state are kept
 * locally, redrawn at once, and then corrected by server replies or by a database check; initViews
 * must run before loadContents because responses write into the binding and adapter it sets up.
 */
package unnamed

import android.content.Context
import unnamed.PlaybackQueue.PlaybackQueueBuilder
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.exoplayer.BasePlayerActivity
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.dashboard.home.activity.EditPlaylistActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.player.models.PlayerEvent
import noice.app.rest.Resource
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlaylistFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {

	/**
	 * Scoped to this fragment; it serves the paged collection fetch, the follow action post and
	 * the played/unplayed event post.
	 */
	private val viewModel: CollectionViewModel by viewModels()

	private lateinit var binding: FragmentPlaylistBinding
	/**
	 * Set in onCreate from arguments, or an empty string when missing; it is the request id, and
	 * it is compared with PlaybackState's current entity id to tell whether this playlist is the
	 * one playing.
	 */
	private lateinit var playListId: String
	private var previousScreen: String = ""
	/**
	 * Replaced by every response page and by bus event 126; it stays null until the first data
	 * arrives, which showError uses to decide whether to show the error view.
	 */
	private var playlist: Playlist? = null
	/**
	 * Captured in onAttach; several handlers cast it to AppCompatActivity or BasePlayerActivity,
	 * so the host activity has to be one of those.
	 */
	private lateinit var ctx: Context
	private var shareDialog: ShareBottomSheetFragment? = null
	private var menuDialog: PlaylistMenuDialog? = null
	/**
	 * A Double so it can hold the server's actionValue as is; onFollowClick treats any value above
	 * 0.0 as followed.
	 */
	private var followState = FOLLOW_STATE_UNFOLLOWED
	private var adapter: EpisodeListAdapter2? = null
	/**
	 * Starts as an empty list, then initViews points it at the adapter's data set so both share
	 * one list object.
	 */
	private var contents: ArrayList<Content> = arrayListOf()
	private lateinit var episodeViewDownloadHelper: EpisodeViewDownloadHelper
	private var extraData: ExtraData? = null
	private val type = "playlist"

	// 2: downloading, 3: downloaded, any other value: not downloaded
	private var downloadState = 3
	/**
	 * Page size sent as "limit"; onLoadMore uses it to judge whether a further page can exist.
	 */
	private val pageLimit = 10
	/**
	 * The page sent in the next request; onLoadMore advances it, and bindPlaylist and analytics
	 * run only while it is 1.
	 */
	private var page = 1

	/**
	 * Applies a played or unplayed mark to the matching row and logs it. The event goes to the
	 * server when a network is available and is otherwise stored in the local event table for
	 * later.
	 */
	private fun updateContentPlayed(content: Content) {
		val eventType: String
		val actionType: String
		if (content.meta?.markedAsPlayed == true) {
			eventType = "content_marked_as_played"
			actionType = "markedPlayed"
		} else {
			eventType = "content_marked_as_unplayed"
			actionType = "markedUnplayed"
		}
		// content is matched by equals. indexOf returns -1 when it is not in this list, and
		// nothing is then updated, logged or posted.
		val index = contents.indexOf(content)
		if (index == -1) return
		contents[index] = content
		adapter?.notifyItemChanged(index)
		// Time elapsed and duration are truncated to Int; a null value stays null in the payload.
		val payload = Payload(
			content.meta?.timeElapsed?.toInt(),
			content.id,
			"content",
			content.catalog?.type,
			"playlist",
			PrefUtils.getUserId(),
			content.duration?.toInt(),
			catalogId = content.catalogId ?: ""
		)
		val post = EventPost(actionType, payload, content.id ?: "")
		// A null timeElapsed or duration turns into the text "null" here, since toString on a null
		// Kotlin value returns that string.
		val duration = content.meta?.timeElapsed.toString()
		val episodeCount = content.duration.toString()
		val catalogId = content.catalog?.id
		AnalyticsLogger.logPlaybackEndEvent(
			content.catalog?.type.toString(),
			content.id,
			catalogId,
			eventType,"playlist", duration, episodeCount, catalogTitle = content.catalog?.title?: ""
		)

		if (NetworkUtils.isNetworkAvailable(ctx)) {
			viewModel.postChannelEvent(post)
		} else {
			// The insert runs on an IO scope that is not tied to the fragment, so it finishes even
			// if the screen closes first.
			CoroutineScope(Dispatchers.IO).launch {
				BaseApplication.getInstance().getAppDatabase().eventDao().addEvents(post)
			}
		}
	}

	/**
	 * Does nothing until a playlist has been loaded. When one has, it logs the edit, opens the
	 * editor and records a screen view for the edit page.
	 */
	private fun openEditPlaylist() {
		playlist?.let {
			AnalyticsLogger.logChannelPlaylistEvent("playlist","playlist_edit",it.title?:"",it.id?:"",it.user?.displayName?:"")
			EditPlaylistActivity.start(ctx, it, "Playlist_Page")
			val bundle = Bundle().apply {
				putString("screen_name", "Playlist_Edit")
				putString("previousScreen", "Playlist_Page")
				putString("playlistTitle", it.title ?: "")
				putString("playlistId", it.id ?: "")
				putString("playlistCreator", it.user?.userName ?: "")
			}
			AnalyticsLogger.logEvent("screen_view", bundle)

		}
	}

	/**
	 * Only posts an open-search request on the event bus; the navigation is handled by whichever
	 * subscriber receives it.
	 */
	private fun openSearch() {
		AnalyticsLogger.logSourceEvent("", "search_bar_clicked", "playlist")
		EventBus.getDefault().post(
			OpenIndexEvent(
				"OPEN_SEARCH_PAGE",
				targetPageId = "Playlist_Page"
			)
		)
	}

	/**
	 * Needs a network connection; when there is none it shows a snackbar and opens no dialog.
	 */
	private fun clickShareButton() {
		if (!NetworkUtils.isNetworkAvailable(ctx)) {
			AppUtils.showSnackbarInActivity(
				ctx,
				(ctx as BasePlayerActivity).getString(R.string.this_action_requires_internet)
			)
			return
		}
		shareDialog =
			ShareBottomSheetFragment.newInstance(playlist, false, null)
		shareDialog?.show(childFragmentManager, "share_dialog")
	}

	/**
	 * Routes the icon through performClick so the icon and the button share one handler and one
	 * network check.
	 */
	private fun clickShareIcon() {
		binding.shareButton.performClick()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		this.ctx = context
	}

	companion object {

		/**
		 * Stored as Doubles so they compare directly with the server's actionValue (0.0 and 1.0).
		 */
		private const val FOLLOW_STATE_UNFOLLOWED = 0.00
		private const val FOLLOW_STATE_FOLLOWED = 1.00

		/**
		 * The bundle keys written here must match the ones onCreate reads back.
		 */
		fun newInstance(
			id: String,
			source: String,
			extras: ExtraData?
		): PlaylistFragment {
			val fragment = PlaylistFragment()
			val bundle = Bundle()
			bundle.putString("PLAYLIST_ID", id)
			bundle.putString("source", source)
			bundle.putParcelable("EXTRA_DATA", extras)
			fragment.arguments = bundle
			return fragment
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		playListId = arguments?.getString("PLAYLIST_ID") ?: ""
		previousScreen = arguments?.getString("source") ?: ""
		// API 33 and later use the typed getParcelable; older versions use the untyped call with a
		// safe cast, so a wrong type yields null extraData.
		extraData = arguments?.let {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(
				"EXTRA_DATA",
				ExtraData::class.java
			) else it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
		}
		// Registered here and unregistered in onDestroy, so bus events arrive for the whole
		// fragment lifetime, not only while the view exists.
		EventBus.getDefault().register(this)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {

		binding = FragmentPlaylistBinding.inflate(inflater, container, false)
		// Rebuilt on each view creation because it is bound to this view's lifecycle owner and
		// recycler.
		episodeViewDownloadHelper =
			EpisodeViewDownloadHelper(
				viewLifecycleOwner,
				null,
				binding.contentRecycler,
				childFragmentManager,
				"Playlist_Page"
			)
		return binding.root
	}

	override fun onDestroy() {
		shareDialog?.dismiss()
		menuDialog?.dismiss()
		menuDialog = null
		EventBus.getDefault().unregister(this)
		super.onDestroy()
	}

	private fun initViews() {
		// Every playback event updates both the header play button and the per-row playing/loader
		// flags.
		AppEvents.playerEvents().observePlaybackEventChanges(viewLifecycleOwner) { event ->
			postPlayerEvent(event)
			updatePlayingContent(event)
		}
		binding.errorView.setLayoutBackground(R.color.black)
		binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
		binding.errorView.setOnReturnClick { onErrorRetry() }
		binding.menuButton.setOnClickListener { onMenuClick(it) }
		binding.searchBar.setOnClickListener {
			openSearch()
		}
		binding.editButton.setOnClickListener(ClickListenerWrapper({openEditPlaylist()},"playlist"))
		binding.shareButton.setOnClickListener { clickShareButton() }
		binding.shareIcon.setOnClickListener { clickShareIcon() }
		binding.followButton.setOnClickListener(ClickListenerWrapper({onFollowClick()},"playlist detail"))

		// The Channel passed here gets an empty title when no playlist has loaded yet, which is
		// the case on first creation.
		adapter = EpisodeListAdapter2(
			binding.contentRecycler,
			contents as ArrayList<Any?>,
			episodeViewDownloadHelper,
			"PLAY_LIST_PAGE", Channel().apply {
				id = playListId; title = playlist?.title ?: ""; type = "content"
			},
			onLoadMoreListener = this
		)
		binding.contentRecycler.adapter = adapter
		binding.contentRecycler.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp1)))
		// Makes contents the very list the adapter holds, so later appendItems/replaceItems calls
		// are visible through contents and clears here reach the adapter.
		adapter?.dataSet?.let { contents = it as ArrayList<Content>; adapter?.dataList = it }
		binding.playButton.setOnClickListener {
			onPlayClick(it)
		}
		binding.downloadButton.setOnClickListener(ClickListenerWrapper({onDownloadClick()},"playlist"))
		binding.downloadIcon.setOnClickListener(ClickListenerWrapper({clickDownloadButton()},"playlist"))
		// Download controls stay disabled until refreshDownloadButton picks a state; only the
		// not-downloaded state enables them.
		setDownloadEnabled(false)
		// When the helper reports that every download has completed, the state becomes downloaded
		// (3) and the controls are redrawn.
		episodeViewDownloadHelper.getCompletionStateValue().observe(viewLifecycleOwner) {
			if (it) {
				downloadState = 3
				refreshDownloadButton()
			}
		}
	}

	private fun onNavigationClick(v: View) {
		(ctx as AppCompatActivity).onBackPressed()
	}

	/**
	 * Refetches with the current page value, so a failed load-more page is retried rather than
	 * page 1.
	 */
	private fun onErrorRetry() {
		showLoading()
		loadContents()
	}

	/**
	 * The checks run in order: network, then login, then the toggle. Either failed check returns
	 * before any state changes.
	 */
	private fun onFollowClick() {
		if (!NetworkUtils.isNetworkAvailable(ctx)) {
			AppUtils.showSnackbarInActivity(
				ctx,
				(ctx as BasePlayerActivity).getString(R.string.this_action_requires_internet)
			)
			return
		}
		if (!PrefUtils.isLoggedIn()) {
			LoginDialogHelper.showLoginDialog(ctx, source = "playlist detail")
			return
		}
		// Any value above 0.0 counts as followed, so 1.0 becomes 0.0 and 0.0 becomes 1.0;
		// analytics logs the new state.
		val state = if (followState > FOLLOW_STATE_UNFOLLOWED) FOLLOW_STATE_UNFOLLOWED else FOLLOW_STATE_FOLLOWED
		followState = state
		val eventType =
			if (state > FOLLOW_STATE_UNFOLLOWED) "playlist_followed" else "playlist_unfollowed"
		AnalyticsLogger.logChannelPlaylistEvent("playlist",eventType,playlist?.title ?: "",playlist?.id ?: "",playlist?.user?.displayName ?: "")
		updateFollowLabel()
		// The label has already flipped locally. A success response that carries userActions
		// overwrites followState, and a failed request restores the last known state.
		postMediaAction(UserAction.FOLLOW.action, state)
	}

	/**
	 * Requires a network connection and no ad-induced pause. If this playlist is the current
	 * entity and the current content is in the loaded list, it toggles play or pause; otherwise it
	 * queues the loaded list from the start.
	 */
	private fun onPlayClick(v: View) {
		if (!NetworkUtils.isNetworkAvailable(ctx)) {
			AppUtils.showSnackbarInActivity(
				ctx,
				(ctx as BasePlayerActivity).getString(R.string.this_action_requires_internet)
			)
			return
		}
		if (PlaybackState.isPaused) {
			AppUtils.showSnackbarInActivity(ctx, getString(R.string.playback_will_resume_after_ad))
			return
		}
		val content = contents.find { it.id == PlaybackState.getCurrentContentId() }
		val playbackMediaGroup = PlaybackState.getCurrentEntityId()
		if (playbackMediaGroup == playListId && content != null) {
			val playerController = AppUtils.getPlayerController(ctx)
			// playOrPause gets false when a controller exists and is not playing, and true
			// otherwise, including when no controller is found; the logged event follows the same
			// branch.
			if (playerController != null && !playerController.isPlaying()) {
				PlaybackQueueBuilder().playOrPause(ctx, false)
				AnalyticsLogger.logChannelPlaylistEvent("playlist","playlist_play_clicked",playlist?.title ?: "",playlist?.id ?: "",playlist?.user?.displayName ?: "")
			} else {
				PlaybackQueueBuilder().playOrPause(ctx, true)
				AnalyticsLogger.logChannelPlaylistEvent("playlist","playlist_pause_clicked",playlist?.title ?: "",playlist?.id ?: "",playlist?.user?.displayName ?: "")
			}
		} else if (contents.isNotEmpty()) {
			// The helper may drop items; if none remain, the method returns before the playback
			// source is set.
			val filteredList = AppUtils.filterQueueList(ctx, contents)
			if (filteredList.isEmpty()) {
				return
			}
			PlaybackQueueBuilder().setContents(filteredList).setPlayerButton(binding.playButton)
				.setPageSource("playlist")
				.trackSource(playlist?.title ?: "Playlist").setExtraData(extraData)
				.playManual(ctx)
		}
		// Reached after a toggle, after a queued start, and also when contents is empty, so the
		// source is set even when nothing was queued.
		PlaybackState.setPlaybackSource(
			"PLAY_LIST_PAGE", playListId
		)
	}

	/**
	 * Requires a network connection and a login. HomeActivity hosts get their own login dialog and
	 * other hosts get the helper's, both with the experiment's dialog data. The state is then set
	 * to downloading (2) even when the list is empty.
	 */
	private fun onDownloadClick() {
		if (!NetworkUtils.isNetworkAvailable(ctx)) {
			AppUtils.showSnackbarInActivity(
				ctx,
				ctx.getString(R.string.this_action_requires_internet)
			)
			return
		}
		if (!PrefUtils.isLoggedIn()) {
			val data = ExperimentUtils.getLoginDialogData("login-download")
			val home = ctx as? HomeActivity
			if (home != null) {
				home.showLoginDialog(source = "playlist detail", loginDialogData = data)
			} else {
				LoginDialogHelper.showLoginDialog(ctx, source = "playlist detail", data = data)
			}
			return
		}
		if (contents.isNotEmpty()) {
			episodeViewDownloadHelper.downloadAll("Playlist_Detail")
		}
		downloadState = 2
		refreshDownloadButton()
	}

	private fun clickDownloadButton() {
		binding.downloadButton.performClick()
	}

	/**
	 * Opens only once a playlist exists and hands the dialog the current downloadState;
	 * refreshDownloadButton later pushes state changes to it while it is visible.
	 */
	private fun onMenuClick(v: View) {
		playlist?.let {
			menuDialog = PlaylistMenuDialog.newInstance(it, downloadState)
			menuDialog?.show(childFragmentManager, "menu")
		}
	}

	/**
	 * Three looks: 2 shows downloading, 3 shows downloaded, and every other value shows the
	 * download prompt. Only that last case enables the controls, so downloading or finished
	 * playlists can't be downloaded again from here.
	 */
	private fun refreshDownloadButton() {
		when (downloadState) {
			2 -> {
				binding.downloadButton.text = getString(R.string.downloading)
				binding.downloadButton.setTextColor(ContextCompat.getColor(ctx, R.color.white))
				binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
					0,
					R.drawable.ic_download,
					0,
					0
				)
				binding.downloadIcon.setImageResource(R.drawable.ic_download_yellow)
				binding.downloadIcon.background = ContextCompat.getDrawable(ctx, R.drawable.border_yellow_radius_4dp)
				setDownloadEnabled(false)
			}

			3 -> {
				binding.downloadButton.text = getString(R.string.downloaded)
				binding.downloadButton.setTextColor(ContextCompat.getColor(ctx, R.color.white50))
				binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
					0,
					R.drawable.ic_download_grey,
					0,
					0
				)
				binding.downloadIcon.setImageResource(R.drawable.ic_download_grey)
				binding.downloadIcon.background = ContextCompat.getDrawable(ctx, R.drawable.border_grey_radius_4dp)
				setDownloadEnabled(false)
			}

			else -> {
				binding.downloadButton.text = getString(R.string.download)
				binding.downloadButton.setTextColor(ContextCompat.getColor(ctx, R.color.white))
				binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
					0,
					R.drawable.ic_download,
					0,
					0
				)
				binding.downloadIcon.setImageResource(R.drawable.ic_download)
				binding.downloadIcon.background = ContextCompat.getDrawable(ctx, R.drawable.border_white_radius_4dp)
				setDownloadEnabled(true)
			}
		}
		// The open menu dialog is told about the new state only while it is visible.
		menuDialog?.let {
			if (it.isVisible) {
				it.updateDownloadState(downloadState)
			}
		}
	}

	/**
	 * Only exactly 1.0 shows Following; any other value, including values between 0 and 1, shows
	 * Follow.
	 */
	private fun updateFollowLabel() {
		if (followState == FOLLOW_STATE_FOLLOWED) {
			binding.followLabel.text = getString(R.string.following)
			binding.followLabel.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_following_tick,
				0,
				0,
				0
			)
		} else {
			binding.followLabel.text = getString(R.string.follow)
			binding.followLabel.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_follower_plus,
				0,
				0,
				0
			)
		}
	}

	/**
	 * Forwards the event to the header button only when the playing entity is this playlist and
	 * the playing content is among the rows loaded so far.
	 */
	private fun postPlayerEvent(event: PlayerEvent) {
		val content = contents.find { it.id == PlaybackState.getCurrentContentId() }
		val playbackMediaGroup = PlaybackState.getCurrentEntityId()
		if (playbackMediaGroup == playListId && content != null) {
			binding.playButton.dispatchPlayerEvent(event)
		}
	}

	/**
	Send data to fetch playlist from server
	 */
	private fun loadContents(isLoadMore: Boolean = false) {
		// Every call sends the current page and the fixed limit of 10.
		val params = HashMap<String, String>()
		params["page"] = page.toString()
		params["limit"] = pageLimit.toString()
		// Skips the request when the fragment is detached, being removed or not added. Each call
		// attaches a new observer to the LiveData that call returns.
		if (!isDetached && !isRemoving && isAdded) {

			viewModel.observeCollection(playListId, params).observe(viewLifecycleOwner,
				Observer {
					// When SUCCESS carries no data, it is treated as the end of paging if rows
					// already exist, and as an error on an empty screen otherwise.
					when (it?.status) {
						ResourceStatus.SUCCESS -> {
							if (it.data != null) {
								applyPlaylistResource(it, isLoadMore)
							} else {
								if (contents.isNotEmpty()) {
									adapter?.setLoadMoreEnabled(false)
								} else {
									binding.errorView.handleError(
										error = it.message,
										type = "Playlist_Page",
										errorName = it.message,
									)
								}
							}
						}
						// LOADING can already carry data, which is applied at once on a first-page
						// call and replaced by SUCCESS later. A load-more call waits for SUCCESS.
						ResourceStatus.LOADING -> {
							if (it.data != null && !isLoadMore) {
								applyPlaylistResource(it, isLoadMore)
							}
						}
						else -> {
							// Error and unknown statuses, including a null resource, go to
							// showError.
							showError(it?.message)
						}
					}

				})
		}
	}

	/**
	 * The error view is shown only while nothing has loaded; once a playlist exists it is hidden
	 * so the loaded data stays in view.
	 */
	private fun showError(message: String?) {
		if (playlist == null) {
			binding.errorView.handleError(
				error = message,
				type = "Playlist_Page",
				errorName = message,
			)
		} else hideErrorView()
	}

	/**
	 * When this playlist is the current entity, the header play button is first synced with the
	 * host player's status for the current content, then the header is drawn.
	 */
	private fun bindPlaylist() {
		if (PlaybackState.getCurrentEntityId() == playListId) {
			val playbackState = AppUtils.getHostActivity(ctx)
				?.getPlaybackStatus(PlaybackState.getCurrentContentId())
			if (playbackState != null && playbackState.isPlaying()) {
				postPlayerEvent(PlayerEvent("PLAY"))
			}
			if (playbackState != null && playbackState.isBuffering()) {
				postPlayerEvent(PlayerEvent("SHOW_LOADER"))
			}
		}
		// A locally picked image is shown when present; otherwise the remote 300-size image is
		// loaded with a placeholder chosen for the playlist.
		if (playlist?.localImageUri != null) {
			binding.playlistImage.setImageURI(playlist?.localImageUri)
		} else {
			ImageLoader.loadImage(
				binding.playlistImage,
				playlist?.imageMeta?.size300 ?: "",
				placeholder = ImageLoader.getPlaceholder(playlist)
			)
		}
		binding.playlistTitle.text = playlist?.title
		val totalCount = playlist?.meta?.contentCount ?: 0
		binding.contentDuration.text = getString(
			R.string.content_duration,
			totalCount,
			DateFormatter.formatDurationSeconds(playlist?.meta?.totalDuration ?: 0L)
		)
		val follower = playlist?.meta?.aggregations?.followers ?: 0
		binding.followerCount.text = getString(R.string.no_of_followers, follower)
		val displayName = playlist?.user?.displayName
		// Both spans cover the last displayName.length characters, so they assume the name ends
		// the formatted text. For example, "by Ann" has length 6 and the name has length 3, so the
		// span runs 3..6; with no name the span is empty at the end.
		val text = getString(R.string.playlist_by, displayName)
		val spannable = SpannableString(text)
		val yellowColor = ContextCompat.getColor(ctx, R.color.dull_yellow)
		val foregroundColorSpan = ForegroundColorSpan(yellowColor)
		spannable.setSpan(
			foregroundColorSpan,
			text.length - (playlist?.user?.displayName?.length ?: 0),
			text.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		val clickSpan: ClickableSpan = object : ClickableSpan() {
			override fun onClick(view: View) {
				val creatorName = playlist?.user?.displayName
				// Opens the creator's page only when the user id is non-empty and the name isn't
				// the fixed name compared here without regard to case.
				if (!playlist?.user?.id.isNullOrEmpty() &&
						creatorName != null &&
						 !creatorName.equals("acmecast", true)
				) {
					EventBus.getDefault()
						.post(OpenIndexEvent("OPEN_USER_PAGE", playlist?.userId, "Playlist_Page"))
				}

			}

			override fun updateDrawState(ds: TextPaint) {
				super.updateDrawState(ds)
				// Removes the default link underline and pressed drawable state, so the name looks
				// like colored text.
				ds.isUnderlineText = false
				ds.drawableState = null
			}
		}
		spannable.setSpan(
			clickSpan,
			text.length - (playlist?.user?.displayName?.length ?: 0),
			text.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		binding.playlistCreator.highlightColor = Color.TRANSPARENT
		// LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
		// highlight hides the tap flash.
		binding.playlistCreator.movementMethod = LinkMovementMethod.getInstance()
		binding.playlistCreator.text = spannable
		// The owner is the logged-in user whose id equals playlist.userId. Owners get add/edit
		// options and the public indicator, while everyone else gets the follow controls.
		if (playlist?.userId == PrefUtils.getUserDetails()?.id) {
			binding.addContentButton.setOnClickListener { onAddContentClick() }
			binding.followContainer.visibility = View.GONE
			binding.ownerOptions.visibility = View.VISIBLE
			binding.addContentButton.visibility = View.VISIBLE
			binding.emptyMessage.text = getString(R.string.my_playlist_no_content_msg)
			if (playlist?.isPublic == true) {
				binding.publicIndicator.visibility = View.VISIBLE
			} else {
				binding.publicIndicator.visibility = View.GONE
			}
		} else {
			binding.addContentButton.visibility = View.GONE
			binding.ownerOptions.visibility = View.GONE
			binding.followContainer.visibility = View.VISIBLE
			binding.emptyMessage.text = getString(R.string.playlist_no_content_msg)
			binding.publicIndicator.visibility = View.GONE
		}
		// The label is reset from server data on every bind, which replaces any local toggle not
		// yet confirmed.
		showStoredFollowState()
	}

	/**
	 * Uses the first FOLLOW user action, matched without regard to case; with no such action the
	 * playlist counts as unfollowed.
	 */
	private fun showStoredFollowState() {
		val follow = playlist?.meta?.userActions?.firstOrNull { item ->
			item.action.equals(UserAction.FOLLOW.action, true)
		}
		followState = follow?.actionValue ?: FOLLOW_STATE_UNFOLLOWED
		updateFollowLabel()
	}

	/**
	 * On HomeActivity it switches to the home tab; any other AppCompatActivity goes back, and a
	 * non-activity context does nothing.
	 */
	private fun onAddContentClick() {
		val activity = AppUtils.unwrapContextBase(ctx) as? AppCompatActivity
		if (activity is HomeActivity) {
			activity.selectHomeTabWithDefaults()
		} else {
			activity?.onBackPressed()
		}
	}

	private fun showLoading() {
		binding.errorView.showLoading()
	}

	private fun hideErrorView() {
		binding.errorView.hide()
	}

	/**
	 * Runs on the main thread and branches on the event code. Code 126 with Playlist data replaces
	 * the header and the shared list in place. Code 131 goes back, code 127 treats the data as a
	 * Content to mark, and code 138 starts a download only when the button is enabled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: EventMessage) {
		if (event.eventCode == 126) {
			if (event.data is Playlist) {
				playlist = event.data as Playlist
				bindPlaylist()
				contents.clear()
				contents.addAll(playlist?.playlistContent ?: arrayListOf())
				binding.emptyView.visibility =
					if (contents.isNotEmpty()) View.GONE else View.VISIBLE
				updateDownloadVisibility(playlist?.playlistContent)
				adapter?.notifyDataSetChanged()
			}
		} else if (event.eventCode == 131) {
			(ctx as AppCompatActivity).onBackPressed()
		} else if (event.eventCode == 127) {
			updateContentPlayed(event.data as Content)
		} else if (event.eventCode == 138) {
			if (binding.downloadButton.isEnabled)
				clickDownloadButton()
		}
	}

	/**
	 * Looks up the loaded ids in the downloads table on IO. If any id is missing, the state
	 * becomes -1 (not downloaded) on the UI thread and the loop stops. For example, ids [a, b]
	 * with only a stored gives -1. When every id is found, or the list is empty, it only redraws
	 * with the current state.
	 */
	private fun checkDownloads() {
		val idList = contents.map { it.id }
		CoroutineScope(Dispatchers.IO).launch {
			val downloadedContents =
				BaseApplication.getInstance().getAppDatabase().downloadsDao().getDownloadedContents(idList.filterNotNull())
			for (id in idList) {
				if (downloadedContents.find { it.id == id } == null) {
					(ctx as AppCompatActivity).runOnUiThread {
						downloadState = -1
						refreshDownloadButton()
					}
					return@launch
				}
			}
			(ctx as AppCompatActivity).runOnUiThread { refreshDownloadButton() }
		}
	}

	/**
	 * Takes the Playlist out of the BaseModel wrapper. A load-more page is appended only when it
	 * has rows, while a first page replaces the list even when empty. After that it re-checks
	 * downloads, sets the empty view, and binds the header only for page 1.
	 */
	private fun applyPlaylistResource(resource: Resource<*>?, loadMore: Boolean) {
		playlist = (resource?.data as BaseModel<*>?)?.data as Playlist?
		if (loadMore) {
			if (!playlist?.playlistContent.isNullOrEmpty()) {
				adapter?.appendItems(playlist?.playlistContent ?: ArrayList())
				// Visibility is decided from all items loaded so far.
				updateDownloadVisibility(contents)
			}
		} else {
			adapter?.replaceItems(playlist?.playlistContent ?: ArrayList())
		}
		checkDownloads()
		binding.emptyView.visibility = if (contents.isEmpty()) View.VISIBLE else View.GONE
		if (page == 1) {
			bindPlaylist()
			// Screen-view and opened analytics fire only when the response did not come with
			// cached data.
			if (resource?.wasCacheAvailable == false) {
				val bundle = Bundle().apply {
					putString("screen_name", "Playlist_Page")
					putString("previousScreen", previousScreen)
					putString("playlistTitle", playlist?.title)
					putString("playlistId", playlist?.id)
					putString("playlistCreator", playlist?.user?.userName ?: "")
				}
				AnalyticsLogger.logEvent("screen_view", bundle)
				AnalyticsLogger.logChannelPlaylistEvent(
					"playlist",
					"playlist_opened",
					playlist?.title ?: "",
					playlist?.id ?: "",
					playlist?.user?.displayName ?: "",
					data = extraData
				)
				AnalyticsEvents.trackBundleEvent(ctx, "playlist page viewed", Bundle().apply {
					putString("playlist title", playlist?.title ?: "")
					putString("playlist id", playlist?.id ?: "")
					putString("playlist creator username", playlist?.user?.userName ?: "")
					putString("created at", playlist?.createdAt ?: "")
				})
			}
		}
		hideErrorView()
	}

	/**
	 * Refreshes and syncs the tag repository each time the screen resumes.
	 */
	override fun onResume() {
		super.onResume()
		TagRepository.getInstance().refresh(ctx)
		TagRepository.getInstance().sync(ctx)
	}

	/**
	 * initViews has to run before loadContents, because responses write into the adapter and
	 * binding that initViews sets up.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initViews()
		showLoading()
		loadContents()

	}

	override fun onStart() {
		super.onStart()
		AnalyticsEvents.setTags(setOf("playlist"))
	}

	/**
	 * Sends a follow action for this playlist. A SUCCESS with user actions replaces the playlist's
	 * actions and followState, while a SUCCESS without them keeps the local toggle. Any failure
	 * status restores the stored state.
	 */
	private fun postMediaAction(action: String, actionValue: Double) {
		// The user id is stringified, so a missing user sends the text "null".
		val mediaAction =
			MediaAction(action, actionValue, playListId, type, PrefUtils.getUserDetails()?.id.toString(), type, null)

		val liveData = viewModel.postMediaAction(mediaAction)
		liveData.observe(viewLifecycleOwner, Observer {
			when (it?.status) {
				ResourceStatus.SUCCESS -> {
					val data =
						if ((it.data as? Community)?.userActions.isNullOrEmpty()
						) null else (it.data as Community).userActions
					if (!data.isNullOrEmpty()) {
						playlist?.meta?.userActions = (it.data as Community?)?.userActions
						val follow =
							playlist?.meta?.userActions?.firstOrNull { item ->
								item.action.equals(
									UserAction.FOLLOW.action,
									true
								)
							}
						followState = follow?.actionValue ?: FOLLOW_STATE_UNFOLLOWED
						updateFollowLabel()
					}
				}
				ResourceStatus.LOADING -> {}
				else -> showStoredFollowState()
			}
		})
	}

	/**
	 * Hides both download controls if any row has isDownloadable exactly false; a null list or
	 * null flags leave them visible.
	 */
	private fun updateDownloadVisibility(contentList: List<Content>?) {
		val newContent = contentList?.find { it.isDownloadable == false }
		if (newContent != null) {
			binding.downloadIcon.visibility = View.GONE
			binding.downloadButton.visibility = View.GONE
		} else {
			binding.downloadIcon.visibility = View.VISIBLE
			binding.downloadButton.visibility = View.VISIBLE
		}
	}

	/**
	 * Requests the listener's page plus one, so page 1 leads to a request for page 2. More is
	 * fetched only when at least 10 items are loaded; fewer means the last page was short, so
	 * load-more is turned off.
	 */
	override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
		this.page = page + 1
		if (totalItemsCount > pageLimit - 1) {
			loadContents(true)
		} else {
			adapter?.setLoadMoreEnabled(false)
		}
	}

	private fun setDownloadEnabled(isEnable: Boolean) {
		binding.downloadButton.isEnabled = isEnable
		binding.downloadIcon.isEnabled = isEnable
	}

	/**
	 * First clears the playing and loader flags on every row that has them but isn't the event's
	 * content. Then it sets flags on the event's row: PLAY_SHOW_LOADER sets both true,
	 * PAUSE_END_LOADER sets both false, and SHOW_LOADER/END_LOADER change only the loader. Any
	 * other event still refreshes the row.
	 */
	private fun updatePlayingContent(event: PlayerEvent) {

		val removeContentList = arrayListOf<Content>()
		contents.forEach {
			if ((it.isPlaying || it.showLoader)
                && it.id != event.exoData?.id
			) {
				removeContentList.add(it)
			}
		}

		removeContentList.forEach {
			it.isPlaying = false
			it.showLoader = false
			val index = contents.indexOf(it)
			if (index != -1) {
				adapter?.notifyItemChanged(index)
			}
		}
        val content = contents.find { it.id == event.exoData?.id }

		if (content != null) {
			if (event.event == "PLAY_SHOW_LOADER" || event.event == "PAUSE_END_LOADER") {
				content.isPlaying = (event.event == "PLAY_SHOW_LOADER")
				content.showLoader = (event.event == "PLAY_SHOW_LOADER")
			} else if (event.event == "SHOW_LOADER" || event.event == "END_LOADER") {
				content.showLoader = (event.event == "SHOW_LOADER")
			}
			val index = contents.indexOf(content)
			if (index != -1) {
				adapter?.notifyItemChanged(index)
			}
		}
	}
}
