package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExtraData
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.exoplayer.DownloadTracker
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils

class EpisodeDetailFragment : BaseFragment(), AppBarLayout.g {

    private var content               : Content? = null
    private lateinit var ctx          : Context
    private var comments              : ArrayList<Comment>? = null
    private lateinit var binding      : ContentDetailBinding
    private var extraData             : ExtraData? = null
    private var bottomSheet           : BottomSheetDialogFragment? = null
    private var playerController     : PodcastEpisodeDialog? = null
    private var commentAdapter        : CommentAdapter? = null
    private var creatorAdapter        : CreatorAdapter? = null
    private var followStatus          : Double = 0.0
    private var autoPlay              : Boolean = false
    private var notificationHelper    : NotificationPermissionHelper? = null
    private var items                 : ArrayList<Content>? = null
    private var episodeId             : String? = null

    var pageSource: String? = null

    var exoPlayer: DownloadTracker.Listener? = null

    private var downloadState     = 0

    fun onShareClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            val message = ctx.getString(R.string.this_action_requires_internet)
            AppUtils.showMessage(binding, message)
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

    fun onFollowClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            val message = ctx.getString(R.string.this_action_requires_internet)
            AppUtils.showMessage(binding, message)
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            val data = ExperimentUtils.getLoginDialogData("login-on-subscribe-catalog")
            val loginHelper = AppUtils.findLoginDialogHelper(ctx)
            loginHelper?.showLoginDialog(loginDialogData = data)
            return
        }
        // Flips the stored state: any positive value counts as followed, so this tap unfollows
        // (0.0), otherwise it follows (1.0).
        val status = if (followStatus > 0.0) 0.0 else 1.0

        // On Android 13+ following needs the notification permission first
        if (Build.VERSION.SDK_INT >= 33 && status == 1.0) {
            // Only a follow is gated. If no helper is set, the follow goes ahead. When permission
            // is requested, nothing below runs and followStatus is unchanged, so the user must tap
            // again after granting.
            val helper = notificationHelper
            if (helper != null && !helper.hasPermission()) {
                notificationHelper?.requestPermission()
                return
            }
        }

        // Set before the request completes, so the follower count and button updates below show
        // the new state immediately.
        followStatus = status

        val followTrackingName = if (status == 0.0) {
            "catalog unfollowed"
        } else {
            "catalog followed"
        }

        // Missing catalog fields are sent as empty strings, and genres with no name become "", so
        // every key is always present in the event.
        AnalyticsWrapper.sendEvent(ctx, followTrackingName, Bundle().apply {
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

        val mediaAction = if (PrefUtils.isLoggedIn()) {
            val user = PrefUtils.getUser()
            MediaAction(
                action = UserAction.FOLLOW.action,
                followStatus = status,
                id = content?.catalog?.id,
                type = "catalog",
                userId = user?.id.toString(),
                verticalId = content?.catalog?.type,
                payload = null
            )
        } else {
            MediaAction(
                action = UserAction.FOLLOW.action,
                followStatus = status,
                id = content?.catalog?.id,
                type = "catalog",
                userId = PrefUtils.getGuestUserId(),
                verticalId = content?.catalog?.type,
                payload = null
            )
        }

        val followType = if (status == 0.0) "catalog_unfollowed" else "catalog_followed"

        AnalyticsLogger.sendCatalogFollowEvent(itemType = "catalog",
        itemName = followType,
        catalogId = content?.catalog?.id,
        catalogName = content?.catalog?.title ?: "",
        section = "podcast_page")

        // The result is observed on the view lifecycle, so it is delivered only while this
        // fragment's view exists.
        getChannelViewModel().performAction(mediaAction).observe(viewLifecycleOwner, FollowResultObserver(FollowResultHandler(this)))
    }

    fun onViewAllClick(view: View) {
        var fragment: Fragment
        val backStackFragment: String
        when (content?.catalog?.type) {
            "audiobook" -> {
                backStackFragment = EpisodeListFragment::class.java.simpleName
                fragment = EpisodeListFragment.newInstance("AUDIO_BOOK_PAGE", "Terdahulu", content?.catalog, 0, extraData = extraData)
            }
            else -> {
                // Changes the shared catalog object, so the next page opens with this filter:
                // "Terdahulu" for audioseries, "Terbaru" for every other non-audiobook type.
                content?.catalog?.selectedFilter = if (content?.catalog?.type == "audioseries") "Terdahulu" else "Terbaru"
                backStackFragment = PodCastPagerFragment::class.java.simpleName
                // A missing title or id reaches the next page as the text "null", not as null.
                fragment = PodCastPagerFragment.newInstance(content?.catalog?.title.toString(), content?.catalog?.id.toString(), true, content?.catalog, extraData)
            }
        }
        parentFragment?.childFragmentManager?.p()?.b(R.id.homeContainer, fragment)?.g(backStackFragment)?.i()
    }

    fun onCommentClick(v: View) {
        val data = ExperimentUtils.getLoginDialogData("login-on-comment")
        (ctx as HomeActivity).showLoginDialog(loginDialogData = data)
    }
    fun onEpisodeSheetClick(v: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            val message = ctx.getString(R.string.this_action_requires_internet)
            AppUtils.showMessage(binding, message)
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            // The resolved activity must be a HomeActivity, or the cast throws.
            val activity = AppUtils.getActivityContext(ctx)
            (activity as HomeActivity).showLoginDialog(source = "episode_page")
            return
        }
        // Opens the sheet only if none is currently added, so repeated taps don't stack sheets.
        if (this.bottomSheet?.isAdded != true) {
            bottomSheet = Navigator.openBottomSheet(childFragmentManager, content, "episode_page")
        }
    }

    companion object Factory {
        /**
         * The argument keys written here must match the ones read back when the fragment is
         * created.
         */
        fun newInstance(episodeId: String, source: String, pageSource: String, autoPlayEpisode: Boolean, extraData: ExtraData?): EpisodeDetailFragment {
            return EpisodeDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("EPISODE_ID", episodeId)
                    putString("SOURCE", source)
                    putString("PAGE_SOURCE", pageSource)
                    putBoolean("PLAY_CONTENT_DIRECTLY", autoPlayEpisode)
                    putParcelable("EXTRA_DATA", extraData)
                }
            }
        }
    }
}
