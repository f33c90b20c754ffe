/*
 * Shows a menu screen for one clip, passed in as a parcelable HomeContent, with buttons to
 * download, queue, add to a playlist, report, or confirm and close. On create it reads the clip
 * from the intent, reads the clip's download state once from the shared DownloadTracker and draws
 * the download row from it. An observer on the tracker keeps that row current while a download is
 * queued or running. Taps on the download button move the state through enqueue, cancel and
 * delete, and each path ends by redrawing the row. The observer is removed when the download
 * reaches a settled state and again in onDestroy.
 */
package noice.app.modules.clips.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.DownloadTracker
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.eventbus.EventMessage
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Content
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import unnamed.ActivityClipMenuBinding
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppBottomSheet
import unnamed.AppUtils
import unnamed.ClickListenerWrapper
import noice.app.modules.clips.activities.ClipsActivityBase
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.offline.Download
import org.greenrobot.eventbus.EventBus
import unnamed.LoginDialogHelper
import unnamed.NetworkUtils
import unnamed.PlaybackQueue
import unnamed.PlaylistPickerFragment
import unnamed.SelectionListener

/**
 * All screen state lives in these fields; setupViews needs binding and clipData set first, which
 * onCreate guarantees.
 */
class ClipMenuActivity : ClipsActivityBase() {
    private lateinit var binding: ActivityClipMenuBinding
    /**
     * Stays null when the intent carries no clip, and every use below is null-safe.
     */
    private var clipData: HomeContent? = null

    // -1 until a download state is known for the clip
    private var downloadStatus = -1
    /**
     * Non-null only while an observer is registered with the tracker; registerDownloadListener and
     * cancelDownloadListener keep it in step with the tracker.
     */
    private var downloadListener: DownloadTracker.DownloadObserver? = null

    private var playlistDialog: PlaylistPickerFragment? = null

