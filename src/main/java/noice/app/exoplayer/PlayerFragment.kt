/*
 * Shows the expanded player screen for one playing item and keeps its follow button, artwork,
 * video surface, badge and banner ad in step with that item. The item arrives as
 * ExoNotificationData in the arguments and is read in onCreate. onViewCreated wires the click
 * listeners, then subscribes to the shared view model's event flow, the player event bus, content
 * events and EventBus, and finally calls updateUi to start the network loads. Those loads fill the
 * shared fields data, content, community and user, and updateLikeState and updateFollowButton
 * render them through followValue. Follow taps go through onFollowClick to sendFollowAction and
 * ActionHandler. The companion object exposes private state to callback classes built around the
 * fragment.
 */
package noice.app.exoplayer

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.enums.BadgeType
import noice.app.enums.UserAction
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.model.ads.AdsResponse
import noice.app.model.eventbus.EventMessage
import noice.app.model.user.User
import noice.app.model.generics.BaseModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Share
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActionHandler
import unnamed.AdBannerView
import unnamed.AppUtils
import unnamed.BaseExoFragment
import androidx.core.content.ContextCompat
import unnamed.EventTracker
import unnamed.FragmentPlayerBinding
import unnamed.ImageLoader
import unnamed.NetworkUtils
import unnamed.PermissionRequester
import unnamed.AppEvents
import unnamed.PlaybackState
import unnamed.PlayerQueue
import unnamed.ResourceStatus
import unnamed.isFalse
import unnamed.isTrue
import unnamed.putValue
import unnamed.setVisibleOrGone
import unnamed.AnalyticsLogger

/**
 * binding and ctx are lateinit, so any method here that touches them must run after onAttach and
 * onCreateView, and view-bound work must stay between onViewCreated and onDestroyView.
 */
class PlayerFragment : BaseExoFragment() {

    /**
     * Scoped to the hosting activity, so Event values sent through sendEvent and the eventFlow
     * collected in onViewCreated belong to the activity's instance, not to this fragment.
     */
    private val viewModel: BasePlayerViewModel by activityViewModels()
    /**
     * This is the only permission requested, and permissionDialog uses it to gate catalog follows
     * on Android 13 and later.
     */
    private val permissions = arrayListOf(Manifest.permission.POST_NOTIFICATIONS)

    private lateinit var binding: FragmentPlayerBinding
    private lateinit var ctx: Context

    /**
     * Read from the arguments in onCreate and changed in place by fetchContentDetails,
     * fetchUserData and refreshContentData. The contentEvents observer can replace it with the
     * PlayerQueue current item, which may be null.
     */
    private var data: ExoNotificationData? = null
    private var share: Share? = null
    /**
     * 1.0 renders as followed and any other value renders as not followed. The toggles test for a
     * value above zero, so 1.0 flips to 0.0 and 0.0 flips to 1.0.
     */
    private var followValue: Double = 0.0
    /**
     * Catalog dashboard loaded by loadCommunity. updateLikeState reads it for radio and
     * non-livestream items, onEvent code 130 edits its userActions, and the companion setCommunity
     * can replace it.
     */
    private var community: Community? = null
    /**
     * While true, the next EventMessage with code 130 is consumed without touching community, and
     * the flag is cleared. Only the companion setter sets it.
     */
    private var skipNextLikeEvent: Boolean = false
    /**
     * Profile of the livestream host, loaded by fetchUserData. Livestream follow state and the
     * subtitle navigation read it, and it stays null for other item types.
     */
    private var user: User? = null
    private lateinit var actionHandler: ActionHandler
    var meta: Community? = null
    var content: Content? = null
    private var permissionDialog: PermissionRequester? = null
    /**
     * True means the next unrecovered no-connection error will be logged. Logging clears it, and
     * active playback or a buffer above 1000 sets it again, so one outage is logged once.
     */
    private var errorReported = true
    /**
     * Set once in onCreate to "downloaded" or "streamed". It is read only for the
     * change_orientation analytics event.
     */
    private var streamType = ""
    /**
     * adView and adsResponse arrive as a pair, from the event flow or the companion setters, and
     * updateAds needs both.
     */
    private var adView: AdBannerView? = null
    private var adsResponse: AdsResponse? = null

    /**
     * Runs at the end of onViewCreated. It fills the title and subtitle, starts the content and
     * community loads, loads the artwork and picks the audio or video layout. A null isRadio skips
     * the content fetch, because the check is for an explicit false.
     */
    private fun updateUi() {
        share = null

        if (data?.isRadio == false) {
            fetchContentDetails()
            binding.titleText.isSelected = true
        }
        // A livestream shows the catalog title unformatted and hides the audio art. Its follow
        // button is hidden only when the host id equals the signed-in user's id.
        if (data?.entitySubType == "livestream") {
            binding.subtitleText.text = data?.catalogTitle.orEmpty()
            if (data?.userId == PrefUtils.currentUser?.id) {
                binding.followButton.visibility = View.GONE
            } else {
                binding.followButton.visibility = View.VISIBLE
            }
            binding.audioArtLayout.visibility = View.GONE
        } else {
            binding.followButton.visibility = View.VISIBLE
            // Example: a 30-character catalog title makes the formatted by_channel string get cut
            // to its first 25 characters, followed by "...". A 20-character title is shown whole.
            // An empty title leaves the subtitle unchanged.
            if (!data?.catalogTitle.isNullOrEmpty()) {
                if (data?.catalogTitle?.length!! > 25) {
                    binding.subtitleText.text = "${getString(R.string.by_channel, data?.catalogTitle.orEmpty())
                        .substring(0, 25)}..."
                } else {
                    binding.subtitleText.text = getString(R.string.by_channel, data?.catalogTitle.orEmpty())
                }
            }
            binding.titleText.text = data?.title.toString()
            binding.audioArtLayout.visibility = View.VISIBLE
        }

