/*
 * Shows a home-screen segment as a horizontal paged carousel with one shared row of play, save and
 * info buttons that act on whichever page is snapped into view. The outer view holds the segment
 * and the click handlers, while the inner view holder holds the list, snap helper, page indicator
 * and the snapped position. setData must be called before anything appears: it stores the segment,
 * refreshes the buttons, pushes the items to the adapter and binds the click listeners. Each page
 * change and each play click calls refresh, which redraws the play and save controls from playback
 * state and the item's first user action.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.enums.UserAction
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.media.model.MediaAction
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

class HomeSpotlightView(context: Context) : FrameLayout(context) {

    /**
     * Kotlin runs initializers in declaration order, so segment, sourceName and extraData below
     * are set to null after this block; initBinding must therefore only assign the lateinit fields
     * ctx, binding and viewHolder.
     */
    init {
        initBinding(context)
    }

    private lateinit var ctx: Context
    private var segment: HomeSegment? = null
    lateinit var viewHolder: SpotlightViewHolder
    lateinit var binding: SpotlightBinding
    var sourceName: String? = null
    var extraData: ExtraData? = null

    inner class SpotlightViewHolder(val binding: SpotlightBinding) : RecyclerView.ViewHolder(binding.root) {
        lateinit var adapter: TopHighlightsAdapter
        private val pauseIcon: Drawable

        init {
            // Tinted black once at construction and reused by every bindPlayState call; the !!
            // throws if the drawable cannot be loaded.
            pauseIcon = ContextCompat.getDrawable(ctx, R.drawable.exo_notification_pause)!!.let {
                val icon = DrawableCompat.wrap(it)
                DrawableCompat.setTint(icon, Color.BLACK)
                icon
            }

            // A layout manager or adapter already on the RecyclerView is kept; only a missing one
            // is installed.
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager = CustomLLManager(AppUtils.unwrapContextBase(ctx), LinearLayoutManager.HORIZONTAL, false)
            }

            if (!this::adapter.isInitialized) {
                adapter = TopHighlightsAdapter()
            }

            if (binding.recyclerView.adapter == null) {
                binding.recyclerView.adapter = adapter
            }

            // The indicator shares this snap helper so its dot follows the snapped page, and its
            // data observer keeps the dot count in step with updateHighlights.
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(binding.recyclerView)
            binding.indicator.attachToRecyclerView(binding.recyclerView, pagerSnapHelper)
            adapter.registerAdapterDataObserver(binding.indicator.adapterDataObserver)

            // Paging is the only thing that moves position away from its default of 0; each page
            // change redraws the buttons for the newly shown item.
            binding.recyclerView.addOnScrollListener(PageScrollListener(pagerSnapHelper, onPageChangedListener = object : PageScrollListener.OnPageChangedListener {
                override fun onPageChanged(position: Int) {
                    this@SpotlightViewHolder.position = position
                    refresh()
                }
            }))
        }

        /**
         * JvmName gives the accessors names that do not clash on the JVM with
         * RecyclerView.ViewHolder's own getPosition method.
         */
        @get:JvmName("getSnapPosition") @set:JvmName("setSnapPosition")
        var position: Int = 0

        /**
         * Returns null for a missing or empty list, or when position is outside it; with three
         * items, position 3 gives null. setData does not reset position, so a shorter new segment
         * can leave it out of range until the user pages.
         */
        fun getCurrentContent(): HomeContent? {
            val content = segment?.content
            if (content.isNullOrEmpty()) {
                return null
            }
            if (position < 0 || position >= (segment?.content?.size ?: 0)) {
                return null
            }
            return segment?.content?.get(position)
        }

        fun bindPlayState(content: HomeContent) = with(binding) {
            val isContentPlaying = isContentPlaying(content)
            val activity = AppUtils.getHostActivity(ctx)
            val mediaState = activity?.getPlaybackStatus(PlaybackState.getPlaybackId())

            // Buffering takes priority even when this item is not the one buffering, showing the
            // play label with the progress indicator instead of an icon. The pause state needs
            // this item to be current and playback to be running.
            when {
                mediaState?.isBuffering() == true -> {
                    playLabel.text = ctx.getString(R.string.play)
                    playIcon.visibility = View.GONE
                    playingIndicator.visibility = View.VISIBLE
                }
                isContentPlaying && (mediaState?.isPlaying() == true) -> {
                    playLabel.text = ctx.getString(R.string.pause)
                    playIcon.setImageDrawable(pauseIcon)
                    playIcon.visibility = View.VISIBLE
                    playingIndicator.visibility = View.GONE
                }
                else -> {
                    playLabel.text = ctx.getString(R.string.play)
                    playIcon.setImageResource(R.drawable.ic_play_triangle_filled_black)
                    playIcon.visibility = View.VISIBLE
                    playingIndicator.visibility = View.GONE
                }
            }
        }

        fun bindSavedState(content: HomeContent?) = with(binding) {
            // Only the first user action counts: exactly 1.0 means saved, while 0.0, any other
            // number or no action shows the unsaved heart.
            val value = content?.meta?.userActions?.firstOrNull()?.actionValue ?: 0.0
            if (value == 1.0) {
                saveLabel.setTextColor(ContextCompat.getColor(ctx, R.color.white))
                saveLabel.isSelected = true
                saveIcon.setImageResource(R.drawable.ic_heart_selected)
                saveLabel.text = ctx.getString(R.string.saved)
            } else {
                saveLabel.setTextColor(ContextCompat.getColor(ctx, R.color.white))
                saveLabel.isSelected = false
                saveIcon.setImageResource(R.drawable.ic_heart_white)
                saveLabel.text = ctx.getString(R.string.save)
            }
        }

        /**
         * Does nothing when there is no current item, leaving the buttons as last drawn.
         */
        fun refresh() {
            val content = getCurrentContent() ?: return
            bindPlayState(content)
            bindSavedState(content)
        }
    }

    /**
     * Either a matching playback id or a matching notification catalog id is enough to treat the
     * item as playing.
     */
    private fun isContentPlaying(content: HomeContent): Boolean {
        val currentPlaybackId = PlaybackState.getPlaybackId()
        if (currentPlaybackId == content.id) {
            return true
        }
        if (QueueFetchJob.currentNotificationData()?.catalogId == content.id) {
            return true
        }
        return false
    }

    private fun sendLikeEvent(content: HomeContent) {
        // Toggles the first user action: a missing or 0.0 value becomes 1.0 and any other value
        // becomes 0.0, so 1.0 becomes 0.0. Only entityType "content" sends a like; every other
        // type sends a follow. The event goes to the EventBus with the segment title as source,
        // and this view does not change its own state here.
        val newValue = if ((content.meta?.userActions?.firstOrNull()?.actionValue ?: 0.0) == 0.0) 1.0 else 0.0
        val actionType = if(content.entityType == "content") UserAction.LIKE.action else UserAction.FOLLOW.action
        val action = MediaAction(actionType, newValue,
            content.id, content.entityType, PrefUtils.getUser()?.id.toString(), content.category, null)
        val eventMessage = EventMessage(action, 198,
            source = segment?.title.orEmpty())
        EventBus.getDefault().post(eventMessage)
    }

    private fun initBinding(context: Context) {
        this.ctx = context
        binding = SpotlightBinding.inflate(LayoutInflater.from(context),
            this, false)
        viewHolder =
            SpotlightViewHolder(
                binding
            )
    }

    fun setData(segment: HomeSegment?) {
        this.segment = segment

        val binding = viewHolder.binding
        viewHolder.refresh()
        // A null content list becomes an empty list and null names become empty strings.
        viewHolder.adapter.updateHighlights(
            segment?.content ?: arrayListOf(),
            sourceName ?: "",
            segment?.title ?: ""
        )

        val indicator = binding.indicator
        // Hidden only for exactly one item; a null or empty list leaves it visible.
        indicator.visibility = if (segment?.content?.size == 1) GONE else VISIBLE

        // set callbacks
        val holder = viewHolder

        // Each call replaces the previous listeners. Inside them, segment means this method's
        // parameter, and the item is looked up at click time from the snapped position.
        holder.binding.likeButton.setOnClickListener { view: View? ->
            val content = holder.getCurrentContent()
            if (content != null) {
                sendLikeEvent(content)
            }
        }
        holder.binding.playButton.setOnClickListener { view: View? ->
            val content = holder.getCurrentContent()
            if (content != null) {
                // For the current item the button calls playOrPause, passing false when
                // PlaybackState is active and true otherwise, and logs the matching event. Any
                // other item is not started here: it logs a play click and opens through
                // Navigator.
                if (isContentPlaying(content)) {
                    if (PlaybackState.isActive()) {
                        PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, false)
                        AnalyticsLogger.logEvent("spotlight_pause_clicked",
                            Bundle().apply {
                                putString("source", "Home_Page")
                                putString("entityTitle", content.title ?: "")
                                putString("entityId", content.id ?: "")
                                putString("entityType", content.entityType ?: "")
                                putString("entitySubType", content.category ?: "")
                                putString("segmentName", segment?.title ?: "")
                                putString("recommendationSource", content.meta?.recommendationSource ?: "")
                            }
                        )
                    } else {
                        PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, true)
                        AnalyticsLogger.logEvent("spotlight_play_clicked",
                            Bundle().apply {
                                putString("source", "Home_Page")
                                putString("entityTitle", content.title ?: "")
                                putString("entityId", content.id ?: "")
                                putString("entityType", content.entityType ?: "")
                                putString("entitySubType", content.category ?: "")
                                putString("segmentName", segment?.title ?: "")
                                putString("recommendationSource", content.meta?.recommendationSource ?: "")
                            }
                        )
                    }
                } else {
                    AnalyticsLogger.logEvent("spotlight_play_clicked",
                        Bundle().apply {
                            putString("source", "Home_Page")
                            putString("entityTitle", content.title ?: "")
                            putString("entityId", content.id ?: "")
                            putString("entityType", content.entityType ?: "")
                            putString("entitySubType", content.category ?: "")
                            putString("segmentName", segment?.title ?: "")
                            putString("recommendationSource", content.meta?.recommendationSource ?: "")
                        }
                    )
                    Navigator.openHomeContent(
                        content, content.entityType,
                        "top_highlights", "Home",
                        true, extra = extraData
                    )
                }
            }
            // Redraws the buttons after every click; refresh returns early when no item is
            // current.
            holder.refresh()
        }
        holder.binding.infoButton.setOnClickListener { view: View? ->
            val content = holder.getCurrentContent()
            if (content != null) {
                AnalyticsLogger.logEvent("spotlight_info_clicked",
                    Bundle().apply {
                        putString("source", "Home_Page")
                        putString("entityTitle", content.title ?: "")
                        putString("entityId", content.id)
                        putString("entityType", content.entityType ?: "")
                        putString("entitySubType", content.category ?: "")
                        putString("segmentName", segment?.title ?: "")
                        putString("recommendationSource", content.meta?.recommendationSource ?: "")
                    }
                )
                // Unlike the play path, this opens the item without the extra true argument.
                Navigator.openHomeContent(content, content.entityType,
                    "top_highlights", "Home",
                    extra = extraData)
            }
        }
    }
}
