/*
 * Renders one content card for a RecyclerView list. It inflates ContentItemBinding into itself and
 * wraps itself in ViewHolder, so an adapter can use the view directly. bind fills in the title,
 * description, cover art and listen count. It also installs a tap handler that posts an
 * OpenIndexEvent to the default EventBus, choosing the page by content type. setExtraData stores
 * tracking data that the handler reads at tap time, so it can be called before or after bind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Content
import org.greenrobot.eventbus.EventBus

class ContentItemView(context: Context) : FrameLayout(context) {

    private lateinit var context: Context
    private lateinit var binding: ContentItemBinding
    lateinit var viewHolder: ViewHolder
    private var extraData: ExtraData? = null

    init {
        initView(context)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun initView(context: Context) {
        this.context = context
        /**
         * Inflated without a parent, so the root's XML layout params are dropped and addView gives
         * it the FrameLayout defaults.
         */
        binding = ContentItemBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        /**
         * The holder wraps this whole view, not the inflated root, so itemView is the
         * ContentItemView itself.
         */
        viewHolder = ViewHolder(this)
    }

    fun setExtraData(extraData: ExtraData?) {
        this.extraData = extraData
    }

    /**
     * Only the indicator's activated state changes here; how that looks depends on the layout's
     * drawables.
     */
    fun setShimmerVisible(visible: Boolean) {
        if (visible) {
            binding.indicatorView.isActivated = true
        } else {
            binding.indicatorView.isActivated = false
        }
    }

    fun bindImages(content: Content?) {
        // Audiobooks and audio series use their own stacked cover layout
        if (content?.type == "audioseries" || content?.type == "audiobook") {
            binding.cover.visibility = View.GONE
            ImageLoader.loadImage(binding.audiobookCover, content?.imageMeta?.size300, placeholder = R.drawable.ic_thumb_square, fallbackUrl = ImageLoader.getImageUrl(content))
            ImageLoader.loadImage(binding.audiobookBackground, content?.imageMeta?.size300, placeholder = R.drawable.ic_audiobook_default, fallbackUrl = ImageLoader.getImageUrl(content))
            setShimmerVisible(true)
            binding.audiobookLayout.visibility = View.VISIBLE
        } else {
            binding.audiobookLayout.visibility = View.GONE
            ImageLoader.loadImage(binding.cover, content?.imageMeta?.size300, placeholder = R.drawable.ic_thumb_square, fallbackUrl = ImageLoader.getImageUrl(content))
            setShimmerVisible(false)
            binding.cover.visibility = View.VISIBLE
        }
    }

    fun bind(content: Content?, source: String?, referrer: String?) {
        // A new listener replaces the old one on every bind. A tap with null content or a null id
        // does nothing, and extraData is read when the tap happens, not at bind time.
        binding.itemContainer.setOnClickListener {
            if (content != null) {
                content.id?.let { id ->
                    if (content.type == "audiobook") {
                        EventBus.getDefault()
                            .post(
                                OpenIndexEvent(
                                    eventId = "OPEN_AUDIO_BOOK_PAGE",
                                    data = id,
                                    pageSource = source.orEmpty(),
                                    extraData = extraData
                                )
                            )
                    } else if (content.type == "audioseries") {
                        EventBus.getDefault()
                            .post(
                                OpenIndexEvent(
                                    eventId = "OPEN_AUDIO_SERIES_PAGE",
                                    data = id,
                                    pageSource = source.orEmpty(),
                                    extraData = extraData
                                )
                            )
                    } else {
                        // Only the catalog page gets a copy of extraData with source set to
                        // referrer; the other two pages receive extraData as stored, and null
                        // stays null.
                        EventBus.getDefault()
                            .post(
                                OpenIndexEvent(
                                    eventId = "OPEN_CATALOG_PAGE",
                                    data = id,
                                    pageSource = source.orEmpty(),
                                    extraData = extraData?.copy(
                                        source = referrer
                                    )
                                )
                            )
                    }
                }
            }
        }
        bindImages(content)
        binding.titleText.text = content?.title
        binding.descriptionText.text = content?.description
        // A missing meta, aggregations or listens counts as 0, which hides both the count and its
        // icon; any other value, say 1500, is shown through AppUtils.formatCount.
        val listens = content?.meta?.aggregations?.listens ?: 0
        if (listens == 0) {
            binding.listensText.visibility = View.GONE
            binding.listensIcon.visibility = View.GONE
        } else {
            binding.listensText.text = AppUtils.formatCount(listens)
            binding.listensText.visibility = View.VISIBLE
            binding.listensIcon.visibility = View.VISIBLE
        }
    }
}
