/*
 * Renders one clip row with artwork, titles, play state and a download control, and turns taps
 * into numbered actions for a SelectionListener<Content>. setData binds a Content. It reads the
 * download state from the app's download tracker, draws the matching download UI, and rebinds
 * every click handler to that content. Progress flows from a DownloadTracker.DownloadObserver into
 * updateDownloadUi, which detaches the observer once the state leaves 0 or 2. downloadState is the
 * shared value that handleDownloadAction reads to decide whether a download tap starts, cancels or
 * deletes a download.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.DownloadTracker
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ImageMeta
import noice.app.modules.clips.activities.ClipsActivity
import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils

import unnamed.AnalyticsLogger
import unnamed.AppBottomSheet
import unnamed.AppUtils
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.offline.Download
import unnamed.ImageLoader
import unnamed.NetworkUtils
import unnamed.PlaybackState
import unnamed.SelectionListener

/**
 * Only the two-argument constructor exists, so the view is built from XML. init inflates the
 * layout and caches the child views before any binding method runs.
 */
class ClipPlayerView : FrameLayout {

    /**
     * At most one observer is registered at a time. setDownloadListener stores it here, and
     * removeDownloadListener unregisters it and clears the field.
     */
    private var downloadListener: DownloadTracker.DownloadObserver? = null
    /**
     * Last known download state for the bound content, starting at -1. With -1 the row shows the
     * plain download prompt, and a tap on it starts a download.
     */
    private var downloadState: Int = -1
    /**
     * Wraps this view itself, so viewHolder.itemView is the whole row.
     */
    lateinit var viewHolder: ViewHolder
    /**
     * Receives every row action as the content plus an action code. While null, taps reach no one.
     */
    private var clickListener: SelectionListener<Content>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * Bottom-sheet callback that holds both the content and the row, so a confirmed deletion can
     * reset the row's state and redraw it.
     */
    private class DeleteDownloadListener(private val content: Content, private val view: ClipPlayerView) : SelectionListener<Boolean> {
        override fun onItemClicked(item: Boolean, action: Int) {
            when (action) {
                // 88: deletion confirmed in the bottom sheet
                88 -> {
                    ExoplayerUtils.deleteDownload(content.id ?: "")
                    // Resetting to -1 right away makes the row show the plain download prompt
                    // without waiting for a tracker callback.
                    view.downloadState = -1
                    view.updateDownloadUi()
                }
                else -> {
                    return
                }
            }

        }

    }

    /**
     * Runs from the constructor. The row fills its parent's width, inflate attaches the layout as
     * children, and only then can ViewHolder find them.
     */
    fun init(context: Context) {
        layoutParams = LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(getContext(), R.layout.clip_player_view, this)
        viewHolder = ViewHolder(this)
    }

    private fun setDownloadListener(content: Content) {
        // This guard stops a second observer from being added. updateDownloadStatus removes the
        // old one first, so a reused row re-registers for the new content id.
        if (downloadListener != null) {
            return
        }
        // Progress and completion both go to updateDownloadUi, which takes the state from the
        // Download and drops this observer when that state is neither 0 nor 2.
        downloadListener = object : DownloadTracker.DownloadObserver(content.id ?: "") {
            override fun onDownloadUpdated(download: Download) {
                updateDownloadUi(download)
            }

            override fun onDownloadFinished(download: Download) {
                updateDownloadUi(download)
            }
        }

        // The !! holds because the field was assigned just above.
        BaseApplication.getInstance().getDownloadTracker().addListener(downloadListener!!)
    }

    /**
     * When no observer is registered, this does nothing.
     */
    fun removeDownloadListener() {
        downloadListener?.let {
            BaseApplication.getInstance().getDownloadTracker().removeListener(it)
            downloadListener = null
        }
    }

    /**
     * The order matters: remove the old observer, read the state, draw, then attach. Drawing any
     * state but 0 or 2 removes the listener. For state 7, for example, the default prompt is drawn
     * first and the observer is added afterwards, so later updates still arrive.
     */
    fun updateDownloadStatus(content: Content) {
        removeDownloadListener()
        downloadState = BaseApplication.getInstance().getDownloadTracker().getDownloadState(content)
        updateDownloadUi()
        when (downloadState) {
            2, 0, 7 -> {
                setDownloadListener(content)
            }
        }
    }

