/*
 * Renders one recommendation card on the home page and turns taps on it into analytics events plus
 * navigation, playback toggling or a login prompt. The init block at the end of the class inflates
 * the layout and builds the ViewHolder, whose binding the other methods use. A caller may set
 * extraData and call setHighlighted, then calls bind. bind fills the text and thumbnail, wires
 * click listeners for that content and position, and then either lays out the livestream area
 * through setLiveData or sets the play icon from the shared player state. setPlayIcon and
 * setLoaderVisible can be called later to update the button without rebinding.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.utils.PrefUtils

/**
 * This view shows one HomeContent per bind call and routes its image and play taps to navigation,
 * playback toggling or login.
 */
class RecommendationSegment(context: Context) :
    FrameLayout(context) {
    /**
     * Set once by init from the constructor context; used for strings, colours, drawables, network
     * checks and finding the hosting activity.
     */
    private lateinit var ctx: Context

    /**
     * Obtained through ViewModelProvider on the unwrapped hosting activity, so this instance is
     * shared with anything else in that activity asking for LiveViewModel.
     */
    private lateinit var liveViewModel: LiveViewModel
    /**
     * Passed as the extra argument to every Navigator.openHomeContent call made from this card;
     * stays null unless the owner assigns it.
     */
    var extraData: ExtraData? = null

    /**
     * Runs from the init block, which is the last initializer in the class, so isPlaybackActive
     * and onPlayClick already hold their lambdas when it runs. viewHolder becomes usable only
     * after this returns.
     */
    private fun init(context: Context) {
        this.ctx = context
        liveViewModel = ViewModelProvider(AppUtils.unwrapContextBase(ctx) as AppCompatActivity)[LiveViewModel::class.java]
        inflate(context, R.layout.recommendation_segment, this)
        viewHolder = ViewHolder(this)
    }

    // True when this content is the one currently loaded in the player or shown in the player notification
    private val isPlaybackActive: (homeContent: HomeContent) -> Boolean = {
        (PlaybackState.playbackId == it.id) ||
            (QueueFetchJob.currentNotificationData()?.catalogId == it.id)
    }

    /**
     * Builds the analytics bundle, logs the image click, then opens the content's detail using its
     * entityType and catalog source. The position is stored as a string, so position 3 becomes
     * "3".
     */
    private fun onImageClick(
        homeContent: HomeContent,
        recommendationSegment: RecommendationSegment,
        position: Int,
        view: View
    ) {
        val bundle = Bundle().apply {
            putString("source", "Home_Page")
            putString("entityTitle", homeContent.title)
            putString("entityId", homeContent.id)
            putString("entityType", homeContent.entityType)
            putString("entitySubType", homeContent.category)
            putString("segmentPosition", position.toString())
            putString("segmentName", "Rekomendasi")
        }

        AnalyticsUtil.logEvent("rekomendasi_image_clicked", bundle)
        Navigator.openHomeContent(
            homeContent,
            homeContent.entityType,
            homeContent.catalog?.source,
            "HomeScreen",
            extra = recommendationSegment.extraData
        )
    }

    /**
     * Only statuses other than "upcoming" and "live" get past the first check. A logged-out user
     * then gets the login dialog, and a logged-in user gets the content opened as a new playlist,
     * keyed by category rather than entityType.
     */
    private fun onLivestreamPlayClick(
        homeContent: HomeContent,
        recommendationSegment: RecommendationSegment,
        view: View
    ) {
        if ((homeContent.status == "upcoming") || (homeContent.status == "live")) return
        if (!PrefUtils.isLoggedIn()) {
            (AppUtils.findAppCompatActivity(recommendationSegment.ctx))?.run {
                LoginDialogHelper.showLoginDialog(
                    this,
                    source = "recommendasi",
                )
            }
        } else {
            Navigator.openHomeContent(
                homeContent,
                homeContent.category,
                "recommendasi",
                "Home", newPlaylist = true, extra = recommendationSegment.extraData
            )
        }
    }

    /**
     * Checks run in order. With no network, only a snackbar appears. A livestream category has no
     * matching branch here, so the tap is ignored. For other content, the current item is paused
     * or resumed, and any other item is logged and opened as a new playlist.
     */
    private val onPlayClick: (
        RecommendationSegment,
        homeContent: HomeContent,
        position: Int,
        view: View
    ) -> Unit = { recommendationSegment, homeContent, position, _ ->
        when {
            !NetworkUtils.isNetworkAvailable(recommendationSegment.ctx) -> {
                AppUtils.showSnackbar(
                    recommendationSegment.viewHolder.binding,
                    recommendationSegment.ctx.getString(R.string.this_action_requires_internet)
                )
            }

            (homeContent.category != "livestream") -> {
                // When this content already belongs to the player, the tap toggles playback
                // instead of starting it again. PlaybackState.isActive decides the direction: true
                // sends playOrPause with false, which pauses.
                if (isPlaybackActive(homeContent)) {
                    if (PlaybackState.isActive) {
                        PlaybackQueue.PlaybackQueueBuilder().playOrPause(recommendationSegment.ctx, false)
                        val bundle = Bundle().apply {
                            putString("source", "Home_Page")
                            putString("entityTitle", homeContent.title ?: "")
                            putString("entityId", homeContent.id ?: "")
                            putString("entityType", homeContent.entityType ?: "")
                            putString("entitySubType", homeContent.category ?: "")
                            putString("segmentPosition", position.toString())
                            putString("segmentName", "Rekomendasi")
                        }

                        AnalyticsUtil.logEvent("rekomendasi_pause_clicked", bundle)
                    } else {
                        PlaybackQueue.PlaybackQueueBuilder().playOrPause(recommendationSegment.ctx, true)
                        val bundle = Bundle().apply {
                            putString("source", "Home_Page")
                            putString("entityTitle", homeContent.title ?: "")
                            putString("entityId", homeContent.id ?: "")
                            putString("entityType", homeContent.category ?: "")
                            putString("entitySubType", homeContent.category)
                            putString("segmentPosition", position.toString())
                            putString("segmentName", "Rekomendasi")
                        }

                        AnalyticsUtil.logEvent("rekomendasi_play_clicked", bundle)
                    }
                } else {
                    // This content is not the one in the player, so a play event is logged and the
                    // navigator is asked to start it with newPlaylist = true.
                    val bundle = Bundle().apply {
                        putString("source", "Home_Page")
                        putString("entityTitle", homeContent.title ?: "")
                        putString("entityId", homeContent.id ?: "")
                        putString("entityType", homeContent.category ?: "")
                        putString("entitySubType", homeContent.category)
                        putString("segmentPosition", position.toString())
                        putString("segmentName", "Rekomendasi")

                    }

                    AnalyticsUtil.logEvent("rekomendasi_play_clicked", bundle)
                    Navigator.openHomeContent(
                        homeContent,
                        homeContent.entityType,
                        widgetTitle = "content_recommendation",
                        newPlaylist = true,
                        previousScreen = "Home",
                        extra = recommendationSegment.extraData
                    )
                }
            }
        }
    }

    /**
     * Picks between two image setups. A highlighted audio item uses thumbnailLayout, with the same
     * URL drawn into a background view and a foreground view. Everything else uses the single
     * thumbnail view. Whichever setup is not used is set to GONE, so rebinding a reused card never
     * leaves both visible.
     */
    private fun setThumbnail(isAudioType: Boolean, thumbnailUrl: String, url: String?) {
        // viewHolder.isSelected is read here, so setHighlighted must be called before bind for
        // the layered thumbnail to appear.
        if (viewHolder.isSelected && isAudioType) {
            viewHolder.binding.thumbnail.visibility = View.GONE
            ImageLoader.loadUrlWithPlaceholder(
                thumbnailUrl,
                viewHolder.binding.thumbnailBackground,
                R.drawable.ic_thumb_square
            )
            ImageLoader.loadUrl(
                viewHolder.binding.thumbnailForeground,
                url = thumbnailUrl,
                placeholderResourceId = R.drawable.ic_audiobook_default,
                placeHolderUrl = url
            )
            viewHolder.binding.thumbnailLayout.visibility = View.VISIBLE
        } else {
            viewHolder.binding.thumbnailLayout.visibility = View.GONE
            // The placeholder depends on the content type: the audiobook drawable for audio and
            // the square thumb for everything else. url is also passed as the placeholder URL.
            ImageLoader.loadUrl(
                viewHolder.binding.thumbnail,
                thumbnailUrl,
                placeholderResourceId = if (isAudioType) {
                    R.drawable.ic_audiobook_default
                } else {
                    R.drawable.ic_thumb_square
                },
                placeHolderUrl = url
            )
            viewHolder.binding.thumbnail.visibility = View.VISIBLE
        }
    }

    /**
     * Only changes the drawable. The play button's visibility is handled by bind and setLiveData.
     */
    fun setPlayIcon(isPlaying: Boolean) {
        if (isPlaying) {
            viewHolder.binding.playButton.setImageResource(R.drawable.ic_pause_black_white)
        } else {
            viewHolder.binding.playButton.setImageResource(R.drawable.ic_play_black_white)
        }
    }

    /**
     * Called from bind only for the livestream category. Every status branch sets the visibility
     * of participantCount, liveBadge and the play button, so a reused card does not keep a badge
     * from earlier content. Any status other than "live" or "upcoming" shows the play button
     * again.
     */
    private fun setLiveData(homeContent: HomeContent) {
        when (homeContent.status) {
            "live" -> {
                viewHolder.binding.participantCount.text =
                    AppUtils.formatPhoneNumber(homeContent.meta?.participantCount.toString())
                viewHolder.binding.participantCount.visibility = View.VISIBLE
                viewHolder.binding.liveBadge.visibility = View.VISIBLE
                viewHolder.binding.scheduledTime.visibility = View.GONE
                viewHolder.binding.playButton.setVisibleOrGone(false)
            }

            "upcoming" -> {
                viewHolder.binding.participantCount.visibility = View.GONE
                viewHolder.binding.playButton.setVisibleOrGone(false)
                viewHolder.binding.liveBadge.visibility = View.GONE
                if (homeContent.scheduledTime?.isNotEmpty() == true) {
                    val timeText = DateFormatter.convertDateFormat(
                        homeContent.scheduledTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "HH:mm"
                    )
                    val date = DateFormatter.formatDayMonthYearShort(homeContent.scheduledTime)
                    val result = "$date, $timeText"
                    viewHolder.binding.scheduledTime.text = result.uppercase()
                    viewHolder.binding.scheduledTime.visibility = View.VISIBLE
                } else {
                    viewHolder.binding.scheduledTime.visibility = View.GONE
                }

            }

            else -> {
                viewHolder.binding.participantCount.visibility = View.GONE
                viewHolder.binding.liveBadge.visibility = View.GONE
                viewHolder.binding.scheduledTime.visibility = View.GONE
                viewHolder.binding.playButton.setVisibleOrGone(true)
            }
        }
        // Takes the first participant of type "host". apply runs even when none is found, with
        // this set to null, so the host views are still given a null image URL and the fallback
        // name "@host".
        homeContent.roomParticipants?.find { participant ->
            participant.type.equals("host")
        }.apply {
            ImageLoader.loadUrlWithPlaceholder(
                this?.user?.originalImage,
                viewHolder.binding.hostAvatar,
                R.drawable.ic_user_profile
            )
            ImageLoader.loadUrl(
                viewHolder.binding.hostProfileImage,
                this?.user?.smallImage,
                true,
                R.drawable.ic_user_profile,
                this?.user?.originalImage
            )
            // The let yields true only when the host has a user id equal to the logged-in user's
            // id. A missing current user gives false, so the "@username" form is used.
            if (this?.user?.id?.let { it == PrefUtils.currentUser()?.id } == true) {
                viewHolder.binding.hostName.text = ctx.getString(R.string.you)
            } else {
                viewHolder.binding.hostName.text =
                    "@${this?.user?.userName ?: "host"}"
            }
        }
        viewHolder.binding.hostName.visibility = View.VISIBLE
        viewHolder.binding.hostProfileImage.visibility = View.VISIBLE
        val speakerList = homeContent.roomParticipants?.filter { participant ->
            participant.type.equals("speaker")
        }

        if (speakerList?.isNotEmpty() == true) {
            // Each bind clones the root layout's current constraints and attaches the host image's
            // end to guideLine5, leaving room for speaker avatars. The else branch reattaches it
            // to the thumbnail's end, so either state can follow the other on a reused view.
            val set = ConstraintSet()
            set.clone(viewHolder.binding.rootLayout)
            set.connect(
                R.id.hostProfileImage, ConstraintSet.END,
                R.id.guideLine5, ConstraintSet.START
            )
            set.applyTo(viewHolder.binding.rootLayout)
            val params = viewHolder.binding.hostProfileImage.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, ctx.resources.getDimensionPixelSize(R.dimen.dp4), 0)
            // The name is coloured light blue only when isVerified is exactly true. Otherwise it
            // is reset to white, because a reused view may still have the blue colour.
            if (speakerList.size == 1) {
                ImageLoader.loadUrl(
                    viewHolder.binding.singleSpeakerImage,
                    speakerList[0].user?.smallImage,
                    true,
                    R.drawable.ic_user_profile,
                    speakerList[0].user?.originalImage
                )
                viewHolder.binding.singleSpeakerImage.visibility = View.VISIBLE
                viewHolder.binding.speakerName.text = "@${speakerList[0].user?.userName}"
                viewHolder.binding.speakerName.visibility = View.VISIBLE
                if (speakerList[0].user?.isVerified == true) {
                    viewHolder.binding.speakerName.setTextColor(
                        ContextCompat.getColor(ctx, R.color.light_blue)
                    )
                } else {
                    viewHolder.binding.speakerName.setTextColor(
                        ContextCompat.getColor(
                            ctx,
                            R.color.white
                        )
                    )
                }
                viewHolder.binding.firstSpeakerImage.visibility = View.GONE
                viewHolder.binding.secondSpeakerImage.visibility = View.GONE
            } else {
                // With two or more speakers, only indexes 0 and 1 get avatars. The count text uses
                // the full size, so three speakers show two avatars and total_person formatted
                // with 3.
                ImageLoader.loadUrl(
                    viewHolder.binding.firstSpeakerImage,
                    speakerList[0].user?.smallImage,
                    true,
                    R.drawable.ic_user_profile,
                    speakerList[0].user?.originalImage
                )
                viewHolder.binding.firstSpeakerImage.visibility = View.VISIBLE
                ImageLoader.loadUrl(
                    viewHolder.binding.secondSpeakerImage,
                    speakerList[1].user?.smallImage,
                    true,
                    R.drawable.ic_user_profile,
                    speakerList[1].user?.originalImage
                )
                viewHolder.binding.secondSpeakerImage.visibility = View.VISIBLE
                viewHolder.binding.speakerName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                val totalSpeaker = speakerList.size
                if (totalSpeaker > 0) {
                    viewHolder.binding.speakerName.text =
                        ctx.getString(R.string.total_person, totalSpeaker)
                    viewHolder.binding.speakerName.setTextColor(
                        ContextCompat.getColor(
                            ctx,
                            R.color.white
                        )
                    )
                    viewHolder.binding.speakerName.visibility = View.VISIBLE
                } else {
                    viewHolder.binding.speakerName.visibility = View.GONE
                }
                viewHolder.binding.singleSpeakerImage.visibility = View.GONE
            }
        } else {
            // No speakers: the host image returns to the thumbnail's end with zero margins, and
            // all four speaker views are hidden.
            val set = ConstraintSet()
            set.clone(viewHolder.binding.rootLayout)
            set.connect(
                R.id.hostProfileImage, ConstraintSet.END,
                R.id.thumbnailLayout, ConstraintSet.END
            )
            set.applyTo(viewHolder.binding.rootLayout)
            val params = viewHolder.binding.hostProfileImage.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            viewHolder.binding.firstSpeakerImage.visibility = View.GONE
            viewHolder.binding.secondSpeakerImage.visibility = View.GONE
            viewHolder.binding.speakerName.visibility = View.GONE
            viewHolder.binding.singleSpeakerImage.visibility = View.GONE
        }
    }

    /**
     * Showing the loader also switches to the pause icon. Hiding it leaves the icon as it was, so
     * callers that stop loading should also call setPlayIcon.
     */
    fun setLoaderVisible(visible: Boolean) {
        if (visible) {
            setPlayIcon(true)
            viewHolder.binding.loader.visibility = View.VISIBLE
        } else {
            viewHolder.binding.loader.visibility = View.GONE
        }
    }

    /**
     * Only stores the flag and redraws nothing; the flag takes effect the next time bind calls
     * setThumbnail.
     */
    fun setHighlighted(isHighlighted: Boolean) {
        viewHolder.isSelected = isHighlighted
    }

    /**
     * Fully rewrites the card for homeContent, so it can be called repeatedly on one view. The
     * click listeners are replaced each time, so taps always use the latest content, position and
     * extraData.
     */
    fun bind(homeContent: HomeContent, position: Int, extraTag: String) {
        // Mutates the caller's HomeContent. An empty or null original image is filled from the
        // catalog's size300 image. If imageMeta itself is null, nothing is stored.
        if (homeContent.imageMeta?.original.isNullOrEmpty()) {
            homeContent.imageMeta?.original = homeContent.catalog?.imageMeta?.size300
        }
        // isAudioType picks only the placeholder and the layered layout in setThumbnail. A missing
        // size300 image is passed as an empty URL, and getImageUrl supplies the placeholder URL.
        if (AppUtils.isAudioType(homeContent.category)) {
            setThumbnail(
                true,
                homeContent.imageMeta?.size300 ?: "",
                ImageLoader.getImageUrl(homeContent)
            )
        } else {
            setThumbnail(
                false,
                homeContent.imageMeta?.size300 ?: "",
                ImageLoader.getImageUrl(homeContent)
            )
        }
        AppUtils.setTextWithIcon(
            viewHolder.binding.title,
            homeContent.title,
            homeContent.showVideo,
            R.drawable.ic_video_filled
        )
        viewHolder.binding.subtitle.text = homeContent.subTitle
        viewHolder.binding.category.text = AppUtils.toTitleCase(homeContent.category)
        viewHolder.binding.tag.text = homeContent.tag
        // itemView is this segment itself, because init passes this to ViewHolder, so a tap
        // anywhere outside the play button opens the content.
        viewHolder.itemView.setOnClickListener {
            onImageClick(homeContent, this, position, it)
        }

        // The play handler is chosen by entityType, while the layout below is chosen by category,
        // so the two checks can disagree for the same content.
        if (homeContent.entityType == "livestream") {
            viewHolder.binding.playButton.setOnClickListener {
                onLivestreamPlayClick(homeContent, this, it)
            }
        } else {
            viewHolder.binding.playButton.setOnClickListener {
                onPlayClick.invoke(this, homeContent, position, it)
            }
        }
        if (homeContent.category == "livestream") {
            viewHolder.binding.liveContainer.visibility = View.VISIBLE
            viewHolder.binding.thumbnail.visibility = View.GONE
            // The drawable set here for statuses other than "upcoming" can still end up hidden,
            // because setLiveData hides the play button again when the status is "live".
            if (homeContent.status == "upcoming") {
                viewHolder.binding.playButton.setVisibleOrGone(false)
            } else {
                viewHolder.binding.playButton.setImageDrawable(
                    ContextCompat.getDrawable(ctx, R.drawable.ic_play_black)
                )
            }
            setLiveData(homeContent)
        } else {
            viewHolder.binding.playButton.setVisibleOrGone(true)
            viewHolder.binding.liveContainer.visibility = View.GONE
            viewHolder.binding.thumbnail.visibility = View.VISIBLE
            // The pause icon appears only when this content is the one in the player and the
            // player controller reports playing. A missing controller counts as not playing.
            val isPlaying = when {
                isPlaybackActive(homeContent) -> {
                    (AppUtils.getPlayerController(ctx))?.isPlaying() ?: false
                }

                else -> {
                    false
                }
            }
            setPlayIcon(isPlaying)
            // Runs after setPlayIcon, so a content item with showLoader true always ends up
            // showing the pause icon together with the loader.
            setLoaderVisible(homeContent.showLoader)
        }
    }

    /**
     * Holds the view binding and the highlight flag that setThumbnail reads. It extends
     * RecyclerView.ViewHolder, but this class uses it only as a holder for the binding.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: RecommendationSegmentBinding =
            RecommendationSegmentBinding.bind(view.findViewById(R.id.recommendationSegment))
        var isSelected = false
    }

    /**
     * Assigned in init. Calling any binding method from another property initializer would fail,
     * because this initializer block runs last.
     */
    lateinit var viewHolder: ViewHolder

    init {
        init(context)
    }
}
