package unnamed

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import noice.app.R
import noice.app.exoplayer.DownloadTracker
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.ads.AdsResponse
import noice.app.modules.chat.model.PinComment
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.utils.PrefUtils

class EpisodeDetailFragment : BaseFragment5(), AppBarLayout.OnOffsetChangedListener {

  companion object Factory {
    /**
     * The argument keys written here must match the keys used to read them back. extraData may be
     * null.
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

  private val channelViewModel: ChannelPodcastViewModel by viewModels()
  private val userProfileViewModel: UserProfileViewModel by viewModels()
  private var extraData: ExtraData? = null
  private var pinComment: PinComment? = null
  var notificationHelper: PermissionRequester? = null
  private var bottomSheet: com.google.android.material.bottomsheet.b? = null
  private var notificationData: ExoNotificationData? = null
  lateinit var binding: ContentDetailBinding
  private var adsChecked: Boolean = false
  private var hasLoaded: Boolean = false
  private var adsResponse: AdsResponse? = null
  lateinit var ctx: Context
  private var content: Content? = null
  private var creatorAdapter: CreatorAdapter? = null
  private var descriptionFragment: EpisodeAdapter? = null
  private var commentAdapter: CommentAdapter? = null
  private var autoPlay: Boolean = false
  private var playerController: PodcastCommentDialog? = null
  private var progress: Double = 0.0
  private var downloadTracker: DownloadTracker.DownloadObserver? = null
  private var source: String? = null
  private var comments = arrayListOf<Comment>()
  private var items = arrayListOf<Any>()
  private var episodeId: String = ""
  private var isHeaderVisible = true
  private var selectedIndex: Int = -1
  private var pageSource: String = ""

  private val permissions = ArrayList<String>().apply {
    add(Manifest.permission.POST_NOTIFICATIONS)
  }

  private fun reload(ignoreCache: Boolean = false) {
    // The loader is shown before both loads start. Only the episode load takes ignoreCache.
    showLoader()
    loadEpisode(ignoreCache)
    loadRelatedContent()
  }

  private fun observeContentDetail() {
    // Only a successful response whose ad data is active gets stored and reaches onAdsLoaded. A
    // failure or an inactive ad leaves adsResponse as it was.
    channelViewModel.loadAds("page", "contentDetail").observe(viewLifecycleOwner) {
      when (it?.status) {
        ResourceStatus.SUCCESS -> {
          val isActive = it?.data?.data?.isActive == true
          if (isActive) {
            adsResponse = it?.data?.data
            onAdsLoaded()
          }
        }
        else -> {}
      }
    }
  }

  private fun getGenresText(): String {
    // Genres are joined with a comma and no space, e.g. "Drama,Comedy". A null content or null
    // genres gives "".
    return content?.genres?.joinToString(",") { it.name.toString() }.orEmpty().trim()
  }

  private fun updateHeaderVisibility(percentage: Float) {
    // The flag makes the fade run only when the offset crosses 0.5, not on every offset callback.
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

  private fun updateLoginPrompt() {
    val isLoggedIn = PrefUtils.isLoggedIn()
    if (!isLoggedIn) {
      binding.commentInputLayout.visibility = View.GONE
      binding.txtLoginToComment.visibility = View.VISIBLE
      // The string must be at least five characters long, or setSpan throws.
      val text = getString(R.string.login_to_comment)
      val spannableString = SpannableString(text)
      val color = ColorResolver.getColor(ctx, R.color.dull_yellow)
      val colorSpan = ForegroundColorSpan(color)
      // Highlights the first five characters of the prompt
      spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      binding.txtLoginToComment.setText(spannableString)
    } else {
      binding.txtLoginToComment.visibility = View.GONE
      binding.commentInputLayout.visibility = View.VISIBLE
      // Rebinds every comment row once the input layout is shown.
      commentAdapter?.notifyDataSetChanged()
    }
  }

  private fun updateComment(parentComment: Comment) {
    // Nothing happens unless an equal comment is already in the list. The index is passed to the
    // adapter, so the adapter positions must match the comments list.
    val idx = comments.indexOf(parentComment)
    if (idx > -1) {
      comments[idx] = parentComment
      commentAdapter?.notifyItemChanged(idx)
    }
  }

  private fun updateToolbarTitle(percentage: Float) {
    // autoPlay holds whether the title is faded in. The title appears at 0.6, after the header
    // hides at 0.5, so at 0.55 neither is visible.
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

  private fun stopLoading() {
    binding.loadingView.g()
  }
}