    /**
     * Called with a Download from the observer, or with none to redraw from downloadState. Without
     * a Download, progress reads as 0.
     */
    fun updateDownloadUi(download: Download? = null) {
        if (download != null) {
            downloadState = download.state
        }
        // toInt truncates, so 42.7 percent draws as 42.
        val percentDownloaded: Float = download?.percentDownloaded ?: 0f
        when (downloadState) {
            // Finished downloads no longer need observing. The label and icon turn grey and the
            // progress bar hides.
            3 -> {
                removeDownloadListener()
                viewHolder.downloadText.text = context.getString(R.string.downloaded)
                viewHolder.downloadText.setTextColor(ContextCompat.getColor(context, R.color.white50))
                viewHolder.downloadImage.setImageResource(R.drawable.ic_download_grey)
                viewHolder.downloadProgress.visibility = GONE
            }
            2 -> {
                viewHolder.downloadText.text = context.getString(R.string.downloading)
                viewHolder.downloadText.setTextColor(ContextCompat.getColor(context, R.color.white))
                viewHolder.downloadImage.setImageResource(R.drawable.ic_download_stop)
                viewHolder.downloadProgress.progress = percentDownloaded.toInt()
                viewHolder.downloadProgress.visibility = VISIBLE
            }
            0 -> {
                viewHolder.downloadText.text = context.getString(R.string.in_queue)
                viewHolder.downloadText.setTextColor(ContextCompat.getColor(context, R.color.white))
                viewHolder.downloadImage.setImageResource(R.drawable.ic_download_stop)
                // Queued rows show a progress value of 0 instead of one taken from the Download.
                viewHolder.downloadProgress.progress = 0
                viewHolder.downloadProgress.visibility = VISIBLE
            }
            else -> {
                // Every other state, -1 included, shows the plain download prompt and stops
                // observing.
                removeDownloadListener()
                viewHolder.downloadText.text = context.getString(R.string.download_eps_ini)
                viewHolder.downloadText.setTextColor(ContextCompat.getColor(context, R.color.white))
                viewHolder.downloadImage.setImageResource(R.drawable.ic_download)
                viewHolder.downloadProgress.visibility = GONE
            }
        }
    }

    /**
     * Playing shows the animated equalizer and a pause icon. Otherwise the animation stops before
     * the equalizer hides.
     */
    private fun setPlayButtonState(contentIsPlaying: Boolean) {
        if (contentIsPlaying) {
            viewHolder.equalizer.startAnimation()
            viewHolder.equalizer.visibility = VISIBLE
            viewHolder.playImage.setImageResource(R.drawable.ic_pause_grey_white)
        } else {
            viewHolder.equalizer.stopAnimation()
            viewHolder.equalizer.visibility = GONE
            viewHolder.playImage.setImageResource(R.drawable.ic_play_grey_white)
        }
    }

    private fun setThumbnail(content: Content) {
        val imageMeta: ImageMeta? = content.imageMeta
        // Fall back to the catalog's artwork when the content has none
        if (imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }

        // The content's own URL wins, and the catalog URL is used when it is null. This covers a
        // null imageMeta, where the assignment above had nothing to write into.
        ImageLoader.loadUrl(
                viewHolder.episodeImage,
                content.imageMeta?.size300 ?: content.catalog?.imageMeta?.size300,
                false,
                R.drawable.ic_thumb_square,
                content.imageMeta?.size300 ?: content.catalog?.imageMeta?.size300,
                false
        )
    }

    /**
     * Showing the loader also switches the button to its playing look. Hiding it leaves the play
     * button as it is.
     */
    fun setLoaderVisible(showLoader: Boolean) {
        if (showLoader) {
            setPlayButtonState(true)
            viewHolder.loader.visibility = VISIBLE
        } else {
            viewHolder.loader.visibility = GONE
        }
    }

    fun setClickListener(onClickInterface: SelectionListener<Content>) {
        clickListener = onClickInterface
    }

    /**
     * Rebinds everything, including fresh click lambdas that capture this content, so a reused row
     * never acts on its previous content.
     */
    fun setData(content: Content) {

        updateDownloadStatus(content)
        setThumbnail(content)
        viewHolder.titleView.text = content.title
        viewHolder.catalogView.text = content.catalog?.title ?: content.catalogTitle ?: ""

        viewHolder.itemView.setOnClickListener {
            onRootClick(content)
        }
        viewHolder.playLayout.setOnClickListener {
            onPlayClick(content)
        }
        viewHolder.addToPlaylistLayout.setOnClickListener {
            onAddToPlaylistClick(content)
        }
        viewHolder.addToQueueLayout.setOnClickListener {
            onAddToQueueClick(content)
        }
        viewHolder.downloadLayout.setOnClickListener {
            onDownloadClick(content)
        }
        // Case-insensitive id match against the global playback state. Only the matching row's
        // isPlaying is overwritten; other rows keep their stored flag.
        if (PlaybackState.playbackId.equals(content.id, true)) {
            content.isPlaying = PlaybackState.isActive
        }

        // Content that must be purchased hides the player controls and shows the detail link
        // instead.
        if (content.isPurchaseNeeded()) {
            viewHolder.playerLayout.visibility = GONE
            viewHolder.episodeDetail.visibility = VISIBLE
        } else {
            viewHolder.episodeDetail.visibility = GONE
            viewHolder.playerLayout.visibility = VISIBLE
        }


        // setLoaderVisible runs after setPlayButtonState, so when showLoader is true the row shows
        // the playing look even for paused content.
        setPlayButtonState(content.isPlaying)
        setLoaderVisible(content.showLoader)
        // Forwards to the row's own click, so the detail link reports action 155, the same as a
        // tap on the row.
        viewHolder.episodeDetail.setOnClickListener { onDetailClick() }

    }

