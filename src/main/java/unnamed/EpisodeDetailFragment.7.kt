package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation

import com.google.android.material.appbar.AppBarLayout

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.DownloadTracker
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.podcast.model.Content
import noice.app.room.Downloads
import noice.app.utils.PrefUtils

class EpisodeDetailFragment : BaseFragment5(), AppBarLayout.g {

    private lateinit var binding: ContentDetailBinding
    private lateinit var ctx: Context
    private var content: Content? = null
    private var bottomSheet: com.google.android.material.bottomsheet.b? = null
    private var isHeaderVisible = false
    private var exoPlayer: DownloadTracker.DownloadObserver? = null
    private var progress = 0.0
    private var items: ArrayList<String>? = null
    private var descriptionFragment: EpisodeAdapter? = null
    private var episodeId: String? = null

    private var hasLoaded: Boolean = false

    private fun loadImage(imageUrl: Ref.ObjectRef<String?>, placeholder: Int) {
        val layoutParams = binding.headerImage.layoutParams
        // The header image takes the header layout's current height before the image loads.
        layoutParams.height = binding.headerLayout.height
        // A null or empty URL falls back to the content image, and the fallback is written back
        // into the shared reference.
        if (imageUrl.element.isNullOrEmpty()) {
            imageUrl.element = content?.image
        }
        ImageLoader.loadUrlWithPlaceholder(
            imageUrl.element,
            binding.headerImage,
            placeholder
        )
    }

    private fun registerDownloadListener() {
        // Only one observer is ever registered, so repeated calls to playEpisode do not add
        // duplicate listeners to the download tracker.
        if (exoPlayer != null) return
        // The observer is scoped to episodeId, and progress updates and completion both go through
        // onDownloadEvent.
        exoPlayer = object : DownloadTracker.DownloadObserver(episodeId) {
            override fun onDownloadUpdated(download: Download) {
                onDownloadEvent(download)
            }

            override fun onDownloadFinished(download: Download) {
                onDownloadEvent(download)
            }
        }

        BaseApplication.getApplication().getDownloadTracker().addListener(exoPlayer!!)
    }

    private fun blockUser(userId: String) {
        val blockUserRequest = BlockUserRequest(userId, true)

        getUserProfileViewModel().getRepository().getChatRepository()
            .blockUser(blockUserRequest).observe(this, {
                if (it?.status == ResourceStatus.SUCCESS) {
                    AppUtils.showSnackbarWithRetry(
                        binding,
                        getString(R.string.msg_user_block)
                    )
                } else {
                    AppUtils.showSnackbarWithRetry(
                        binding,
                        it.message ?: getString(R.string.something_is_wrong)
                    )
                }
            })
    }

    private fun setClickListeners() {
        binding.menuButton.setOnClickListener { showMenu(it) }
        binding.toolbar.setNavigationOnClickListener { onBackClicked(it) }
    }

    fun showMenu(view: View) {
        val bundle = Bundle()
        bundle.putParcelable("EPISODE", this.content)
        bundle.putBoolean("IS_FROM_EPISODE", true)
        // When the catalog type is missing, Kotlin's toString yields the text "null".
        bundle.putString("ENTITY_SUB_TYPE", this.content?.catalog?.type.toString())
        bundle.putString("PAGE_SOURCE", "episode_page")
        val feedMenuDialog = PodcastEpisodeMenuDialog()
        feedMenuDialog.arguments = bundle
        feedMenuDialog.show(childFragmentManager, "noiceMenu")
    }

    private fun observeSubComments(commentId: String) {
        getChannelViewModel().deleteComment(commentId).observe(this, {
            if (it?.status == ResourceStatus.SUCCESS) {
                // The comment is removed locally only after the delete succeeds.
                getEpisodeViewModel()?.removeComment(commentId)
                performAction("SUB_COMMENT")
            }
        })
    }

    private fun onBackClicked(view: View) {
        AppUtils.hideKeyboardForView(binding.toolbar)
        (ctx as androidx.appcompat.app.b).onBackPressed()
    }

    private fun trackNativeAds() {
        // Ads are skipped when neither ad unit id is configured.
        if (PrefUtils.appCDNConfig?.nativeAdsConfig?.nativeAdUnitId.isNullOrEmpty() && PrefUtils.appCDNConfig?.nativeAdsConfig?.customNativeAdUnitId.isNullOrEmpty()
        ) return
        // Ads load only when the user is known to be unsubscribed; missing user details skip
        // loading.
        if (PrefUtils.userDetails?.isSubscribed == false)
            NativeAdManager.loadAds(this.content?.catalogId, this.content?.id, getGenresText())
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.episode_loader)
    }

    private fun fadeView(view: View, duration: Int, visibility: Int) {
        // The visibility argument only picks the fade direction; the view's own visibility is
        // never changed here.
        val animation = if (visibility == View.VISIBLE) {
            AlphaAnimation(0f, 1f) // Fade in
        } else {
            AlphaAnimation(1f, 0f) // Fade out
        }
        animation.duration = duration.toLong()
        // fillAfter keeps the final alpha once the animation ends.
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    fun playEpisode(content: Content) {
        BaseApplication.getApplication().getDownloadTracker()
            .enqueueDownload(null, content, "Podcast_Episode_Screen")

        registerDownloadListener()
    }


    fun saveDownloadIfPlaying() {
        val user = PrefUtils.userDetails
        // Without a user id, or without loaded content, nothing is stored.
        val userId = user?.id ?: return
        if (content == null) return
        // Use a coroutine to handle async operations
        CoroutineScope(Dispatchers.IO).launch {
            // A row is written only when the tracker reports this episode and URL as fully
            // downloaded.
            if (BaseApplication.getApplication().getDownloadTracker().isCompletedDownload(episodeId, content?.url)) {
                // Catalog fields are copied onto the content itself before saving, so the stored
                // row carries them.
                content?.catalogType = content?.catalog?.type
                content?.catalogTitle = content?.catalog?.title
                content?.catalogId = content?.catalog?.id
                content?.source = content?.catalog?.source

                BaseApplication.getApplication().getAppDatabase().downloadsDao()
                    .addDownload(Downloads(userId, episodeId, content!!))
            }
        }
    }

    fun updateFollowers() {
        // A positive progress adds one follower; otherwise one is removed only while the count is
        // above zero, so 5 becomes 6 or 4 and 0 stays 0.
        if (progress > 0) {
            if (this.content?.catalogMeta?.aggregations?.followers != null) {
                val count = (this.content?.catalogMeta?.aggregations?.followers ?: 0) + 1
                this.content?.catalogMeta?.aggregations?.followers = count
                // For audiobooks the stored count still changes but the subscribers text is left
                // untouched.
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
        getChannelViewModel().getEpisode(episodeId, ignoreCache).observe(
            viewLifecycleOwner
        ) {
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    // While loading, cached content is rendered early with the second flag set;
                    // loading with no data leaves the current view as is.
                    if ((it.data as BaseModel<*>?)?.data as Content? != null) {
                        handleResource(it, true)
                    }
                }

                ResourceStatus.SUCCESS -> {
                    // A successful response whose payload holds no Content is shown as an error
                    // rather than rendered.
                    if ((it.data as BaseModel<*>?)?.data as Content? != null) {
                        handleResource(it)
                        onRefresh()
                    } else {
                        binding.errorView
                            .handleError(it.message)
                    }
                }

                else -> {
                    // Error states and a null resource both end here.
                    binding.errorView
                        .handleError(it?.message)
                }
            }
        }
    }

    companion object Factory {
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
}
