package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.android.material.appbar.AppBarLayout

import noice.app.R
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExtraData
import noice.app.model.LoginDialogData
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Content
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils

/**
 * Listens for app bar offset changes, so it must be registered on an AppBarLayout to receive them.
 */
class EpisodeDetailFragment : BaseFragment5(), AppBarLayout.OnOffsetChangedListener {

    companion object Factory {
        /**
         * Arguments go through a Bundle so they survive fragment recreation; the keys here must
         * match the ones read back. data may be null.
         */
        fun newInstance(episodeId: String, source: String, pageSource: String,
                        playContentDirectly: Boolean, data: ExtraData?
        ): EpisodeDetailFragment {
            val f = EpisodeDetailFragment()
            val args = Bundle()
            args.putString("EPISODE_ID", episodeId)
            args.putString("SOURCE", source)
            args.putString("PAGE_SOURCE", pageSource)
            args.putBoolean("PLAY_CONTENT_DIRECTLY", playContentDirectly)
            args.putParcelable("EXTRA_DATA", data)
            f.arguments = args
            return f
        }
    }

    private var episodeId: String? = null
    private lateinit var pageSource: String
    private lateinit var ctx: Context
    private var content: Content? = null
    lateinit var binding: ContentDetailBinding

    private val items = ArrayList<BaseFeedItem>()
    private var progress: Double = 0.0
    // -1: not downloaded, otherwise the state of the running download
    private var downloadState: Int = -1
    private var extraData: ExtraData? = null

    private fun onDownloadClick() {
        if (!NetworkUtils.isNetworkConnected(ctx)) {
            AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            val data: LoginDialogData? = ExperimentUtils.getLoginDialogData("login-download")
            // ctx must be a HomeActivity here, or the cast throws ClassCastException.
            LoginDialog.show(ctx as HomeActivity, source = "episode_page", loginDialogData = data)
            return
        }
        when (downloadState) {
            // not downloaded, stopped or failed: start a new download
            -1, 1, 4 -> content?.let { episode ->
                downloadState = 0
                updateDownloadState()
                startDownload(episode)
                // Missing elapsed time and duration are sent as "0", and missing type, id and
                // titles as empty strings.
                AnalyticsUtil.sendEvent(
                    content?.catalog?.type ?: "",
                    content?.id ?: "",
                    content?.id,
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
            3 -> ConfirmationDialog.Builder()
                .setTitle(ctx.getString(R.string.delete_download))
                .setMessage(ctx.getString(R.string.delete_dowload_msg))
                .setListener(DeleteDownloadListener(this))
                .show(childFragmentManager)
            // queued or downloading: cancel
            else -> ExoplayerUtils.cancelDownload(episodeId)
        }
    }

    private fun onAddToQueueClick() {
        if (!NetworkUtils.isNetworkConnected(ctx)) {
            AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        // A guest or logged-out user is only stopped when no user id is stored; one with a stored
        // id can still queue.
        if (PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) {
            if (PrefUtils.getUserId().isNullOrEmpty()) {
                LoginDialog.show(ctx as HomeActivity)
                return
            }
        }
        // Does nothing if content has not been loaded yet.
        content?.let { episode ->
            QueueRequest.Builder()
                .setContents(listOf(episode))
                .setSource("episode_page")
                .addToQueue(ctx)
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
            EventLogger.logEvent(ctx, "content queued", Bundle().apply {
                putString("vertical", episode.catalog?.type ?: episode.entitySubType ?: "")
                putString("catalog title", episode.catalog?.title ?: "")
                putString("content title", episode.title ?: "")
                putString("catalog id", episode.catalog?.id ?: "")
                putString("content id", episode.id ?: "")
                putString("content duration", (episode.duration ?: 0L).toString())
                putString("source", "${episode.catalog?.type}_page")
                // A null genre list gives an empty array, and a genre with no name gives "".
                putStringArrayList("genre", ArrayList(episode.genres?.map { it.name ?: "" } ?: ArrayList()))
                putString("catalog source", episode.source ?: "")
            })
        }
    }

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
     * With no download passed, the UI is redrawn from the stored downloadState.
     */
    private fun updateDownloadState(download: Download? = null) {
        download?.let {
            downloadState = it.state
        }
        when (downloadState) {
            0 -> binding.tvDownloadStatus.text = getString(R.string.in_queue)
            1 -> {
                // The player listener is removed in every state except queued and downloading.
                removePlayerListener()
                binding.tvDownloadStatus.text = getString(R.string.download)
            }
            2 -> binding.tvDownloadStatus.text = ""
            3 -> {
                removePlayerListener()
                binding.tvDownloadStatus.text = getString(R.string.downloaded)
            }
            else -> {
                removePlayerListener()
                binding.tvDownloadStatus.text = getString(R.string.download)
            }
        }
        // The colour is reset on every call, whatever the state.
        binding.tvDownloadStatus.setTextColor(ColorResolver.resolve(ctx, R.color.dull_yellow))
        binding.ivDownloadFile.setImageResource(
            when (downloadState) {
                0, 2 -> R.drawable.ic_download_stop
                1 -> R.drawable.ic_download
                3 -> R.drawable.ic_tick_yellow
                else -> R.drawable.ic_download
            }
        )
        when (downloadState) {
            0 -> {
                binding.downloadProgress.progress = 0
                binding.downloadProgress.visibility = View.VISIBLE
            }
            2 -> {
                // Progress comes only from the passed download, cut to a whole percent (42.7
                // becomes 42). Without a download it shows 0.
                binding.downloadProgress.progress = download?.percentDownloaded?.toInt() ?: 0
                binding.downloadProgress.visibility = View.VISIBLE
            }
            else -> {
                binding.downloadProgress.progress = 0
                binding.downloadProgress.visibility = View.GONE
            }
        }
    }

    private fun refreshAfterLogin() {
        // Premium content is reloaded in full after login. Other content only has its login prompt
        // refreshed.
        if (content?.isPremium == true) reload(true) else updateLoginPrompt()
    }

}