    /**
     * Each handler sends the content with a fixed action code, and the listener decides what the
     * code means.
     */
    private fun onRootClick(content: Content) {
        clickListener?.onItemClicked(content, 155)
    }

    private fun onAddToQueueClick(content: Content) {
        // While offline, queue, playlist and download taps only show a toast and never reach the
        // listener.
        if (!NetworkUtils.isOnline(context)) {
            AppUtils.showToast(context, context.getString(R.string.this_action_requires_internet))
            return
        }
        clickListener?.onItemClicked(content, 162)
    }

    private fun onAddToPlaylistClick(content: Content) {
        if (!NetworkUtils.isOnline(context)) {
            AppUtils.showToast(context, context.getString(R.string.this_action_requires_internet))
            return
        }
        clickListener?.onItemClicked(content, 163)
    }

    /**
     * Play has no network check.
     */
    private fun onPlayClick(content: Content) {
        clickListener?.onItemClicked(content, 158)
    }

    private fun onDownloadClick(content: Content) {
        if (!NetworkUtils.isOnline(context)) {
            AppUtils.showToast(context, context.getString(R.string.this_action_requires_internet))
            return
        }

        // A logged-out user goes to the listener with code 135, and only logged-in users reach
        // handleDownloadAction.
        if (!PrefUtils.isLoggedIn()) {
            clickListener?.onItemClicked(content, 135)
        } else {
            handleDownloadAction(content)
        }
    }

    private fun onDetailClick() {
        viewHolder.itemView.performClick()
    }

    fun handleDownloadAction(content: Content) {
        // States -1, 1 and 4 start a new download, 3 asks to confirm deletion, and 0 and 2 cancel
        // the running download. Any other state is handed to ExoplayerUtils.startDownload by id.
        when (downloadState) {
            3 -> {
                // Casts the context to ClipsActivity to get its fragment manager, so this branch
                // needs the row to be hosted in that activity.
                AppBottomSheet.AppBottomSheetBuilder()
                        .setTitle(context.getString(R.string.delete_download))
                        .setMessage(context.getString(R.string.delete_dowload_msg))
                        .setListener(DeleteDownloadListener(content, this))
                        .show((context as ClipsActivity).supportFragmentManager)
            }

            -1, 1, 4 -> {
                // Setting the state to 0 before enqueueing shows the queued label at once. The
                // observer that startDownload attaches then takes over with tracker updates.
                downloadState = 0
                updateDownloadUi()
                startDownload(content)
                // Missing catalog fields, ids, titles, elapsed time and duration are logged as
                // empty strings or 0.
                AnalyticsLogger.logContentEvent(content.catalog?.type
                        ?: "", content.id
                        ?: "", content.catalog?.id ?: "", "content_download_clicked",
                        "${content.catalog?.type}_page", (content.meta?.timeElapsed
                        ?: 0L).toString(), (content.duration
                        ?: 0L).toString(), "", content.catalog?.title ?: "", content.title
                        ?: "")
            }
            0, 2 -> {
                // Cancelling deletes by id and resets to -1, the same as a confirmed deletion.
                ExoplayerUtils.deleteDownload(content.id ?: "")
                downloadState = -1
                updateDownloadUi()
            }
            else -> {
                ExoplayerUtils.startDownload(content.id ?: "")
            }
        }
    }

    /**
     * Enqueues through the tracker, then attaches an observer. If one is already attached, the
     * guard in setDownloadListener keeps it.
     */
    fun startDownload(content: Content) {
        BaseApplication.getInstance().getDownloadTracker().enqueueDownload(null, content, "Clip_Screen")
        setDownloadListener(content)
    }

    /**
     * Looks up each child once. Every id must exist in the inflated layout, because a missing view
     * gives null to a non-null property and construction throws.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val episodeImage: ImageView = view.findViewById(R.id.imgEpisode)
        val titleView: TextView = view.findViewById(R.id.txtTitle)
        val catalogView: TextView = view.findViewById(R.id.txtCatalog)
        val equalizer: EqualizerView = view.findViewById(R.id.equalizer)
        val loader: ProgressBar = view.findViewById(R.id.loader)
        val playImage: AppCompatImageView = view.findViewById(R.id.imgPlay)
        val playLayout: RelativeLayout = view.findViewById(R.id.relative_play)
        val downloadLayout: RelativeLayout = view.findViewById(R.id.relative_download)
        val addToQueueLayout: RelativeLayout = view.findViewById(R.id.relative_add_to_queue)
        val addToPlaylistLayout: RelativeLayout = view.findViewById(R.id.relative_add_to_playlist)
        val downloadImage: ImageView = view.findViewById(R.id.image_download)
        val downloadText: TextView = view.findViewById(R.id.text_download)
        val downloadProgress: ProgressBar = view.findViewById(R.id.progress_download)
        val playerLayout: LinearLayout = view.findViewById(R.id.playerLayout)
        val episodeDetail: TextView = view.findViewById(R.id.episodeDetail)
    }

}
