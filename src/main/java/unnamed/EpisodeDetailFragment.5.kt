package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import noice.app.BaseApplication
import noice.app.enums.UserAction
import noice.app.exoplayer.DownloadTracker.DownloadObserver
import noice.app.model.ExtraData
import noice.app.model.ads.AdsResponse
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content

class EpisodeDetailFragment :
    BaseFragment(),
    AppBarLayout.OnOffsetChangedListener {
    private var extraData: ExtraData? = null
    private var adsResponse: AdsResponse? = null
    private lateinit var binding: ContentDetailBinding
    private lateinit var ctx: Context
    private var content: Content? = null
    private var commentAdapter: CommentAdapter? = null
    private var exoPlayer: DownloadObserver? = null
    private var episodeId: String? = null
    private var comments = ArrayList<Comment>()
    private var contentId: String? = null
    private var verticalOffset: Int = 0
    private var pageSource: String? = null

    // Refreshes the comment's row and, for API calls, logs the reaction and sends it to the server
    private fun applyCommentAction(action: String, comment: Comment, isApiCall: Boolean) {
        // Only "like" and "dislike" resolve to a user action from the comment's meta; any other
        // action leaves both lookups null.
        val likeAction = if (action == "like") {
            comment.meta?.userActions?.firstOrNull { it.action == UserAction.LIKE.action }
        } else {
            null
        }
        // A "dislike" takes the DISLIKE entry, so a comment carrying both entries never sends its
        // LIKE entry here.
        val mediaAction = if (action == "dislike") {
            comment.meta?.userActions?.firstOrNull { it.action == UserAction.DISLIKE.action }
        } else {
            likeAction
        }
        // The comment must already be in comments, matched by equals: indexOf returns -1 otherwise
        // and the assignment throws.
        val index = comments.indexOf(comment)
        comments[index] = comment
        commentAdapter?.notifyItemChanged(index)
        if (isApiCall) {
            AnalyticsLogger.logEntityActionEvent("comment", comment.id, contentId, action, "podcast")
            getChannelViewModel().performCommentAction(mediaAction!!).observe(this) { }
        }
    }

    /**
     * Clearing the field after removing the listener makes a second call a no-op.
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
        AnalyticsLogger.logPageOpenedEvent(
            content?.entitySubType,
            "podcast_page_opened",
            content?.id ?: "",
            content?.title ?: "",
            source = content?.catalog?.source ?: "",
            catalogId = content?.catalog?.id ?: "",
            catalogTitle = content?.catalog?.title ?: "",
            entityId = content?.id ?: "",
            extraData = extraData
        )

        // Log screen view based on content type
        if (content?.catalog?.type == "podcast") {
            // The two screen_view bundles differ only in screen_name; any catalog type other than
            // "podcast" is logged as an audiobook chapter.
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
            // Set before content_page_opened so that event and the detail-page event carry the
            // links; a null content or catalog puts "null" in the path.
            contentLink = "https://open.audioapp.example/content/${content?.id}"
            catalogLink = "https://open.audioapp.example/catalog/${content?.catalog?.id}"
            // A null isPremium counts as not premium.
            contentPremium = content?.isPremium == true
        }

        // Log content page opened
        AnalyticsLogger.logPageOpenedEvent(
            content?.entitySubType,
            "content_page_opened",
            content?.id ?: "",
            content?.title ?: "",
            source = content?.catalog?.source ?: "",
            catalogId = content?.catalog?.id ?: "",
            catalogTitle = content?.catalog?.title ?: "",
            entityId = content?.id ?: "",
            extraData = extraData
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

    private fun setupAdView() {
        // A missing catalog type reaches the ad request as an empty string.
        val adBannerView = AdBannerView(ctx).also { banner ->
            banner.loadAd(
                adsResponse?.config?.adSize,
                adsResponse?.config?.adId,
                binding.frameAdView,
                getGenresText(),
                content?.catalog?.type ?: ""
            )
        }
        // Each call adds another banner to frameAdView without removing earlier ones.
        binding.frameAdView.visibility = View.VISIBLE
        binding.frameAdView.addView(adBannerView)
    }
}
