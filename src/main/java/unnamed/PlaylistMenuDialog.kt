/*
 * Builds the sheet from a Bundle. newInstance stores the playlist and a download state under fixed
 * keys, onCreate reads them back, and onViewCreated fills the views and wires five click targets.
 * The download state lives in one field that both onCreate and updateDownloadState write, and
 * refreshDownloadRow turns it into the download row's label, enabled flag and colour. Every action
 * ends by dismissing the sheet, except a share tried without a network, which shows a snackbar and
 * leaves the sheet open.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.home.activity.EditPlaylistActivity
import noice.app.modules.media.model.Playlist
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

/**
 * Menu sheet of a playlist page (PlaylistFragment): the playlist's cover, title, creator,
 * followers, size and privacy, and its actions. Download is handed back to the page (EventMessage
 * 138, which starts it while its button is enabled); the page keeps the sheet's download row in
 * step through [updateDownloadState] (2 downloading, 3 downloaded, else not downloaded). Edit and
 * privacy are offered only to the playlist's owner.
 */
class PlaylistMenuDialog : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView. Reading it earlier throws UninitializedPropertyAccessException, which
     * is why updateDownloadState checks isInitialized first.
     */
    private lateinit var binding: PlaylistMenuBinding
    /**
     * Set in onAttach. refreshDownloadRow and every click handler read it, so they can only run
     * once the fragment is attached.
     */
    private lateinit var ctx: Context
    /**
     * Stays null when the arguments lack a Playlist. bindPlaylist then leaves every view at its
     * layout default, and edit opens nothing.
     */
    private var playlist: Playlist? = null
    /**
     * -1 matches neither 2 nor 3, so until a real state arrives the row reads "Download" and is
     * enabled.
     */
    private var downloadState: Int = -1

    companion object {
        /**
         * The keys written here must match the ones read in onCreate. Because they are stored as
         * fragment arguments, a fragment recreated by the system reads the same values back.
         */
        fun newInstance(playlist: Playlist, downloadState: Int): PlaylistMenuDialog {
            val dialog = PlaylistMenuDialog()
            dialog.arguments = Bundle().apply {
                putParcelable("PLAYLIST", playlist)
                putInt("DOWNLOAD_STATE", downloadState)
            }
            return dialog
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playlist = arguments?.let {
            // API 33 and later use the typed getParcelable. Older versions use the deprecated
            // untyped call with a safe cast, so a value of another type yields null instead of
            // throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("PLAYLIST", Playlist::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("PLAYLIST") as? Playlist
            }
        }
        // getInt falls back to -1 when the key is absent, and the elvis covers arguments that are
        // null.
        downloadState = arguments?.getInt("DOWNLOAD_STATE", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlaylistMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The download row is drawn from the field, so a state passed to updateDownloadState
        // before the view existed still shows here.
        bindPlaylist()
        refreshDownloadRow()
        binding.toolbar.setBackClick { dismiss() }
        binding.edit.setOnClickListener { onEditClick() }
        binding.share.setOnClickListener { onShareClick() }
        binding.download.setOnClickListener { onDownloadClick() }
        binding.addPlayListQueue.setOnClickListener { onAddToQueueClick() }
    }

    /**
     * Example: updateDownloadState(3) before onCreateView only stores 3. onViewCreated later shows
     * "Downloaded", disabled and in white50. After the view exists, the row changes at once.
     */
    fun updateDownloadState(state: Int) {
        downloadState = state
        if (this::binding.isInitialized) refreshDownloadRow()
    }

    private fun bindPlaylist() {
        val playlist = playlist ?: return
        // A missing imageMeta or size300 loads an empty string, which leaves the placeholder
        // derived from the playlist.
        ImageLoader.loadImage(binding.coverImage, playlist.imageMeta?.size300 ?: "", placeholder = ImageLoader.getPlaceholder(playlist))
        binding.playListName.text = playlist.title
        binding.creator.text = getString(R.string.playlist_by, playlist.user?.displayName ?: "")
        // A break anywhere in meta, aggregations or followers shows 0 followers. The content count
        // and total duration fall back to 0 the same way.
        binding.followers.text = getString(R.string.no_of_followers, playlist.meta?.aggregations?.followers ?: 0)
        binding.stats.text = getString(
            R.string.content_duration,
            playlist.meta?.contentCount ?: 0,
            DateFormatter.formatDurationSeconds(playlist.meta?.totalDuration ?: 0L)
        )
        binding.privacy.text = getString(if (playlist.isPublic == true) R.string.public_text else R.string.private_text)
        // Ownership is plain equality between the playlist's userId and the stored user's id. It
        // decides the visibility of both the edit and privacy rows.
        val isOwner = playlist.userId == PrefUtils.getUserDetails()?.id
        binding.edit.visibility = if (isOwner) View.VISIBLE else View.GONE
        binding.privacy.visibility = if (isOwner) View.VISIBLE else View.GONE
    }

    private fun refreshDownloadRow() {
        // For example, state 2 gives "Downloading" and a disabled row; 3 gives "Downloaded", also
        // disabled; any other value, such as -1 or 0, re-enables the row.
        when (downloadState) {
            2 -> {
                binding.download.text = getString(R.string.downloading)
                binding.download.isEnabled = false
            }
            3 -> {
                binding.download.text = getString(R.string.downloaded)
                binding.download.isEnabled = false
            }
            else -> {
                binding.download.text = getString(R.string.download)
                binding.download.isEnabled = true
            }
        }
        // The colour is read from the enabled flag set just above, so label, enabled state and
        // colour always agree.
        binding.download.setTextColor(
            ContextCompat.getColor(ctx, if (binding.download.isEnabled) R.color.white else R.color.white50)
        )
    }

    private fun onEditClick() {
        // The activity starts only when a playlist was parsed; the sheet closes either way.
        playlist?.let { EditPlaylistActivity.start(ctx, it, "Playlist_Menu") }
        dismiss()
    }

    private fun onShareClick() {
        // Without a network the method returns before dismiss, so the sheet stays open under the
        // snackbar.
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            AppUtils.showSnackbarInActivity(ctx, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        ShareBottomSheetFragment.newInstance(playlist, false, null).show(parentFragmentManager, "share_dialog")
        dismiss()
    }

    private fun onDownloadClick() {
        // The sheet does no downloading itself. It posts on the default bus with a null payload,
        // then closes.
        EventBus.getDefault().post(EventMessage(null, 138))
        dismiss()
    }

    private fun onAddToQueueClick() {
        val contents = playlist?.playlistContent
        // Null or empty content skips queue building. filterQueueList may drop items, and an empty
        // result plays nothing; in every case the sheet still closes.
        if (!contents.isNullOrEmpty()) {
            val queue = AppUtils.filterQueueList(ctx, contents)
            if (queue.isNotEmpty()) {
                PlaybackQueue.PlaybackQueueBuilder()
                    .setContents(queue)
                    .setPageSource("playlist")
                    .playManual(ctx)
            }
        }
        dismiss()
    }
}
