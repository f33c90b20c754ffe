package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.appbar.AppBarLayout
import noice.app.R
import noice.app.enums.UserAction
import noice.app.exoplayer.DownloadTracker.DownloadObserver
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Content

/**
 * Shows one episode's details and reacts to app bar offset changes. Build it through newInstance
 * so its arguments are set.
 */
class EpisodeDetailFragment : BaseFragment5(), AppBarLayout.g {

    companion object {
        /**
         * Arguments go into the fragment's Bundle rather than fields, so they are restored when
         * the system recreates the fragment. The key strings must match the ones read back.
         */
        fun newInstance(
            episodeId: String,
            source: String,
            pageSource: String,
            playContentDirectly: Boolean,
            data: ExtraData?
        ): EpisodeDetailFragment {
            val fragment = EpisodeDetailFragment()
            val bundle = Bundle()
            bundle.putString("EPISODE_ID", episodeId)
            bundle.putString("SOURCE", source)
            bundle.putString("PAGE_SOURCE", pageSource)
            bundle.putBoolean("PLAY_CONTENT_DIRECTLY", playContentDirectly)
            bundle.putParcelable("EXTRA_DATA", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var hasLoaded: Boolean = false
    private var awaitingCommentAdd: Boolean = false

    private lateinit var binding: ContentDetailBinding2
    private var progress: Double = 0.0

    private var extraData: ExtraData? = null
    private var contentViewModel: ContentViewModel? = null
    private var notificationData: ExoNotificationData? = null
    private lateinit var ctx: Context
    private var content: Content? = null
    private var creatorAdapter: CreatorAdapter? = null
    private var descriptionFragment: GenreAdapter? = null
    private var playerHelper: PlayerHelper? = null
    private var downloadObserver: DownloadObserver? = null
    private var itemList: ArrayList<Any>? = null
    private var contentId: String? = null
    private var isExpanded: Boolean = false

    private fun renderContent() {
        // Only the exact strings "audiobook" and "audioseries" get special layout; any other
        // value, including null, takes the default branch.
        val type = content?.catalog?.type


            /*     Content type specific UI
            ------------------------------------------------------------- */

            // If purchase is needed
            if (content?.isPurchaseNeeded == true) {
                binding.layoutContentActions.visibility = View.GONE
                } else {
                binding.layoutContentActions.visibility = View.VISIBLE
                // actionsContainer visibility is written again further down in the comments
                // section, and those later writes win unless comments are disabled.
                binding.actionsContainer.visibility = View.VISIBLE
                }

            // A null isDownloadable counts as downloadable, because only an explicit false hides
            // the button.
            if (content?.isDownloadable != false) {
                // If purchase is needed
                if (content?.isPurchaseNeeded == true) {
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
            refreshDownloadState()


            // Audiobook Specific
            if (type == "audiobook") {
                binding.viewSpacer.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp30)
                binding.txtFollow.text = getString(R.string.save)
                binding.txtFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white_14dp, 0, 0, 0)
                binding.txtSubscribers.text = CommonUtils.getChannelUserNames(content?.catalog)
                binding.txtShowAllEpisodes.text = getString(R.string.show_all_chapter)
                binding.cardCatalogImage.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp156)
                binding.cardCatalogImage.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            // Audioseries Specific
            else if (type == "audioseries") {
                binding.viewSpacer.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp30)
                binding.txtSubscribers.text = getString(R.string.s_subscribers, CommonUtils.formatToPretty(content?.catalogMeta?.aggregations?.followers ?: 0))
                binding.cardCatalogImage.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp156)
                binding.cardCatalogImage.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            else {
                // With no follower count, the subscriber text keeps whatever it held before. The
                // audioseries branch shows 0 instead.
                val followers = content?.catalogMeta?.aggregations?.followers
                if (followers != null) {
                    binding.txtSubscribers.text = getString(R.string.s_subscribers, CommonUtils.formatToPretty(followers))
                }
            }


            // Show the unlock overlay when purchase is needed
            if (content?.isPurchaseNeeded == true) {
                // The price is truncated, not rounded: 12.9 shows as 12, and a null price shows 0.
                binding.txtUnlock.text = getString(R.string.unlock_content_with_coins, content?.price?.toInt() ?: 0)
                binding.layoutUnlock.visibility = View.VISIBLE
            } else {
                // Playback state is synced only for content the user can already play.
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
                // Hands the adapter its own copy of the list.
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
            if (description.isNullOrEmpty() && content?.htmlDescription.isNullOrEmpty()) {
                binding.txtDescription.visibility = View.GONE
            } else {
                // The HTML description wins whenever it is non-empty. The check above guarantees
                // at least one of the two is non-empty here.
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
            // An empty or null date leaves the previous text in place.
            if (publishDate != null) {
                binding.txtPublishedDate.text =  DateHelper.formatDayMonthYear(publishDate)
                }

            // Set channel title
            val channelTitle = content?.catalog?.title?.takeIf { it.isNotEmpty() }
            if (channelTitle != null) {
                binding.txtChannelTitle.text = channelTitle
                }
            // Set channel image
            val channelImage = content?.catalog?.imageMeta?.size300?.takeIf { it.isNotEmpty() }
            if (channelImage != null) {
                val drawable = if (type == "audiobook" || type == "audioseries" ) {
                    R.drawable.ic_audiobook_default
                }else{
                    R.drawable.ic_thumb_square
                }
                ImageLoader.showImage(binding.imgChannel, channelImage, placeHolder = drawable, fallbackUrl = content?.catalog?.image)
            }

        // Handle follow button state
            content?.catalogMeta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, true) }?.let { followAction ->
            progress = followAction.actionValue ?: 0.0
                updateFollowButton()
            }

            //Trigger comment count update
            updateCommentCount()

            // Handle comments enablement
            val commentsDisabled = content?.commentsDisabled == true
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
                if(content?.isPurchaseNeeded == true) {
                    // Only an explicit zero hides the count. A null aggregation is not equal to 0,
                    // so the views stay visible.
                    binding.txtCommentCount.visibility =
                        if (content?.meta?.aggregations?.comments == 0) View.GONE else View.VISIBLE
                    binding.commentsList.visibility =
                        if (content?.meta?.aggregations?.comments == 0) View.GONE else View.VISIBLE
                    binding.imgPurchased.visibility = View.GONE
                    // Locked content hides the actions and comment input even though earlier steps
                    // may have shown actionsContainer.
                    binding.actionsContainer.visibility = View.GONE
                    binding.layoutCommentInput.visibility = View.GONE
                    binding.layoutLoginPrompt.visibility = View.GONE
                } else {
                    setVisibleOrGone(
                        binding.imgPurchased,
                        isTrue(content?.isPremium)
                    )
                    binding.actionsContainer.visibility = View.VISIBLE
                    binding.layoutCommentInput.visibility = View.VISIBLE
                    updateLoginPrompt()
                    }
                }

            // Auto-play fires at most once: the flag is cleared only after the click. If
            // showPlayButton is not true, the flag stays set for the next render.
            if(hasLoaded){
                if (content?.showPlayButton == true) {
                    binding.btnPlay.performClick()
                    hasLoaded = false
                    }
                }

        // Only the 300 size is checked. content.image is used as a fallback only when that URL is
        // present.
        val posterImageUrl = content?.imageMeta?.size300.takeIf { !it.isNullOrEmpty() }
            if (posterImageUrl != null) {
                val drawable = if (type == "audiobook" || type == "audioseries") {
                    R.drawable.ic_audiobook_default
                } else {
                    R.drawable.ic_thumb_square
                }
                ImageLoader.showImage(binding.imgPoster, posterImageUrl, placeHolder = drawable, fallbackUrl = content?.image)

                // Posted so the header image loads after the header view has been laid out.
                binding.headerBackground.post {
                    loadImage(posterImageUrl, drawable)
                }
            }
    }
}
