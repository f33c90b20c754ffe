/*
 * A tile that shows one HomeContent item with a thumbnail, title, cue icon, playing indicator and
 * looping equalizer animation, and that also serves as its own RecyclerView ViewHolder. The
 * constructor inflates the binding, so bind can be called on any instance to fill the views and
 * install the click listener. A click tracks an analytics event and then routes by the route's
 * entity type: catalogs open through Navigator, and pages are posted as an OpenIndexEvent on the
 * default EventBus. Both routes write a 1-based position into the shared extraData before passing
 * it on.
 */
package unnamed

import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback as DrawableCallback
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat as EqualizerDrawable
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.Route
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

class ContentTileView : FrameLayout {

    private lateinit var ctx: Context
    private lateinit var binding: ContentTileBinding
    var extraData: ExtraData? = null
    lateinit var viewHolder: ViewHolder
    var sourcePage: String? = null

    constructor(context: Context, sourcePage: String?) : super(context) {
        this.sourcePage = sourcePage
        init(context)
    }

    fun init(context: Context) {
        ctx = context
        // Passing this as parent with attachToRoot true adds the inflated layout as this
        // FrameLayout's child.
        binding = ContentTileBinding.inflate(LayoutInflater.from(context), this, true)
        // The holder wraps this tile itself, so viewHolder.itemView is this view.
        viewHolder = ViewHolder(this)
    }

    private fun onItemClick(homeContent: HomeContent, position: Int, view: View) {
        val analytics: Analytics = Analytics.create()
        // A null extraData tracks an empty segment name rather than skipping the event.
        analytics.put("segment name", extraData?.segmentName ?: "")
        analytics.track("collection page opened")
        // A null route or any other entity type does nothing beyond the analytics event.
        when (homeContent.route?.entityType) {
            "catalog" -> openCatalog(homeContent, position)
            "page" -> openPage(homeContent.route, position)
        }
    }

    fun bindThumbnail(content: HomeContent) {
        if (content.entityType == "catalog") {
            // Audioseries and audiobook catalogs hide the plain thumbnail and load the same
            // 300-size image into both the background and the cover of the audiobook layout.
            if (content.category == "audioseries" || content.category == "audiobook") {
                binding.thumbnail.setVisibility(View.GONE)
                ImageLoader.loadImage(
                    binding.audiobookBackground,
                    content.imageMeta?.size300 ?: "",
                    placeholder = R.drawable.ic_thumb_square,
                    fallbackUrl = ImageLoader.getImageUrl(content)
                )
                ImageLoader.loadImage(
                    binding.audiobookCover,
                    content.imageMeta?.size300 ?: "",
                    placeholder = R.drawable.ic_audiobook_default,
                    fallbackUrl = ImageLoader.getImageUrl(content)
                )
                binding.audiobookLayout.setVisibility(View.VISIBLE)
            } else {
                binding.audiobookLayout.setVisibility(View.GONE)
                ImageLoader.loadImage(
                    binding.thumbnail,
                    content.imageMeta?.size300 ?: "",
                    placeholder = R.drawable.ic_thumb_square,
                    fallbackUrl = ImageLoader.getImageUrl(content)
                )
                binding.thumbnail.setVisibility(View.VISIBLE)
            }
        } else {
            binding.audiobookLayout.setVisibility(View.GONE)
            // The "download" item shows a bundled drawable instead of loading an image.
            if (content.id == "download") {
                binding.thumbnail.setImageResource(R.drawable.ic_download_quick_picks)
            } else {
                ImageLoader.loadImage(
                    binding.thumbnail,
                    content.imageMeta?.size300,
                    placeholder = R.drawable.ic_thumb_square,
                    fallbackUrl = ImageLoader.getImageUrl(content)
                )
            }
            binding.thumbnail.setVisibility(View.VISIBLE)
        }
    }

    fun openCatalog(content: HomeContent, position: Int) {
        if (extraData != null) {
            // For example, position 0 is stored as entityPosition 1, and the change stays on the
            // shared extraData object.
            extraData!!.entityPosition = position + 1
        }
        Navigator.openHomeContent(content, content.route?.entityType, sourcePage, "", extra = extraData)
    }

    fun openPage(route: Route?, position: Int) {
        if (extraData != null) {
            extraData!!.entityPosition = position + 1
        }
        // Entity id, type and subtype of the route, each null when route is null.
        val data: Triple<String?, String?, String?> = Triple(route?.entityId, route?.entityType, route?.entitySubType)
        EventBus.getDefault().post(OpenIndexEvent("OPEN_PAGE", data, extraData = extraData))
    }

    fun bind(homeContent: HomeContent, position: Int) {
        bindThumbnail(homeContent)
        binding.title.text = homeContent.title
        binding.cueIcon.visibility = if (homeContent.meta?.showCue == true) View.VISIBLE else View.GONE
        if (homeContent.isPlaying == null) {
            // Computed only while isPlaying is null and then cached on the model, so later binds
            // reuse it; true only when the id matches the current playback id and the player
            // controller reports that it is playing.
            homeContent.isPlaying = homeContent.id == PlaybackState.getPlaybackId() && AppUtils.getPlayerController(ctx)?.isPlaying() == true
        }
        binding.playingIndicator.setVisibility(if (homeContent.isPlaying == true) View.VISIBLE else View.GONE)
        // A fresh drawable is created on every bind, even when the tile is not playing.
        val equalizerDrawable: EqualizerDrawable? = EqualizerDrawable.create(ctx, R.drawable.live_equalizer)
        val previousDrawable: Drawable? = binding.equalizer.getDrawable()
        (previousDrawable as? EqualizerDrawable)?.clearAnimationCallbacks()
        if (homeContent.isPlaying == true) {
            // Restart the equalizer animation each time it ends so it keeps looping
            equalizerDrawable?.registerAnimationCallback(object : DrawableCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    // The restart is posted to the view's message queue rather than run inside the
                    // end callback.
                    binding.equalizer.post(object : Runnable {
                        override fun run() {
                            equalizerDrawable.start()
                        }
                    })
                }
            })
            (previousDrawable as? Animatable)?.stop()
            // The new drawable replaces the old one only in the playing branch, after the old one
            // has been stopped.
            binding.equalizer.setImageDrawable(equalizerDrawable)
            (binding.equalizer.getDrawable() as Animatable).start()
        } else {
            (binding.equalizer.getDrawable() as Animatable).stop()
        }
        // The listener captures this bind's item and position and replaces any earlier listener.
        viewHolder.itemView.setOnClickListener { view -> onItemClick(homeContent, position, view) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