    /**
     * The extra key must match the one written by start in the companion object.
     */
    private fun readClipExtra() {
        if (intent.hasExtra("intent_clip_data")) {
            // From API 33 the typed overload is used; older releases only have the untyped
            // getParcelableExtra.
            clipData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("intent_clip_data", HomeContent::class.java)
            } else {
                intent.getParcelableExtra("intent_clip_data")
            }
        }
    }

    private fun setupViews() {
        // Reads the state once at setup; after this, changes arrive only through the observer or
        // are set locally by downloadContent.
        downloadStatus =
            BaseApplication.getServiceLocatorLazy().getDownloadTracker().getDownloadState(clipData?.content)

        updateDownloadUi()

        // Only these states start observing, so that later tracker updates can redraw the row;
        // states 0 and 2 are drawn as in queue and downloading.
        if (downloadStatus == 2 || downloadStatus == 0 || downloadStatus == 7) {
            registerDownloadListener()
        }

        binding.backButton.setBackClick(this::closeScreen)

        clipData?.let { data ->
            binding.clipView.removeDownloadListener()
            data.content?.let { binding.clipView.setData(it) }
            // Falls back to an empty title when the clip or its title is null.
            binding.titleView.text = clipData?.title ?: ""
        }

        binding.doneButton.setOnClickListener { onDoneClick() }
        binding.downloadButton.setOnClickListener { onDownloadClick() }
        binding.queueButton.setOnClickListener { onQueueClick() }
        binding.playlistButton.setOnClickListener { onPlaylistClick() }
        binding.reportButton.setOnClickListener(
            ClickListenerWrapper(
                this::openReport,
                "clip menu screen"
            )
        )
    }

    private fun closeScreen() {
        finish()
    }

    private fun onDoneClick() {
        // Posts the clip, which may be null, with event code 185 to EventBus subscribers before
        // the screen closes.
        EventBus.getDefault().post(
            EventMessage(
                clipData,
                185
            )
        )
        finish()
    }

    private fun onDownloadClick() {
        // Checks run in order: network first, then login, and only then does downloadContent run.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            val errMsg = getString(R.string.this_action_requires_internet)
            AppUtils.showSnackbar(this, errMsg)
            return
        }

        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                this@ClipMenuActivity,
                source = "clip menu screen",
                data = ExperimentUtils.getLoginDialogData("login-download")
            )
        } else {
            downloadContent(clipData?.content)
        }
    }

    private fun onQueueClick() {
        // Blocks only when the user is a guest or logged out and also has no stored user name. For
        // example, a guest who has a user name still gets through to queueing.
        if ((PrefUtils.isGuest() || !PrefUtils.isLoggedIn())
            && PrefUtils.getUserName().isNullOrEmpty()
        ) {
            LoginDialogHelper.showLoginDialog(this@ClipMenuActivity)
            return
        }

        clipData?.content?.let { data ->
            enqueueContent(data)
        }
    }

    private fun onPlaylistClick() {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                this@ClipMenuActivity,
                source = "clip menu screen",
                data = ExperimentUtils.getLoginDialogData("login-on-playlist")
            )
        } else {
            clipData?.content?.let { data -> showPlaylistDialog(data) }
        }
    }

    private fun openReport() {
        // ENTITY_ID can be null when no clip was passed in.
        Intent(this, ReportActivity::class.java).run {
            putExtra("ENTITY_ID", this@ClipMenuActivity.clipData?.id)
            putExtra("ENTITY_TYPE", "contentclip")
            startActivity(this)
        }
    }

    private fun showPlaylistDialog(content: Content) {
        // newInstance returns a nullable result; when it is null, no dialog is shown and the field
        // is set to null.
        playlistDialog =
            PlaylistPickerFragment.newInstance(content, "PAGE_SOURCE")
                ?.apply {
                    show(supportFragmentManager, "pl_d")
                }
    }

    private fun enqueueContent(it: Content) {
        // Queues a one-item list through PlaybackQueue; analytics events are logged after
        // playManual.
        PlaybackQueue.PlaybackQueueBuilder().setContents(mutableListOf(it))
            .setPageSource("contentclip")
            .playManual(this)

        AnalyticsLogger.logContentEvent(
            it.catalog?.type ?: "",
            it.id ?: "",
            it.id,
            "content_queued_manual",
            "${it.catalog?.type}_page",
            "${it.meta?.timeElapsed ?: 0L}",
            "${it.duration ?: 0L}",
            "",
            it.catalog?.title ?: "",
            it.title ?: ""
        )

        val params = Bundle().apply {
            putString("vertical", it.entitySubType ?: "")
            putString("catalog title", it.catalogTitle ?: it.catalog?.title ?: "")
            putString("content title", it.title ?: "")
            putString("catalog id", it.catalogId ?: it.catalog?.id ?: "")
            putString("content id", it.id ?: "")
            putString("content duration", "${it.duration ?: 0L}")
            putString("source", "${it.catalog?.type}_page")
            // The map is used only to add each genre name, with an empty string for a null name;
            // null genres leave the list empty.
            putStringArrayList("genre", ArrayList<String>().apply {
                it.catalog?.genres?.map { it: Genre -> add(it.name ?: "") }
            })
            putString("catalog source", it.source ?: it.catalog?.source ?: "")
        }
        AnalyticsEvents.trackBundleEvent(this, "content queued", params)
    }

    private fun downloadContent(content: Content?) {
        // State 3 (shown as downloaded) asks before deleting; -1, 1 and 4 enqueue a new download;
        // 0 and 2 cancel the running download; any other state, such as 7, goes to startDownload
        // by id, which is skipped for a null or empty id.
        if (downloadStatus == 3) {
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(getString(R.string.delete_download))
                .setMessage(getString(R.string.delete_dowload_msg))
                .setListener(DeleteConfirmListener(content, this))
                .show(this.supportFragmentManager)
        } else if (
            downloadStatus == -1 ||
            downloadStatus == 1 ||
            downloadStatus == 4
        ) {
            // Set to 0 before the tracker reports, so a second tap lands in the cancel branch
            // instead of enqueueing the same content again.
            downloadStatus = 0

            content?.apply {
                BaseApplication.getServiceLocatorLazy().getDownloadTracker().enqueueDownload(
                    null,
                    this,
                    "Clip_Menu_Screen"
                )

                AnalyticsLogger.logContentEvent(
                    catalog?.type ?: "",
                    id ?: "",
                    catalog?.id ?: "",
                    "content_download_clicked",
                    "Menu",
                    ("${meta?.timeElapsed ?: 0L}"),
                    ("${duration ?: 0L}"),
                    "",
                    catalog?.title ?: "",
                    this.title ?: ""
                )

                registerDownloadListener()
            }
        } else if (downloadStatus == 0 || downloadStatus == 2) {
            // A null id is passed as an empty string. Setting -1 and redrawing reaches the else
            // branch of updateDownloadUi, which also removes the observer.
            ExoplayerUtils.deleteDownload(content?.id ?: "")
            downloadStatus = -1
            updateDownloadUi()
        } else {
            val contentId = content?.id
            if (!contentId.isNullOrEmpty()) {
                // Resumes by id only; no observer is registered on this path.
                ExoplayerUtils.startDownload(contentId)
            }
        }
    }

    private fun updateDownloadUi(download: Download? = null) {
        // When a Download comes from the tracker, its state replaces the local one. With no
        // argument, the stored downloadStatus is drawn.
        download?.let {
            downloadStatus = it.state
        }

        when (downloadStatus) {
            2 -> {
                binding.downloadLabel.text = getString(R.string.downloading)
                binding.downloadLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
                binding.downloadIcon.setImageResource(R.drawable.ic_download_stop)
                // The percentage is truncated, so 42.7 shows as 42. Calls without a Download, such
                // as the one from setupViews, show 0.
                binding.downloadProgress.progress = download?.percentDownloaded?.toInt() ?: 0
                binding.downloadProgress.visibility = View.VISIBLE
            }

            3 -> {
                // A finished download needs no more updates, so the observer is removed here;
                // states 1 and the else branch do the same.
                cancelDownloadListener()
                binding.downloadLabel.text = getString(R.string.downloaded)
                binding.downloadLabel.setTextColor(ContextCompat.getColor(this, R.color.white50))
                binding.downloadIcon.setImageResource(R.drawable.ic_download_grey)
                binding.downloadProgress.visibility = View.GONE
            }

            0 -> {
                binding.downloadLabel.text = getString(R.string.in_queue)
                binding.downloadLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
                binding.downloadIcon.setImageResource(R.drawable.ic_download_stop)
                binding.downloadProgress.progress = 0
                binding.downloadProgress.visibility = View.VISIBLE
            }

            1 -> {
                cancelDownloadListener()
                binding.downloadLabel.text = getString(R.string.download)
                binding.downloadLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
                binding.downloadIcon.setImageResource(R.drawable.ic_download)
                binding.downloadProgress.visibility = View.GONE
            }

            else -> {
                cancelDownloadListener()
                binding.downloadLabel.text = getString(R.string.download)
                binding.downloadLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
                binding.downloadIcon.setImageResource(R.drawable.ic_download)
                binding.downloadProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing when no observer is registered. Clearing the field lets
     * registerDownloadListener add a new observer later.
     */
    private fun cancelDownloadListener() {
        downloadListener?.let {
            BaseApplication.getServiceLocatorLazy().getDownloadTracker().removeListener(it)
            downloadListener = null
        }
    }

    private fun registerDownloadListener() {
        // Guards against registering a second observer for the same screen, for example when
        // setupViews has already registered one and the user then taps download.
        if (downloadListener != null) {
            return
        }

        // The observer is keyed by the clip's content id, or by an empty string when the id is
        // missing.
        val downloadId = clipData?.content?.id ?: ""
        downloadListener = object : DownloadTracker.DownloadObserver(downloadId) {
            override fun onDownloadUpdated(download: Download) {
                // Both callbacks send the tracker's Download into updateDownloadUi, which reads
                // its state and progress.
                updateDownloadUi(download)
            }

            override fun onDownloadFinished(download: Download) {
                updateDownloadUi(download)
            }
        }
        BaseApplication.getServiceLocatorLazy().getDownloadTracker().addListener(downloadListener!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupViews touches any view, and readClipExtra must run
        // before setupViews, which reads clipData.
        binding = ActivityClipMenuBinding.inflate(layoutInflater).also { setContentView(it.root) }
        readClipExtra()
        setupViews()
    }

    override fun onDestroy() {
        // Unregisters the observer so the tracker stops calling into this activity's views after
        // it is destroyed.
        cancelDownloadListener()
        super.onDestroy()
    }

    private class DeleteConfirmListener(
        private val content: Content?,
        private val activity: ClipMenuActivity
    ) :
        SelectionListener<Boolean> {
        /**
         * Runs when the delete sheet reports a selection. It removes the stored download and
         * resets the row to the not-downloaded look, the same end state as the cancel branch in
         * downloadContent.
         */
        override fun onItemSelected(data: Boolean) {
            val id = content?.id ?: ""
            ExoplayerUtils.deleteDownload(id)
            activity.downloadStatus = -1
            activity.updateDownloadUi()
        }
    }

    companion object {
        /**
         * Writes the clip under the same key that readClipExtra reads; startActivity is called on
         * the caller's context.
         */
        fun start(ctx: Context, clipContent: HomeContent) {
            Intent(ctx, ClipMenuActivity::class.java).apply {
                putExtra("intent_clip_data", clipContent)
                ctx.startActivity(this)
            }
        }
    }
}