        // Both video views start hidden. updatePlayerForStream below then decides which of video,
        // error or audio art is shown.
        binding.videoErrorLayout.visibility = View.GONE
        binding.videoPlayerView.visibility = View.GONE
        updateThumbnails()
        // Livestreams skip the catalog dashboard because their follow state comes from the host
        // profile loaded in fetchUserData.
        if (data?.entitySubType != "livestream") {
            loadCommunity()
        }
        // When PlaybackState.isOffline() is true, the video layout is chosen and the player view
        // is attached. Otherwise the audio art is shown.
        if (PlaybackState.isOffline()) {
            updatePlayerForStream("STREAM_TYPE_VIDEO")
        } else {
            updatePlayerForStream("STREAM_TYPE_AUDIO")
        }
    }

    /**
     * The button is disabled first and only a SUCCESS result re-enables it. An empty catalogId
     * sends no request, so nothing here turns the button back on.
     */
    private fun loadCommunity() {
        setFollowEnabled(false)
        if (!data?.catalogId.isNullOrEmpty()) {
            val map = hashMapOf<String, String>()
            map["userId"] = PrefUtils.currentUser?.id.toString()
            map["entityId"] = data?.catalogId.toString()
            map["entityType"] = "catalog"
            val dashboard = viewModel.loadDashboard(map)
            // Loading and error results are ignored. After a failure the button stays disabled
            // unless fetchContentDetails enables it.
            dashboard.observe(viewLifecycleOwner) { resource ->
                if (resource.status == ResourceStatus.SUCCESS) {
                    community = resource.data as? Community
                    updateLikeState()
                    setFollowEnabled(true)
                }
            }
        }
    }

    /**
     * Returns early only when both id and entityType are empty. With just the id missing, it still
     * requests with an empty string. A LOADING result that already carries cached content is
     * handled like SUCCESS, so cached values render first and the fresh result renders again
     * after.
     */
    private fun fetchContentDetails() {
        setFollowEnabled(false)
        if (data?.id.isNullOrEmpty() && data?.entityType.isNullOrEmpty()) {
            return
        }
        val contentDetails = viewModel.getPodcastByEpisode(data?.id ?: "")
        contentDetails.observe(viewLifecycleOwner) { resource ->
            // A loading state without cached content has nothing to show yet
            if (resource?.status == ResourceStatus.LOADING && (resource?.data as? BaseModel<*>)?.data == null) {
                return@observe
            }
            if ((resource?.status == ResourceStatus.SUCCESS || resource?.status == ResourceStatus.LOADING) &&
                (resource?.data as? BaseModel<*>)?.data != null
            ) {
                // meta and content are public and are read by other code after this observer fills
                // them.
                meta = ((resource?.data as? BaseModel<*>)?.data as? Content)?.meta
                content = (resource?.data as? BaseModel<*>)?.data as? Content
                // refreshContentData copies the access and video flags into data before the
                // EventMessage below is posted, so receivers see the queue already updated.
                refreshContentData()
                EventBus.getDefault().post(EventMessage(content, 214))
                // Fall back to the catalog artwork when the content has no large image
                if (content?.imageMeta?.size500.isNullOrEmpty()) {
                    content?.imageMeta?.size500 = content?.catalog?.imageMeta?.size300
                    data?.image = content?.catalog?.imageMeta?.size300
                }
                // For a livestream, the first entry of users is the host. A different host id
                // replaces data.userId and the subtitle, then the host profile is fetched and
                // UserChanged is sent. The follow button stays disabled until that profile
                // arrives.
                if (data?.entitySubType == "livestream") {
                    data?.duration = content?.duration
                    if (!content?.users.isNullOrEmpty()) {
                        if (data?.userId != content?.users?.get(0)?.id) {
                            data?.userId = content?.users?.get(0)?.id
                            binding.subtitleText.text = content?.users?.get(0)?.userName ?: ""
                            data?.catalogTitle = content?.users?.get(0)?.userName ?: ""
                        }
                        fetchUserData()
                        viewModel.sendEvent(BasePlayerViewModel.Event.UserChanged)
                    }
                } else {
                    updateLikeState()
                    setFollowEnabled(true)
                }
            }
        }
    }

    /**
     * The includeEntities value is a JSON array sent as text. An empty userId sends no request and
     * leaves the button disabled. On success, data.userId is overwritten with the profile's own
     * id, and the button is hidden when the signed-in user is the host.
     */
    private fun fetchUserData() {
        val userParams = hashMapOf<String, String>()
        userParams["includeEntities"] = "[\"userActions\",\"user\",\"live\"]"
        setFollowEnabled(false)
        if (!data?.userId.isNullOrEmpty()) {
            val userProfile = viewModel.getProfile(
                data?.userId.toString(),
                userParams,
                data?.userId.toString()
            )
            userProfile.observe(viewLifecycleOwner) { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    user = (resource?.data as? BaseModel<*>)?.data as? User
                    data?.userId = user?.id
                    updateLikeState()
                    setFollowEnabled(true)
                    if (PrefUtils.isLoggedIn && (user?.id == PrefUtils.currentUser?.id)) {
                        binding.followButton.visibility = View.GONE
                    } else {
                        binding.followButton.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Computes the target state first. On Android 13 and later, following without the notification
     * permission only opens the request and returns, leaving followValue unchanged, so a second
     * tap is needed after granting. With permissionDialog null, the check compares null to false
     * and does not block.
     */
    private fun toggleCatalogFollow() {
        val value = if (followValue > 0) 0.0 else 1.0
        // Following a catalog needs the notification permission on Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && value == 1.0 && permissionDialog?.isGranted() == false) {
            permissionDialog?.request()
            return
        }
        // The button is redrawn before the action is sent, so the new state shows right away
        // rather than after the server answers.
        followValue = value

        updateFollowButton()

        var eventName = ""
        var action = ""
        if (value == 0.0) {
            eventName = "catalog_unfollowed"
            action = "catalog unfollowed"
        } else {
            eventName = "catalog_followed"
            action = "catalog followed"
        }

        // The bundle carries catalog and genre details from data. Genres become a list of names,
        // with an empty list when data has none.
        EventTracker.trackBundleEvent(ctx, action, Bundle().apply {
            putString("vertical", data?.entitySubType.orEmpty())
            putString("catalog title", data?.catalogTitle.orEmpty())
            putString("catalog id", data?.catalogId.orEmpty())
            putStringArrayList("genre", ArrayList(data?.genres?.map { it.name.orEmpty() } ?: emptyList()))
            putString("catalog source", data?.source.orEmpty())
            putString("image url", data?.catalogImage.orEmpty())
            putString("content id", data?.id.orEmpty())
        })

        AnalyticsLogger.logCatalogViewEvent(data?.entitySubType.orEmpty(), eventName, data?.catalogId, data?.catalogTitle.orEmpty(), "media_player")

        // For radio items this event is sent on every toggle, in either direction, in addition to
        // the catalog events above.
        if (isRadio()) {
            EventTracker.trackBundleEvent(ctx, "radio favorited", Bundle().apply {
                putString("radio title", content?.catalogTitle ?: content?.catalog?.title.orEmpty())
                putString("radio id", content?.catalogId ?: content?.catalog?.id.orEmpty())
            })
        }
        sendFollowAction(UserAction.FOLLOW.action, value, "catalog")
    }

    private fun isRadio(): Boolean {
        return data?.isRadio ?: false
    }

    /**
     * Flips the host follow state for livestreams. Unlike the catalog path, it has no permission
     * gate and no extra analytics beyond what sendFollowAction logs.
     */
    private fun toggleUserFollow() {
        followValue = if (followValue > 0) 0.0 else 1.0
        updateFollowButton()
        sendFollowAction(UserAction.FOLLOW.action, followValue, "user")
    }

    /**
     * Chooses the target by entityType. "catalog" uses catalogId with the item's subtype, "user"
     * uses data.userId with subtype "user", and anything else uses the content id. The actor is
     * the signed-in user's id, or PrefUtils.deviceId when logged out. The engagement event is
     * logged before the action is performed.
     */
    private fun sendFollowAction(action: String, value: Double, entityType: String) {
        var entityId: String? = null
        entityId = if (entityType == "catalog") {
            data?.catalogId
        } else if (entityType == "user") {
            data?.userId
        } else {
            data?.id
        }
        var entitySubType = if (entityType == "catalog") {
            data?.entitySubType.orEmpty()
        } else if (entityType == "user") {
            "user"
        } else {
            data?.entitySubType.orEmpty()
        }

        val actionObj: MediaAction = if (PrefUtils.isLoggedIn)
            MediaAction(
                action,
                value,
                entityId,
                entityType,
                PrefUtils.currentUser?.id.toString(),
                entitySubType,
                null
            )
        else
            MediaAction(action, value, entityId, entityType, PrefUtils.deviceId, entitySubType, null)

        AnalyticsLogger.logContentEngagementEvent(vertical = entitySubType, eventName = action, id = entityId.orEmpty(), title = "", sourceType = "podcast_media_player")
        // Only a non-null Community from the action is passed on, wrapped in a
        // CommunityActionCallback that holds this fragment, the entity type and the sent action.
        actionHandler.performAction(actionObj) { community ->
            community?.let { CommunityActionCallback(entityType, this, actionObj, action).onItemSelected(it) }
        }
    }

    /**
     * Disabled while each network load is in flight, so taps cannot toggle a state that has not
     * been loaded yet.
     */
    fun setFollowEnabled(isEnable: Boolean) {
        binding.followButton.isEnabled = isEnable
    }

    /**
     * Radio takes the follow value from community and hides the follower count. With likeContent
     * true and not radio, the follow state is left alone and only the badge is refreshed. For a
     * livestream, the value comes from user.meta. Otherwise the follower count and follow value
     * come from community. The first FOLLOW action, matched ignoring case, is used, and a missing
     * action counts as 0.0.
     */
    private fun updateLikeState(likeContent: Boolean = false) {
        if (isRadio()) {
            followValue =
                community?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) }?.actionValue
                    ?: 0.0
            updateFollowButton()
            binding.followerCount.visibility = View.GONE
        } else if (!likeContent) {
            if (data?.entitySubType == "livestream") {
                followValue = user?.meta?.userActions?.firstOrNull { it.action.equals(
                    UserAction.FOLLOW.action,
                    true
                )}?.actionValue ?: 0.0
                updateFollowButton()

                binding.followerCount.visibility = View.GONE
            } else {
                binding.followerCount.visibility = View.VISIBLE
                binding.followerCount.text = AppUtils.formatCount(community?.aggregations?.followers ?: 0)
                followValue = community?.userActions?.firstOrNull { it.action.equals(
                    UserAction.FOLLOW.action,
                    true
                )}?.actionValue ?: 0.0
                updateFollowButton()
            }
            // Radio keeps nowPlayingText for RADIO_META_DATA. Every other branch hides it.
            binding.nowPlayingText.visibility = View.GONE
        }
        // equals on a null badge is false, so content with no badge, or a null content, hides the
        // badge image.
        if (content?.badge.equals(BadgeType.EARLY_ACCESS.badge)) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.early_access_badge_big)
        } else if (content?.badge.equals(BadgeType.PREMIUM.badge)) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.ic_premium)
        } else if (content?.badge.equals(BadgeType.VIP.badge)) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.ic_vip_badge)
        } else {
            binding.badgeImage.visibility = View.GONE
        }
    }

    /**
     * Every branch sets isSelected, text and color, so nothing from the previous state carries
     * over. Labels depend on subtype: livestream and default use subscribe/subscribed, radio uses
     * favorite/favorited, and audiobook uses save/saved. Livestream keeps the same text color in
     * both states.
     */
    private fun updateFollowButton() {
        if (followValue == 1.0) {
            when (data?.entitySubType) {
                "livestream" -> {
                    binding.followButton.isSelected = true
                    binding.followButton.text = getString(R.string.subscribed)
                    binding.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.follow_text_color))
                }
                "radio" -> {
                    binding.followButton.isSelected = true
                    binding.followButton.text = getString(R.string.favorited)
                    binding.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.neutral_grey))
                }
                "audiobook" -> {
                    binding.followButton.isSelected = true
                    binding.followButton.text = getString(R.string.saved)
                    binding.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.neutral_grey))
                }
                else -> {
                    binding.followButton.isSelected = true
                    binding.followButton.text = getString(R.string.subscribed)
                    binding.followButton.setTextColor(
                        ContextCompat.getColor(
                            ctx,
                            R.color.neutral_grey
                        )
                    )
                }
            }
        } else {
            when (data?.entitySubType) {
                "livestream" -> {
                    binding.followButton.isSelected = false
                    binding.followButton.text = getString(R.string.subscribe)
                    binding.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.follow_text_color))
                }
                "radio" -> {
                    binding.followButton.isSelected = false
                    binding.followButton.text = getString(R.string.favorite)
                    binding.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.dull_white))
                }
                "audiobook" -> {
                    binding.followButton.isSelected = false
                    binding.followButton.text = getString(R.string.save)
                    binding.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.dull_white))
                }
                else -> {
                    binding.followButton.isSelected = false
                    binding.followButton.text = getString(R.string.subscribe)
                    binding.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.dull_white))
                }
            }
        }
    }

    /**
     * The banner is first detached from any parent, because Android rejects adding a view that
     * already has one. A false displayAdsEnabled stops here, while null carries on. The banner is
     * loaded into frameAdView only when an AdsResponse is held, and receives the genre list and
     * subtype.
     */
    private fun updateAds() {
        if (adView?.parent != null) {
            (adView?.parent as ViewGroup).removeView(adView)
        }
        if (data?.displayAdsEnabled == false) {
            return
        }
        if (adsResponse != null) {
            adView?.load(
                adsResponse?.config?.adSize,
                adsResponse?.config?.adId,
                binding.frameAdView,
                genresText,
                data?.entitySubType ?: ""
            )
            binding.frameAdView.visibility = View.VISIBLE
            binding.frameAdView.addView(adView)
        }
    }

    /**
     * Handles the three sources registered in onViewCreated. Each event type is ignored unless its
     * own condition holds.
     */
    private fun handlePlayerEvent(playerEvent: PlayerEvent) {
        if (playerEvent.event == "RADIO_META_DATA") {
            val metaData = playerEvent.genericData.toString()
            // Example: metadata "Song A" shows the currently_playing_colon text followed by "Song
            // A". Empty metadata hides the line.
            if (metaData.isNotEmpty()) {
                binding.nowPlayingText.visibility = View.VISIBLE
                binding.nowPlayingText.text = "${getString(R.string.currently_playing_colon)} $metaData"
            } else {
                binding.nowPlayingText.visibility = View.GONE
            }
        } else if (playerEvent.event == "PLAYER_ERROR_NO_INTERNET") {
            // Connection errors are only handled while PlaybackState.isOffline() is true, the
            // mode in which updateUi selects the video stream.
            if (!PlaybackState.isOffline()) return
            // A totalBufferedDuration above 1000 is handled the same way as active playback: the
            // error is not logged, and errorReported is re-armed.
            val isAmbiguousError = (binding.videoPlayerView.player?.totalBufferedDuration ?: 0L) > 1000L
            // While the controller reports playing, or the buffer is ample, the video stays up
            // unless the current queue item wants video and AppUtils.isEnabled() is false. In that
            // case the error layout is shown instead.
            if (AppUtils.getPlayerController(ctx)?.isPlaying() == true || isAmbiguousError) {
                val content = PlayerQueue.getCurrent()
                if (content?.playVideo.isTrue() && AppUtils.isEnabled().isFalse()) {
                    binding.videoErrorLayout.visibility = View.VISIBLE
                    binding.videoPlayerView.visibility = View.GONE
                    binding.audioArtLayout.visibility = View.GONE
                } else {
                    binding.videoErrorLayout.visibility = View.GONE
                    binding.videoPlayerView.visibility = View.VISIBLE
                    binding.audioArtLayout.visibility = View.GONE
                }
                errorReported = true
            } else {
                // Not playing and a buffer of 1000 or less shows the error layout.
                binding.videoErrorLayout.visibility = View.VISIBLE
                binding.videoPlayerView.visibility = View.GONE
                binding.audioArtLayout.visibility = View.GONE
                // Report the connection error only once until playback recovers
                if (errorReported) {
                    errorReported = false
                    // content here is the fragment's field set by fetchContentDetails, because the
                    // queue item read above is scoped to the other branch. It can be null, for
                    // example for radio items, whose details are never fetched.
                    AnalyticsLogger.logEvent("error_encountered", Bundle().apply {
                        putValue("errorType", "no connection")
                        putValue("errorName", "player")
                        putValue("errorMessage", playerEvent.event)
                        putValue("source", "expanded media player")
                        putValue("contentFormat", "video")
                        putValue("contentId", content?.id)
                        putValue("contentTitle", content?.title)
                        putValue("catalogId", content?.catalogId ?: content?.catalog?.id)
                        putValue("catalogTitle", content?.catalogTitle ?: content?.catalog?.title)
                    })
                }
            }
        } else if (playerEvent.event == "ENABLE_FULL_SCREEN_MODE") {
            // The request applies only when genericData equals this item's id, so events for other
            // items are ignored.
            if (playerEvent.genericData == data?.id) {
                toggleFullscreen()
            }
        }
    }

    /**
     * Tapping the subtitle posts an OpenIndexEvent chosen by subtype, with the subtype plus
     * "_Media_Player" as its source. Livestreams pass the host's user name, which is null until
     * fetchUserData succeeds.
     */
    private fun onTitleClick(view: View) {
        when (data?.entitySubType) {
            "audioseries" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", data?.catalogId, "${data?.entitySubType}_Media_Player"))
            }
            "audiobook" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", data?.catalogId, "${data?.entitySubType}_Media_Player"))
            }
            "livestream" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE_WITH_USER_NAME", user?.userName, "${data?.entitySubType}_Media_Player"))
            }
            "radio" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_RADIO_PAGE", data?.catalogId, "${data?.entitySubType}_Media_Player"))
            }
            else -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_CATALOG_PAGE", data?.catalogId,
                    "${data?.entitySubType}_Media_Player"))
            }
        }
    }

    /**
     * Order matters here: the connectivity check comes first, then login, then the toggle. A
     * logged-out user gets a login dialog whose data depends on whether a host or a catalog was
     * tapped.
     */
    private fun onFollowClick(view: View?) {
        if (NetworkUtils.isConnected(ctx).not()) {
            AppUtils.showSnackbar(
                binding.root,
                getString(R.string.this_action_requires_internet)
            )
            return
        }
        if (data?.entitySubType == "livestream") {
            if (PrefUtils.isLoggedIn.not()) {
                viewModel.sendEvent(
                    BasePlayerViewModel.Event.ShowLoginDialog(
                        ExperimentUtils.getLoginDialogData("login-on-follow-artist")
                    )
                )
            } else {
                toggleUserFollow()
            }
        } else {
            if (PrefUtils.isLoggedIn.not()) {
                viewModel.sendEvent(
                    BasePlayerViewModel.Event.ShowLoginDialog(
                        ExperimentUtils.getLoginDialogData("login-on-subscribe-catalog")
                    )
                )
            } else {
                toggleCatalogFollow()
            }
        }
    }

    /**
     * PlaybackState.ready works as a toggle. If it is already set, this call only clears it.
     * Otherwise it logs the orientation change, sets the flag and opens FullscreenPlayerActivity
     * with data.
     */
    private fun toggleFullscreen() {
        if (PlaybackState.isReady()) {
            PlaybackState.ready = false
        } else {
            val networkType = NetworkUtils.networkType(ctx)

            // elapsedTime comes from this view's player, while durationPlayed comes from the
            // controller activity's position.
            val elapsedTime = AppUtils.toSeconds(binding.videoPlayerView.player?.currentPosition)
            val contentFormat: String = if (PlaybackState.isOffline()) "video" else "audio"
            val durationPlayed = AppUtils.toSeconds((AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.getCurrentPosition())

            val bundle = Bundle().apply {
                putValue("orientationTo", "landscape")
                putValue("contentId", data?.id)
                putValue("contentTitle", data?.title)
                putValue("contentDuration", data?.duration)
                putValue("entitySubType", data?.entitySubType)
                putValue("networkType", networkType)
                putValue("elapsedTime", elapsedTime)
                putValue("catalogId", data?.catalogId)
                putValue("catalogTitle", data?.catalogTitle)
                putValue("catalogSource", data?.source)
                putValue("streamType", streamType)
                putValue("durationPlayed", durationPlayed)
                putValue("contentFormat", contentFormat)
            }
            AnalyticsLogger.logEvent("change_orientation", bundle)

            PlaybackState.ready = true
            // The player is detached from this view before the fullscreen activity starts.
            // onResume reattaches it when PlaybackState.isOffline() is true.
            binding.videoPlayerView.player = null
            FullscreenPlayerActivity.start(ctx, data)
        }
    }

    /**
     * The player is always detached first. Video mode shows the video or the error layout
     * depending on AppUtils.isEnabled() and attaches the player through BasePlayerActivity. Audio
     * mode shows the art, stops keeping the screen on and shows the ad frame again. This is called
     * from updateUi and from EventMessage code 215.
     */
    private fun updatePlayerForStream(streamType: String) {
        binding.videoPlayerView.player = null
        if (streamType == "STREAM_TYPE_VIDEO") {
            binding.videoPlayerView.hideController()
            if (AppUtils.isEnabled()) {
                binding.videoErrorLayout.visibility = View.GONE
                binding.videoPlayerView.visibility = View.VISIBLE
                binding.audioArtLayout.visibility = View.GONE
            } else {
                binding.videoErrorLayout.visibility = View.VISIBLE
                binding.videoPlayerView.visibility = View.GONE
                binding.audioArtLayout.visibility = View.GONE
            }
            (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.attachPlayerView(binding.videoPlayerView)

            val appCDNConfig = PrefUtils.appCdnConfig
            // Only an explicit false hides the ad frame. A missing config leaves its visibility as
            // it was.
            if (appCDNConfig?.bannerAdOnVideoPlayer == false) {
                binding.frameAdView.visibility = View.GONE
            }
        } else {
            binding.audioArtLayout.visibility = View.VISIBLE
            binding.videoPlayerView.visibility = View.GONE
            binding.videoPlayerView.player = null
            binding.videoPlayerView.keepScreenOn = false
            binding.videoErrorLayout.visibility = View.GONE
            binding.frameAdView.visibility = View.VISIBLE
        }
    }

    /**
     * In video mode the player is reattached whenever the fragment resumes, including on return
     * from the fullscreen activity, which took it away.
     */
    override fun onResume() {
        super.onResume()
        if (PlaybackState.isOffline()) {
            (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)
                ?.attachPlayerView(binding.videoPlayerView)

            binding.videoPlayerView.keepScreenOn = true
        }
    }

    /**
     * thumbnail and image are both data.image, so the fallback URL equals the primary one. Audio
     * types use the audiobook layout and other types use the square thumbnail. The host background
     * is set to black700 at once, then replaced by the bitmap's dominant color once it loads, with
     * black700 as the default passed to the color parser.
     */
    private fun updateThumbnails() {

        val thumbnail = data?.image
        val image = data?.image

        if (AppUtils.isAudioType(data?.entitySubType)) {
            binding.thumbnailImage.visibility = View.GONE

            ImageLoader.loadUrlWithPlaceholder(
                thumbnail,
                binding.audioBookBackground,
                R.drawable.ic_thumb_square
            )
            ImageLoader.loadImage(
                binding.audioBookImage,
                thumbnail,
                placeholder = R.drawable.ic_audiobook_default,
                fallbackUrl = image
            )
            binding.audioBookLayout.visibility = View.VISIBLE
        } else {

            binding.audioBookLayout.visibility = View.GONE
            ImageLoader.loadImage(
                binding.thumbnailImage,
                thumbnail,
                placeholder = R.drawable.ic_thumb_square,
                fallbackUrl = image,
            )
            binding.thumbnailImage.visibility = View.VISIBLE
        }
        (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)
            ?.setPlayerBackgroundColor(ContextCompat.getColor(ctx, R.color.black700))

        val bitmap = ImageLoader.loadBitmapWithFallback(
            ctx,
            thumbnail,
            R.drawable.ic_thumb_default,
            image
        )
        bitmap.observe(viewLifecycleOwner) { bitmap ->
            ImageLoader.parseDominantColor(
                viewLifecycleOwner, bitmap,
                ContextCompat.getColor(ctx, R.color.black700)
            ) { color ->
                (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.setPlayerBackgroundColor(color)
            }
        }
    }

    /**
     * actionHandler is created here, before any follow tap can reach sendFollowAction. The cast
     * view and button start from the current connection state and are updated later by
     * observePlayerState.
     */
    private fun initViews() {
        actionHandler = ActionHandler(viewModel, this)
        binding.castView.setVisibleOrGone(CastManager.isConnected().isTrue())
        if (CastManager.isConnected().isTrue()) {
            binding.castButton.show()
        } else {
            binding.castButton.hide()
        }
        // The fullscreen button is looked up inside the player view's layout. When no view has
        // that id, the cast yields null and no listener is set.
        val fullscreen = binding.videoPlayerView.findViewById<View>(R.id.fullscreen) as ImageButton?
        fullscreen?.setOnClickListener { toggleFullscreen() }
        binding.subtitleText.setOnClickListener { onTitleClick(it) }
        binding.followButton.setOnClickListener { onFollowClick(it) }
    }

    /**
     * Example: genres named "Comedy" and "News" give "Comedy,News". Null genres give "".
     */
    private val genresText: String
        get() = data?.genres?.joinToString(",") { it.name.orEmpty() }?.trim() ?: ""

    /**
     * Copies six access and video fields from content into data. The queue and the view model are
     * told only when at least one field differs, so the LOADING and SUCCESS emissions of the same
     * content cause at most one reset.
     */
    private fun refreshContentData() {
        var isUpdated = false

        if (data?.isVideoPremium != content?.isVideoPremium) {
            data?.isVideoPremium = content?.isVideoPremium
            isUpdated = true
        }
        if (data?.hasVideoAccess != content?.hasVideoAccess) {
            data?.hasVideoAccess = content?.hasVideoAccess
            isUpdated = true
        }
        if (data?.showVideo != content?.showVideo) {
            data?.showVideo = content?.showVideo
            isUpdated = true
        }
        if (data?.videoUrl != content?.videoUrl) {
            data?.videoUrl = content?.videoUrl
            isUpdated = true
        }
        if (data?.isPremium != content?.isPremium) {
            data?.isPremium = content?.isPremium
            isUpdated = true
        }

        if (data?.hasPurchased != content?.hasPurchased) {
            data?.hasPurchased = content?.hasPurchased
            isUpdated = true
        }
        if (isUpdated) {
            PlayerQueue.setCurrent(data)
            viewModel.sendEvent(BasePlayerViewModel.Event.ResetMediaData(data))
        }
    }

    /**
     * initViews runs first so actionHandler exists. All observers are registered before updateUi
     * starts the loads, so no result arrives without a listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        viewLifecycleOwner.lifecycleScope.launch {
            // Only events whose first value is an AdsResponse are handled, with the banner view
            // taken from the second value.
            viewModel.eventFlow.collectLatest { event ->
                if (event?.first is AdsResponse) {
                    adView = event.second as? AdBannerView
                    adsResponse = event.first as? AdsResponse
                    updateAds()
                }
            }
        }
        AppEvents.getPlayerEventBus()
            .observeEventsForSources(
                viewLifecycleOwner,
                listOf(
                    "RADIO_META_DATA",
                    "PLAYER_ERROR_NO_INTERNET",
                    "ENABLE_FULL_SCREEN_MODE"
                )
            ) { event ->
                handlePlayerEvent(event)
            }
        // Cast controls follow the reported playback status, with the view and the button shown or
        // hidden together.
        AppEvents.getPlayerEventBus()
            .observePlayerState(viewLifecycleOwner) { (_, playbackStatus) ->
                binding.castView.setVisibleOrGone(playbackStatus.isTrue())
                if (playbackStatus.isTrue()) binding.castButton.show() else binding.castButton.hide()
            }
        AppEvents.getPlayerEventBus()
            .observePlaybackEventChanges(viewLifecycleOwner) { playerEvent: PlayerEvent ->
                if (playerEvent.event == "END_LOADER" &&
                    PlaybackState.isOffline()
                ) {
                    if (binding.videoErrorLayout.visibility == View.VISIBLE && AppUtils.isEnabled().isTrue()) {
                        binding.videoErrorLayout.visibility = View.GONE
                        binding.audioArtLayout.visibility = View.GONE
                        binding.videoPlayerView.visibility = View.VISIBLE
                    }
                }
                // Example: a video item in video mode keeps the screen on for every event except
                // PAUSE_END_LOADER. Any other item or mode turns it off.
                binding.videoPlayerView.keepScreenOn = if (playerEvent.exoData?.showVideo == true && PlaybackState.isOffline())
                    playerEvent.event != "PAUSE_END_LOADER"
                else
                    false
                // Block screen capture while premium video is shown
                if (playerEvent.exoData?.showVideo == true && PlaybackState.isOffline() && playerEvent.exoData?.isPremium == true) {
                    (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.getHostWindow()
                        ?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.getHostWindow()
                        ?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }

            }

        // A content update matching both id and catalogId is written into the PlayerQueue current
        // item, which then replaces data, or makes it null if the queue has none. The ad frame
        // then follows displayAdsEnabled, with null hiding it.
        AppEvents.contentEvents().observe(viewLifecycleOwner)
        { content: Any? ->
            if (content is Content) {
                if (content.id == data?.id && content.catalogId == data?.catalogId) {
                    val updatedItem = PlayerQueue.getCurrent()
                    updatedItem?.videoUrl = content.videoUrl
                    updatedItem?.songUrl = content.url.orEmpty()
                    updatedItem?.hasPurchased = content.hasPurchased
                    updatedItem?.isPurchaseNeeded = content.isPurchaseNeeded()
                    updatedItem?.displayAdsEnabled = content.displayAdsEnabled


                    data = updatedItem
                    binding.frameAdView.visibility = if (data?.displayAdsEnabled == true) View.VISIBLE else View.GONE
                }
            }
        }
        updateUi()
    }

    /**
     * Reads the item under "PLAYER_DATA", using the typed getParcelable on Android 13 and later
     * and a cast before that. Missing arguments or a different type leave data null, which most
     * methods here tolerate through safe calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        data = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("PLAYER_DATA", ExoNotificationData::class.java)
            } else {
                (it.getParcelable<Parcelable>("PLAYER_DATA") as? ExoNotificationData)
            }
        }

        // A null data or a null isDownloaded both give "streamed".
        streamType = if (data != null && data?.isDownloaded == true) {
            "downloaded"
        } else {
            "streamed"
        }
        permissionDialog = PermissionRequester(
            this,
            permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )
    }

    /**
     * EventBus registration happens per view and is paired with unregister in onDestroyView.
     * EventBus rejects registering the same subscriber twice.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlayerBinding.inflate(inflater, container, false)
        EventBus.getDefault().register(this)
        return binding.root
    }

    /**
     * Runs before onCreate, so ctx is available to everything after it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the view updates here need no switching. Code 130 carries a
     * MediaAction: the FOLLOW entry in community gets its value, or the action is appended when
     * there is none. A null community changes nothing, but updateLikeState still runs. Code 215
     * carries a stream type string for updatePlayerForStream.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        if (event.eventCode == 130) {
            if (skipNextLikeEvent) {
                skipNextLikeEvent = false
            } else {
                val action = event.data as MediaAction
                var like = community?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) }
                if (like != null) {
                    like.actionValue = action.actionValue
                    // The matched entry was already changed in place, so set writes the same
                    // object back at its own index.
                    val position = community?.userActions?.indexOf(like)
                    community?.userActions?.set(position ?: 0, like)
                } else {
                    community?.userActions?.add(action)
                }
                skipNextLikeEvent = false
                updateLikeState()
            }
        } else if (event.eventCode == 215) {
            updatePlayerForStream(event.data as String)
        }
    }

    /**
     * Lets callback classes read the current dashboard without exposing the setter.
     */
    fun getCommunity(): Community? = community

    companion object {
        // Reach into one fragment for the callback classes built around it (AdsPairCollector,
        // CommunityActionCallback, VolumeChangeListener).
        fun contextOf(fragment: PlayerFragment): Context? =
            if (fragment::ctx.isInitialized) fragment.ctx else null

        /**
         * updateAdsStatic draws only what these two setters have stored, so they must be called
         * before it.
         */
        fun setAdsResponse(fragment: PlayerFragment, adsResponse: AdsResponse?) {
            fragment.adsResponse = adsResponse
        }

        fun setAdBanner(fragment: PlayerFragment, adView: AdBannerView?) {
            fragment.adView = adView
        }

        fun updateAdsStatic(fragment: PlayerFragment) = fragment.updateAds()

        fun setCommunity(fragment: PlayerFragment, community: Community?) {
            fragment.community = community
        }

        /**
         * Setting this makes the next code 130 EventMessage be skipped by onEvent.
         */
        fun setSkipNextLikeEvent(fragment: PlayerFragment, skip: Boolean) {
            fragment.skipNextLikeEvent = skip
        }

        fun userOf(fragment: PlayerFragment): User? = fragment.user

        /**
         * Passing true refreshes only the badge for non-radio items and leaves the follow state as
         * it is.
         */
        fun updateLikeStatic(fragment: PlayerFragment, likeContent: Boolean) = fragment.updateLikeState(likeContent)

        /**
         * Stores the item under the same "PLAYER_DATA" key that onCreate reads. A null item is
         * accepted and leaves data null.
         */
        fun newInstance(mediaData: ExoNotificationData?) = PlayerFragment().apply {
            arguments = Bundle().apply {
                putParcelable("PLAYER_DATA", mediaData)
            }
        }
    }
}
