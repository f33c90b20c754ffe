/*
 * Shows a list of user activities as action rows, post rows or a load-more row, chosen from each
 * activity's type string. Player events, marked-played changes, EventBus messages and download
 * tracker callbacks all change the post entities held in the shared list in place. After each
 * change, notifyItemChanged is called on the affected positions so those rows rebind. The adapter
 * registers with EventBus when attached to a RecyclerView and unregisters on detach. A download
 * observer is added only once a matching download message arrives, and it is removed on detach.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.DownloadTracker
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.modules.profile.model.UserActionModel
import noice.app.modules.profile.model.UserActivity
import noice.app.modules.profile.model.UserPostModel
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import noice.app.views.UserPostView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.android.exoplayer2.offline.Download

/**
 * userActivities is the list behind the rows and is changed in place by every update path here.
 * listener only receives load-more clicks. onClickInterface gets post clicks and is also handed to
 * action rows, and actionHandler may be null and is passed through to action rows.
 */
class UserActivityAdapter(
    private val userActivities: ArrayList<UserActivity>,
    private val listener: ActionCallback,
    private val onClickInterface: SelectionListener<Any>,
    private val actionHandler: NotificationPermissionHelper?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    /**
     * Null means no download observer is registered; observeDownloads sets it at most once until
     * detach clears it again.
     */
    private var downloadObserver: DownloadTracker.DownloadObserver? = null
    /**
     * Both helpers are replaced on each onCreateViewHolder of their type, so they hold the most
     * recently created one; binding a type before any holder of it was created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userActionView: UserActionView
    private lateinit var userPostView: UserPostView

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserActionView.UserActionViewHolder) {
            // The shared helper is pointed at the holder being bound before binding, because the
            // helper may belong to a different, later-created holder.
            userActionView.viewHolder = holder
            // A null data leaves the row as it was last bound; non-null data must be a
            // UserActionModel or the cast throws ClassCastException.
            userActivities[position].data?.let {
                userActionView.bindUserAction(it as UserActionModel, onClickInterface, actionHandler)
            }
        } else if (holder is UserPostView.PostViewHolder) {
            userPostView.viewHolder = holder
            userActivities[position].data?.let {
                // Wraps onClickInterface so post clicks pass the Pair of content and string
                // through with the same position.
                userPostView.bind(it as UserPostModel, object : SelectionListener<Pair<Content, String>> {
                    override fun onItemClicked(item: Pair<Content, String>, position: Int) =
                        onClickInterface.onItemClicked(item, position)
                })
            }
        } else if (holder is LoadMoreViewHolder) {
            // The loading flag decides which control shows: while loading only the progress bar is
            // visible, otherwise only the button.
            if (userActivities[position].loading) {
                holder.loadMoreButton.visibility = View.GONE
                holder.progressBar.visibility = View.VISIBLE
            } else {
                holder.loadMoreButton.visibility = View.VISIBLE
                holder.progressBar.visibility = View.GONE
            }
            // The whole row is clickable, and each click calls onLoadMore in either state.
            holder.view.setOnClickListener {
                listener.onLoadMore()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the type string to a view type, for example "post" gives 2; any other value, null
        // included, gives 3 and so becomes a load-more row.
        return when (userActivities[position].type) {
            "action" -> 1
            "post" -> 2
            else -> 3
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                userActionView = UserActionView(parent.context)
                userActionView.viewHolder
            }

            2 -> {
                userPostView = UserPostView(parent.context)
                userPostView.viewHolder
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.load_more_button, parent, false)

                // Calculate height dynamically using density-independent pixels
                val heightInDp = parent.context.resources.getDimensionPixelSize(R.dimen.dp48)
                // The inflated view's params are replaced: full parent width and a fixed height
                // taken from the dp48 dimension resource.
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // Width
                    heightInDp // Height
                )
                view.layoutParams = layoutParams

                LoadMoreViewHolder(view)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Checking first avoids registering twice, which EventBus rejects with an exception, when
        // the adapter is attached again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
            // The observer is only removed inside the registered branch, so it is cleaned up only
            // when this adapter was registered.
            downloadObserver?.let {
                BaseApplication.serviceLocatorLazy.getDownloadTracker().removeListener(
                    it
                )
            }
            downloadObserver = null
        }
    }

    /**
     * ViewHolder for the "Load More" button.
     */
    class LoadMoreViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val loadMoreButton: TextView = view.findViewById(R.id.loadMoreButton)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
    }

    // Updates the playing and loader state of posts from a player event
    fun onPlayerEvent(playerEvent: PlayerEvent) {
        // First pass collects posts that are currently playing or loading and whose entity id
        // equals the event's exoData id.
        val onPlayingPodcasts = ArrayList<UserActivity>()
        userActivities.forEach { podcast ->
            if (podcast.data is UserPostModel) {
                val contentModel = podcast.data as? UserPostModel
                if ((contentModel?.getEntity()?.isPlaying == true)
                    || contentModel?.getEntity()?.showLoader == true
                ) {
                    if ((podcast.data as? UserPostModel)?.getEntity()?.id == playerEvent.exoData?.id) {
                        onPlayingPodcasts.add(podcast)
                    }
                }
            }
        }
        // Each collected post is reset to not playing and not loading. If the event's prevData
        // refers to the same id and carries a time, that time is copied into the post's meta.
        onPlayingPodcasts.forEach { podcast ->
            (podcast.data as? UserPostModel)?.getEntity()?.isPlaying = false
            (podcast.data as? UserPostModel)?.getEntity()?.showLoader = false

            if (playerEvent.prevData?.id == (podcast.data as? UserPostModel)?.getEntity()?.id) {
                if (playerEvent.prevData?.timeElapsed != null)
                    (podcast.data as? UserPostModel)?.getEntity()?.meta?.timeElapsed =
                        playerEvent.prevData?.timeElapsed

            }

            // indexOf finds the activity by equality, and -1 (no longer in the list) skips the
            // notify.
            val podcastIndex = userActivities.indexOf(podcast)
            if (podcastIndex != -1) {
                notifyItemChanged(podcastIndex)
            }
        }

        // Only the first post whose entity id matches exoData is updated here, so later duplicates
        // keep only the reset from the first pass.
        val contentModel = userActivities.find { contentModel ->
            (contentModel.data as? UserPostModel)?.getEntity()?.id == playerEvent.exoData?.id
        }
        // PLAY_SHOW_LOADER sets both isPlaying and showLoader to true, and PAUSE_END_LOADER sets
        // both to false. SHOW_LOADER and END_LOADER change only showLoader. Any other event
        // changes nothing but still triggers a notify.
        contentModel?.let { podcast ->
            if (playerEvent.event == "PLAY_SHOW_LOADER" || playerEvent.event == "PAUSE_END_LOADER") {
                (podcast.data as? UserPostModel)?.getEntity()?.isPlaying =
                    playerEvent.event == "PLAY_SHOW_LOADER"
                (podcast.data as? UserPostModel)?.getEntity()?.showLoader =
                    playerEvent.event == "PLAY_SHOW_LOADER"
                // When a position is given, it is converted with AppUtils.toSeconds and stored as
                // the elapsed time.
                if (playerEvent.currentContentPositionMs != null)
                    (podcast.data as? UserPostModel)?.getEntity()?.meta?.timeElapsed =
                        AppUtils.toSeconds(playerEvent.currentContentPositionMs).toLong()

            } else if (playerEvent.event == "SHOW_LOADER" || playerEvent.event == "END_LOADER") {
                (podcast.data as? UserPostModel)?.getEntity()?.showLoader =
                    playerEvent.event == "SHOW_LOADER"
                if (playerEvent.currentContentPositionMs != null)
                    (podcast.data as? UserPostModel)?.getEntity()?.meta?.timeElapsed =
                        AppUtils.toSeconds(playerEvent.currentContentPositionMs).toLong()
            }

            val podcastIndex = userActivities.indexOf(podcast)
            if (podcastIndex != -1) {
                notifyItemChanged(podcastIndex)

            }
        }
    }

    /**
     * When markedAsPlayed is true, the names are "content_marked_as_played" and "markedPlayed";
     * when it is false or meta is null, the unplayed names are used.
     */
    fun updateContentMarkedState(content: Content) {
        val pushEvent =
            if (content.meta?.markedAsPlayed == true) "content_marked_as_played" else "content_marked_as_unplayed"
        val eventName =
            if (content.meta?.markedAsPlayed == true) "markedPlayed" else "markedUnplayed"
        // Collect the activities whose post content matches the content ID
        val contentList: MutableList<UserActivity> = ArrayList()
        // Every post whose entity id equals content.id has its entity replaced with the given
        // content and is rebound.
        userActivities.forEach { podcast ->
            if (podcast.data is UserPostModel && (podcast.data as UserPostModel).getEntity()?.id == content.id) {
                contentList.add(podcast)
            }
        }
        contentList.forEach { podcast ->
            val contentIndex = userActivities.indexOf(podcast)
            if (contentIndex != -1) {
                (podcast.data as? UserPostModel)?.setEntity(content)
                notifyItemChanged(contentIndex)
            }
        }
        /**Event analytics**/
        val payload = Payload(
            content.meta?.timeElapsed?.toInt(),
            content.id,
            "content",
            content.catalog?.type,
            "playlist",
            PrefUtils.getUserId(),
            content.duration?.toInt(),
            catalogId = content.catalog?.id ?: ""
        )
        // The analytics log and the event post below always run, even when no row matched. A null
        // content id becomes an empty string in the EventPost, and null meta or duration values
        // become the text "null" through toString.
        val eventPost = EventPost(eventName, payload, content.id ?: "")
        AnalyticsLogger.logContentEvent(
            content.catalog?.type.toString(),
            content.id,
            content.catalog?.id,
            pushEvent,
            "collection",
            content.meta?.timeElapsed.toString(),
            content.duration.toString(),
            null,
            content.catalog?.title ?: "",
            content.title ?: ""
        )
        /**Event services**/
        val repo = ChannelPodcastApiRepository()
        // A new repository is created on each call, and the single event is posted as a one-item
        // list.
        repo.postEvents(listOf(eventPost))
    }

    override fun getItemCount(): Int {
        return userActivities.size
    }

    private fun observeDownloads() {
        // This guard makes the method idempotent, so callers may invoke it once per matching row.
        if (downloadObserver != null) return
        // Progress updates and finished downloads both go through the same handler, which matches
        // them to posts by request id.
        downloadObserver = object : DownloadTracker.DownloadObserver("OBSERVE_ALL") {
            override fun onDownloadUpdated(download: Download) {
                updateDownloadProgress(download)
            }

            override fun onDownloadFinished(download: Download) {
                updateDownloadProgress(download)
            }
        }
        BaseApplication.serviceLocatorLazy.getDownloadTracker()
            .addListener(downloadObserver!!)
    }


    /**
     * Handlers run on the main thread, so they can change the list and notify the adapter
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        when (event.eventCode) {
            // Content download started: mark matching posts and observe downloads
            135 -> {
                // event.data must be a Content here or the cast throws. Each matching post gets
                // downloadState 0, is rebound, and the download observer is started.
                val data = event.data as Content
                val tempContent: MutableList<UserActivity> = ArrayList()
                userActivities.forEach { podcast ->
                    if (podcast.data is UserPostModel && (podcast.data as UserPostModel).getEntity()?.id == data.id) {
                        tempContent.add(podcast)
                    }
                }
                tempContent.forEach { podcast ->
                    val contentIndex = userActivities.indexOf(podcast)
                    if (contentIndex != -1) {
                        (userActivities[contentIndex].data as? UserPostModel)?.getEntity()?.downloadState =
                            0
                        notifyItemChanged(contentIndex)
                        observeDownloads()
                    }
                }
            }

            // Content removed from downloads: reset matching posts after a delay
            137 -> {
                // Matches are collected now and reset to -1 after 500 ms. resetDownloadStates
                // looks their positions up again at that point, so entries that have moved are
                // still found and removed ones are skipped.
                val data = event.data as Content
                val tempContent: MutableList<UserActivity> = ArrayList()
                userActivities.forEach { podcast ->
                    if (podcast.data is UserPostModel && (podcast.data as UserPostModel).getEntity()?.id == data.id) {
                        tempContent.add(podcast)
                    }
                }

                Handler(Looper.getMainLooper()).postDelayed({
                    resetDownloadStates(tempContent, this)
                }, 500) // 500-millisecond delay
            }

            // Start observing downloads when a listed post's content is involved
            154 -> {
                // The String cast runs only for rows whose data is a UserPostModel, because &&
                // stops early; when no post matches, no observer is added.
                val podcast = userActivities.find {
                    it.data is UserPostModel &&
                        (it.data as UserPostModel).getEntity()?.id == event.data as String
                }
                if (podcast != null) {
                    observeDownloads()
                }
            }

            // Mark a reported post
            176 -> {
                // secondData must be a String, and only the "post" type is handled. The match here
                // uses the post's own id, not its entity id.
                val type = event.secondData as String
                if (type == "post") {
                    val id = event.data as String
                    val post = userActivities.find {
                        (it.data as? UserPostModel)?.id == id
                    }
                    if (post != null) {
                        val postIndex = userActivities.indexOf(post)
                        // A missing meta is created as an empty Community before isReported is
                        // set, so the flag is never lost on a null meta.
                        if ((post.data as UserPostModel).meta == null) {
                            (post.data as UserPostModel).meta = Community()
                        }
                        (post.data as UserPostModel).meta?.isReported = true
                        userActivities[postIndex] = post
                        notifyItemChanged(postIndex)
                    }
                }
            }
        }
    }

    /**
     * reset download states of podcast
     *
     * @param tempContent
     * @param adapter
     */
    private fun resetDownloadStates(tempContent: MutableList<UserActivity>, adapter: UserActivityAdapter) {
        // Works through the adapter argument rather than this; each entry still present gets
        // downloadState -1 and is rebound.
        tempContent.forEach { podcast ->
            val contentIndex = adapter.userActivities.indexOf(podcast)
            if (contentIndex != -1) {
                (adapter.userActivities[contentIndex].data as? UserPostModel)?.getEntity()?.downloadState = -1
                adapter.notifyItemChanged(contentIndex) // Update the UI
            }
        }
    }

    private fun updateDownloadProgress(download: Download) {
        // Runs in a new main-dispatcher coroutine, so list changes and notifications happen on the
        // main thread whatever thread the tracker calls from.
        CoroutineScope(Dispatchers.Main).launch {
            val contents: MutableList<UserActivity> = ArrayList()
            userActivities.forEach { podcast ->
                if (podcast.data is UserPostModel && (podcast.data as UserPostModel).getEntity()?.id == download.request.id) {
                    contents.add(podcast)
                }
            }
            contents.forEach { podcast ->
                val contentIndex = userActivities.indexOf(podcast)
                if (contentIndex != -1) {
                    (userActivities[contentIndex].data as? UserPostModel)?.getEntity()?.downloadState =
                        download.state
                    (userActivities[contentIndex].data as? UserPostModel)?.getEntity()?.downloadProgress =
                        download.percentDownloaded.toInt()
                    notifyItemChanged(contentIndex)
                }
            }
        }
    }
}
